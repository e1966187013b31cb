/*
 * Posts a QCPlatformExInitCheckRunnable to the UI thread, passing this runnable so the check can
 * walk back to the dialog runnable and its callback.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class QCPlatformExLookupRetryRunnable implements Runnable {
    public final QCPlatformExLookupDialogRunnable dialogRunnable;
    
    public QCPlatformExLookupRetryRunnable(QCPlatformExLookupDialogRunnable runnable) {
        this.dialogRunnable = runnable;
    }

    @Override
    public void run() {
        ActivityUtil.runOnUIThread(new QCPlatformExInitCheckRunnable(this));
    }
}
