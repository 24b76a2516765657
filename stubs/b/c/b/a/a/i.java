// Stand-in for the Mobile Ads interstitial: loads at once; showing ends at once with the closed callback a().
package b.c.b.a.a;

import android.content.Context;
import android.os.Bundle;

public class i {
    public final a a_5 = new a();
    private String adUnitId;
    private b_2 adListener;

    public i(Context context) {
    }

    public void a(String unitId) {
        this.adUnitId = unitId;
    }

    public void a(b_2 listener) {
        this.adListener = listener;
    }

    // The loader behind the interstitial.
    public class a {
        private boolean loaded;

        // Load: succeeds at once.
        public void a(Bundle request) {
            loaded = true;
        }

        public boolean b() {
            return loaded;
        }

        // Show: no longer loaded afterwards, then the ad is closed at once.
        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            if (adListener != null) {
                // Closes at once, where Mobile Ads reports the close only after the user dismisses
                // the shown ad.
                adListener.a();
            }
        }
    }
}
