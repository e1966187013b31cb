// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/** Leaderboards of the local player: the best score a board got, kept in memory. */
public final class LeaderboardsClient {
    public static final Map<String, Long> scores = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Long old = scores.get(leaderboardId);
        if (old == null || score > old) {
            scores.put(leaderboardId, score);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.completed(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
                .putExtra("leaderboardId", leaderboardId));
    }
}
