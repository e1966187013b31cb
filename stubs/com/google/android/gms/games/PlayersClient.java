// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Gives the signed-in local player. */
public final class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (!GamesSignInClient.isSignedIn()) {
            return Task.failed(new ApiException(4, "Sign in required"));
        }
        return Task.completed(Player.local());
    }
}
