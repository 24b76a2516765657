/*
 * Re-enables the game screen's controls and shows an interstitial ad. When screen.newRecord is
 * set, it first runs a countdown on a background thread and keeps retry and next disabled until
 * screen.remainingMoves reaches 0.
 */
package app.menu;

public class ButtonStateTask implements Runnable {

    public final GameFragment screen;

    public ButtonStateTask(GameFragment gameFragment) {
        this.screen = gameFragment;
    }

    @Override
    public void run() {
        if (screen.newRecord) {
            // A separate thread keeps the sleeping loop below off whichever thread runs this task,
            // and UI changes go back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    screen.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            screen.retryButton.setEnabled(false);
                            screen.nextButton.setEnabled(false);
                        }
                    });
                    // The loop ends only when the handler side brings remainingMoves to 0 or
                    // below; each pass sends one message and then waits 80 ms, so 10 passes take
                    // about 800 ms.
                    while (screen.remainingMoves > 0) {
                        screen.uiHandler.sendEmptyMessage(GameFragment.UPDATE_REMAINING_TIME_WHAT);
                        // An interrupt only cuts one sleep short, and the loop carries on.
                        try {
                            Thread.sleep(80);
                        } catch (InterruptedException e) {
                            //NO-OP
                        }
                    }
                    // Must match the else branch: the same ad call and the same six controls
                    // enabled.
                    screen.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            screen.activity.showInterstitialAd();
                            screen.retryButton.setEnabled(true);
                            screen.nextButton.setEnabled(true);
                            screen.homeButton.setEnabled(true);
                            screen.moveButtonLayout.setEnabled(true);
                            screen.shopButton.setEnabled(true);
                            screen.viewAdsButton.setEnabled(true);
                        }
                    });
                }
            }).start();
        } else {
            screen.activity.showInterstitialAd();
            screen.retryButton.setEnabled(true);
            screen.nextButton.setEnabled(true);
            screen.homeButton.setEnabled(true);
            screen.moveButtonLayout.setEnabled(true);
            screen.shopButton.setEnabled(true);
            screen.viewAdsButton.setEnabled(true);
        }
    }
}
