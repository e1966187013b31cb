/*
 * Retry action handed to InitLanguageMsgBox's message box; when run, it posts
 * InitLanguageConfigRunnable to the UI thread.
 */
package com.privirix.qcsdk.abroad;

import com.privirix.qcsdk.util.ActivityUtil;

public class InitLanguageConfigPoster implements Runnable {
  public final InitLanguageMsgBox msgBox;

  public InitLanguageConfigPoster(InitLanguageMsgBox msgBox) {
    this.msgBox = msgBox;
  }

  public void run() {
    ActivityUtil.runOnUIThread(new InitLanguageConfigRunnable(this));
  }
}
