package com.torderex.lightpipe;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.BitmapLoader;
import app.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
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
        assertEquals("1", ((app.menu.PipeGridAdapter.TopHolder) first).rightLabel.getText().toString());
        assertEquals("2", ((TextView) ((app.menu.PipeGridAdapter.TopHolder) first).leftLabel).getText().toString());
        assertEquals(10, BitmapLoader.getInt("sp_buy_move_count", 0));

        BitmapLoader.putInt("sp_buy_move_count", 3);
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(3, BitmapLoader.getInt("sp_buy_move_count", 0));
    }
}
