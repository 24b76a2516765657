// Stand-in for Play Games annotated data: just the value a.
package b.c.b.a.h;

public class a_2<T> {
    public final T a;

    public a_2(T value) {
        this.a = value;
    }
}
