// Stand-in for the IronSource LevelPlay SDK (not the real library): a local rewarded-video source;
// a loaded ad plays at once (opened, rewarded, closed); nothing is served or paid.
package com.ironsource.mediationsdk.integration;

import android.content.Context;
import android.util.Log;

/** Reports the integration check to the device log. */
public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Context context) {
        Log.i("IntegrationHelper", "Verifying integration: local rewarded-video source, no ad networks");
    }
}
