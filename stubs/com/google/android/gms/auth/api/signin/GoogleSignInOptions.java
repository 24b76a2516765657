// Stand-in for the sign-in options: plain fields with defaults in p; the builder a_2 copies them.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * Empty scopes, unlike Play services' default sign-in options, which request the user id and
     * profile.
     */
    public static final GoogleSignInOptions p = new GoogleSignInOptions(null, false, false, null, new ArrayList<>());

    public final Account d;
    public final boolean e;
    public final boolean f;
    public final String h;
    private final List<String> scopes;

    private GoogleSignInOptions(Account account, boolean e, boolean f, String h, List<String> scopes) {
        this.d = account;
        this.e = e;
        this.f = f;
        this.h = h;
        this.scopes = scopes;
    }

    public List<String> z() {
        return new ArrayList<>(scopes);
    }

    public static class a_2 {
        private final GoogleSignInOptions source;

        public a_2(GoogleSignInOptions options) {
            this.source = options;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(source.d, source.e, source.f, source.h, source.z());
        }
    }
}
