/*
 * Retry action for PrivacyRetryMsgBox; when run, it posts PrivacyLanguageConfigRunnable to the UI
 * thread.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class PrivacyLanguageConfigPoster implements Runnable {
  public final PrivacyRetryMsgBox msgBox;

  public PrivacyLanguageConfigPoster(PrivacyRetryMsgBox msgBox) {
    this.msgBox = msgBox;
  }

  public void run() {
    ActivityUtil.runOnUIThread(new PrivacyLanguageConfigRunnable(this));
  }
}
