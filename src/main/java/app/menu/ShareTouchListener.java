/*
 * DOWN shrinks the view to 92%, UP restores it, and every other action leaves the view alone. The
 * sound pool, sound id and volume are read from the fragment's activity at release time. Unlike
 * RateTouchListener, shareApp is not gated on checkPlayServices.
 */
package app.menu;

import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.torderex.lightpipe.MenuActivity;

/**
 * On a valid release, plays the click sound and calls shareApp. Uses MenuFragment's isRapidClick
 * guard.
 */
public class ShareTouchListener implements View.OnTouchListener {
    public final MenuFragment screen;

    public ShareTouchListener(MenuFragment menuFragment) {
        screen = menuFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                // A release outside the view, or a rapid repeat click, is ignored after the scale
                // is restored.
                if (!MenuFragment.isOutsideTouch(screen, motionEvent, view) && !screen.isRapidClick()) {
                    MenuActivity activity = screen.activity;
                    SoundPool soundPool = activity.soundPool;
                    int i = activity.clickSoundId;
                    float f = activity.soundVolume;
                    soundPool.play(i, f, f, 1, 0, 1.0f);
                    screen.activity.shareApp();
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
