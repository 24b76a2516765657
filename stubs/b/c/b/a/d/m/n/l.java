// Stand-in for an optional pending result: completes with the result of the pending result it wraps.
package b.c.b.a.d.m.n;

import b.c.b.a.d.m.g;

public class l<R> extends g<R> {
    public l(g<R> wrapped) {
        wrapped.a(status -> setResult(wrapped.getResult(), status));
    }
}
