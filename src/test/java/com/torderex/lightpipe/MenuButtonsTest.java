/*
 * Robolectric tests for the menu's icon row and ads button: the settings dialog's volume sliders
 * and the ways of closing it, sharing with its debounce, the store buttons with and without Play
 * services, and the remove-ads purchase. Each test starts a fresh activity through Host, finds
 * views by index in iconLayout or by walking a dialog's tree, and checks the resulting intents,
 * toasts and saved preferences.
 */
package com.torderex.lightpipe;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.menu.BitmapLoader;
import app.menu.MenuFragment;

import b.a.a.a.y;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuButtonsTest {
    private MenuActivity activity;

    private View icon(int index) {
        // By the tests below, index 0 is share, 1 is rate, 2 is leaderboard, 3 is more and 4 is
        // settings.
        return activity.mainFragment.iconLayout.getChildAt(index);
    }

    /** Drags the slider's thumb to a fraction of its track and lets go there. */
    private static void slide(SeekBar bar, float fraction) {
        // Maps the fraction onto the track between the paddings, e.g. width 500 with paddings of
        // 25 gives 25 + 0.2 * 450 = 115 for 0.2.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static void collect(View root, java.util.List<View> views, Class<?> type) {
        // Walks parents before children, so bars.get(0) is the first SeekBar in tree order, not
        // necessarily the topmost on screen.
        if (type.isInstance(root)) {
            views.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                collect(((android.view.ViewGroup) root).getChildAt(i), views, type);
            }
        }
    }

    @Test
    public void settingsSlidersSetTheVolumesKeptOnReleaseAndCloseCloses() {
        activity = Host.start();
        Host.tap(icon(4));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        java.util.List<View> bars = new java.util.ArrayList<>();
        collect(Host.latestDialog(), bars, SeekBar.class);
        SeekBar music = (SeekBar) bars.get(0), sound = (SeekBar) bars.get(1);
        assertEquals(50, music.getProgress());

        slide(music, 0.2f);
        slide(sound, 0.8f);
        // Progress maps to volume as progress / 100, e.g. 20 gives 0.2, and both volumes are also
        // saved to preferences.
        assertEquals(music.getProgress() / 100f, activity.musicVolume, 0.001f);
        assertEquals(sound.getProgress() / 100f, activity.soundVolume, 0.001f);
        assertEquals(activity.musicVolume, BitmapLoader.getFloat("sp_music_volume", -1), 0.001f);
        assertEquals(activity.soundVolume, BitmapLoader.getFloat("sp_sound_volume", -1), 0.001f);
        // Loose bounds are used because the exact progress a given x yields depends on the bar's
        // layout.
        assertTrue(activity.musicVolume < 0.4f && activity.soundVolume > 0.6f);

        java.util.List<View> images = new java.util.ArrayList<>();
        collect(Host.latestDialog(), images, ImageView.class);
        View close = null;
        for (View image : images) {
            // The close button is told apart from the other images by the resource its drawable
            // came from.
            if (shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() == R.mipmap.close) {
                close = image;
            }
        }
        Host.tap(close);
        assertFalse(settings.isShowing());

        Host.tap(icon(4));
        Dialog again = ShadowDialog.getLatestDialog();
        // Touching outside the dialog also dismisses it.
        again.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(again.isShowing());

        // A second activity reads the saved volumes back, so they outlive the first.
        MenuActivity restarted = Host.start();
        assertEquals(activity.musicVolume, restarted.musicVolume, 0.001f);
        assertEquals(activity.soundVolume, restarted.soundVolume, 0.001f);
    }

    @Test
    public void shareOpensAChooserWithTheStoreLinkAndIgnoresARapidSecondTap() {
        activity = Host.start();
        // The second press comes with no wait, inside the debounce, so exactly one chooser starts,
        // which the last assert confirms.
        Host.tap(icon(0));
        Host.press(icon(0), 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("http://play.google.com/store/apps/details?id=com.torderex.lightpipe",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPlayServicesTheStoreButtonsOnlyToast() {
        activity = Host.start();
        MenuFragment menu = activity.mainFragment;
        // Toasts are reset before each tap, so the message checked is the one that button showed.
        for (View button : new View[]{icon(1), icon(2), icon(3), menu.adsButton}) {
            ShadowToast.reset();
            Host.tap(button);
            assertEquals("Google Play Services is Unavailable!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void withPlayServicesRateAndMoreOpenTheStoreAndLeaderboardAsksToSignIn() {
        activity = Host.start();
        Host.installPlayServices();
        // Clears any start-for-result queued earlier, so the one asserted below comes from the
        // leaderboard tap.
        shadowOf(activity).getNextStartedActivityForResult();
        ShadowToast.reset();

        Host.tap(icon(1));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.torderex.lightpipe", rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());

        Host.tap(icon(3));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("com.android.vending", more.getPackage());
        assertTrue(more.getDataString().startsWith("http://play.google.com/store/search?q=pub:"));

        Host.tap(icon(2));
        // The leaderboard button starts an activity for a result instead of showing a toast, as
        // the null toast confirms.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsLaunchesThePurchaseFlowWhichAnswersUnpaid() throws Exception {
        activity = Host.start();
        Host.installPlayServices();
        // Puts an entry for remove_ads into skuDetailsMap before the tap.
        activity.skuDetailsMap.put("remove_ads", new y(
                "{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"price\":\"$1.99\",\"description\":\"No ads\"}"));
        Host.tap(activity.mainFragment.adsButton);
        // No purchase screen starts and nothing is bought, so the saved flag stays false and the
        // ads button stays visible.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(BitmapLoader.getBoolean("sp_is_buy_remove_ads", false));
        assertEquals(View.VISIBLE, activity.mainFragment.adsButton.getVisibility());
    }
}
