// Stand-in for a task: its state, result and listeners; c0 is the one implementation.
package b.c.b.a.m;

public abstract class g<T> {
    public abstract boolean d();

    public abstract T b();

    public abstract Exception a();

    public abstract g<T> a(c_2<T> listener);

    public abstract g<T> a(d listener);
}
