/*
 * Runs on the UI thread once the privacy language config request returns non-null: it logs the
 * language version, constant and URL from AppConfig, then picks the next privacy step.
 */
package com.privirix.qcsdk.abroad;

import android.util.Log;

import com.privirix.qcsdk.account.AppConfig;

public class PrivacyCheckAfterLogRunnable implements Runnable {
  public final PrivacyCheckCallback callback;

  public PrivacyCheckAfterLogRunnable(PrivacyCheckCallback callback) {
    this.callback = callback;
  }

  public void run() {
    Log.i(
        "QCPlatformEx",
        "privacyLanguageConfig QCSDKConfig.lang_version: "
            + AppConfig.langVersion
            + ", QCSDKConfig.lang_const: "
            + AppConfig.langConst
            + ", QCSDKConfig.lang_url: "
            + AppConfig.langUrl);
    // With isPushEnabled set, the verified check is requested first; otherwise privacyShowPrivacy
    // is called directly with the same activity and JSON.
    if (AppConfig.isPushEnabled) {
      this.callback.platform.privacyGetCheckVerified(this.callback.activity, this.callback.json);
    } else {
      this.callback.platform.privacyShowPrivacy(this.callback.activity, this.callback.json);
    }
  }
}
