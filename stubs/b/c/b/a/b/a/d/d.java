// Stand-in for a sign-in result: the account (null when none) and its Status.
package b.c.b.a.b.a.d;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class d {
    public final GoogleSignInAccount account;
    public final Status status;

    public d(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }
}
