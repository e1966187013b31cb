/*
 * Retries initLanguageConfig with the activity and JSON reached through poster, message box and
 * InitLanguageCallback, so each retry can fail and prompt again.
 */
package com.privirix.qcsdk.abroad;

public class InitLanguageConfigRunnable implements Runnable {
  public final InitLanguageConfigPoster poster;

  public InitLanguageConfigRunnable(InitLanguageConfigPoster poster) {
    this.poster = poster;
  }

  public void run() {
    this.poster.msgBox.callback.platform.initLanguageConfig(this.poster.msgBox.callback.activity, this.poster.msgBox.callback.json);
  }
}
