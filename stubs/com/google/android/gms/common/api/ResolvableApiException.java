// Stand-in for Google Play services base (not the real library): the local services are always available.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** A failed call the user can resolve by going through the screen of resolutionIntent. */
public class ResolvableApiException extends ApiException {
    private final Intent resolutionIntent;

    public ResolvableApiException(int statusCode, String message, Intent resolutionIntent) {
        super(statusCode, message);
        this.resolutionIntent = resolutionIntent;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolutionIntent == null) {
            throw new IntentSender.SendIntentException("No resolution");
        }
        activity.startActivityForResult(resolutionIntent, requestCode);
    }
}
