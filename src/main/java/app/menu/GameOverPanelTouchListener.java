/*
 * Lets a panel be dragged and then spring back. Each move translates the view by the raw finger
 * delta and tilts and lowers the two images with it. A release sets the fragment's movingViewFlag
 * and starts a thread that posts MOVING_VIEW_WHAT messages to uiHandler every 20 ms. The loop
 * lasts until a press clears the flag or a newer release takes over. lastX and lastY carry the
 * previous raw point between events, so DOWN must come before MOVE for the deltas to be right.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GameOverPanelTouchListener implements View.OnTouchListener {
    // Last raw (x, y) touch coordinates
    public int lastX;
    public int lastY;

    /**
     * Both images turn about their top-left corner as the drag goes on.
     */
    public final ImageView imageFront;
    public final ImageView imageBack;
    public final GameFragment screen;
    /** Counts the releases; a loop thread runs only while its release is the latest. */
    public volatile int releaseCount;

    public GameOverPanelTouchListener(GameFragment gameFragment, ImageView ivFront, ImageView ivBack) {
        this.screen = gameFragment;
        this.imageFront = ivFront;
        this.imageBack = ivBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the flag ends any spring-back loop that is still running, so the finger
                // takes over from wherever the panel is.
                screen.movingViewFlag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Get the current (x, y) coordinate
                // of the touch position
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                // The delta is taken from the previous DOWN or MOVE, which the lines after the
                // switch record. Example: lastX 100 and x 130 give dx 30.
                int dx = x - this.lastX;
                int dy = y - this.lastY;
                float tX = view.getTranslationX() + dx;
                float tY = view.getTranslationY() + dy;
                view.setTranslationX(tX);
                view.setTranslationY(tY);
                // Thirty pixels of horizontal drag tilt the images by one degree against the drag.
                // Example: dx 30 gives -1.0.
                float rot = -dx / 30f;
                imageFront.setPivotX(0);
                imageFront.setPivotY(0);
                imageFront.setRotation(imageFront.getRotation() + rot);
                imageBack.setPivotX(0);
                imageBack.setPivotY(0);
                imageBack.setRotation(imageBack.getRotation() + rot);
                // The images follow vertical movement only; horizontal movement only tilts them.
                imageFront.setTranslationY(imageFront.getTranslationY() + dy);
                imageBack.setTranslationY(imageBack.getTranslationY() + dy);
                break;

            case MotionEvent.ACTION_UP:
                screen.movingViewFlag = true;
                // A tenth of each offset and of the front image's tilt, as absolute values, is
                // fixed at release. Example: translationX -250 gives 25. The loop sends these same
                // values every tick.
                float distanceX = Math.abs(view.getTranslationX() / 10);
                float distanceY = Math.abs(view.getTranslationY() / 10);
                float rotationX = Math.abs(imageFront.getRotation() / 10);
                // Each release takes a new number before its thread starts; the field is volatile,
                // so an older loop sees the newer number and exits.
                final int release = ++releaseCount;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A later release starts its own loop, and this one ends.
                        while (screen.movingViewFlag && release == releaseCount) {
                            // The loop thread only packs the views into the message and never
                            // changes them itself; the work on them is left to uiHandler.
                            Object[] o = {
                                    view,
                                    imageFront,
                                    imageBack,
                                    distanceX,
                                    distanceY,
                                    rotationX
                            };
                            Message message = new Message();
                            message.what = GameFragment.MOVING_VIEW_WHAT;
                            message.obj = o;
                            screen.uiHandler.sendMessage(message);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                //NO-OP
                            }
                        }
                    }
                }).start();
                // Returning here skips the update below, so lastX and lastY keep the last move's
                // point.
                return true;

            default:
                // Cancel and other actions neither move the panel nor record a new last point.
                return true;
        }

        // Reached only after DOWN and MOVE, so the next move is measured from this event.
        this.lastX = (int) event.getRawX();
        this.lastY = (int) event.getRawY();
        return true;
    }
}
