/*
 * Calls showWelcomeFragmentDialog with the callback's activity, its JSON and false;
 * WelcomeDialogTrueRunnable is the same but passes true.
 */
package com.privirix.qcsdk.abroad;

public class WelcomeDialogFalseRunnable implements Runnable {
  public final WelcomeDialogFalseCallback callback;

  public WelcomeDialogFalseRunnable(WelcomeDialogFalseCallback callback) {
    this.callback = callback;
  }

  public void run() {
    this.callback.platform.showWelcomeFragmentDialog(this.callback.activity, this.callback.json, false);
  }
}
