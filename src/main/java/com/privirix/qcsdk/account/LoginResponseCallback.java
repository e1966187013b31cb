/*
 * Handles the HTTP reply to a login request. On success it parses a JSON body, copies the token
 * and other fields into the AccountInfo, stores that on the helper and fetches user info. Failures
 * mostly follow one pattern: with showDialog set, a message chosen by the pending login type goes
 * through LoginHelper; otherwise a message box opens (with an extra argument on the test server)
 * and, if notifyFailure is set, the registered callback's onLoginFail runs. Every failure path
 * sets AppConfig.isDebugMode to false, while code 423 replies and timed-out 200/408 errors are
 * handed to UI-thread tasks instead.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseCallback implements HttpClient.HttpCallback2 {

    public final ActivityDialogHelper helper;
    /**
     * When true, failures are shown through LoginHelper.showLoginMessage with a message picked by
     * accountInfo.pendingLoginType; when false, through a message box.
     */
    public final boolean showDialog;
    /**
     * Updated in place with the server's fields on success and then stored as helper.accountInfo;
     * its pendingLoginType selects the failure text.
     */
    public final AccountInfo accountInfo;
    public final Activity activity;
    /**
     * When true, failures on the message-box branches also call onLoginFail; it is passed
     * unchanged to fetchUserInfo as well.
     */
    public final boolean notifyFailure;

    /** True while a login request is running. */
    public static boolean loginInProgress = false;

    /**
     * The flag is static, so one value is shared by every LoginResponseCallback instance.
     */
    public static void setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
    }

    public LoginResponseCallback(ActivityDialogHelper activityDialogHelper, boolean showDialog, AccountInfo ai, Activity activity, boolean notifyFailure) {
        helper = activityDialogHelper;
        this.showDialog = showDialog;
        accountInfo = ai;
        this.activity = activity;
        this.notifyFailure = notifyFailure;
    }

    /**
     * Handles a request that produced no usable reply; responseCode and errorMsg come from the
     * HTTP layer and may be 0 or -1 with only an error text.
     */
    @Override
    public void onError(int responseCode, String errorMsg, Exception e) {
        // Cleared before any branch, so the timeout path that returns early also leaves debug mode
        // off.
        AppConfig.isDebugMode = false;
        // Codes 200 and 408 with a timeout exception post LoginFailureTask to the UI thread; any
        // other exception with these codes takes the general handling below.
        if (responseCode == 200 || responseCode == 408) {

            if ((e instanceof TimeoutException || e instanceof SocketTimeoutException)) {

                ActivityUtil.runOnUIThread(new LoginFailureTask(this));
                // Returning here skips both the message and onLoginFail below, so a timeout is
                // reported only through LoginFailureTask.
                return;

            }

        }

        if (showDialog) {
            final AccountInfo.LoginType loginType = accountInfo.pendingLoginType;

            // Normal and PhoneSMS use the generic login-failed text with both full-width and ASCII
            // colons removed. Google, GoogleGame, Facebook, Twitter and Amazon each have their own
            // string. Huawei reuses the Amazon retry text with every "Amazon" replaced by the
            // localized Huawei name. Any other type, including a null pendingLoginType (every
            // comparison is then false), gets the guest login error.
            String msg = loginType == AccountInfo.LoginType.Normal ? ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "") :
                    (loginType == AccountInfo.LoginType.Google ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google") :
                            (loginType == AccountInfo.LoginType.GoogleGame ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game") :
                                    (loginType == AccountInfo.LoginType.Facebook ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry") :
                                            (loginType == AccountInfo.LoginType.Twitter ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry") :
                                                    (loginType == AccountInfo.LoginType.Amazon ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry") :
                                                            (loginType == AccountInfo.LoginType.Huawei ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry").replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei")) :
                                                                    (loginType == AccountInfo.LoginType.PhoneSMS ? ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "") : ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error"))))))));

            // The showDialog branch never calls onLoginFail, whatever notifyFailure says.
            LoginHelper.instance.showLoginMessage(activity, msg, true);
        } else {
            // Default text is the user-info failure string with the code in parentheses; code 500
            // gives that string followed by "(500)".
            String msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "(" + responseCode + ")";

            // Only codes 0 and -1 with a non-empty error text swap the numeric suffix for a
            // reason. SSL is tested first, so a text containing both "SSL" and "host" gets the SSL
            // reason; any other text gets the network-down reason.
            if ((responseCode == 0 || responseCode == -1) && !TextUtils.isEmpty(errorMsg)) {
                // Handle SSL and other network-related errors
                if (errorMsg.contains("SSL")) {
                    msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "("
                            + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
                } else if (errorMsg.contains("host") || errorMsg.contains("hostname")) {
                    msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "("
                            + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
                } else {
                    msg = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed") + "("
                            + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
                }
            }

            // show msg box
            if (AppConfig.isTestServer) {
                ActivityUtil.openMsgBox(msg, 1, activity);
            } else {
                ActivityUtil.openMsgBox(msg, activity);
            }

            // Called only after the box is opened, so the user sees the message before the host
            // app is told.
            if (notifyFailure) {
                CallbackRegistry.getCallback().onLoginFail();
            }
        }
    }

      /**
       * Receives the raw reply body. A null body is treated as a failed user-info query; otherwise
       * the body must be a JSON object whose status decides between the failure branches and the
       * success path.
       */
      @Override
      public void onSuccess(String msg) {
          // Logs only whether a body arrived, never its contents.
          Log.d("gamestudio.example/game-token", " onSuccess msg received: " + (msg != null));
          if (msg == null) {
              AppConfig.isDebugMode = false;
              if (showDialog) {

                  final AccountInfo.LoginType loginType = accountInfo.pendingLoginType;

                  // Same login-type mapping as in onError.
                  String tips = loginType == AccountInfo.LoginType.Normal ? ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "") :
                    (loginType == AccountInfo.LoginType.Google ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google") :
                        (loginType == AccountInfo.LoginType.GoogleGame ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game") :
                            (loginType == AccountInfo.LoginType.Facebook ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry") :
                                (loginType == AccountInfo.LoginType.Twitter ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry") :
                                    (loginType == AccountInfo.LoginType.Amazon ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry") :
                                        (loginType == AccountInfo.LoginType.Huawei ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry").replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei")) :
                                            (loginType == AccountInfo.LoginType.PhoneSMS?ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", ""): ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error"))))))));

                  LoginHelper.instance.showLoginMessage(activity, tips, true);
              } else {
                  // get user info fail
                  String alerturl = ActivityUtil.getLocalizedString(R.string.qc_sdk_query_user_info_failed, "qc_sdk_query_user_info_failed").replace("：", "").replace(":", "");
                  if (AppConfig.isTestServer) {
                      ActivityUtil.openMsgBox(alerturl, 1, activity);
                  } else {

                      ActivityUtil.openMsgBox(alerturl, activity);
                  }
                  if (notifyFailure) {
                    CallbackRegistry.getCallback().onLoginFail();
                  }
              }
              // Ends here so the JSON parsing below never runs on a null body.
              return;
          }

          try {
              JSONObject jsonObject = new JSONObject(msg);

              // getBoolean throws JSONException when status is missing or cannot be read as a
              // boolean, which sends control to the catch block; code defaults to 0 through
              // optInt.
              boolean status = jsonObject.getBoolean("status");
              int code = jsonObject.optInt("code");
              if (!status) {
                  AppConfig.isDebugMode = false;
                  // A 401 shows the server's message in a box with argument 3 whatever showDialog
                  // is, and calls neither showLoginMessage nor onLoginFail.
                  if (401 == code) {
                      ActivityUtil.openMsgBox(jsonObject.getString("message"), 3, activity);
                  } else if (423 == code) {
                      // For 423 the title falls back to the localized frozen-account string, but
                      // message and data are required; if either is missing, the catch block runs
                      // and no dialog is posted. This branch does not call onLoginFail either.
                      final String title = jsonObject.optString("title", ActivityUtil.getLocalizedString(R.string.qc_sdk_account_is_frozen, "qc_sdk_account_is_frozen"));
                      final String message = jsonObject.getString("message");
                      final JSONObject data = jsonObject.getJSONObject("data");
                      ActivityUtil.runOnUIThread(new ShowRepayDialogTask(this, title, message, data));
                  } else {
                      // Any other failure code follows the common pattern. On the box branch the
                      // server's own message is shown, and if it is missing, getString throws into
                      // the catch block, which reports the error a second way.
                      if (showDialog) {
                          final AccountInfo.LoginType loginType = accountInfo.pendingLoginType;

                          String tips = loginType == AccountInfo.LoginType.Normal ? ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "") :
                            (loginType == AccountInfo.LoginType.Google ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google") :
                                (loginType == AccountInfo.LoginType.GoogleGame ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game") :
                                    (loginType == AccountInfo.LoginType.Facebook ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry") :
                                        (loginType == AccountInfo.LoginType.Twitter ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry") :
                                            (loginType == AccountInfo.LoginType.Amazon ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry") :
                                                (loginType == AccountInfo.LoginType.Huawei ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry").replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei")) :
                                                    (loginType == AccountInfo.LoginType.PhoneSMS?ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", ""):ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error"))))))));

                          LoginHelper.instance.showLoginMessage(activity, tips, true);
                      } else {
                          if (AppConfig.isTestServer) {
                              ActivityUtil.openMsgBox(jsonObject.getString("message"), 1, activity);
                          } else {
                              ActivityUtil.openMsgBox(jsonObject.getString("message"), activity);
                          }

                          // login failure callback
                          if (notifyFailure) {
                              CallbackRegistry.getCallback().onLoginFail();
                          }
                      }
                  }
                  // Every status-false reply ends here, so no AccountInfo field or helper state is
                  // written.
                  return;
              }

              // A true status with no data object is still handled as a failure.
              JSONObject data = jsonObject.optJSONObject("data");
              if (data == null) {
                  AppConfig.isDebugMode = false;
                  if (showDialog) {
                      final AccountInfo.LoginType loginType = accountInfo.pendingLoginType;

                      // Same login-type mapping as in onError.
                      String tips = loginType == AccountInfo.LoginType.Normal ? ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "") :
                        (loginType == AccountInfo.LoginType.Google ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google") :
                            (loginType == AccountInfo.LoginType.GoogleGame ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game") :
                                (loginType == AccountInfo.LoginType.Facebook ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry") :
                                    (loginType == AccountInfo.LoginType.Twitter ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry") :
                                        (loginType == AccountInfo.LoginType.Amazon ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry") :
                                            (loginType == AccountInfo.LoginType.Huawei ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry").replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei")) :
                                                    (loginType == AccountInfo.LoginType.PhoneSMS?ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", ""):ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error"))))))));

                      LoginHelper.instance.showLoginMessage(activity, tips, true);
                  } else {
                      // Dismisses the alert of whichever activity is current when the task runs,
                      // which may not be the activity held by this callback.
                      ActivityUtil.runOnUIThread(new Runnable() {
                          @Override
                          public void run() {
                              Activity activity = ActivityUtil.getCurrentActivity();
                              if (activity instanceof QCBaseActivity) {
                                  ((QCBaseActivity)activity).dismissAlert();
                              }
                          }
                      });

                      if (notifyFailure) {
                          CallbackRegistry.getCallback().onLoginFail();
                      }

                      // On the test server a data-less success also calls logout2(true) and
                      // finishes every activity through ActivityUtil.
                      if (AppConfig.isTestServer) {
                          ActivityDialogHelper.INSTANCE.logout2(true);
                          // finish all views
                          ActivityUtil.finishAll();
                      }
                  }

                  // Reached on both branches, so signOutPlatform runs whenever data is missing,
                  // but on no other failure path.
                  ActivityDialogHelper.signOutPlatform(helper, accountInfo, false);
                  return;
              }

              // token is the only required field here; if it is missing, the catch block runs
              // before anything is written. The optional fields map across different names
              // (created_at to region, is_new to loggedIn, auth_code to refreshToken) and default
              // to null or false.
              accountInfo.accessToken = data.getString("token");
              accountInfo.region = data.optString("created_at", null);
              accountInfo.loggedIn = data.optBoolean("is_new", false);
              accountInfo.refreshToken = data.optString("auth_code", null);

              // set login type
              String loginTypeStr = data.optString("login_type", "");
              // When fromString yields None, pendingLoginType and openId keep their earlier
              // values; any other result overwrites both, openId with the raw login_type text.
              AccountInfo.LoginType loginType = AccountInfo.fromString(loginTypeStr);
              if (loginType != AccountInfo.LoginType.None) {
                  accountInfo.pendingLoginType = loginType;
                  accountInfo.openId = loginTypeStr;
              }

              accountInfo.agreedFlag = true;

              // Assigned while holding the helper's monitor, so it is ordered with other blocks
              // that synchronize on the same helper.
              synchronized (helper) {
                  helper.accountInfo = accountInfo;
              }

              // The last step of a successful reply. LoginSuccessRunnable is the follow-up once
              // user info arrives, and showDialog and notifyFailure pass through unchanged.
              helper.fetchUserInfo(activity, new LoginSuccessRunnable(helper, accountInfo, activity), true, showDialog, notifyFailure);
          } catch (JSONException e) {
              e.printStackTrace();
              AppConfig.isDebugMode = false;
              if (showDialog) {
                  final AccountInfo.LoginType loginType = accountInfo.pendingLoginType;

                  // Same login-type mapping as in onError.
                  String tips = loginType == AccountInfo.LoginType.Normal ? ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", "") :
                    (loginType == AccountInfo.LoginType.Google ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google, "qc_sdk_android_login_failed_google") :
                        (loginType == AccountInfo.LoginType.GoogleGame ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_login_failed_google_game, "qc_sdk_android_login_failed_google_game") :
                            (loginType == AccountInfo.LoginType.Facebook ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_retry, "qc_sdk_msg_fb_login_retry") :
                                (loginType == AccountInfo.LoginType.Twitter ? ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_twitter_login_retry, "qc_sdk_msg_twitter_login_retry") :
                                    (loginType == AccountInfo.LoginType.Amazon ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry") :
                                        (loginType == AccountInfo.LoginType.Huawei ? ActivityUtil.getLocalizedString(R.string.qc_sdk_android_msg_amazon_login_retry, "qc_sdk_android_msg_amazon_login_retry").replace("Amazon", ActivityUtil.getLocalizedString(R.string.qc_sdk_huawei, "qc_sdk_huawei")) :
                                            (loginType == AccountInfo.LoginType.PhoneSMS?ActivityUtil.getLocalizedString(R.string.qc_sdk_login_failed, "qc_sdk_login_failed").replace("：", "").replace(":", ""):ActivityUtil.getLocalizedString(R.string.qc_sdk_guest_login_error, "qc_sdk_guest_login_error"))))))));

                  LoginHelper.instance.showLoginMessage(activity, tips, true);
              } else {
                  if (AppConfig.isTestServer) {
                      // On this branch the exception text is shown with a fixed prefix, and the
                      // same text is used on both servers; only the box argument differs.
                      ActivityUtil.openMsgBox("verify login account err: " + e.getMessage(), 1, activity);
                  } else {
                      ActivityUtil.openMsgBox("verify login account err: " + e.getMessage(), activity);
                  }
                  if (notifyFailure) {
                      CallbackRegistry.getCallback().onLoginFail();
                  }
              }
          }
      }
}
