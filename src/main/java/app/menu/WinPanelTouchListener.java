/*
 * Handles dragging for a panel and two image views, keeping lastX and lastY between events so each
 * MOVE applies only the step since the previous DOWN or MOVE. The panel's translation and both
 * images' rotation and vertical offset all accumulate from that step. Two things decide which loop
 * thread may keep posting: the fragment's movingViewFlag, which DOWN clears and UP sets, and this
 * listener's releaseCount, which each UP bumps.
 */
package app.menu;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the touched view with the finger and tilts two image views with it; after release, a
 * background thread keeps feeding the UI handler until the next press.
 */
public class WinPanelTouchListener implements View.OnTouchListener {
    public final GameFragment screenRef;
    /**
     * Last finger position, truncated to whole pixels, so every delta is an int.
     */
    public int lastX;
    public int lastY;
    /**
     * Both images turn and drop with the panel; only imageViewLeft's rotation sets the spin step
     * at release.
     */
    public final ImageView imageViewLeft, imageViewRight;
    /** Counts the releases; a loop thread runs only while its release is the latest. */
    public volatile int releaseCount;


    public WinPanelTouchListener(GameFragment screenRef, ImageView ivLeft, ImageView ivRight) {
        this.screenRef = screenRef;
        this.imageViewLeft = ivLeft;
        this.imageViewRight = ivRight;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
               // Clearing the flag stops any loop thread started by the previous release.
               screenRef.movingViewFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen-relative raw coordinates keep the view's own movement out of the step.
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                // lastX/lastY are updated only after DOWN and MOVE; UP and other actions return
                // before reaching that update.
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                float dxRaw = view.getTranslationX();
                dxRaw += dx;
                float dyRaw = view.getTranslationY();
                dyRaw += dy;
                view.setTranslationX(dxRaw);
                view.setTranslationY(dyRaw);

                // Horizontal movement becomes rotation: 30 px to the right turns both images by -1
                // degree.
                float rotation = -(float) dx / 30f;
                // The pivot is the top-left corner, so the images swing from that point.
                imageViewLeft.setPivotX(0f);
                imageViewLeft.setPivotY(0f);
                // Rotation accumulates across MOVEs, e.g. three steps of 30 px to the right leave
                // both images at -3 degrees.
                imageViewLeft.setRotation(imageViewLeft.getRotation() + rotation);

                imageViewRight.setPivotX(0f);
                imageViewRight.setPivotY(0f);
                imageViewRight.setRotation(imageViewRight.getRotation() + rotation);
                // Both images drop by the panel's dy, so their vertical offsets track the panel's.
                imageViewLeft.setTranslationY(imageViewLeft.getTranslationY() + dy);
                imageViewRight.setTranslationY(imageViewRight.getTranslationY() + dy);

                break;
            case MotionEvent.ACTION_UP:
                screenRef.movingViewFlag = true;
                // Each value is one tenth of the current magnitude, e.g. a translation of -150
                // gives 15. All three are fixed at release time.
                final float animOffsetX = Math.abs(view.getTranslationX() / 10f);
                final float animOffsetY = Math.abs(view.getTranslationY() / 10f);
                final float animRotation = Math.abs(imageViewLeft.getRotation() / 10f);
                // Claims this release's number, so if UP arrives twice with no DOWN between, the
                // older loop sees the newer number and stops.
                final int release = ++releaseCount;
                // keeps posting the views to the UI handler until the next touch starts
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Posts one message about every 20 ms (about 50 per second) until a new
                        // ACTION_DOWN clears the flag or a later release starts its own loop. An
                        // interrupt only cuts a sleep short and does not end the loop.
                        while (screenRef.movingViewFlag && release == releaseCount) {
                            Object[] objects = new Object[]{view, imageViewLeft, imageViewRight, animOffsetX,
                                    animOffsetY, animRotation};

                            Message message = new Message();
                            // The handler recognises these messages by code 103; obj holds the
                            // three views followed by the three offsets, in that order.
                            message.what = GameFragment.MOVING_VIEW_WHAT;
                            message.obj = objects;
                            screenRef.uiHandler.sendMessage(message);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }).start();
                return true;
            // ACTION_CANCEL ends up here too: no thread starts and the view stays where the drag
            // left it.
            default:
                return true;
        }
        // Only DOWN and MOVE get here; setting the position on DOWN keeps the first MOVE from
        // jumping by the distance from an earlier gesture.
        lastX = (int) ev.getRawX();
        lastY = (int) ev.getRawY();
        return true;
    }
}
