/*
 * Looks up the device's Google advertising id on the calling thread and stores it in
 * DeviceInfo.cachedValue, then runs the optional completion callback. The cached id is set to null
 * when ad tracking is limited or Google Play services cannot supply it, so readers of the cache
 * must handle null.
 */
package com.privirix.qcsdk.account;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdFetcher implements Runnable {
    public final Context context;
    public final Runnable onComplete;

    public AdvertisingIdFetcher(Context context, Runnable onComplete) {
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override 
    public void run() {
        // Exceptions other than the three caught below land here, and then cachedValue keeps its
        // previous value instead of being set to null.
        try {
            Context appContext = context;
            String advertisingId;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                if (!info.isLimitAdTrackingEnabled()) {
                    advertisingId = info.getId();
                } else {
                    Log.i("DeviceInfo", "AdvertisingId is limited");
                    advertisingId = null;
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                advertisingId = null;
            } catch (IOException e) {
                e.printStackTrace();
                advertisingId = null;
            } catch (GooglePlayServicesRepairableException e) {
                Log.e("DeviceInfo", "Failed to connect to Google Service(" + e.getConnectionStatusCode() + ")");
                advertisingId = null;
            }
            DeviceInfo.cachedValue = advertisingId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onComplete runs on every path, success or failure, on the same thread as run.
        if (this.onComplete != null) {
            this.onComplete.run();
        }
    }
}
