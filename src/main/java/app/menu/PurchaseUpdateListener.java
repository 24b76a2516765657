/*
 * Handles purchase updates: on code 0 it consumes the first purchase through
 * activity.billingClient, then either turns ads off for a remove_ads product or passes the
 * purchase to secondaryFragment.onPurchased. Any other code only builds a debug string.
 */
package app.menu;

import com.torderex.lightpipe.MenuActivity;

import java.util.List;

import org.json.JSONObject;

public class PurchaseUpdateListener implements b.a.a.a.x {

    public final MenuActivity activity;

    public PurchaseUpdateListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.a.q billingResult, List<b.a.a.a.u> purchases) {
        String updateLog = "onPurchasesUpdated=getResponseCode==" + billingResult.a;
        int responseCode = billingResult.a;
        if (responseCode == 0) {
            // Only index 0 is read, so any further purchases in the same update are ignored, and
            // code 0 is expected to come with a non-empty list.
            JSONObject purchaseJson = purchases.get(0).c;
            // Uses optString with a fallback: {"purchaseToken":"x"} gives "x" because "token" is
            // absent, and with neither key the result is the empty string.
            String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
            String developerPayload = purchases.get(0).c.optString("developerPayload");
            b.a.a.a.b_2 consumeClient = activity.billingClient;
            // Fields a and b are filled after construction with the token and the payload.
            b.a.a.a.s consumeParams = new b.a.a.a.s(null);
            consumeParams.a = purchaseToken;
            consumeParams.b = developerPayload;
            b.a.a.a.t consumeListener = new b.a.a.a.t() {
                @Override
                public void a(b.a.a.a.q billingResult, String purchaseToken) {
                    String consumeLog = "onConsumeResponse=getResponseCode==" + billingResult.a;
                    if (billingResult.a != 0) {
                        String debugLog = "onConsumeResponse=getDebugMessage==" + billingResult.b;
                    }
                }
            };
            b.a.a.a.k billingClient = (b.a.a.a.k) consumeClient;
            b.a.a.a.q consumeResult;
            // Same pattern as the other billing calls: when b() is false or the submit call
            // returns null, the listener gets its result at once with a null token.
            if (!billingClient.b()) {
                consumeResult = b.a.a.a.r.l;
                consumeListener.a(consumeResult, null);
            } else if (billingClient.a(new b.a.a.a.f(billingClient, consumeParams, consumeListener), 30000L,
                    new b.a.a.a.g(billingClient, consumeListener)) == null) {
                consumeResult = billingClient.c();
                consumeListener.a(consumeResult, null);
            }
            // Every purchase is sent to consume first; when mainFragment is null, even a
            // remove_ads purchase falls to the else branch and reaches onPurchased.
            if (activity.mainFragment != null && purchases.get(0).c.optString("productId").contains("remove_ads")) {
                BitmapLoader.putBoolean("sp_is_buy_remove_ads", true);
                activity.mainFragment.hideAds();
                if (activity.secondaryFragment != null) {
                    activity.secondaryFragment.hideAdButtons();
                }
            } else if (activity.secondaryFragment != null) {
                activity.secondaryFragment.onPurchased(purchases.get(0));
            }
        } else {
            String debugLog = "onPurchasesUpdated=getDebugMessage==" + billingResult.b;
        }
    }
}
