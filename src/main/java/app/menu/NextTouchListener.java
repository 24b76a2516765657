/*
 * Handles the next button in winDialog. A valid release plays the click sound, then either shows
 * the final congratulations at level 360 or advances levelNumber. In the second case it loads that
 * level's row through BitmapLoader.loadLevel and swaps a new level view into rootLayout. Every
 * valid release ends by dismissing the dialog. All state lives in GameFragment's public fields,
 * which this listener reads and rewrites directly, so the order of the swap steps matters.
 */
package app.menu;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public class NextTouchListener implements View.OnTouchListener
{
    public final GameFragment screen;

    public NextTouchListener(GameFragment screen)
    {
        this.screen = screen;
    }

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
                // Scale is already restored, so a rejected release still undoes the press effect.
                if (GameFragment.checkTouchOutside(screen, event, v) || screen.isClickTooSoon())
                    break;

                // The click sound plays on both branches, before the level check.
                screen.activity.soundPool.play(screen.activity.clickSoundId, screen.activity.soundVolume,
                        screen.activity.soundVolume, 1, 0, 1.0f);

                // Level 360 is the last one: instead of advancing, the congratulations layer is
                // shown and the level and its controls are hidden.
                if (screen.levelNumber == 360)
                {
                    // bringToFront moves the layer to the end of its parent's children, so it
                    // draws above the level.
                    screen.congratsLayer.setVisibility(View.VISIBLE);
                    screen.congratsLayer.bringToFront();
                    screen.levelView.setVisibility(View.INVISIBLE);
                    screen.levelBadgeLayout.setVisibility(View.INVISIBLE);
                    screen.moveLabelLayout.setVisibility(View.INVISIBLE);
                    screen.homeButton.setVisibility(View.INVISIBLE);
                    screen.shopButton.setVisibility(View.INVISIBLE);
                    screen.viewAdsButton.setVisibility(View.INVISIBLE);
                    screen.ropeRight.setVisibility(View.INVISIBLE);
                    screen.ropeLeft.setVisibility(View.INVISIBLE);
                }
                else
                {
                    screen.levelNumber++;
                    // Any value above 360 wraps back to level 1, e.g. 361 becomes 1.
                    screen.levelNumber = screen.levelNumber > 360 ? 1 : screen.levelNumber;
                    // The row is read for the already wrapped number, so level 361 is never
                    // queried.
                    Map<String, String> mapData = BitmapLoader.loadLevel(screen.levelNumber);
                    // The outgoing view releases its resources and listener before it is detached.
                    if (screen.levelView != null)
                    {
                        screen.levelView.releaseResources();
                        screen.levelView.clearListener();
                    }
                    // The view leaves the layout only after its resources and listener are
                    // released.
                    screen.rootLayout.removeView(screen.levelView);
                    // Integer.valueOf throws NumberFormatException if the "n" entry is missing or
                    // not a number.
                    screen.levelView = screen.createLevelView(mapData.get("l"), Integer.valueOf(mapData.get("n")));
                    // The label shows the wrapped number, e.g. 1 after wrapping from 361.
                    screen.levelText.setText("" + screen.levelNumber);
                    screen.rootLayout.addView(screen.levelView);
                    // Layout parameters are applied after addView, once the new view is in
                    // rootLayout.
                    screen.updateLayoutParams();
                    // The newly added level view sits on top, so the ropes and buttons are raised
                    // again to stay visible above it.
                    screen.ropeRight.bringToFront();
                    screen.shopButton.bringToFront();
                    screen.ropeLeft.bringToFront();
                    screen.viewAdsButton.bringToFront();
                    // invalidate requests a redraw of the root with the new child order.
                    screen.rootLayout.invalidate();
                }
                // Runs on both branches, so the dialog always closes after a valid tap.
                screen.winDialog.dismiss();
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including the release,
        // coming to this listener.
        return true;
    }
}
