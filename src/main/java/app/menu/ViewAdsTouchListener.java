/*
 * Lets the user drag a view while ropeLeft tilts and follows it, then on release either treats a
 * near-still press as a click or starts a spring-back. DOWN records the finger position and clears
 * the fragment's movingAdsFlag, MOVE adds each finger step to the translations, and UP or CANCEL
 * chooses between the two outcomes. The spring-back thread only posts step sizes to the fragment's
 * uiHandler every 20 ms, and it stops at the next press or at a newer release.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import b.c.b.a.j.a.bf;

/**
 * A component drag view listener based on touching and dragging
 */
public class ViewAdsTouchListener implements View.OnTouchListener {

    /**
     * Finger position at the last DOWN or MOVE, in screen coordinates, so moving the view under
     * the finger doesn't change the measured step.
     */
    public float lastRawX;
    public float lastRawY;
    public float downRawX;
    public float downRawY;

    public final GameFragment screen;
    /** Counts the releases; a loop thread runs only while its release is the latest. */
    public volatile int releaseCount;
    public ViewAdsTouchListener(GameFragment gameFragment) {
        this.screen = gameFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
                screen.movingAdsFlag = false;

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dX = rawX - lastRawX;
                float dY = rawY - lastRawY;
                float tX = view.getTranslationX() + dX;
                float tY = view.getTranslationY() + dY;
                view.setTranslationX(tX);
                view.setTranslationY(tY);
                // Each 35 px of rightward travel turns the rope by -1 degree about its top-left
                // corner, e.g. dX = 70 gives -2, and the rope also drops by the same dY as the
                // view.
                float rot = -dX / 35f;
                screen.ropeLeft.setPivotX(0);
                screen.ropeLeft.setPivotY(0);
                screen.ropeLeft.setRotation(screen.ropeLeft.getRotation() + rot);
                screen.ropeLeft.setTranslationY(screen.ropeLeft.getTranslationY() + dY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            // A cancelled drag springs back like a release, but only a release shows the ad.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setScaleX(1f);
                view.setScaleY(1f);

                // The click test reads how far the view sits from rest, not how far the finger
                // travelled: within 15 px on both axes passes, e.g. (10, -12) passes and (20, 0)
                // doesn't.
                float stX = Math.abs(view.getTranslationX());
                float stY = Math.abs(view.getTranslationY());
                // CANCEL never passes this test, so it always springs back however little the view
                // moved.
                if (event.getAction() == MotionEvent.ACTION_UP && stX <= 15 && stY <= 15 && !GameFragment.checkClickTooSoon(screen)) {
                    if (((bf) screen.activity.rewardedVideoAd).a()) {
                        // b() is reached only when a() returns true and the button text is exactly
                        // View Ads, and the click sound plays at the activity's sound volume on
                        // both channels.
                        if (screen.viewAdsButton.getText().toString().equals("View Ads")) {
                            screen.activity.soundPool.play(screen.activity.clickSoundId, screen.activity.soundVolume,
                                    screen.activity.soundVolume, 1, 0, 1f);
                            ((bf) screen.activity.rewardedVideoAd).b();
                        }
                    }
                    // A click resets the view and the rope at once, whether or not b() ran, so no
                    // thread starts.
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    screen.ropeLeft.setTranslationY(0);
                    screen.ropeLeft.setRotation(0);
                } else {
                    screen.movingAdsFlag = true;
                    // Steps are a tenth of the magnitudes at release and stay fixed for the
                    // thread's life, e.g. a translation of -150 gives 15.
                    float distanceX = Math.abs(view.getTranslationX() / 10);
                    float distanceY = Math.abs(view.getTranslationY() / 10);
                    float rotationX = Math.abs(screen.ropeLeft.getRotation() / 10);
                    final int release = ++releaseCount;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A later release starts its own loop, and this one ends.
                            while (screen.movingAdsFlag && release == releaseCount) {
                                Object[] o = {
                                        view,
                                        screen.ropeLeft,
                                        distanceX,
                                        distanceY,
                                        rotationX
                                };
                                // A fresh Message is built on each pass because a sent message
                                // belongs to the queue until it is handled; obj lists the view,
                                // ropeLeft and the three steps in that order.
                                Message message = new Message();
                                message.what = GameFragment.MOVING_VIEW_ADS_VIEW_WHAT;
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
                }
                break;
            default:
                break;
        }
        return true;
    }
}
