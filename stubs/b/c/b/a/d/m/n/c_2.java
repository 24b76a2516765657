// Stand-in for a call's pending result: the api client runs execute(), which sets the result.
package b.c.b.a.d.m.n;

import b.c.b.a.d.m.g;

public abstract class c_2<R> extends g<R> {
    public abstract void execute();
}
