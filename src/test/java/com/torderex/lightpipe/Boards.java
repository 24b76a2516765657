/*
 * Drives the game screen through real touches and drawing. open selects a level and draws its
 * board, solve reads each tile's solved angle from the level data and taps until the tile matches,
 * and playFlow and countOver pump the main looper until the win dialog appears or the moves have
 * been counted over.
 */
package com.torderex.lightpipe;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.menu.BitmapLoader;
import app.menu.BoardView;
import app.menu.GameFragment;

import org.json.JSONObject;

/**
 * Plays a board as a user would: draws it as the screen does, and turns tiles by tapping them.
 */
public final class Boards {
    /** Opens the level on the game screen, as the map does, and shows its board. */
    public static GameFragment open(MenuActivity activity, int level) {
        activity.selectLevel(level);
        Host.idle(0);
        draw(activity.secondaryFragment.levelView);
        return activity.secondaryFragment;
    }

    public static void draw(BoardView board) {
        // The bitmap takes the board's current size, so the board must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
    }

    /** Taps the tile in column i, row j. */
    public static void tapTile(BoardView board, int i, int j) {
        // Taps the cell's centre, e.g. with cellSize 100, tile (1, 2) is tapped at (150, 250).
        Host.tap(board, (i + 0.5f) * board.cellSize, (j + 0.5f) * board.cellSize);
    }

    /** The solved "type_angle" of each tile, from the level database. */
    public static JSONObject solution(GameFragment game) throws Exception {
        String level = BitmapLoader.loadLevel(game.levelNumber).get("l");
        // The level JSON holds one solution object per grid size, keyed by the size as text, e.g.
        // "3" for a 3x3 board.
        return new JSONObject(level).getJSONObject("" + game.levelView.gridSize);
    }

    /** Turns every tile to its solved angle. */
    public static void solve(GameFragment game) throws Exception {
        BoardView board = game.levelView;
        JSONObject solution = solution(game);
        for (int i = 0; i < board.gridSize; i++) {
            for (int j = 0; j < board.gridSize; j++) {
                String[] tile = solution.getString(i + "_" + j).split("_");
                int solved = Integer.parseInt(tile[1]);
                int now = board.pipes[i * board.gridSize + j].degrees;
                // Type 2 needs one tap only when its angle differs; other types need forward
                // quarter turns, e.g. now 270 and solved 90 give (90 - 270 + 360) % 360 / 90 = 2
                // taps.
                int taps = tile[0].equals("2") ? (now == solved ? 0 : 1) : (solved - now + 360) % 360 / 90;
                for (int t = 0; t < taps; t++) {
                    tapTile(board, i, j);
                }
            }
        }
    }

    /** Lets the flow run on the screen until the win dialog opens. */
    public static void playFlow(GameFragment game) throws InterruptedException {
        // Capped at 2000 rounds of 40 ms of looper time, so a flow that never wins ends the loop
        // and leaves the caller's assert to fail.
        for (int i = 0; i < 2000 && game.winDialog == null; i++) {
            draw(game.levelView);
            Host.idle(40);
            Thread.sleep(1);
        }
    }

    /** Waits until the moves left have been counted over into the bought moves. */
    public static void countOver(GameFragment game) throws InterruptedException {
        Host.idle(800);
        // Waits while moves remain or the retry button is still disabled, with the same cap.
        for (int i = 0; i < 2000 && (game.remainingMoves > 0 || !game.retryButton.isEnabled()); i++) {
            Host.idle(80);
            Thread.sleep(1);
        }
    }
}
