/*
 * Overrides a(int) so that each call schedules bannerAdTwo's a to run again with a fresh a_2().a()
 * result after 120000 ms, two minutes, on rootLayout's handler.
 */
package app.menu;

import com.torderex.lightpipe.MenuActivity;

public class BannerAdTwoListener extends b.c.b.a.a.b_2 {
    public final MenuActivity activity;

    public BannerAdTwoListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int errorCode) {
        // postDelayed on a view runs the Runnable on that view's UI thread, where bannerAdTwo is
        // used.
        activity.rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.bannerAdTwo.a(
                        new b.c.b.a.a.d.a_2()
                                .a());
            }
        }, 120000);
    }
}
