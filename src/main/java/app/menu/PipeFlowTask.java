/*
 * Spreads a flow across the board one pipe at a time. Each run handles a single pipe and hands its
 * reachable neighbours on through BoardView.executeSolve. The pipe's type and degrees decide which
 * of its four sides are open. For each open side, a linear scan of board.pipes finds the tile at
 * the adjacent coordinates, and an unreached tile gets the next arrival round and an entry code
 * before it is passed on. All runs share board.pipes and board.processedCount, and every run adds
 * one to the count. The run that brings the count to the tile total copies the results into
 * board.cells, marks the board started, starts the game music on the UI thread and shuts the
 * executor down.
 */
package app.menu;

import com.torderex.lightpipe.MenuActivity;

/**
 * Each instance carries one pipe and its board. The run method reads the pipe's shape and writes
 * to neighbouring pipes. On the last counted run it also writes to the board's cells and state.
 */
public class PipeFlowTask implements Runnable {
    /**
     * Holds the pipes array, grid size, processed counter, drawn cells and executor that this task
     * reads and updates. It is shared with every other task built on the same board.
     */
    public final BoardView board;
    /**
     * This is the pipe the flow spreads from. Its arrivalTier must already be set, because each
     * neighbour it claims gets that value plus one.
     */
    public final BoardView.Pipe cell;

