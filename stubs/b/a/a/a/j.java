// Stand-in for the purchase-history query's time-out: reports the time-out with no records.
package b.a.a.a;

public class j implements Runnable {

    private final w listener;

    public j(k client, w listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(r.m, null);
    }
}
