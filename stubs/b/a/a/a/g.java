// Stand-in for the consume call's time-out: reports the time-out with no token.
package b.a.a.a;

public class g implements Runnable {

    private final t listener;

    public g(k client, t listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(r.m, null);
    }
}