    @Override
    public void run() {
        // Neighbour coordinates are derived from these: up is y-1, down is y+1, left is x-1 and
        // right is x+1.
        int x = cell.x, y = cell.y;
        // Spread the flow to the open neighbours: up sets direction 1, down 0, left 3, right 2
        switch (cell.type) {
            // Type 0 opens a single side, chosen by degrees: 0 is up, 90 is right, 180 is down and
            // 270 is left. Each quarter turn moves the opening one side clockwise.
            case 0:
                switch (cell.degrees) {
                    case 0:
                        // This linear scan checks all gridSize*gridSize tiles for the one at the
                        // target coordinates, so a 5x5 board needs up to 25 checks per open side.
                        // When the neighbour would lie off the grid, no tile matches, the loop
                        // runs out and nothing spreads that way.
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                // arrivalTier is the arrival round, with -1 meaning not yet
                                // reached. Only the first task to claim a neighbour sets its
                                // round and entry code, so no tile is queued twice and the
                                // recursion ends.
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                // A pipe reached in round 3 gives this neighbour round 4, so
                                // arrivalTier counts steps along the flow.
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                // Tier and direction are written before the neighbour is handed
                                // on, so whatever processes it next reads its final values. The
                                // neighbour is claimed on position alone. Its own type and degrees
                                // only matter when its own run happens.
                                BoardView.executeSolve(board, board.pipes[i]);
                                // This stops the scan after the matching tile is handled. The
                                // earlier break on an already-reached tile does the same, so at
                                // most one tile is claimed per open side.
                                break;
                            }
                        }
                        // This ends the degrees case. Without it, control would fall into the next
                        // orientation and spread through that side too.
                        break;
                    case 90:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    case 180:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    case 270:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                }
                // Ends type 0 so that its orientations never go on into the type 1 branches.
                break;
            // Type 1 opens two adjacent sides, which turn clockwise with degrees: 0 gives up and
            // left, 90 gives up and right, 180 gives down and right, and 270 gives left and down.
            case 1:
                switch (cell.degrees) {
                    case 0:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        // The second open side gets its own independent scan. Its neighbour gets
                        // the same round as the first side's, so both branches of the corner
                        // advance together.
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // Example: a corner at (2,3) in round 4 at 90 degrees claims (2,2) with
                    // direction 1 and (3,3) with direction 2. Both get round 5, provided each
                    // still has arrivalTier -1.
                    case 90:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // At 180 the corner's open sides are down and right, so the neighbours get
                    // entry codes 0 and 2.
                    case 180:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // At 270 the corner's open sides are left and down. Left is scanned first,
                    // which sets the order in which the two neighbours are handed on.
                    case 270:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                }
                break;
            // Type 2 opens two opposite sides: 0 gives up and down, and 90 gives left and right.
            // Only degrees 0 and 90 have a case here.
            case 2:
                switch (cell.degrees) {
                    case 0:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // Horizontal straight: the left neighbour enters with code 3 and the right
                    // neighbour with code 2.
                    case 90:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                }
                break;
            // Type 3 opens three sides. The one side left closed turns with degrees: 0 closes
            // down, 90 closes left, 180 closes up and 270 closes right.
            case 3:
                switch (cell.degrees) {
                    case 0:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        // Each of the three scans is independent, so one run of a three-way pipe
                        // can claim up to three neighbours, all in the same next round.
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // At 90 the open sides are up, down and right. A neighbour that an earlier run
                    // already reached is skipped, while the other sides still spread.
                    case 90:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // At 180 the open sides are left, down and right, in that scan order.
                    case 180:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x + 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 2;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                    // At 270 the open sides are up, left and down, in that scan order.
                    case 270:
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y - 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 1;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x - 1 && board.pipes[i].y == y) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 3;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                            if (board.pipes[i].x == x && board.pipes[i].y == y + 1) {
                                if (board.pipes[i] == null || board.pipes[i].arrivalTier != -1) break;
                                board.pipes[i].arrivalTier = cell.arrivalTier + 1;
                                board.pipes[i].direction = 0;
                                BoardView.executeSolve(board, board.pipes[i]);
                                break;
                            }
                        }
                        break;
                }
                break;
            // Types outside 0 to 3 spread nothing. They still fall through to the counter below,
            // so every run counts towards the total.
            default:
                break;
        }
        // Once every tile has been processed, copy the results to the drawn cells
        ++board.processedCount;
        // The finishing block runs on the run whose increment makes the count equal the tile
        // total, for example the 25th counted run on a 5x5 board.
        if (board.processedCount == board.gridSize * board.gridSize) {
            // cells and pipes share indices, so cells[i] receives the result computed for
            // pipes[i].
            for (int i = 0; i < board.gridSize * board.gridSize; i++) {
                // maxRound ends as the highest arrivalTier seen. Unreached tiles, still at -1, do
                // not raise it.
                board.maxRound = Math.max(board.maxRound, board.pipes[i].arrivalTier);
                board.cells[i].arrivalTier = board.pipes[i].arrivalTier;
                board.cells[i].direction = board.pipes[i].direction;
                // Setting rotation and targetRotation to the same value leaves the drawn tile at
                // rest in the pipe's orientation.
                board.cells[i].rotation = board.pipes[i].degrees;
                board.cells[i].targetRotation = board.pipes[i].degrees;
                // Builds each cell's end image rotated to that same angle. This reads and scales
                // an asset for every tile within this one run.
                board.cells[i].prepareEndImage(board.pipes[i].degrees);
            }
            // started is set before the redraw request. postInvalidate is used because this run
            // may be on a worker thread, as the runOnUiThread call below also assumes.
            board.started = true;
            board.postInvalidate();
            // With no stateListener, the board is only redrawn. Otherwise the listener must be a
            // GameFragment.GameListener, or the cast inside the posted Runnable throws.
            if (board.stateListener != null) {
                ((MenuActivity) board.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameFragment.GameListener sl = (GameFragment.GameListener) board.stateListener;
                        // The home, move, shop and ads controls are disabled before the music flag
                        // is set and the background player is started.
                        sl.fragment.homeButton.setEnabled(false);
                        sl.fragment.moveButtonLayout.setEnabled(false);
                        sl.fragment.shopButton.setEnabled(false);
                        sl.fragment.viewAdsButton.setEnabled(false);
                        // The music-prepared flag is set and prepareMusic is called before
                        // bgMusicPlayer.start, keeping that order.
                        GameFragment.setMusicPrepared(sl.fragment, true);
                        sl.fragment.prepareMusic();
                        sl.fragment.bgMusicPlayer.start();
                    }
                });
            }
            // shutdownNow stops the executor from accepting more work and interrupts running
            // tasks. Anything still queued is never run.
            board.executor.shutdownNow();
        }
    }

    /**
     * Only stores the two references. Nothing happens until run is called, and the pipe's
     * arrivalTier should be set by then.
     */
    public PipeFlowTask(BoardView board, BoardView.Pipe cell) {
        this.board = board;
        this.cell = cell;
    }
}
