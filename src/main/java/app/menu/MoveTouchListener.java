/*
 * Handles touches on the buy-move button. A press shrinks the view and a release restores it. A
 * release that lands on the view and isn't too soon after the last click plays the click sound at
 * the activity's volume, then opens the add-move dialog or the shop, depending on how many bought
 * moves remain.
 */
package app.menu;

import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.torderex.lightpipe.MenuActivity;

public class MoveTouchListener implements View.OnTouchListener {
    public final GameFragment screen;

    public MoveTouchListener(GameFragment screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                // A release outside the view, or one that comes too soon, only restores the scale.
                if (!GameFragment.checkTouchOutside(screen, motionEvent, view) && !screen.isClickTooSoon()) {
                    MenuActivity activity = screen.activity;
                    SoundPool soundPool = activity.soundPool;
                    int i = activity.clickSoundId;
                    float f = activity.soundVolume;
                    soundPool.play(i, f, f, 1, 0, 1.0f);
                    GameFragment screen = this.screen;
                    // A count of 3, for example, opens the add-move dialog; a count of 0 opens the
                    // shop instead.
                    if (screen.buyMoveCount > 0) {
                        screen.showAddMoveDialog();
                    } else {
                        screen.showShopDialog();
                    }
                }
            }
        } else {
            // Pressed: shrink the button slightly.
            view.setScaleX(0.92f);
            view.setScaleY(0.92f);
        }
        // Returning true for ACTION_DOWN is what lets this listener receive the later ACTION_UP
        // for the same gesture.
        return true;
    }
}
