// Stand-in for the Mobile Ads rewarded video ad: loads at once; showing plays it to the end (a(ye), then O()).
package b.c.b.a.j.a;

import android.content.Context;

import b.c.b.a.a.d;
import b.c.b.a.a.t.b_2;
import b.c.b.a.a.t.c_2;

public class bf implements b_2 {
    private c_2 listener;
    private boolean loaded;
    private String adUnitId;

    // Load: succeeds at once.
    public void a(String unitId, d request) {
        this.adUnitId = unitId;
        // Always loads, with no network request, so a load never fails here.
        loaded = true;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    // Destroy.
    public void a(Context context) {
        loaded = false;
        listener = null;
    }

    // Pause.
    public void b(Context context) {
    }

    // Resume.
    public void c(Context context) {
    }

    public boolean a() {
        return loaded;
    }

    // Show: no longer loaded, then the reward and the close are reported to the listener.
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        c_2 current = listener;
        if (current != null) {
            // Rewards and closes at once, where Mobile Ads waits for the user to watch and dismiss
            // the video.
            current.a(new ye());
            current.O();
        }
    }
}
