/*
 * Finishes SDK initialization on the UI thread: a non-null result marks the platform's config data
 * as loaded and reports initSuccess, possibly followed by an automatic login, while null clears
 * that flag and reports initFail. Both auto-login paths read the cached last account type and
 * store first_start_app in encrypted prefs before choosing whether to log in.
 */
package com.privirix.qcsdk.abroad;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.SdkUtil;

public class InitResultRunnable implements Runnable {
  public final InitResultCallback callback;
  public final Object result;

  public InitResultRunnable(InitResultCallback callback, Object result) {
    this.callback = callback;
    this.result = result;
  }

  public void run() {
    // Success depends only on the result being non-null; its content is not inspected.
    if (this.result != null) {
      Log.i("QcPlat", "QCPlatformEx initSuccess");
      this.callback.platform.initConfigData = true;
      // First auto-login path: needs autoLogin and a non-empty AppConfig.aihelpAppId, which then
      // selects the login type.
      if (callback.autoLogin && !TextUtils.isEmpty(AppConfig.aihelpAppId)) {
        String lastAcctType = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
        // Written before the branch, so first_start_app is stored as "1" whether or not a login
        // follows.
        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app", String.valueOf(1));
        // A cached type outside this list, for example "line", only reports success; null, "none"
        // or any listed type such as "facebook" goes to the auto-login branch.
        if (lastAcctType != null && !lastAcctType.equals("none") && !lastAcctType.equals("guest")
            && !lastAcctType.equals("account") && !lastAcctType.equals("google") && !lastAcctType.equals("google_game")
            && !lastAcctType.equals("facebook") && !lastAcctType.equals("twitter") && !lastAcctType.equals("amazon")
            && !lastAcctType.equals("sms") && !lastAcctType.equals("huawei")) {
          CallbackRegistry.getCallback().initSuccess();
        } else {
          // Clears isDebugMode before reporting success; the guest-only path below sets it to true
          // instead.
          AppConfig.isDebugMode = false;
          CallbackRegistry.getCallback().initSuccess();
          // "privirix" maps to Normal, the other listed names to their matching login type, and
          // any unmatched value, for example "custom", to Guest.
          if ("privirix".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Normal, true);
          } else if ("google".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Google, true);
          } else if ("google_game".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.GoogleGame, true);
          } else if ("facebook".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Facebook, true);
          } else if ("twitter".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Twitter, true);
          } else if ("amazon".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Amazon, true);
          } else if ("huawei".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Huawei, true);
          } else if ("sms".equals(AppConfig.aihelpAppId)) {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.PhoneSMS, true);
          } else {
            ActivityDialogHelper.INSTANCE.loginByType(this.callback.activity, AccountInfo.LoginType.Guest, true);
          }
        }
      } else if (callback.autoLogin && AppConfig.guestSwitch && AppConfig.logLevel == 2) {
        String lastAcctType = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app", String.valueOf(1));
        // Only a missing, "none" or "guest" cached type starts a guest login; a cached "google",
        // for example, just reports success.
        if (lastAcctType == null || lastAcctType.equals("none") || lastAcctType.equals("guest")) {
          AppConfig.isDebugMode = true;
          CallbackRegistry.getCallback().initSuccess();
          ActivityDialogHelper.INSTANCE.loginByType(callback.activity, AccountInfo.LoginType.Guest, true);
        } else {
          CallbackRegistry.getCallback().initSuccess();
        }
      } else {
        // With no auto-login requested, success is reported without logging in.
        CallbackRegistry.getCallback().initSuccess();
      }
    } else {
      Log.i("QcPlat", "QCPlatformEx initFail");
      this.callback.platform.initConfigData = false;
      CallbackRegistry.getCallback().initFail();
    }
  }
}
