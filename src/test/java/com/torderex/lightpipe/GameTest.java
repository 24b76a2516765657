/*
 * Robolectric tests that play the game through the real activity on a fixed 360x640 dp screen,
 * using Host to start it and tap views and Boards to open, solve and finish levels. Each test
 * starts its own activity. solveAndWin chains opening, solving, running the flow to the win dialog
 * and waiting for the count-over, and later steps build on the state it leaves. The tests pin down
 * the moves budget, the saved record and bought moves, the retry, next, home and back paths, the
 * last level's exit and the game-over dialog.
 */
package com.torderex.lightpipe;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.BitmapLoader;
import app.menu.BoardView;
import app.menu.GameFragment;
import app.menu.PipeGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameTest {
    private MenuActivity activity;

    /**
     * Kept in a field so tests can check the activity's fragments after this helper returns.
     */
    private GameFragment open(int level) {
        activity = Host.start();
        return Boards.open(activity, level);
    }

    /**
     * Asserts after each stage, so a failure points at the step that broke: solve must mark the
     * board solved and the flow must open the win dialog.
     */
    private GameFragment solveAndWin(int level) throws Exception {
        GameFragment game = open(level);
        Boards.solve(game);
        assertTrue(game.levelView.solved);
        Boards.playFlow(game);
        assertNotNull(game.winDialog);
        Boards.countOver(game);
        return game;
    }

    @Test
    public void theMapOpensLevelsUpToOnePastTheRecord() {
        activity = Host.start();
        RecyclerView list = (RecyclerView) activity.mainFragment.rootLayout.getChildAt(2);
        PipeGridAdapter.TopHolder row = (PipeGridAdapter.TopHolder) list.findViewHolderForAdapterPosition(0);
        // With no saved record, tapping plainC leaves the game hidden while plainD opens level 1
        // on a 3x3 grid.
        Host.tap(row.plainC);
        assertTrue(activity.secondaryFragment.isHidden());

        Host.tap(row.plainD);
        assertFalse(activity.secondaryFragment.isHidden());
        assertTrue(activity.mainFragment.isHidden());
        assertEquals(1, activity.secondaryFragment.levelNumber);
        assertEquals(3, activity.secondaryFragment.levelView.gridSize);
    }

    @Test
    public void aCancelledPressOnTheMapOpensNoLevel() {
        BitmapLoader.putInt("sp_max_level", 4);
        activity = Host.start();
        RecyclerView list = (RecyclerView) activity.mainFragment.rootLayout.getChildAt(2);
        PipeGridAdapter.TopHolder lower = (PipeGridAdapter.TopHolder) list.findViewHolderForAdapterPosition(0);
        PipeGridAdapter.BottomHolder upper = (PipeGridAdapter.BottomHolder) list.findViewHolderForAdapterPosition(1);
        for (View node : new View[]{lower.plainD, lower.plainC, upper.plainB, upper.plainA}) {
            // The 400 ms wait lets the 300 ms debounce pass, so each cancelled press is judged on
            // its own; the final real tap on upper.plainA opens level 4, showing that only the
            // cancel kept the levels shut.
            Host.idle(400);
            long now = SystemClock.uptimeMillis();
            node.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            node.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            Host.idle(0);
            assertTrue(activity.secondaryFragment.isHidden());
        }
        Host.tap(upper.plainA);
        assertEquals(4, activity.secondaryFragment.levelNumber);
    }

    @Test
    public void aTapTurnsATileAQuarterAndCostsAMove() throws Exception {
        GameFragment game = open(1);
        BoardView board = game.levelView;
        assertEquals("1", game.levelText.getText().toString());
        int before = game.remainingMoves;
        // Read before the tap; one tap adds 90 mod 360, e.g. 270 becomes 0.
        int targetRotation = board.cells[0].targetRotation;
        Boards.tapTile(board, 0, 0);
        assertEquals((targetRotation + 90) % 360, board.cells[0].targetRotation);
        assertEquals(before - 1, game.remainingMoves);
        assertEquals("" + (before - 1), game.remainingMovesText.getText().toString());
    }

    @Test
    public void theBudgetIsTheLeastTapsPlusTheSlackOfTheGridSize() throws Exception {
        GameFragment game = open(1);
        int budget = game.remainingMoves;
        Boards.solve(game);
        assertTrue(game.levelView.solved);
        // Boards.solve uses the fewest taps, and on this level that leaves exactly 3 moves, so the
        // starting budget is at least that slack.
        assertEquals(3, game.remainingMoves);
        assertTrue(budget >= 3);
    }

    @Test
    public void solvingOpensTheWinDialogAndSavesTheRecord() throws Exception {
        GameFragment game = open(1);
        Boards.solve(game);
        // Read before the flow runs because the moves left count toward the bought moves.
        int left = game.remainingMoves;
        Boards.playFlow(game);
        assertNotNull(game.winDialog);
        assertTrue(game.winDialog.isShowing());
        // Winning saves level 1 as the record and adds 10 plus the moves left to the stored bought
        // moves, e.g. 3 left gives 13; countOver then waits for the screen's counter and text to
        // match.
        assertEquals(1, BitmapLoader.getInt("sp_max_level", 0));
        assertEquals(10 + left, BitmapLoader.getInt("sp_buy_move_count", 0));
        Boards.countOver(game);
        assertEquals(10 + left, game.buyMoveCount);
        assertEquals("" + (10 + left), game.buyMoveText.getText().toString());
    }

    @Test
    public void retryReloadsAndNextOpensTheNextLevel() throws Exception {
        GameFragment game = solveAndWin(1);
        BoardView solved = game.levelView;
        // Retry closes the win dialog and builds a new BoardView for the same level, which
        // assertNotSame confirms.
        Host.tap(game.retryButton);
        assertNull(game.winDialog);
        assertNotSame(solved, game.levelView);
        assertEquals(1, game.levelNumber);

        // The new board is drawn before solving, just as open draws the first board.
        Boards.draw(game.levelView);
        Boards.solve(game);
        Boards.playFlow(game);
        Boards.countOver(game);
        assertEquals("Next", game.nextButton.getText().toString());
        Host.tap(game.nextButton);
        assertNull(game.winDialog);
        assertEquals(2, game.levelNumber);
        Boards.draw(game.levelView);
        assertEquals("2", game.levelText.getText().toString());
    }

    @Test
    public void level360EndsWithHistoryAndSeeYou() throws Exception {
        // Level 360 uses an 8x8 grid, and its win dialog offers History instead of Next; tapping
        // it shows the congrats layer and hides the board.
        GameFragment game = solveAndWin(360);
        assertEquals(8, game.levelView.gridSize);
        assertEquals("History", game.nextButton.getText().toString());
        Host.tap(game.nextButton);
        assertEquals(View.VISIBLE, game.congratsLayer.getVisibility());
        assertEquals(View.INVISIBLE, game.levelView.getVisibility());

        // A System.exit from the app would end the test JVM, so checkExit turns it into a
        // SecurityException carrying the status; checkPermission allows everything else, so
        // restoring the old manager in finally works.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Host.tap(Host.find(game.congratsLayer, "See You"));
            fail("See You did not end the app");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void outOfMovesOpensGameOverWhoseContinueAndRetryWork() throws Exception {
        GameFragment game = open(1);
        BoardView board = game.levelView;
        // Only the way in turns, so the line elsewhere keeps the board unsolved.
        int wayIn = 0;
        // The index splits into column = index / gridSize and row = index % gridSize, e.g. 5 on a
        // 3x3 grid is column 1, row 2, matching the i * gridSize + j order in Boards.
        while (board.cells[wayIn].kind != 0) {
            wayIn++;
        }
        int column = wayIn / board.gridSize, row = wayIn % board.gridSize;
        // Spends every move on that cell; reaching zero opens no dialog, and only the tap after it
        // does.
        while (game.remainingMoves > 0) {
            Boards.tapTile(board, column, row);
        }
        assertNull(game.gameOverDialog);
        Boards.tapTile(board, column, row);
        assertNotNull(game.gameOverDialog);

        // Continue closes the dialog without restoring moves, so the next tap opens it again.
        Host.tap(Host.find(game.gameOverDialog.getWindow().getDecorView(), "Continue"));
        assertNull(game.gameOverDialog);
        assertEquals(0, game.remainingMoves);

        Boards.tapTile(board, column, row);
        // Retry closes it and builds a new board with a fresh budget.
        Host.tap(Host.find(game.gameOverDialog.getWindow().getDecorView(), "Retry"));
        assertNull(game.gameOverDialog);
        assertNotSame(board, game.levelView);
        Boards.draw(game.levelView);
        assertTrue(game.remainingMoves > 0);
    }

    @Test
    public void homeGoesBackToTheMenu() {
        GameFragment game = open(1);
        Host.tap(game.homeButton);
        assertTrue(game.isHidden());
        assertTrue(activity.mainFragment.isVisible());
        assertTrue(activity.mainFragment.isMainMenuShown);
    }

    @Test
    public void backGoesHomeFromTheMenuAndFinishesFromTheGame() {
        activity = Host.start();
        // From the menu, back starts the home intent and leaves the activity running; from the
        // game, back finishes the activity.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        activity.selectLevel(1);
        Host.idle(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
