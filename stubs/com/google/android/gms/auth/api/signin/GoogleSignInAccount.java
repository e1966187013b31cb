// Stand-in for Google Sign-In (not the real library): signs in one local account made here, no real
// authentication.
package com.google.android.gms.auth.api.signin;

import java.security.SecureRandom;

/** The one local account of the stand-in, with an id generated once per process. */
public class GoogleSignInAccount {
    private static GoogleSignInAccount local;

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    private GoogleSignInAccount(String id) {
        this.id = id;
        this.email = "player" + id.substring(id.length() - 6) + "@local.invalid";
        this.displayName = "Local Player";
        this.idToken = "local-id-token." + id;
    }

    static synchronized GoogleSignInAccount local() {
        if (local == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder("1");
            for (int i = 0; i < 20; i++) {
                sb.append(random.nextInt(10));
            }
            local = new GoogleSignInAccount(sb.toString());
        }
        return local;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A token made by the stand-in; no server can verify it. */
    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return false;
    }
}
