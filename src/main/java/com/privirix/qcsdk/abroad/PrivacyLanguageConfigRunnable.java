/*
 * Retries privacyLanguageConfig with the activity and JSON carried through poster, message box and
 * PrivacyCheckCallback, so the user can retry after each null result.
 */
package com.privirix.qcsdk.abroad;

public class PrivacyLanguageConfigRunnable implements Runnable {
  public final PrivacyLanguageConfigPoster poster;

  public PrivacyLanguageConfigRunnable(PrivacyLanguageConfigPoster poster) {
    this.poster = poster;
  }

  public void run() {
    this.poster.msgBox.callback.platform.privacyLanguageConfig(
        this.poster.msgBox.callback.activity, this.poster.msgBox.callback.json);
  }
}
