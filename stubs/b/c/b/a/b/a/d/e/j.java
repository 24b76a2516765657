// Stand-in for the silent sign-in call: answers from the stored account, or sign-in required when none is saved.
package b.c.b.a.b.a.d.e;

import android.content.Context;

import b.c.b.a.b.a.d.d;
import b.c.b.a.d.m.n.c_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class j extends c_2<d> {
    private final Context context;

    public j(b.c.b.a.d.m.e apiClient, Context context, GoogleSignInOptions options) {
        this.context = context;
    }

    @Override
    public void execute() {
        GoogleSignInAccount account = o.a(context).b();
        // Gives the stored account as is, without the token refresh a real silent sign-in does.
        Status status = account != null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
        setResult(new d(account, status), status);
    }
}
