/*
 * Shown when the privacy language config returns null: opens a localized message box whose action,
 * a PrivacyLanguageConfigPoster, reissues privacyLanguageConfig.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class PrivacyRetryMsgBox implements Runnable {
  public final PrivacyCheckCallback callback;

  public PrivacyRetryMsgBox(PrivacyCheckCallback callback) {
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
        new PrivacyLanguageConfigPoster(this));
  }
}
