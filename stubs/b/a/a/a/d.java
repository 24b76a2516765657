// Stand-in for the SKU details query call; no store here, so it reports billing unavailable with no SKUs.
package b.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public class d implements Callable<Void> {

    private final k client;
    private final z listener;

    /**
     * skuType and skus are ignored here, whereas the library's call sends them to the store.
     */
    public d(k client, String skuType, List<String> skus, z listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.a(r.b_4, null));
        return null;
    }
}
