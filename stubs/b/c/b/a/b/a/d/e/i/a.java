// Stand-in for the sign-in logger: writes the message to the Android log.
package b.c.b.a.b.a.d.e.i;

import android.util.Log;

public class a {
    public static void a(String message) {
        Log.d("GoogleSignIn", message);
    }
}
