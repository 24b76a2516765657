// Stand-in for the Play Games api client: answers in process from the account (none: a sign-in-required failure).
package b.c.b.a.d.m;

import android.content.Intent;

import b.c.b.a.h.p;
import b.c.b.a.h.q;
import b.c.b.a.h.u;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class d {
    public final e g = new e();
    private final GoogleSignInAccount account;

    public d(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> a(p request) {
        // A plain Intent, where Play Games gives one that opens its leaderboard screen.
        return answer(new Intent());
    }

    public Task<Void> a(int method, q request) {
        if (account != null) {
            ((b.c.b.a.j.i.c_2) b.c.b.a.h.c_2.h).submit(request.leaderboardId, request.score);
        }
        return answer(null);
    }

    public Task<b.c.b.a.h.e> a(int method, u request) {
        // Built from the account alone, with no call to the Play Games service.
        return answer(account == null ? null : new b.c.b.a.h.e(account.getDisplayName()));
    }

    private <T> Task<T> answer(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (account == null) {
            source.setException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        } else {
            source.setResult(value);
        }
        return source.getTask();
    }
}
