/*
 * Walks back through the retry runnable, its dialog runnable and the verify callback to call
 * initGetCheckVerified on the stored QCPlatformEx with that callback's activity and JSON.
 */
package com.privirix.qcsdk.abroad;

public class QCPlatformExInitCheckRunnable implements Runnable {
    public final QCPlatformExLookupRetryRunnable retryRunnable;
    
    public QCPlatformExInitCheckRunnable(QCPlatformExLookupRetryRunnable runnable) {
        this.retryRunnable = runnable;
    }

    @Override
    public void run() {
        QCPlatformExVerifyCallback verifyCallback = this.retryRunnable.dialogRunnable.verifyCallback;
        verifyCallback.qcPlatformEx.initGetCheckVerified(verifyCallback.activity, verifyCallback.json);
    }
}
