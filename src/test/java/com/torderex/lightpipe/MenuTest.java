/*
 * Robolectric tests that start MenuActivity through Host.start and check what it builds. One test
 * checks the first screen, and that the bought-move count under sp_buy_move_count is set to 10 on
 * a first start but left alone by a later start. One test rebuilds both fragment views and checks
 * where the banners end up, and one draws the whole window with native graphics.
 */
package com.torderex.lightpipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.BitmapLoader;
import app.menu.GameFragment;
import app.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest {
    @Test
    public void opensOnTheLevelMapAndGrantsTheStartingMovesOnce() {
        MenuActivity activity = Host.start();
        MenuFragment menu = activity.mainFragment;
        assertTrue(menu.isVisible());
        assertTrue(activity.secondaryFragment.isHidden());
        assertEquals(180, menu.levelAdapter.getItemCount());
        assertEquals(5, menu.iconLayout.getChildCount());
        assertEquals(View.VISIBLE, menu.adsButton.getVisibility());
        // Level 1 sits on the first row, at the bottom of the reversed list.
        RecyclerView list = (RecyclerView) menu.rootLayout.getChildAt(2);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Adapter position 0 is a TopHolder whose right label reads 1 and left label reads 2, so
        // the two lowest levels share that first row.
        assertEquals("1", ((app.menu.PipeGridAdapter.TopHolder) first).rightLabel.getText().toString());
        assertEquals("2", ((TextView) ((app.menu.PipeGridAdapter.TopHolder) first).leftLabel).getText().toString());
        assertEquals(10, BitmapLoader.getInt("sp_buy_move_count", 0));

        // Storing 3 and starting a second activity checks that a later start keeps the stored
        // count instead of writing 10 again.
        BitmapLoader.putInt("sp_buy_move_count", 3);
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(3, BitmapLoader.getInt("sp_buy_move_count", 0));
    }

    @Test
    public void viewsBuiltAgainKeepTheirBanners() {
        MenuActivity activity = Host.start();
        GameFragment game = activity.secondaryFragment;
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Detaching a fragment destroys its view and attaching it builds a new one, so each banner
        // must be moved into the new root layout rather than left in the old one.
        fragments.beginTransaction().detach(activity.mainFragment).detach(game).commitNow();
        fragments.beginTransaction().attach(activity.mainFragment).attach(game).commitNow();
        assertSame(activity.mainFragment.rootLayout, activity.bannerAdOne.getParent());
        assertSame(game.rootLayout, activity.bannerAdTwo.getParent());
        assertEquals(game.rootLayout.indexOfChild(game.ropeLeft) - 1, game.rootLayout.indexOfChild(activity.bannerAdTwo));
    }

    /** 1344 px wide: a map cell is 192 px, the size of the piece art, so scaling keeps the size. */
    @Test
    @Config(qualifiers = "w672dp-h1280dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMapDrawsWhenItsArtHasTheCellSize() {
        // At xhdpi's factor of 2, 672 dp gives the 1344 px width named above.
        MenuActivity activity = Host.start();
        assertEquals(192, activity.mainFragment.levelAdapter.cellSize);
        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap of its own size runs the map's draw code, after
        // which the piece art must not be recycled.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(activity.mainFragment.levelAdapter.sanBitmap.isRecycled());
    }
}
