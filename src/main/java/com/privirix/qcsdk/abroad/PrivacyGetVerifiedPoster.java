/*
 * Retry action for PrivacyShowMsgBoxRunnable's message box; when run, it posts
 * PrivacyGetVerifiedRunnable to the UI thread.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class PrivacyGetVerifiedPoster implements Runnable {
  public final PrivacyShowMsgBoxRunnable msgBox;

  public PrivacyGetVerifiedPoster(PrivacyShowMsgBoxRunnable msgBox) {
    this.msgBox = msgBox;
  }

  public void run() {
    ActivityUtil.runOnUIThread(new PrivacyGetVerifiedRunnable(this));
  }
}
