// Stand-in for the billing library's purchase-flow activity: no store here, so it finishes at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without launching a purchase flow, unlike the billing library's activity, which
        // starts the store's buy intent.
        finish();
    }
}
