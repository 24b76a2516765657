/*
 * Makes the shop button draggable, with ropeRight tilting and moving along. A press shrinks the
 * button and clears movingShopFlag, which stops any running spring-back loop. A release within 15
 * px of the rest position on both axes opens the shop and snaps both views back. Any other release
 * or a cancel starts a thread that posts MOVING_SHOP_VIEW_WHAT messages to uiHandler every 20 ms
 * while the flag stays set and no newer release has begun. lastX and lastY hold the previous raw
 * point between events.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

public class ShopTouchListener implements View.OnTouchListener {

    public final GameFragment screen;
    /** Counts the releases; a loop thread runs only while its release is the latest. */
    public volatile int releaseCount;
    /**
     * Raw screen point of the previous DOWN or MOVE, used as the origin of the next move's delta.
     */
    public int lastX;
    public int lastY;

    public ShopTouchListener(GameFragment gameFragment) {
        this.screen = gameFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
                // Stopping the loop lets the drag start from wherever the button is now.
                screen.movingShopFlag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                // Example: lastX 200 and x 260 give dX 60, moving the button 60 px right.
                int dX = x - this.lastX;
                int dY = y - this.lastY;
                float tX = view.getTranslationX() + dX;
                float tY = view.getTranslationY() + dY;
                view.setTranslationX(tX);
                view.setTranslationY(tY);
                // Example: dX 60 turns the rope by -2 degrees about its top-left corner.
                float rot = -dX / 30f;
                screen.ropeRight.setPivotX(0);
                screen.ropeRight.setPivotY(0);
                screen.ropeRight.setRotation(screen.ropeRight.getRotation() + rot);
                screen.ropeRight.setTranslationY(screen.ropeRight.getTranslationY() + dY);
                break;
            // A cancelled drag springs back like a release, but only a release opens the shop.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setScaleX(1f);
                view.setScaleY(1f);
                // These are offsets from the rest position, not movement within this gesture. A
                // button still displaced when an earlier spring-back was stopped counts as moved.
                float stX = Math.abs(view.getTranslationX());
                float stY = Math.abs(view.getTranslationY());
                // Example: an offset of (10, -12) opens the shop, while (20, 0) springs back. The
                // action test keeps a cancel from ever opening it.
                if (event.getAction() == MotionEvent.ACTION_UP && stX <= 15 && stY <= 15 && !GameFragment.checkClickTooSoon(screen)) {
                    screen.activity.soundPool.play(screen.activity.clickSoundId, screen.activity.soundVolume,
                            screen.activity.soundVolume, 1, 0, 1f);
                    screen.showShopDialog();
                    // The snap back happens here, and movingShopFlag stays false from DOWN, so no
                    // loop starts for a tap.
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    screen.ropeRight.setTranslationY(0);
                    screen.ropeRight.setRotation(0);
                    return true;
                }
                // The flag is set before the thread starts, so its first loop test passes.
                screen.movingShopFlag = true;
                // Per-tick values are fixed at release. Example: translationX -200 gives 20.
                float distanceX = Math.abs(view.getTranslationX() / 10);
                float distanceY = Math.abs(view.getTranslationY() / 10);
                float rotationX = Math.abs(screen.ropeRight.getRotation() / 10);
                // Each release takes a new number; the field is volatile, so an older loop sees
                // the change and ends.
                final int release = ++releaseCount;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A later release starts its own loop, and this one ends.
                        while (screen.movingShopFlag && release == releaseCount) {
                            // The thread only hands over the views and values; it never changes
                            // the views itself.
                            Object[] o = {
                                    view,
                                    screen.ropeRight,
                                    distanceX,
                                    distanceY,
                                    rotationX
                            };
                            Message message = new Message();
                            message.what = GameFragment.MOVING_SHOP_VIEW_WHAT;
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
                // Returning here skips the update below, so lastX and lastY are not overwritten by
                // a release.
                return true;
            default:
                // Other actions neither move the button nor record a new last point.
                return true;
        }

        // Reached only after DOWN and MOVE.
        this.lastX = (int) event.getRawX();
        this.lastY = (int) event.getRawY();
        return true;
    }
}
