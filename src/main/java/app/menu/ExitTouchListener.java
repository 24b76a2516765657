/*
 * Press-effect listener for an exit button: a valid release plays the click sound and then ends
 * the process.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ExitTouchListener implements View.OnTouchListener {

    public final GameFragment screen;

    public ExitTouchListener(GameFragment gameFragment) {
        this.screen = gameFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.92f);
                v.setScaleY(0.92f);
                break;
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                // Same guard as the dialog buttons: checkTouchOutside and isClickTooSoon must both
                // return false.
                if ( !GameFragment.checkTouchOutside(screen,event, v) && !screen.isClickTooSoon()) {
                    // SoundPool arguments: equal left and right volume, priority 1, no loop,
                    // normal rate.
                    screen.activity.soundPool.play(screen.activity.clickSoundId, screen.activity.soundVolume,
                            screen.activity.soundVolume, 1, 0, 1f);
                    // System.exit ends the whole process with status 0 right after play is
                    // requested, without finishing the activity the usual way.
                    System.exit(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
