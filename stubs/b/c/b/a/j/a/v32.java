// Stand-in for the Mobile Ads entry point: initialising does nothing; a(Context) gives a new rewarded ad.
package b.c.b.a.j.a;

import android.content.Context;

import b.c.b.a.a.t.b_2;

public class v32 {
    private static final v32 INSTANCE = new v32();

    public static v32 a() {
        return INSTANCE;
    }

    /**
     * Does nothing, unlike Mobile Ads, which starts its SDK here.
     */
    public void a(Context context, String appId, Object settings) {
    }

    public b_2 a(Context context) {
        return new bf();
    }
}
