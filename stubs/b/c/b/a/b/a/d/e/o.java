// Stand-in for the sign-in storage: one in-process store, empty unless a test saves an account and options.
package b.c.b.a.b.a.d.e;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class o {
    private static final o STORE = new o();

    private GoogleSignInAccount account;
    private GoogleSignInOptions options;

    public static o a(Context context) {
        // Ignores the context and keeps one in-memory store, not the persisted SharedPreferences
        // store.
        return STORE;
    }

    public void a(GoogleSignInAccount account, GoogleSignInOptions options) {
        this.account = account;
        this.options = options;
    }

    public GoogleSignInAccount b() {
        return account;
    }

    public GoogleSignInOptions c() {
        return options;
    }
}
