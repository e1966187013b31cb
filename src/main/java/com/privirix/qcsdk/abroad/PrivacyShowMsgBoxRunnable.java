/*
 * Shown when the privacy-show request returns null: opens a localized message box whose action, a
 * PrivacyGetVerifiedPoster, calls privacyGetCheckVerified again.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class PrivacyShowMsgBoxRunnable implements Runnable {
  public final PrivacyShowCallback callback;

  public PrivacyShowMsgBoxRunnable(PrivacyShowCallback callback) {
    this.callback = callback;
  }

  public void run() {
    ActivityUtil.openMsgBox(
        ActivityUtil.getLocalizedString(
            R.string.qc_sdk_android_share_host_lookup,
            "qc_sdk_android_share_host_lookup"),
        4,
        false,
        this.callback.activity,
        new PrivacyGetVerifiedPoster(this));
  }
}
