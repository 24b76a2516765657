// Stand-in for the api client: a(call) runs the call at once in process and returns it.
package b.c.b.a.d.m;

import b.c.b.a.d.m.n.c_2;

public class e {
    public <T extends c_2<?>> T a(T call) {
        call.execute();
        return call;
    }
}
