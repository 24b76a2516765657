// Stand-in for the Play Games entry: clients answered in process from the account; h the leaderboards API.
package b.c.b.a.h;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class c_2 {
    public static final b.c.b.a.h.l.e h = new b.c.b.a.j.i.c_2();

    public static b.c.b.a.d.m.d a(Context context, GoogleSignInAccount account) {
        return new b.c.b.a.d.m.d(account);
    }

    public static b.c.b.a.d.m.d b(Context context, GoogleSignInAccount account) {
        return new b.c.b.a.d.m.d(account);
    }
}
