/*
 * Reports a finished bind to the registered callback, passing the helper's current account
 * converted to login JSON.
 */
package com.privirix.qcsdk.account;

public class BindSuccessNotifier implements Runnable {
  public final BindSuccessPoster poster;

  public BindSuccessNotifier(BindSuccessPoster bindSuccessPoster) {
    this.poster = bindSuccessPoster;
  }

  @Override
  public void run() {
    CallbackRegistry.getCallback().onBindAccountSuccess(poster.task.listener.helper.toLoginJson(poster.task.listener.helper.accountInfo));
  }
}
