/*
 * Shows a localized host-lookup message box on the verify callback's activity and hands it a
 * QCPlatformExLookupRetryRunnable that keeps a reference back to this runnable, so the retry can
 * reach the callback's state.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class QCPlatformExLookupDialogRunnable implements Runnable {
    public final QCPlatformExVerifyCallback verifyCallback;
    
    public QCPlatformExLookupDialogRunnable(QCPlatformExVerifyCallback callback) {
        this.verifyCallback = callback;
    }

    @Override
    public void run() {
        ActivityUtil.openMsgBox(
                ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup,
                        "qc_sdk_android_share_host_lookup"), 4, false,
                this.verifyCallback.activity, new QCPlatformExLookupRetryRunnable(this));
    }
}
