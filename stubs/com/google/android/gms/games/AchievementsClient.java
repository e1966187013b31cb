// Stand-in for Google Play Games services v2 (not the real library): signs in one local player made
// here, no real authentication.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Achievements of the local player, kept in memory. */
public final class AchievementsClient {
    public static final Set<String> unlocked = new HashSet<>();
    public static final Set<String> revealed = new HashSet<>();
    public static final Map<String, Integer> steps = new HashMap<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        Integer old = steps.get(id);
        steps.put(id, (old == null ? 0 : old) + numSteps);
    }

    public void reveal(String id) {
        revealed.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.completed(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
