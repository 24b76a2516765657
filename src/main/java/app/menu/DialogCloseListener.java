/*
 * Handles touches on a dialog's close control. The view shrinks to 92% while pressed and returns
 * to full size on release. The dialog is dismissed, with a click sound, only when the finger lifts
 * inside the view and the fragment's shared 300 ms debounce lets the click through.
 */
package app.menu;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

public class DialogCloseListener implements View.OnTouchListener {
    public final MenuFragment fragment;
    public final Dialog dialog;

    public DialogCloseListener(MenuFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.92F);
                view.setScaleY(0.92F);
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                // isRapidClick moves the fragment's lastClickTime forward when it accepts a click,
                // so every menu button shares one debounce clock. A release outside the view
                // short-circuits before that clock is touched.
                if (!MenuFragment.isOutsideTouch(this.fragment, event, view) && !this.fragment.isRapidClick()) {
                    this.fragment.activity.soundPool.play(this.fragment.activity.clickSoundId, this.fragment.activity.soundVolume, this.fragment.activity.soundVolume, 3, 0, 1.0F);
                    this.dialog.dismiss();
                }
                break;
        }

        // Returning true for every action claims the gesture, so the matching ACTION_UP is
        // delivered to this listener.
        return true;
    }
}
