// Stand-in for the buy-intent call that replaces a SKU; no store here, so its bundle says billing unavailable.
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class m implements Callable<Bundle> {

    public m(k client, p params, String sku) {
    }

    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", r.b_4.a);
        bundle.putString("DEBUG_MESSAGE", r.b_4.b);
        return bundle;
    }
}
