// Stand-in for Google Sign-In (not the real library): signs in one local account made here, no real
// authentication.
package com.google.android.gms.auth.api.signin;

/** What a sign-in asks for; the local account answers every request the same way. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
