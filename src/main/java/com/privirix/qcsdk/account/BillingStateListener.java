/*
 * Handles the billing client's connection events and decides whether the waiting TaskCallback goes
 * ahead or fails. When setup finishes with response code 0, the callback's run is called. Every
 * other code, a null result and a disconnect call onDone instead. Most failures first show a
 * localized message box chosen by response code, skipped whenever AppConfig.isAdsEnabled is true.
 * Every non-null setup result is also reported to the server log after the callback has run.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class BillingStateListener implements BillingClientStateListener {
    /**
     * May be null; then each branch only shows its message and logs.
     */
    public final TaskCallback callback;

    public BillingStateListener(PurchaseManager manager, TaskCallback callback) {
        this.callback = callback;
    }

    @Override 
    public void onBillingServiceDisconnected() {
        // Logged before the message and onDone, so the report goes out even with no callback.
        HttpWrapper.reportSdkLog("Google Iab startServiceConnection2 , onBillingServiceDisconnected");
        if (!AppConfig.isAdsEnabled) {
            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"));
        }
        // A local copy of the field, tested for null before use, as in every branch below.
        TaskCallback taskCallback = this.callback;
        if (taskCallback != null) {
            taskCallback.onDone();
        }
    }

    @Override 
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A null result gets the timeout message and onDone, then returns before the final server
        // log, so nothing is reported for it.
        if (billingResult == null) {
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_timeout_conn_to_google_play, "qc_sdk_android_giab_timeout_conn_to_google_play"));
            }
            TaskCallback taskCallback = this.callback;
            if (taskCallback != null) {
                taskCallback.onDone();
                return;
            }
            return;
        }
        int responseCode = billingResult.getResponseCode();
        // Each nested test peels off one code, in the order 5, 6, 12, -2, -1, 0, 1, 2, 3. The
        // deepest branch handles any other code, and each else further out handles the code its
        // own test excluded.
        if (responseCode != 5) {
            if (responseCode != 6) {
                if (responseCode != 12) {
                    if (responseCode != -2) {
                        if (responseCode != -1) {
                            if (responseCode != 0) {
                                if (responseCode != 1) {
                                    if (responseCode != 2) {
                                        if (responseCode != 3) {
                                            // For an unlisted code such as 4, the text is the
                                            // generic error followed by "(4)", unlike the " - "
                                            // form used for codes 5 and 6.
                                            String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_err, "qc_sdk_android_giab_err") + "(" + responseCode + ")";
                                            if (!AppConfig.isAdsEnabled) {
                                                ActivityUtil.openMsgBox(message);
                                            }
                                            TaskCallback taskCallback = this.callback;
                                            if (taskCallback != null) {
                                                taskCallback.onDone();
                                            }
                                        } else {
                                            if (!AppConfig.isAdsEnabled) {
                                                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_function_not_support, "qc_sdk_android_giab_function_not_support"));
                                            }
                                            TaskCallback taskCallback = this.callback;
                                            if (taskCallback != null) {
                                                taskCallback.onDone();
                                            }
                                        }
                                    } else {
                                        // Code 2 reuses the timeout message shown for a null
                                        // result.
                                        if (!AppConfig.isAdsEnabled) {
                                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_timeout_conn_to_google_play, "qc_sdk_android_giab_timeout_conn_to_google_play"));
                                        }
                                        TaskCallback taskCallback = this.callback;
                                        if (taskCallback != null) {
                                            taskCallback.onDone();
                                        }
                                    }
                                } else {
                                    // Code 1 fails silently: onDone runs but no message box is
                                    // shown.
                                    TaskCallback taskCallback = this.callback;
                                    if (taskCallback != null) {
                                        taskCallback.onDone();
                                    }
                                }
                            } else {
                                // Code 0 is the only path that calls run, letting the pending task
                                // go ahead, and it shows no message.
                                TaskCallback taskCallback = this.callback;
                                if (taskCallback != null) {
                                    taskCallback.run();
                                }
                            }
                        } else {
                            // Code -1 shows the same disconnect message as
                            // onBillingServiceDisconnected.
                            if (!AppConfig.isAdsEnabled) {
                                ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_disconnect_to_google_play, "qc_sdk_android_giab_disconnect_to_google_play"));
                            }
                            TaskCallback taskCallback = this.callback;
                            if (taskCallback != null) {
                                taskCallback.onDone();
                            }
                        }
                    } else {
                        if (!AppConfig.isAdsEnabled) {
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_feature_not_support, "qc_sdk_android_giab_feature_not_support"));
                        }
                        TaskCallback taskCallback = this.callback;
                        if (taskCallback != null) {
                            taskCallback.onDone();
                        }
                    }
                } else {
                    // Code 12 shows the network-down message.
                    if (!AppConfig.isAdsEnabled) {
                        ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down"));
                    }
                    TaskCallback taskCallback = this.callback;
                    if (taskCallback != null) {
                        taskCallback.onDone();
                    }
                }
            } else {
                // Code 6 shows the generic error followed by " - 6".
                String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_err, "qc_sdk_android_giab_err") + " - " + billingResult.getResponseCode();
                if (!AppConfig.isAdsEnabled) {
                    ActivityUtil.openMsgBox(message);
                }
                TaskCallback taskCallback = this.callback;
                if (taskCallback != null) {
                    taskCallback.onDone();
                }
            }
        } else {
            // Code 5 is the only code whose debug message also goes to logcat, before the generic
            // " - 5" message.
            Log.e("GIabDel", billingResult.getDebugMessage());
            String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_android_giab_err, "qc_sdk_android_giab_err") + " - " + billingResult.getResponseCode();
            if (!AppConfig.isAdsEnabled) {
                ActivityUtil.openMsgBox(message);
            }
            TaskCallback taskCallback = this.callback;
            if (taskCallback != null) {
                taskCallback.onDone();
            }
        }
        // Runs after the callback for every non-null result, code 0 included, so the server sees
        // the code and debug message even when setup succeeded.
        HttpWrapper.reportSdkLog("Google Iab startServiceConnection2 finished with billingResult.getResponseCode()- " + responseCode + " , debugMessage: " + billingResult.getDebugMessage());
    }
}
