// Stand-in for the sign-in static helpers: the account comes only from the storage stand-in e.o.
package a.b.k;

import android.content.Context;

import b.c.b.a.b.a.d.b_2;
import b.c.b.a.b.a.d.d;
import b.c.b.a.b.a.d.e.o;
import b.c.b.a.d.m.e;
import b.c.b.a.d.m.g;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Null check, stored-account lookup, client factory, and a pending result completed at once.
 */
public class v {
    public static <T> T b(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static GoogleSignInAccount a(Context context) {
        return o.a(context).b();
    }

    public static b_2 a(Context context, GoogleSignInOptions options) {
        return new b_2(context, options);
    }

    public static g<d> a(d result, e apiClient) {
        g<d> pending = new g<>();
        pending.setResult(result, result.status);
        return pending;
    }
}
