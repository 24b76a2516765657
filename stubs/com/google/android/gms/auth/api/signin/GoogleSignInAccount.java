// Stand-in for a signed-in account: a display name and a token expiry i (seconds); o is the wall clock.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

public class GoogleSignInAccount {
    public static final Clock o = DefaultClock.getInstance();

    public final long i;
    private final String displayName;

    public GoogleSignInAccount(String displayName, long expirySeconds) {
        this.displayName = displayName;
        this.i = expirySeconds;
    }

    public String getDisplayName() {
        return displayName;
    }
}
