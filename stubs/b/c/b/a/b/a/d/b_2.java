// Stand-in for the sign-in client: no service behind it; mode e() is 1 (silent call runs), d() a plain Intent.
package b.c.b.a.b.a.d;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.function.Function;

public class b_2 {
    public static final a_2 j_2 = new a_2();

    public final Context a_5;
    public final GoogleSignInOptions c;
    private final b.c.b.a.d.m.e apiClient = new b.c.b.a.d.m.e();

    public b_2(Context context, GoogleSignInOptions options) {
        this.a_5 = context;
        this.c = options;
    }

    public b.c.b.a.d.m.e a() {
        return apiClient;
    }

    public int e() {
        return 1;
    }

    public Intent d() {
        // An empty Intent, unlike the real sign-in intent, which opens the account chooser.
        return new Intent();
    }

    public static class a_2 implements Function<d, GoogleSignInAccount> {
        @Override
        public GoogleSignInAccount apply(d result) {
            return result.account;
        }
    }
}
