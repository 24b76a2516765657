/*
 * Handles the end of billing setup: when the result's code a is 0, it asks activity.billingClient
 * for details of three product ids and for purchase history, both with the type "inapp". Details
 * arrive in skuDetailsListener, which rebuilds activity.skuDetailsMap, and history arrives in
 * historyListener, which turns ads off when it finds a remove_ads record. Each request either
 * reports to its listener at once or leaves the listener to the objects it was submitted with.
 */
package app.menu;

import android.text.TextUtils;

import com.torderex.lightpipe.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingSetupListener implements b.a.a.a.o {

    /**
     * Owning activity; both callbacks read its billingClient and fragments, and the details
     * callback writes its skuDetailsMap.
     */
    public final MenuActivity activity;

    public BillingSetupListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.a.a.a.q billingResult) {
        String setupLog = "onBillingSetupFinished=getResponseCode==" + billingResult.a;
        if (billingResult.a == 0) {
            List<String> skuList = new ArrayList<>();
            skuList.add("remove_ads");
            skuList.add("b_m_1");
            skuList.add("b_m_2");
            ArrayList<String> skuListCopy = new ArrayList<>(skuList);
            b.a.a.a.b_2 queryClient = activity.billingClient;
            b.a.a.a.z skuDetailsListener = new b.a.a.a.z() {
                @Override
                public void a(b.a.a.a.q billingResult, List<b.a.a.a.y> skuDetailsList) {
                    // Process the result.
                    if (billingResult.a == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                        String sizeLog = "querySkuDetailsAsync=getResponseCode==" + billingResult.a
                                + ",skuDetailsList.size=" + skuDetailsList.size();
                        // Each successful query replaces the map rather than adding to it, so ids
                        // missing from this reply disappear, and a repeated productId keeps the
                        // last entry in the list.
                        activity.skuDetailsMap = new HashMap<>();
                        for (b.a.a.a.y details : skuDetailsList) {
                            activity.skuDetailsMap.put(details.b_4.optString("productId"), details);
                        }
                        String mapLog = "querySkuDetailsAsync=mSkuDetails.toString==" + activity.skuDetailsMap.toString();
                    } else {
                        String debugLog = "querySkuDetailsAsync=getDebugMessage==" + billingResult.b;
                    }

                }
            };
            b.a.a.a.k skuClient = (b.a.a.a.k) queryClient;
            b.a.a.a.q skuResult;
            // When b() is false the listener is called at once with r.l and a null list, and its
            // null check then sends it to the else branch.
            if (!skuClient.b()) {
                skuResult = b.a.a.a.r.l;
                skuDetailsListener.a(skuResult, null);
            } else if (TextUtils.isEmpty("inapp")) {
                b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
                skuResult = b.a.a.a.r.e;
                skuDetailsListener.a(skuResult, null);
            } else if (skuClient.a(new b.a.a.a.d(skuClient, "inapp", skuListCopy, skuDetailsListener), 30000L,
                    new b.a.a.a.e(skuClient, skuDetailsListener)) == null) {
                // The listener gets c()'s result here only when the submit call returns null; any
                // other return leaves the callback to the objects passed in.
                skuResult = skuClient.c();
                skuDetailsListener.a(skuResult, null);
            }
            b.a.a.a.b_2 historyQueryClient = activity.billingClient;
            b.a.a.a.w historyListener = new b.a.a.a.w() {
                @Override
                public void a(b.a.a.a.q billingResult, List<b.a.a.a.v> purchaseHistoryRecordList) {
                    if (billingResult.a == 0 && purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                        for (b.a.a.a.v purchase : purchaseHistoryRecordList) {
                            String historyLog = "queryPurchaseHistoryAsync=" + purchase.a;
                            // Matching uses contains, so any productId with remove_ads inside it
                            // counts; when mainFragment is null, no record is acted on and nothing
                            // is stored.
                            if (activity.mainFragment != null && purchase.c.optString("productId").contains("remove_ads")) {
                                BitmapLoader.putBoolean("sp_is_buy_remove_ads", true);
                                activity.mainFragment.hideAds();
                                if (activity.secondaryFragment != null) {
                                    activity.secondaryFragment.hideAdButtons();
                                }
                                // Stops at the first matching record, so later records are never
                                // looked at.
                                return;
                            }
                        }
                    }
                }
            };
            b.a.a.a.k historyClient = (b.a.a.a.k) historyQueryClient;
            b.a.a.a.q historyResult;
            if (!historyClient.b()) {
                historyResult = b.a.a.a.r.l;
            } else {
                if (historyClient.a(new b.a.a.a.i(historyClient, "inapp", historyListener), 30000L,
                        new b.a.a.a.j(historyClient, historyListener)) != null) {
                    // A non-null return leaves the history callback to the submitted objects, so
                    // the direct call below is skipped.
                    return;
                }
                historyResult = historyClient.c();
            }
            // Reached when b() is false or the submit call returns null, always with a null list,
            // so no ads are hidden on this path.
            historyListener.a(historyResult, null);
        } else {
            String debugLog = "onBillingSetupFinished=getDebugMessage==" + billingResult.b;
        }
    }

    /**
     * Does nothing, so this listener never restarts setup.
     */
    @Override
    public void a() {
        //NO-OP
    }
}
