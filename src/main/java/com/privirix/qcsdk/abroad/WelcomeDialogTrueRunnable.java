/*
 * Calls showWelcomeFragmentDialog with the callback's activity, its JSON and true;
 * WelcomeDialogFalseRunnable is the same but passes false.
 */
package com.privirix.qcsdk.abroad;

public class WelcomeDialogTrueRunnable implements Runnable {
  public final WelcomeDialogTrueCallback callback;

  public WelcomeDialogTrueRunnable(WelcomeDialogTrueCallback callback) {
    this.callback = callback;
  }

  public void run() {
    this.callback.platform.showWelcomeFragmentDialog(this.callback.activity, this.callback.json, true);
  }
}
