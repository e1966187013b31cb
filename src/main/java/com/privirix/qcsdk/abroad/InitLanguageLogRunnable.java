/*
 * Runs on the UI thread after the init language config returns non-null: it logs the language
 * version, constant and URL from AppConfig, then picks the next init step.
 */
package com.privirix.qcsdk.abroad;

import android.util.Log;

import com.privirix.qcsdk.account.AppConfig;

public class InitLanguageLogRunnable implements Runnable {
  public final InitLanguageCallback callback;

  public InitLanguageLogRunnable(InitLanguageCallback callback) {
    this.callback = callback;
  }

  public void run() {
    Log.i("QCPlatformEx", "initLanguageConfig QCSDKConfig.lang_version: " + AppConfig.langVersion
        + ", QCSDKConfig.lang_const: " + AppConfig.langConst + ", QCSDKConfig.lang_url: " + AppConfig.langUrl);
    // With isPushEnabled set, the verified check is requested first; otherwise it goes straight to
    // initShowPrivacy with the same activity and JSON.
    if (AppConfig.isPushEnabled) {
      this.callback.platform.initGetCheckVerified(this.callback.activity, this.callback.json);
    } else {
      this.callback.platform.initShowPrivacy(this.callback.activity, this.callback.json);
    }
  }
}
