package app.menu;

import com.torderex.lightpipe.MenuActivity;

/**
 * Both callbacks do the same thing: 120000 ms (two minutes) later, on rootLayout's message queue,
 * they pass the a field of a newly built b.c.b.a.a.d to activity.interstitialAd.a_5.a.
 */
public class InterstitialAdListener extends b.c.b.a.a.b_2 {
    public final MenuActivity activity;

    public InterstitialAdListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                b.c.b.a.a.i ad = activity.interstitialAd;
                b.c.b.a.a.d request = new b.c.b.a.a.d.a_2().a();
                ad.a_5.a(request.a);
            }
        }, 120000);
    }

    @Override
    public void a(int errorCode) {
        activity.rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                b.c.b.a.a.i ad = activity.interstitialAd;
                b.c.b.a.a.d request = new b.c.b.a.a.d.a_2().a();
                ad.a_5.a(request.a);
            }
        }, 120000);
    }
}
