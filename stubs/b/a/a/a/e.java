// Stand-in for the SKU details query's time-out: reports the time-out with no SKUs.
package b.a.a.a;

public class e implements Runnable {

    private final z listener;

    public e(k client, z listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(r.m, null);
    }
}
