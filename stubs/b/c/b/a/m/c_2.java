// Stand-in for a task's complete listener: called once the task has succeeded or failed.
package b.c.b.a.m;

public interface c_2<T> {
    void a(g<T> task);
}
