/*
 * Shown when the init language config returns null: opens a localized message box whose action, an
 * InitLanguageConfigPoster, retries that request.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class InitLanguageMsgBox implements Runnable {
  public final InitLanguageCallback callback;

  public InitLanguageMsgBox(InitLanguageCallback callback) {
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
        new InitLanguageConfigPoster(this));
  }
}
