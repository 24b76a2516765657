/*
 * Drives the UI on the main looper in virtual time: start builds the menu activity, idle advances
 * the clock, and tap and press deliver touches. Each of these runs the looper before it returns,
 * so posted work has already happened. find and latestDialog locate views for the tests to tap or
 * inspect.
 */
package com.torderex.lightpipe;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, and a finger: a device plays any sound asset, so every media
 * source is given a two-second track; a tap is a press and a release at one point of a view.
 */
public final class Host {
    public static void playAnyMedia() {
        // MediaInfo(2000, 0) sets the duration in ms and the preparation delay, and every source
        // gets it, so no asset lookup can fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Puts Play services on the device, as a test's own call. */
    public static void installPlayServices() {
        PackageInfo services = new PackageInfo();
        // Tests that skip this call run without Play services, which the toast-only store test
        // relies on.
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    public static MenuActivity start() {
        playAnyMedia();
        // setup takes the activity through create, start, resume and visible, and idle(0) then
        // runs what those steps posted.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** Lets time pass on the main thread, running what falls due. */
    public static void idle(long millis) {
        // idleFor advances the virtual clock and runs every message due by then, so idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap at (x, y) in the view, after the buttons' 300 ms debounce has passed. */
    public static void tap(View view, float x, float y) {
        // 400 ms leaves a margin over the 300 ms debounce.
        idle(400);
        press(view, x, y);
    }

    /** A press and a release at once, with no wait before them. */
    public static void press(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    public static void tap(View view) {
        // (0, 0) is the view's top-left corner, which lies inside the view.
        tap(view, 0, 0);
    }

    /** The last view under root, in drawing order, that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        TextView found = null;
        // A match that is deeper or later in child order replaces an earlier one, so of a label
        // and a button both reading Retry, the later one is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found = (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView inner = find(((ViewGroup) root).getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** The content of the dialog shown last. */
    public static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
