// Stand-in for the Mobile Ads ad view: an empty FrameLayout whose loads succeed at once; no ad is shown.
package b.c.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Never fetches or shows an ad and never reports a load failure, unlike the Mobile Ads view.
 */
public class f extends FrameLayout {
    private e adSize;
    private String adUnitId;
    private b_2 adListener;

    public f(Context context) {
        super(context);
    }

    public void setAdSize(e size) {
        this.adSize = size;
    }

    public void setAdUnitId(String unitId) {
        this.adUnitId = unitId;
    }

    public void setAdListener(b_2 listener) {
        this.adListener = listener;
    }

    // Load: succeeds at once (the listener has no loaded callback to call).
    public void a(d request) {
    }

    // Destroy.
    public void a() {
        adListener = null;
    }

    // Pause.
    public void b() {
    }

    // Resume.
    public void c() {
    }
}
