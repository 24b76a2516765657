/*
 * When the game-over dialog is dismissed, clears screen.gameOverDialog, calls rectangleAdView.a
 * with a freshly built object, and detaches the ad view from the dialog layout.
 */
package app.menu;

import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final GameFragment screen;
    public final RelativeLayout layout;

    public DialogDismissListener(GameFragment gameFragment, RelativeLayout layout) {
        this.screen = gameFragment;
        this.layout = layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        screen.gameOverDialog = null;
        screen.activity.rectangleAdView.a(
                new b.c.b.a.a.d.a_2().a());
        // An Android view can have only one parent, so removing it here lets it be added to
        // another layout later.
        layout.removeView(screen.activity.rectangleAdView);
    }
}
