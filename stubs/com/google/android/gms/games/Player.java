// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

import java.security.SecureRandom;

/** The one local player of the stand-in, with an id generated once per process. */
public final class Player {
    private static Player local;

    private final String playerId;

    private Player(String playerId) {
        this.playerId = playerId;
    }

    static synchronized Player local() {
        if (local == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder("g");
            for (int i = 0; i < 20; i++) {
                sb.append(random.nextInt(10));
            }
            local = new Player(sb.toString());
        }
        return local;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return "Local Player";
    }

    public String getTitle() {
        return "Player";
    }

    @Override
    public String toString() {
        return "Player{playerId=" + playerId + ", displayName=Local Player}";
    }
}
