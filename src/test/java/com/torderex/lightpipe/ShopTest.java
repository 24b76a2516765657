/*
 * Robolectric tests of how the level 1 game screen, opened through Boards.open, gets moves. They
 * cover the add dialog that moves stored bought moves into the level, the shop dialog and its
 * draggable button, the ad reward and its countdown, and store purchases. Purchases are fed by
 * calling PurchaseUpdateListener.a directly, and counts are checked both on GameFragment and in
 * the stored sp_buy_move_count.
 */
package com.torderex.lightpipe;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.menu.BitmapLoader;
import app.menu.GameFragment;
import app.menu.PurchaseUpdateListener;

import b.a.a.a.r;
import b.a.a.a.u;
import b.a.a.a.y;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {
    /**
     * The 10-move pack b_m_1. Read as SKU details, it fills a shop row with x 10 and $0.99;
     * delivered as a purchase, it grants 10 moves.
     */
    private static final String MOVES_10 =
            "{\"productId\":\"b_m_1\",\"type\":\"inapp\",\"price\":\"US$0.99\",\"description\":\"Moves x 10\"}";

    /**
     * Set by open and read by deliver, so every test must call open first.
     */
    private MenuActivity activity;

    private GameFragment open() {
        activity = Host.start();
        return Boards.open(activity, 1);
    }

    /**
     * Hands the listener a purchase built from json with the result r.k, then idles through Host
     * so the grant has landed before the asserts.
     */
    private void deliver(String json) throws Exception {
        new PurchaseUpdateListener(activity).a(r.k, Collections.singletonList(new u(json)));
        Host.idle(0);
    }

    @Test
    public void theAddDialogMovesBoughtMovesIntoThisLevel() {
        GameFragment game = open();
        // The + and - taps below end at a count of one, so Confirm adds one move to the level and
        // takes it from the 10 stored bought moves, leaving 9 in the field, in storage and on the
        // button text.
        int moves = game.remainingMoves;
        Host.tap(game.moveButtonLayout);
        View add = Host.latestDialog();
        Host.tap(Host.find(add, "+"));
        Host.tap(Host.find(add, "+"));
        Host.tap(Host.find(add, "-"));
        Host.tap(Host.find(add, "-"));
        Host.tap(Host.find(add, "-"));
        Host.tap(Host.find(add, "+"));
        Host.tap(Host.find(add, "Confirm"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(moves + 1, game.remainingMoves);
        assertEquals(9, game.buyMoveCount);
        assertEquals(9, BitmapLoader.getInt("sp_buy_move_count", 0));
        assertEquals("9", game.buyMoveText.getText().toString());

        Host.tap(game.moveButtonLayout);
        Host.tap(Host.find(Host.latestDialog(), "+"));
        Host.tap(Host.find(Host.latestDialog(), "Cancel"));
        assertEquals(moves + 1, game.remainingMoves);
        assertEquals(9, game.buyMoveCount);
    }

    @Test
    public void withNoBoughtMovesTheButtonOpensTheShop() {
        Host.playAnyMedia();
        // This is the only test here that stores sp_is_first_play as false before the start. The
        // tap then opens the shop, known by its x 5 row, rather than the add dialog.
        BitmapLoader.putBoolean("sp_is_first_play", false);
        GameFragment game = open();
        Host.tap(game.moveButtonLayout);
        assertNotNull(Host.find(Host.latestDialog(), "x 5"));
    }

    @Test
    public void theShopButtonOpensTheShopAndSpringsBackAfterADrag() throws Exception {
        GameFragment game = open();
        long now = SystemClock.uptimeMillis();
        // Down at 0,0, a move to 120,60 and up there drag the button, which is still displaced by
        // more than 15 px right after release.
        game.shopButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        game.shopButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 60, 0));
        game.shopButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 60, 0));
        assertTrue(game.shopButton.getTranslationX() > 15);
        // Steps 20 ms at a time until the button is back at 0,0, giving up after 2000 rounds; the
        // drag must not count as a tap, so no dialog opens.
        for (int i = 0; i < 2000 && (game.shopButton.getTranslationX() != 0 || game.shopButton.getTranslationY() != 0); i++) {
            Host.idle(20);
            Thread.sleep(1);
        }
        assertEquals(0, game.shopButton.getTranslationY(), 0);
        assertNull(ShadowDialog.getLatestDialog());

        Host.tap(game.shopButton);
        View shop = Host.latestDialog();
        assertNotNull(Host.find(shop, "x 5"));
        assertNotNull(Host.find(shop, "View Ads"));
        assertNotNull(Host.find(shop, "x 0"));
        // Tapping the $0 row beside x 0 starts no activity and leaves the 10 moves. With SKU
        // details put in the map, a later test gets x 10 and $0.99 instead.
        Host.tap(Host.find(shop, "$0"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(10, game.buyMoveCount);
    }

    @Test
    public void viewAdsRewardsFiveMovesThenCountsDownAcrossARestart() {
        GameFragment game = open();
        assertEquals("View Ads", game.viewAdsButton.getText().toString());
        Host.tap(game.viewAdsButton);
        // The ad reward adds 5 to the starting 10, both in the field and in storage, shows an x 5
        // dialog and turns the button into a 00:29 countdown; a second tap during it grants
        // nothing.
        assertEquals(15, game.buyMoveCount);
        assertEquals(15, BitmapLoader.getInt("sp_buy_move_count", 0));
        assertNotNull(Host.find(Host.latestDialog(), "x 5"));
        assertEquals("00:29", game.viewAdsButton.getText().toString());

        Host.tap(game.viewAdsButton);
        assertEquals(15, game.buyMoveCount);

        // A new start reads the countdown back, so the button still shows a time under 00:30.
        GameFragment restarted = Host.start().secondaryFragment;
        assertTrue(restarted.viewAdsButton.getText().toString().matches("00:[0-2][0-9]"));
    }

    @Test
    public void movePacksComeFromTheSkuDetailsAndOnlyADeliveredPurchaseGrants() throws Exception {
        GameFragment game = open();
        activity.skuDetailsMap.put("b_m_1", new y(MOVES_10));
        Host.tap(game.shopButton);
        View shop = Host.latestDialog();
        assertNotNull(Host.find(shop, "x 10"));
        Host.tap(Host.find(shop, "$0.99"));
        // Tapping the price grants nothing by itself.
        assertEquals(10, game.buyMoveCount);

        // A purchase of the unknown product b_m_9 grants nothing; the b_m_1 purchase then adds 10,
        // making 20, and shows an x 10 dialog.
        deliver("{\"productId\":\"b_m_9\"}");
        assertEquals(10, game.buyMoveCount);

        deliver(MOVES_10);
        assertEquals(20, game.buyMoveCount);
        assertEquals(20, BitmapLoader.getInt("sp_buy_move_count", 0));
        assertNotNull(Host.find(Host.latestDialog(), "x 10"));
    }

    @Test
    public void removeAdsHidesTheAdsAndIsKept() throws Exception {
        open();
        deliver("{\"productId\":\"remove_ads\"}");
        assertTrue(BitmapLoader.getBoolean("sp_is_buy_remove_ads", false));
        assertEquals(View.INVISIBLE, activity.mainFragment.adsButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.bannerAdOne.getVisibility());
        assertEquals(View.INVISIBLE, activity.bannerAdTwo.getVisibility());

        // A new start reads sp_is_buy_remove_ads back and hides the ads button and
        // rectangleAdView.
        MenuActivity restarted = Host.start();
        assertEquals(View.INVISIBLE, restarted.mainFragment.adsButton.getVisibility());
        assertEquals(View.INVISIBLE, restarted.rectangleAdView.getVisibility());
    }
}
