/*
 * Handles the result of one billing-service connection attempt started by
 * PurchaseManager.connectWithRetry, which passes in the retry budget and the task to run once
 * connected. On success it resets the owner's error counters and runs the task. On a null result,
 * a timeout or a lost service during setup, it ends the old client, builds a new one and calls
 * connectWithRetry again with one retry fewer, so each attempt gets a new listener. Counters kept
 * on the PurchaseManager decide whether a failure shows a toast. A dropped connection schedules a
 * delayed reconnect through ReconnectRunnable and ReconnectInvoker.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class BillingStartListener implements BillingClientStateListener {
    /**
     * PurchaseManager whose billingClient and error counters this listener reads and rewrites.
     */
    public final PurchaseManager owner;
    /**
     * Attempts still allowed after this one. Each retry passes retryCount - 1, and a retry happens
     * only while that value is at least 0, so 3 allows three more attempts and 0 allows none.
     */
    public final int retryCount;
    /**
     * Task to run once setup reports OK. It may be null, and it is passed unchanged to every
     * retry.
     */
    public final TaskCallback callback;

    public BillingStartListener(PurchaseManager mgr, int retry, TaskCallback callback) {
        this.owner = mgr;
        this.retryCount = retry;
        this.callback = callback;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Logged before any check, so each disconnect is reported even when no reconnect follows.
        HttpWrapper.reportSdkLog("Google Iab startServiceConnection , onBillingServiceDisconnected connRetryCnt- " + this.retryCount);
        int remainingRetries = this.retryCount - 1;
        Activity activity = QCPlatformEx.getInstance().getGameMainActivity();

        // Reconnect only while the game activity can still host UI. Activity.isDestroyed exists
        // only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone.
        boolean isActivityValid = true;
        if (activity == null) {
            isActivityValid = false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isActivityValid = !activity.isFinishing();
        } else {
            isActivityValid = !activity.isFinishing() && !activity.isDestroyed();
        }

        if (!isActivityValid) {
            return;
        }

        // Another connection may have come up since this one dropped, and reconnecting then would
        // replace a working client.
        if (this.owner.billingClient != null && this.owner.billingClient.isReady()) {
            return;
        }

        // isThrottled also stamps the current time. A second disconnect within 10 seconds of the
        // last check therefore gets neither toast nor reconnect, and that call restarts the
        // 10-second window.
        if (!PurchaseManager.isThrottled()) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"));
            if (remainingRetries >= 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                // The retry waits 5 seconds on the main looper and carries the decremented budget.
                // ReconnectRunnable then routes it back into connectWithRetry.
                handler.postDelayed(new ReconnectRunnable(this, activity, remainingRetries), 5000L);
            }
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int remainingRetries = this.retryCount - 1;
        // A null result is treated like a timeout: toast, then rebuild and reconnect if budget
        // remains. The counter bookkeeping below is skipped.
        if (billingResult == null) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_timeout_conn_to_google_play, "qc_sdk_android_giab_timeout_conn_to_google_play"));
            if (remainingRetries >= 0) {
                // endConnection leaves the old client closed. A new client is built with the owner
                // as purchase listener, so connectWithRetry finds it not ready and starts its
                // connection.
                this.owner.disconnect();
                this.owner.billingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this.owner).build();
                this.owner.connectWithRetry(this.callback, remainingRetries);
            }
            return;
        }

        int responseCode = billingResult.getResponseCode();
        // OK clears both counters and records OK as the last code. DEVELOPER_ERROR counts on its
        // own and leaves lastResponseCode alone. Any other code counts consecutive repeats,
        // restarting at 0 when the code changes. Example: SERVICE_UNAVAILABLE three times in a row
        // after some other code gives repeatErrorCount 0, 1, 2.
        switch (responseCode) {
            case BillingResponseCode.OK: {
                this.owner.lastResponseCode = responseCode;
                this.owner.repeatErrorCount = 0;
                this.owner.devErrorCount = 0;
                break;
            }
            case BillingResponseCode.DEVELOPER_ERROR: {
                ++this.owner.devErrorCount;
                break;
            }
            default: {
                if (responseCode == this.owner.lastResponseCode) {
                    ++this.owner.repeatErrorCount;
                } else {
                    this.owner.lastResponseCode = responseCode;
                    this.owner.repeatErrorCount = 0;
                }
            }
        }

        // toast only for the first few of every ten repeated failures
        boolean showToast = !(responseCode == BillingResponseCode.DEVELOPER_ERROR && this.owner.devErrorCount % 10 > 3 || responseCode != BillingResponseCode.DEVELOPER_ERROR && responseCode == this.owner.lastResponseCode && this.owner.repeatErrorCount % 10 > 3);

        // Worked case for the toast rule: a repeated code shows a toast while repeatErrorCount %
        // 10 is 0 to 3. Counts 0–3 and 10–13 show, and 4–9 stay silent. Only SERVICE_UNAVAILABLE,
        // BILLING_UNAVAILABLE, FEATURE_NOT_SUPPORTED, ERROR and NETWORK_ERROR consult showToast.
        switch (responseCode) {
            // A service timeout retries the same way as a null result while budget remains.
            case BillingResponseCode.SERVICE_UNAVAILABLE: {
                if (showToast) {
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_timeout_conn_to_google_play, "qc_sdk_android_giab_timeout_conn_to_google_play"));
                }
                if (remainingRetries >= 0) {
                    this.owner.disconnect();
                    this.owner.billingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this.owner).build();
                    this.owner.connectWithRetry(this.callback, remainingRetries);
                }
                break;
            }
            case BillingResponseCode.BILLING_UNAVAILABLE: {
                if (showToast) {
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support, "qc_sdk_android_giab_function_not_support"), true);
                }
                break;
            }
            case BillingResponseCode.DEVELOPER_ERROR: {
                // No toast here. The debug message goes only to logcat and to the report below.
                Log.e("GIabDel", billingResult.getDebugMessage());
                break;
            }
            case BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                if (showToast) {
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_feature_not_support, "qc_sdk_android_giab_feature_not_support"));
                }
                break;
            }
            // Lost service during setup: a silent rebuild and retry, with no toast.
            case BillingResponseCode.SERVICE_DISCONNECTED: {
                if (remainingRetries >= 0) {
                    this.owner.disconnect();
                    this.owner.billingClient = BillingClient.newBuilder(ActivityUtil.getAppContext()).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this.owner).build();
                    this.owner.connectWithRetry(this.callback, remainingRetries);
                }
                break;
            }
            case BillingResponseCode.OK: {
                // Success is the only branch that runs the queued task. The failure branches here
                // call neither run nor onDone.
                if (this.callback != null) {
                    this.callback.run();
                }
                break;
            }
            // A cancel is silent and not retried.
            case BillingResponseCode.USER_CANCELED: {
                break;
            }
            case BillingResponseCode.ERROR: {
                if (showToast) {
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_err, "qc_sdk_android_giab_err") + " - " + billingResult.getDebugMessage(), true);
                }
                break;
            }
            case BillingResponseCode.NETWORK_ERROR: {
                if (showToast) {
                    ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down"));
                }
                break;
            }
            default: {
                // Codes without their own case always toast, ignoring showToast, with the numeric
                // code appended.
                ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_err, "qc_sdk_android_giab_err") + "(" + billingResult.getResponseCode() + ")", true);
            }
        }
        // Every non-null result is reported here, including OK and retried ones.
        String msg = "Google Iab startServiceConnection finished with billingResult.getResponseCode()- " + responseCode + " , debugMessage: " + billingResult.getDebugMessage();
        HttpWrapper.reportSdkLog(msg);
    }
}
