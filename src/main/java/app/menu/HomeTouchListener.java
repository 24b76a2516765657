/*
 * Press feedback and the validity checks run on the touch stream, with DOWN and UP as the only
 * actions that change anything. The release reads the current levelNumber before tearing the board
 * down, so the menu gets the level the player was on. The fragment's checkTouchOutside and
 * isClickTooSoon decide validity, and the activity's sound fields supply the click.
 */
package app.menu;

import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.torderex.lightpipe.MenuActivity;

/**
 * Home button. A valid release shows the menu at the fragment's current level, then lets the
 * abandoned board go.
 */
public class HomeTouchListener implements View.OnTouchListener {
    public final GameFragment screen;

    public HomeTouchListener(GameFragment screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only down and up change the scale. Other actions are consumed unchanged.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                // A release outside the view, or one too soon after the last click, only restores
                // the scale.
                if (!GameFragment.checkTouchOutside(screen, motionEvent, view) && !screen.isClickTooSoon()) {
                    MenuActivity activity = screen.activity;
                    SoundPool soundPool = activity.soundPool;
                    int i = activity.clickSoundId;
                    float f = activity.soundVolume;
                    soundPool.play(i, f, f, 1, 0, 1.0f);
                    // The local copy shadows the field; both refer to the same fragment.
                    GameFragment screen = this.screen;
                    screen.activity.showMenu(screen.levelNumber);
                    // Teardown comes after showMenu, in the order releaseResources then
                    // clearListener.
                    this.screen.levelView.releaseResources();
                    this.screen.levelView.clearListener();
                }
            }
        } else {
            view.setScaleX(0.92f);
            view.setScaleY(0.92f);
        }
        // Returning true for every action keeps the rest of the gesture, including the release,
        // coming to this listener.
        return true;
    }
}
