// Stand-in for a signed-in account: a display name and a token expiry i (seconds); o is the wall clock.
package com.google.android.gms.auth.api.signin;

import b.c.b.a.d.r.c_2;

public class GoogleSignInAccount {
    public static final c_2 o = new c_2();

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
