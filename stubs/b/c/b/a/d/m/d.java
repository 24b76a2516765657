// Stand-in for the Play Games api client: answers in process from the account (none: Status 4 failure).
package b.c.b.a.d.m;

import android.content.Intent;

import b.c.b.a.h.p;
import b.c.b.a.h.q;
import b.c.b.a.h.u;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class d {
    public final e g = new e();
    private final GoogleSignInAccount account;

    public d(GoogleSignInAccount account) {
        this.account = account;
    }

    public b.c.b.a.m.g<Intent> a(p request) {
        return answer(new Intent());
    }

    public b.c.b.a.m.g<Void> a(int method, q request) {
        if (account != null) {
            ((b.c.b.a.j.i.c_2) b.c.b.a.h.c_2.h).submit(request.leaderboardId, request.score);
        }
        return answer(null);
    }

    public b.c.b.a.m.g<b.c.b.a.h.e> a(int method, u request) {
        return answer(account == null ? null : new b.c.b.a.h.e(account.getDisplayName()));
    }

    private <T> b.c.b.a.m.g<T> answer(T value) {
        b.c.b.a.m.h<T> source = new b.c.b.a.m.h<>();
        if (account == null) {
            source.setException(new b_2(new Status(4)));
        } else {
            source.setResult(value);
        }
        return source.a;
    }
}
