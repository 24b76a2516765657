// Stand-in for a task's failure listener: called with the task's exception.
package b.c.b.a.m;

public interface d {
    void a(Exception exception);
}
