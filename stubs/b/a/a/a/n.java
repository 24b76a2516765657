// Stand-in for the plain buy-intent call; no store here, so its bundle says billing unavailable.
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {

    public n(k client, String sku, String skuType) {
    }

    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", r.b_4.a);
        bundle.putString("DEBUG_MESSAGE", r.b_4.b);
        return bundle;
    }
}
