// Stand-in for the buy-intent call with extra params; no store here, so its bundle says billing unavailable.
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class l implements Callable<Bundle> {

    /**
     * All arguments are ignored here, whereas the library's call uses them to request a buy intent
     * from the store.
     */
    public l(k client, int apiVersion, String sku, String skuType, Bundle extras) {
    }

    l() {
    }

    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", r.b_4.a);
        bundle.putString("DEBUG_MESSAGE", r.b_4.b);
        return bundle;
    }
}
