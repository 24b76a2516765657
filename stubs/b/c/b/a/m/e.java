// Stand-in for a task's success listener: called with the task's result.
package b.c.b.a.m;

public interface e<T> {
    void a(T result);
}
