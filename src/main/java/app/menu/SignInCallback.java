/*
 * Handles the result of a Google sign-in task. On success it starts two separate asynchronous
 * lookups. One fetches the player's display name and stores it, key and value both encoded, in the
 * app's private shared preferences. The other reads a leaderboard score and raises the locally
 * saved max level if the score is higher. On failure, or when the player lookup fails, it may
 * start interactive sign-in. The activity's shouldRetrySignIn flag is shared by both places, so
 * that happens at most once while the flag stays set.
 */
package app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;


import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.torderex.lightpipe.MenuActivity;
import com.torderex.lightpipe.R;
import com.torderex.lightpipe.WApplication;

public class SignInCallback implements OnCompleteListener<GoogleSignInAccount> {
    public final MenuActivity activity;
    public SignInCallback(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            // The player lookup and the leaderboard query below both finish later and in no fixed
            // order, so neither may depend on the other.
            b.c.b.a.h.c_2.b(WApplication.instance, account).a(0, new b.c.b.a.h.u()).addOnCompleteListener(new OnCompleteListener<b.c.b.a.h.e>() {
                @Override
                public void onComplete(Task<b.c.b.a.h.e> task) {
                    if (task.isSuccessful()) {
                        String displayName = task.getResult().getDisplayName();
                        try {
                            // Any reader must encode "sp_display_name" the same way, with the same
                            // key and NO_WRAP, to find this entry.
                            String encodedKey = Base64.encodeToString(Utils.xor("sp_display_name".getBytes(), Utils.storageKey()), Base64.NO_WRAP);
                            String encodedValue = Base64.encodeToString(Utils.xor(displayName.getBytes(), Utils.storageKey()), Base64.NO_WRAP);
                            SharedPreferences.Editor editor = WApplication.instance.getSharedPreferences(WApplication.instance.getPackageName(), Context.MODE_PRIVATE).edit();
                            editor.putString(encodedKey, encodedValue);
                            // commit writes synchronously; any exception while encoding or writing
                            // is dropped, which leaves the previously stored name in place.
                            editor.commit();
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    // Sign-in required, so start the interactive sign-in once.
                    if ((task.getException() instanceof ApiException) && activity.shouldRetrySignIn) {
                        if (((ApiException) task.getException()).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            activity.signIn();
                            // Clearing the flag after signIn stops a later SIGN_IN_REQUIRED on
                            // either path from starting interactive sign-in again.
                            activity.shouldRetrySignIn = false;
                        }
                    }
                }
            });

            WApplication application = WApplication.instance;
            b.c.b.a.d.m.d leaderboardsClient = b.c.b.a.h.c_2.a(application, a.b.k.v.a(application));
            String leaderboardId = activity.getString(R.string.leaderboard_level);
            b.c.b.a.h.l.e leaderboards = b.c.b.a.h.c_2.h;
            b.c.b.a.d.m.e apiClient = leaderboardsClient.g;
            b.c.b.a.h.k.e.a(((b.c.b.a.j.i.c_2) leaderboards).a(apiClient, leaderboardId, 2, 0), b.c.b.a.h.d.j)
                    .addOnCompleteListener(new OnCompleteListener<b.c.b.a.h.a_2<b.c.b.a.h.l.a_2>>() {
                @Override
                public void onComplete(Task<b.c.b.a.h.a_2<b.c.b.a.h.l.a_2>> task) {
                    if (task.isSuccessful()) {
                        // A missing result, entry or display score ends the lookup and leaves the
                        // saved max level as it is.
                        if (task.getResult() == null || task.getResult().a == null || task.getResult().a.x() == null) {
                            return;
                        }
                        String displayScore = task.getResult().a.x();
                        if (displayScore != null) {
                            // The leaderboard score is the highest level reached.
                            int score = Integer.parseInt(displayScore);
                            // Only a higher score is saved. With a stored 12 and a score of 15, 15
                            // is saved and the menu refreshed; a score of 10 changes nothing.
                            if (score > BitmapLoader.getInt("sp_max_level", 0)) {
                                BitmapLoader.putInt("sp_max_level", score);
                                MenuFragment menuFragment = activity.mainFragment;
                                // The menu fragment may not exist yet; the saved level still takes
                                // effect later.
                                if (menuFragment != null) {
                                    menuFragment.refreshLevels(score);
                                }
                            }
                        }
                    }
                }
            });
            // Returning here keeps a successful task out of the failure handling below.
            return;
        }
        // Same rule as the player lookup: interactive sign-in only when sign-in is required, and only
        // while shouldRetrySignIn is still set.
        if ((task.getException() instanceof ApiException) && activity.shouldRetrySignIn) {
            // Failures that aren't an ApiException, or that carry another status code, are
            // ignored.
            if (((ApiException) task.getException()).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                activity.signIn();
                activity.shouldRetrySignIn = false;
            }
        }
    }
}
