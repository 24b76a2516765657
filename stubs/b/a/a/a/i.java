// Stand-in for the purchase-history query call; no store here, so it reports billing unavailable, no records.
package b.a.a.a;

import java.util.concurrent.Callable;

public class i implements Callable<Void> {

    private final k client;
    private final w listener;

    /**
     * skuType is ignored here, whereas the library's call sends it to the store.
     */
    public i(k client, String skuType, w listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.a(r.b_4, null));
        return null;
    }
}
