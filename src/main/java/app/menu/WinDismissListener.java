/*
 * After the win dialog closes, clears the fragment's winDialog, passes a newly built object to
 * rectangleAdView.a and then removes that view from the layout given at construction.
 */
package app.menu;

import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class WinDismissListener implements DialogInterface.OnDismissListener
{
    public final GameFragment screen;
    public final RelativeLayout layout;

    public WinDismissListener(GameFragment screen, RelativeLayout layout)
    {
        this.screen = screen;
        this.layout = layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Runs after every dismissal, including those the touch listeners trigger, so the
        // fragment's dialog reference is cleared each time.
        screen.winDialog = null;
        // rectangleAdView.a receives a freshly built object before the view is detached from this
        // layout.
        screen.activity.rectangleAdView.a(new b.c.b.a.a.d.a_2().a());

        layout.removeView(screen.activity.rectangleAdView);
    }
}
