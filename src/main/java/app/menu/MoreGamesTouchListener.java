/*
 * The checks run in the order outside, rapid repeat, then Play services, and each rejection
 * returns before any sound plays. f, its activity and the activity's sound fields are read at
 * release time.
 */
package app.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives press feedback by shrinking the view to 92% on touch and restoring it on release. The
 * developer page opens only on a release inside the view that isn't a rapid repeat and only with
 * Play services available.
 */
public class MoreGamesTouchListener implements View.OnTouchListener {
    /**
     * f is the menu fragment, which supplies the touch checks and the activity.
     */
    public final MenuFragment f;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for every event keeps the stream coming, so ACTION_UP is delivered.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1f);
                view.setScaleY(1f);
                if (MenuFragment.isOutsideTouch(f, motionEvent, view) || f.isRapidClick()) {
                    return true;
                }
                // Reached only by a release inside the view that is not a rapid repeat, so
                // checkPlayServices is not called for the others.
                if (!f.checkPlayServices()) {
                    return true;
                }
                f.activity.soundPool.play(f.activity.clickSoundId, f.activity.soundVolume,
                        f.activity.soundVolume, 1, 0, 1f);
                // No break follows, but this is the last case, so control falls to the return
                // below.
                f.activity.showMoreGames();
        }
        return true;
    }

    public MoreGamesTouchListener(MenuFragment f) {
        this.f = f;
    }
}
