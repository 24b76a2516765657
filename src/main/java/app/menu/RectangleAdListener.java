/*
 * Overrides a(int) so that each call schedules rectangleAdView's a to run again with a fresh
 * a_2().a() result after 120000 ms, two minutes.
 */
package app.menu;

import com.torderex.lightpipe.MenuActivity;

public class RectangleAdListener extends b.c.b.a.a.b_2 {
    public final MenuActivity activity;

    public RectangleAdListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int errorCode) {
        // postDelayed on rootLayout runs the Runnable on that view's UI thread.
        activity.rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.rectangleAdView.a(new b.c.b.a.a.d.a_2().a());
            }
        }, 120000);
    }
}
