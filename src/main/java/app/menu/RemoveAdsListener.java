/*
 * Handles the remove-ads button. It gives the same press-scale feedback as the other menu buttons.
 * On an accepted release inside the view, it first runs the fragment's checkPlayServices, then
 * plays the click sound and starts the purchase flow for the details stored under "remove_ads".
 */
package app.menu;

import android.view.MotionEvent;
import android.view.View;

import com.torderex.lightpipe.MenuActivity;

public class RemoveAdsListener implements View.OnTouchListener {
    public final MenuFragment fragment;
    
    public RemoveAdsListener(MenuFragment fragment) {
        this.fragment = fragment;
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
                if (!MenuFragment.isOutsideTouch(this.fragment, event, view) && !this.fragment.isRapidClick()) {
                    // When the check fails, the fragment has already shown a toast; no sound plays
                    // and the event is still consumed. isRapidClick has already advanced the
                    // debounce clock by this point.
                    if(!this.fragment.checkPlayServices()) {
                        return true;
                    }
                    // Priority 1 here versus 3 in DialogCloseListener; SoundPool uses priority to
                    // choose which stream to stop when too many are playing.
                    this.fragment.activity.soundPool.play(this.fragment.activity.clickSoundId, this.fragment.activity.soundVolume, this.fragment.activity.soundVolume, 1, 0, 1.0F);
                    MenuActivity act = this.fragment.activity;
                    act.launchPurchaseFlow(act.skuDetailsMap.get("remove_ads"));
                }
                break;
        }
        return true;
    }
}
