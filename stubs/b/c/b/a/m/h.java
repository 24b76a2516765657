// Stand-in for a task source: a is its task; setResult / setException complete it.
package b.c.b.a.m;

public class h<T> {
    public final c0<T> a = new c0<>();

    public void setResult(T result) {
        a.finish(result, null);
    }

    public void setException(Exception exception) {
        a.finish(null, exception);
    }
}
