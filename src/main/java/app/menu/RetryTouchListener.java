/*
 * The retry button's touch listener. A valid release plays the click sound, has the fragment
 * reload its current level and then dismisses winDialog. Validity comes from the fragment's
 * checkTouchOutside and isClickTooSoon.
 */
package app.menu;

import android.view.MotionEvent;
import android.view.View;

public class RetryTouchListener implements View.OnTouchListener
{
    public final GameFragment screen;

    public RetryTouchListener(GameFragment screen)
    {
        this.screen = screen;
    }

    /**
     * Always returns true so this view receives the full press-to-release sequence; pressing
     * shrinks it to 92%.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.92f);
                v.setScaleY(0.92f);
                break;
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                // Scale is restored before this check, so a release outside the view or too soon
                // still undoes the press effect.
                if (GameFragment.checkTouchOutside(screen, event, v) || screen.isClickTooSoon())
                    break;

                screen.activity.soundPool.play(screen.activity.clickSoundId, screen.activity.soundVolume,
                        screen.activity.soundVolume, 1, 0, 1.0f);

                // The reload runs before dismiss, so the board is rebuilt by the time the dialog
                // closes.
                screen.reloadLevel();
                screen.winDialog.dismiss();
                // Other actions, such as cancel, leave the scale as it is.
                break;
        }
        return true;
    }
}
