/*
 * Calls privacyGetCheckVerified again with the activity and JSON reached through poster, message
 * box and PrivacyShowCallback, closing the retry loop for a null result.
 */
package com.privirix.qcsdk.abroad;

public class PrivacyGetVerifiedRunnable implements Runnable {
  public final PrivacyGetVerifiedPoster poster;

  public PrivacyGetVerifiedRunnable(PrivacyGetVerifiedPoster poster) {
    this.poster = poster;
  }

  public void run() {
    this.poster.msgBox.callback.platform.privacyGetCheckVerified(
        this.poster.msgBox.callback.activity, this.poster.msgBox.callback.json);
  }
}
