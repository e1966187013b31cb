/*
 * Completes a successful login: it remembers the account, writes the last-login prefs, tells the
 * store adapter, closes screens, gives user details to the service chat, prepares Play Games
 * clients and calls onLoginSuccess last. run itself only posts this work through
 * ActivityUtil.runOnUIThread. Two account objects take part: the accountInfo passed in decides
 * what goes into the remembered lists and is handed to the store adapter, while
 * accountManager.accountInfo supplies the saved prefs, the chat fields and the JSON for the
 * callback. The chat block reads its login type from ActivityDialogHelper.INSTANCE, not from
 * accountManager.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGames;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.ServiceChatDelegate;
import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSuccessRunnable implements Runnable {
    
    /**
     * Holds the remembered phone and account lists, the current accountInfo and the last login
     * type; all of these are read here on the UI thread.
     */
    public final ActivityDialogHelper accountManager;
    
    /**
     * The login just completed; its pendingLoginType and remember flags pick which list, if any,
     * gets a record.
     */
    public final AccountInfo accountInfo;
    
    /**
     * Its alert is dismissed when it is a QCBaseActivity, and it is the context for the Play Games
     * clients.
     */
    public final Activity activity;
    
    /**
     * Only stores its arguments; all work waits until run is called.
     */
    public LoginSuccessRunnable(ActivityDialogHelper accountManager, AccountInfo accountInfo, Activity activity) {
        this.accountManager = accountManager;
        this.accountInfo = accountInfo;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // set release mode as default
                AppConfig.isDebugMode = false;

                // Only getLoginType is read from this shared instance, for the chat block below.
                final ActivityDialogHelper instance = ActivityDialogHelper.INSTANCE;
                // remember the account used for this login
                if (accountInfo.pendingLoginType == AccountInfo.LoginType.PhoneSMS) {
                    // A phone number is remembered only when rememberAccount is set; otherwise the
                    // list stays as it was.
                    if (accountInfo.pendingLoginType == AccountInfo.LoginType.PhoneSMS && accountInfo.rememberAccount) {
                        ActivityDialogHelper.CachedPhone phoneRecord = accountManager.new CachedPhone(accountInfo.phone);
                        // Remove then add relies on CachedPhone equality. A matching record is
                        // moved to the end of the list instead of being added a second time.
                        accountManager.phoneCache.remove(phoneRecord);
                        accountManager.phoneCache.add(phoneRecord);
                    }
                } else {
                    // Password logins are remembered under accountName, with avatarUrl as the
                    // saved password only when rememberPassword is set. Example: rememberAccount
                    // true and rememberPassword false store the name with an empty password, using
                    // the same remove-then-add move as for phones.
                    if (accountInfo.pendingLoginType == AccountInfo.LoginType.Normal && accountInfo.rememberAccount) {
                        String savedPassword = accountInfo.rememberPassword ? accountInfo.avatarUrl : "";
                        ActivityDialogHelper.CachedAccount accountRecord = accountManager.new CachedAccount(accountInfo.accountName, savedPassword);
                        accountManager.accountCache.remove(accountRecord);
                        accountManager.accountCache.add(accountRecord);
                    }
                }
                // save recent login type
                switch (accountManager.getLastLoginType().ordinal()) {
                    // Each case writes four prefs to the LoginCache store: a type label for both
                    // type keys, then last_acct and last_password. Here those two take
                    // CryptoUtil.randomString output instead of account data.
                    case 0:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "none");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "none");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    // The only case that saves account data: accountManager.accountInfo's
                    // accountName as last_acct and its avatarUrl as last_password.
                    case 1:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "account");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "account");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", accountManager.accountInfo.accountName);
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", accountManager.accountInfo.avatarUrl);
                        break;
                    // Cases 2 to 9 follow case 0 and differ only in the label written to both type
                    // keys.
                    case 2:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "guest");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "guest");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 3:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "google");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "google");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 4:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "google_game");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "google_game");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 5:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "amazon");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "amazon");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 6:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "huawei");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "huawei");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 7:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "facebook");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "facebook");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 8:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "twitter");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "twitter");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    case 9:
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", "sms");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", "sms");
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    // Both type prefs store openId, each read under the accountManager lock.
                    case 10: {
                        String acctType;
                        synchronized (accountManager) {
                            acctType = accountManager.accountInfo.openId;
                        }
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type", acctType);
                        String loginType;
                        synchronized (accountManager) {
                            loginType = accountManager.accountInfo.openId;
                        }
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type", loginType);
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct", CryptoUtil.randomString(8, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_password", CryptoUtil.randomString(16, "123abcd4567efghijkl890mnopqrABCDEFGH+=-/@IJKLMNOPQRstuvSTUVWXYZwxyz"));
                        break;
                    }
                    // Any other ordinal writes nothing, leaving the prefs from an earlier login in
                    // place.
                    default:
                        break;
                }
                // Only these five channel codes notify the store adapter; equals is called on the
                // literal, so a null channelCode simply skips it. Both branches make the same
                // call, and only the second logs.
                if ("amazon".equals(AppConfig.channelCode)) {
                    IapAdapterDelegate.getInstance().onLoginSuccess(accountInfo);
                } else if ("huawei".equals(AppConfig.channelCode) || "onestore".equals(AppConfig.channelCode)
                        || "samsungstore".equals(AppConfig.channelCode) || "google".equals(AppConfig.channelCode)) {
                    Log.i("queryAccountInfo", "onLoginSuccess");
                    IapAdapterDelegate.getInstance().onLoginSuccess(accountInfo);
                }

                // Closes the alert of the activity that started the login, then
                // ActivityUtil.finishAll runs, both ahead of the chat and callback steps.
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof QCBaseActivity) {
                            ((QCBaseActivity) activity).dismissAlert();
                        }
                    }
                });
                ActivityUtil.finishAll();

                // Chat details are sent only when INSTANCE has a login type other than None;
                // isGuest is YES only for Guest.
                if (instance.getLoginType() != AccountInfo.LoginType.None) {
                    try {
                        // Fields map as the code stands: userId takes accountInfo.password, token
                        // takes accessToken, created_at takes region, is_new takes loggedIn, and
                        // gemeId the game id. Any exception, JSON or not, is printed and the login
                        // goes on.
                        JSONObject params = new JSONObject();
                        params.put("isGuest", instance.getLoginType() == AccountInfo.LoginType.Guest ? "YES" : "NO");
                        params.put("SDKVer", "3.8.10");
                        params.put("AppVer", "" + ActivityUtil.getVersionName(ActivityUtil.getAppContext()));
                        params.put("userId", accountManager.accountInfo.password);
                        params.put("token", accountManager.accountInfo.accessToken);
                        params.put("created_at", accountManager.accountInfo.region);
                        params.put("is_new", accountManager.accountInfo.loggedIn);
                        params.put("gemeId", ActivityUtil.getQcGameID());
                        ServiceChatDelegate.getInstance().setUserInfo(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // set up the Play Games clients when Google games permission is granted
                SignInClient gamesHelper = SignInClient.instance;
                // Clients are set only when GoogleSignInManager is initialized with an unexpired
                // account, that account holds the Games.zzc permissions and the device runs API 19
                // or newer; otherwise gamesHelper keeps whatever clients it had.
                if (GoogleSignInManager.getInstance().isSignedIn()) {
                    Log.d("GGame", "init achievement client");
                    if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(ActivityUtil.getAppContext()), Games.zzc)) {
                        Log.w("GGame", "Game Permission not granted");
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        gamesHelper.achievementsClient = PlayGames.getAchievementsClient(activity);
                        gamesHelper.leaderboardsClient = PlayGames.getLeaderboardsClient(activity);
                    }
                }
                // The success callback fires only after records, prefs, chat info and game clients
                // are set. Its receiver restores the owned purchases (iabPurchaseUpdate), so the
                // store adapter is not asked again here: each purchase is verified once.
                CallbackRegistry.getCallback().onLoginSuccess(accountManager.toLoginJson(accountManager.accountInfo));
            }
        });
    }
}
