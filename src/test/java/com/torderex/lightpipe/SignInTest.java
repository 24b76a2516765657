/*
 * Robolectric tests of sign-in at start-up. Before each test, Play services and media playback are
 * set up through Host, and after it the sign-in store o is called again. Without a stored account,
 * the start asks once for interactive sign-in. With a stored account, the start asks for nothing,
 * a level record comes back on resume, and the account's name reaches the congratulations layer.
 */
package com.torderex.lightpipe;

import app.menu.BitmapLoader;
import app.menu.GameFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInTest {
    @Before
    public void installPlayServices() {
        Host.installPlayServices();
        Host.playAnyMedia();
    }

    @After
    public void signOut() {
        // Passes null for both arguments to the store call that the second test uses to save an
        // account.
        b.c.b.a.b.a.d.e.o.a(RuntimeEnvironment.getApplication()).a(null, null);
    }

    @Test
    public void withoutAnAccountTheSilentSignInAsksOnceForInteractiveSignIn() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();
        // The start launches interactive sign-in for a result with request code 9001 and does not
        // mark a retry; pausing and resuming must not launch it again.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(activity.shouldRetrySignIn);
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aRecordIsSubmittedAndTheNextSignInRestoresItAndTheName() throws Exception {
        // The second argument is one hour from now in seconds: currentTimeMillis / 1000 + 3600.
        GoogleSignInAccount account = new GoogleSignInAccount("Ann", System.currentTimeMillis() / 1000 + 3600);
        b.c.b.a.b.a.d.e.o.a(RuntimeEnvironment.getApplication()).a(account, GoogleSignInOptions.p);
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();
        Host.idle(0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GameFragment game = Boards.open(activity, 1);
        Boards.solve(game);
        Boards.playFlow(game);
        assertEquals(1, BitmapLoader.getInt("sp_max_level", 0));

        // After sp_max_level is zeroed, a pause and resume alone bring it back to 1.
        BitmapLoader.putInt("sp_max_level", 0);
        controller.pause().resume();
        Host.idle(0);
        assertEquals(1, BitmapLoader.getInt("sp_max_level", 0));

        GameFragment restarted = Host.start().secondaryFragment;
        assertNotNull(Host.find(restarted.congratsLayer, "Congratulations: Ann!"));
    }
}
