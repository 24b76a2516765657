/*
 * Touch listener for the level button numbered step + 1. Pressing shrinks the view to 92%, and a
 * release or cancel restores it. Only a release inside the view, for a level at most maxLevel + 1,
 * plays the click sound and calls selectLevel on the controller's activity. maxLevel is read at
 * release time, so a newly unlocked level opens without a new listener.
 */
package app.menu;

import android.view.MotionEvent;
import android.view.View;

public class BottomOddLevelTouchListener implements View.OnTouchListener
{
    public final PipeGridAdapter controller;
    public final int step;

    public BottomOddLevelTouchListener(PipeGridAdapter controller, int step)
    {
        this.controller = controller;
        this.step = step;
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
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                // Scale is restored before the checks, so a rejected release still undoes the
                // press effect.
                v.setScaleY(1f);

                // Equivalent to step > maxLevel. For example, with maxLevel 5, step 5 opens level
                // 6 and step 6 is ignored.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || controller.isOutside(event, v) || step + 1 > controller.maxLevel + 1)
                    break;

                controller.activity.soundPool.play(controller.activity.clickSoundId, controller.activity.soundVolume,
                        controller.activity.soundVolume, 1, 0, 1.0f);
                controller.activity.selectLevel(step + 1);
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including the release,
        // coming to this listener.
        return true;
    }
}
