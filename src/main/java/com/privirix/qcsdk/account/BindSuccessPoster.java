/*
 * Follow-up handed to fetchUserInfo after a bind; when run, it posts a BindSuccessNotifier to the
 * UI thread.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.util.ActivityUtil;

public class BindSuccessPoster implements Runnable {
  public final BindSuccessTask task;

  public BindSuccessPoster(BindSuccessTask bindSuccessTask) {
    this.task = bindSuccessTask;
  }

  @Override
  public void run() {
    ActivityUtil.runOnUIThread(new BindSuccessNotifier(BindSuccessPoster.this));
  }
}
