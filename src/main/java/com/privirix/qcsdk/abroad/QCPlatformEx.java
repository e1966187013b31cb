/*
 * Acts as the single, eagerly created instance through which the game reaches the SDK. Lifecycle
 * calls fan out to the per-service delegate singletons, and most public methods hand their
 * arguments to one helper or delegate. init and checkPrivacy each record the activity and
 * callback, then start a chain of server fetches (language config, verified status, privacy urls).
 * Each fetch's callback object receives this instance, the activity and the game's JSON.
 * showWelcomeFragmentDialog is where both chains meet, and with isInit it goes on to
 * startInitConfig. The shared state is gameMainActivity, replaced by onResume, init and
 * checkPrivacy, and loadingDialog, which is touched only inside Runnables passed to
 * ActivityUtil.runOnUIThread.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.privirix.android.tracker.http.HttpRequestDelegate;
import com.privirix.qcsdk.abroad.activity.BindActivity;
import com.privirix.qcsdk.abroad.delegate.EventAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.FirebaseAnalyticsDelegate;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.NaverGameDelegate;
import com.privirix.qcsdk.abroad.delegate.PushDelegate;
import com.privirix.qcsdk.abroad.delegate.ServiceChatDelegate;
import com.privirix.qcsdk.abroad.delegate.TikTokAdapterDelegate;
import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AgeVerifyDialog;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.DeviceInfo;
import com.privirix.qcsdk.account.FacebookManager;
import com.privirix.qcsdk.account.FacebookTokenTracker;
import com.privirix.qcsdk.account.GoogleSignInManager;
import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.account.InstagramShare;
import com.privirix.qcsdk.account.LineGroupUrlCallback;
import com.privirix.qcsdk.account.PurchaseManager;
import com.privirix.qcsdk.account.ReviewCompleteListener;
import com.privirix.qcsdk.account.ReviewHelper;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.SignInClient;
import com.privirix.qcsdk.account.TwitterDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.HttpReqFailCb;

import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The QC SDK facade behind QCPlatform: lifecycle, the init / privacy chains, and the account,
 * purchase, share, games and analytics entries, each handed to its implementation.
 */
public class QCPlatformEx {
    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final QCPlatformEx ourInstance = new QCPlatformEx();

    public static QCPlatformEx getInstance() {
        return ourInstance;
    }

    private QCPlatformEx() {
    }

    /** True once the init config was fetched (InitResultRunnable). */
    public boolean initConfigData = false;

    /**
     * Holds the last activity passed to init, checkPrivacy or onResume. onExit, onDestroy and
     * showQCAgeVerDialog read it, so it is null until one of those three calls has run.
     */
    private Activity gameMainActivity;
    /**
     * Holds at most one loading dialog at a time. It is read and written only inside the UI-thread
     * Runnables of showLoadingDialog and dismissLoadingDialog.
     */
    private Dialog loadingDialog;
    /**
     * Guards registerServiceImpls, which both onAppCreate and init call.
     */
    private boolean delegatesRegistered = false;
    /**
     * Main-looper handler used for the delayed activation retries in reportActivateData.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final String LINE_PACKAGE = "jp.naver.line.android";

    // ── lifecycle ────────────────────────────────────────────────────────────

    public void onAppCreate(Application application) {
        ActivityUtil.init(application);
        // Adapters are registered here first, so the later call from init returns at once.
        registerServiceImpls();
        Context context = application.getApplicationContext();
        FirebaseAnalyticsDelegate.getInstance().onApplicationCreate(context);
        // Delegates that take a config get an empty JSONObject here; the game's real args reach
        // them only in init.
        EventAdapterDelegate.getInstance().onApplicationCreate(context, new JSONObject());
        PushDelegate.getInstance().onAppCreate(context);
        ServiceChatDelegate.getInstance().onAppCreate(context, new JSONObject());
        NaverGameDelegate.getInstance().onApplicationCreate(context, new JSONObject());
        IapAdapterDelegate.getInstance().onApplicationCreate(context, new JSONObject());
    }

    public Context attachBaseContext(Context baseContext) {
        return AppLanguageUtils.attachBaseContext(baseContext);
    }

    public void onResume(Activity activity) {
        // Every resume replaces gameMainActivity, so the SDK works on whichever activity resumed
        // most recently.
        gameMainActivity = activity;
        EventAdapterDelegate.getInstance().onResume(activity);
        PushDelegate.getInstance().onResume(activity);
        IapAdapterDelegate.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        EventAdapterDelegate.getInstance().onPause(activity);
        PushDelegate.getInstance().onPause(activity);
    }

    public void onDestroy() {
        // Only the loading dialog is dropped on destroy; the delegates get no destroy call.
        dismissLoadingDialog(gameMainActivity);
    }

    public void onConfigurationChanged(Context context) {
        AppLanguageUtils.changeAppLanguage(context, AppLanguageUtils.getAppLanguage(context));
    }

    public void onExit() {
        // The IAP delegate gets the activity and the event delegate is stopped before
        // ActivityUtil.finishAll runs last.
        IapAdapterDelegate.getInstance().onExit(gameMainActivity);
        EventAdapterDelegate.getInstance().stop(ActivityUtil.getAppContext());
        ActivityUtil.finishAll();
    }

    public Activity getGameMainActivity() {
        return gameMainActivity;
    }

    public void finishSdk() {
        NaverGameDelegate.getInstance().finishSdk();
    }

    public void setHttpReqFailCb(HttpReqFailCb httpReqFailCb) {
        // Kept on a static HttpWrapper field, so one value is shared across HttpWrapper and each
        // call replaces it.
        HttpWrapper.failCallback = httpReqFailCb;
    }

    /** Adds the adapters (billing, analytics, events, push, chat, share, naver) found in the app. */
    public void registerServiceImpls() {
        // Second and later calls return here. Example: onAppCreate sets the flag, so the call from
        // init registers nothing again.
        if (delegatesRegistered) {
            return;
        }
        delegatesRegistered = true;
        IapAdapterDelegate.getInstance().registerServiceImpls();
        FirebaseAnalyticsDelegate.getInstance().registerServiceImpls();
        EventAdapterDelegate.getInstance().registerServiceImpls();
        PushDelegate.getInstance().registerServiceImpls();
        ServiceChatDelegate.getInstance().registerServiceImpls();
        TikTokAdapterDelegate.getInstance().registerServiceImpls();
        NaverGameDelegate.getInstance().registerServiceImpls();
    }

    // ── init ─────────────────────────────────────────────────────────────────

    public void init(Activity activity, JSONObject args, QCSDKCallback callback) {
        gameMainActivity = activity;
        ActivityUtil.init(activity.getApplication());
        // Stored in CallbackRegistry, where showWelcomeFragmentDialog later reads it through
        // getCallback.
        CallbackRegistry.callback = callback;
        ServiceChatDelegate.getInstance().setSDKCallback(callback);
        TikTokAdapterDelegate.getInstance().setSDKCallback(callback);
        DeviceInfo.startNetworkProbe(activity);
        // A null args becomes an empty object, so applyInitParams and the delegates can call opt*
        // on it, and every missing key keeps its default.
        if (args == null) {
            args = new JSONObject();
        }
        applyInitParams(activity, args);

        // Returns at once when onAppCreate has already registered the adapters.
        registerServiceImpls();
        Context context = activity.getApplicationContext();
        FirebaseAnalyticsDelegate.getInstance().init(context);
        EventAdapterDelegate.getInstance().init(context, args);
        PushDelegate.getInstance().init(context);
        ServiceChatDelegate.getInstance().init(context, args);
        NaverGameDelegate.getInstance().init(activity, args);
        TikTokAdapterDelegate.getInstance().init(activity);
        IapAdapterDelegate.getInstance().init(activity, args, AppConfig.channelCode);
        IapAdapterDelegate.getInstance().initIap(activity, args, AppConfig.channelCode);
        initSignIn(activity);

        // Last step: shows the loading dialog and starts the language config fetch, whose
        // InitLanguageCallback receives this instance, the activity and args.
        initLanguageConfig(activity, args);
    }

    /** Sets up the Google, Play Games and Facebook sign-in managers, so their flows pass their guards. */
    final void initSignIn(Activity activity) {
        // Each manager is set up only once. The initialized flags make repeated init calls skip
        // creating the client, callback manager and token tracker.
        GoogleSignInManager google = GoogleSignInManager.getInstance();
        if (!google.initialized) {
            // The id token is requested for the server client id read from the app meta-data key
            // GoogleClientServerID, and the email is requested as well.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(ActivityUtil.getAppMetaData("GoogleClientServerID"))
                    .requestEmail()
                    .build();
            google.client = GoogleSignIn.getClient(activity, options);
            google.initialized = true;
        }
        // This flag is set on every call, and no client object is created here.
        SignInClient.instance.initialized = true;
        FacebookManager facebook = FacebookManager.getInstance();
        if (!facebook.initialized) {
            facebook.callbackManager = CallbackManager.Factory.create();
            // Registers facebook.loginCallback with the SDK's LoginManager singleton, tied to the
            // callbackManager created just above.
            LoginManager.getInstance().registerCallback(facebook.callbackManager, facebook.loginCallback);
            facebook.accessTokenTracker = new FacebookTokenTracker(facebook);
            facebook.initialized = true;
        }
    }

    /** Copies the game's init JSON into the AppConfig fields the screens read. */
    final void applyInitParams(Activity activity, JSONObject args) {
        // Without loginParams, every field in this block keeps its AppConfig value. With it, each
        // optBoolean except login_privirix falls back to false, while login_privirix and every
        // *_index int fall back to the current value. Example:
        // {"loginParams":{"login_google":true}} sets sdkEnabled to true and sets isRegistered,
        // debugLogEnabled, hasNetworkAccess, isCacheEnabled, isTestMode and isSandbox to false.
        JSONObject login = args.optJSONObject("loginParams");
        if (login != null) {
            AppConfig.autoReport = login.optBoolean("login_privirix", AppConfig.autoReport);
            AppConfig.sdkVersionCode = login.optInt("login_privirix_index", AppConfig.sdkVersionCode);
            AppConfig.sdkEnabled = login.optBoolean("login_google", false);
            AppConfig.initStage = login.optInt("login_google_index", AppConfig.initStage);
            AppConfig.isRegistered = login.optBoolean("login_google_game", false);
            AppConfig.errorLevel = login.optInt("login_google_game_index", AppConfig.errorLevel);
            AppConfig.debugLogEnabled = login.optBoolean("login_facebook", false);
            AppConfig.readTimeoutLevel = login.optInt("login_facebook_index", AppConfig.readTimeoutLevel);
            AppConfig.hasNetworkAccess = login.optBoolean("login_twitter", false);
            AppConfig.warnLevel = login.optInt("login_twitter_index", AppConfig.warnLevel);
            AppConfig.isCacheEnabled = login.optBoolean("login_phone", false);
            AppConfig.infoLevel = login.optInt("login_phone_index", AppConfig.infoLevel);
            AppConfig.isTestMode = login.optBoolean("login_amazon", false);
            AppConfig.maxRetryCount = login.optInt("login_amazon_index", AppConfig.maxRetryCount);
            AppConfig.isSandbox = login.optBoolean("login_huawei", false);
            AppConfig.connectTimeoutLevel = login.optInt("login_huawei_index", AppConfig.connectTimeoutLevel);
            AppConfig.logLevel = login.optInt("login_guest", AppConfig.logLevel);
            AppConfig.verboseLevel = login.optInt("login_guest_index", AppConfig.verboseLevel);
        }
        // These three flags are read from the top level of args, not from loginParams, and keep
        // their current values when missing.
        AppConfig.isOverseas = args.optBoolean("isHiddenLoginBackBtn", AppConfig.isOverseas);
        AppConfig.isAdsEnabled = args.optBoolean("isHidePurchaseDialog", AppConfig.isAdsEnabled);
        AppConfig.isPrivacyAccepted = args.optBoolean("isShowBindGift", AppConfig.isPrivacyAccepted);

        // optString with a null fallback gives null for a missing key, and isEmpty covers both
        // null and empty, so the language changes only for a non-empty value.
        String language = args.optString(QCPubConst.kConfigLanguage, null);
        if (!TextUtils.isEmpty(language)) {
            AppLanguageUtils.changeAppLanguage(activity, language);
        }
        // Runs after any language change made above.
        AppConfig.applyAgreementUrls();
    }

    public void initLanguageConfig(Activity activity, JSONObject json) {
        // Set on a static field, so the value 3000 stays for later HttpClient use until something
        // else assigns it.
        HttpClient.timeoutMs = 3000;
        // The dialog shown here stays up until dismissLoadingDialog; in this class,
        // checkPrivacyEndSuccess and onDestroy are the callers that dismiss it.
        showLoadingDialog(activity);
        AppConfig.fetchLanguageConfig(activity, AppLanguageUtils.getCurAppLanguage(),
                new InitLanguageCallback(this, activity, json));
    }

    /**
     * Unlike initLanguageConfig, this step shows no loading dialog of its own, and any dialog
     * already shown stays up.
     */
    public void initGetCheckVerified(Activity activity, JSONObject json) {
        HttpClient.timeoutMs = 3000;
        AppConfig.fetchVerifiedStatus(new QCPlatformExVerifyCallback(this, activity, json));
    }

    /**
     * WelcomeDialogTrueCallback is the init-side counterpart of the WelcomeDialogFalseCallback
     * that privacyShowPrivacy uses.
     */
    public void initShowPrivacy(Activity activity, JSONObject json) {
        AppConfig.fetchPrivacyUrls(new WelcomeDialogTrueCallback(this, activity, json));
    }

    // ── privacy check ────────────────────────────────────────────────────────

    public void checkPrivacy(Activity activity, JSONObject args, QCSDKCallback callback) {
        // Sets the same activity, app and callback state as init, but touches none of the
        // delegates, then runs the privacy-only chain.
        gameMainActivity = activity;
        ActivityUtil.init(activity.getApplication());
        CallbackRegistry.callback = callback;
        // A null args becomes an empty object before the chain starts.
        privacyLanguageConfig(activity, args != null ? args : new JSONObject());
    }

    /**
     * Mirrors initLanguageConfig, but hands the result to PrivacyCheckCallback.
     */
    public void privacyLanguageConfig(Activity activity, JSONObject json) {
        HttpClient.timeoutMs = 3000;
        showLoadingDialog(activity);
        AppConfig.fetchLanguageConfig(activity, AppLanguageUtils.getCurAppLanguage(),
                new PrivacyCheckCallback(this, activity, json));
    }

    /**
     * Mirrors initGetCheckVerified for the privacy chain, with no loading dialog of its own.
     */
    public void privacyGetCheckVerified(Activity activity, JSONObject json) {
        HttpClient.timeoutMs = 3000;
        AppConfig.fetchVerifiedStatus(new PrivacyShowCallback(this, activity, json));
    }

    public void privacyShowPrivacy(Activity activity, JSONObject json) {
        AppConfig.fetchPrivacyUrls(new WelcomeDialogFalseCallback(this, activity, json));
    }

    /**
     * Asks for the privacy agreement unless it was given before or the game turned the dialog off
     * (isShowPrivacy false); the answer continues the init (isInit) or ends the privacy check.
     */
    public void showWelcomeFragmentDialog(Activity activity, JSONObject json, boolean isInit) {
        // The agreement is kept as an encrypted preference. Only the exact string "1" counts as
        // given, and "1".equals also handles a null result without throwing.
        String agreed = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "protocol_privacy");
        // Example: a stored "1", or a json of {"isShowPrivacy":false} with nothing stored, both
        // skip the dialog. A missing isShowPrivacy counts as true.
        if ("1".equals(agreed) || !json.optBoolean("isShowPrivacy", true)) {
            // On this skip path, checkPrivacySuccess is reported before the init or privacy chain
            // continues.
            CallbackRegistry.getCallback().checkPrivacySuccess();
            if (isInit) {
                startInitConfig(activity);
            } else {
                checkPrivacyEndSuccess(activity);
            }
            return;
        }
        // The dialog receives the game's JSON as a string plus isInit, the same data this method
        // uses to choose between startInitConfig and checkPrivacyEndSuccess.
        Bundle bundle = new Bundle();
        bundle.putString("params", json.toString());
        bundle.putBoolean("isInit", isInit);
        // AppConfig.isKoreaAgreement picks the dialog class, and each is shown on the platform
        // FragmentManager with its class name as the tag.
        if (AppConfig.isKoreaAgreement) {
            WelcomeKrFragmentDialog dialog = new WelcomeKrFragmentDialog();
            dialog.setArguments(bundle);
            dialog.show(activity.getFragmentManager(), "WelcomeKrFragmentDialog");
        } else {
            WelcomeFragmentDialog dialog = new WelcomeFragmentDialog();
            dialog.setArguments(bundle);
            dialog.show(activity.getFragmentManager(), "WelcomeFragmentDialog");
        }
    }

    /** The privacy check ended with the agreement given. */
    public void checkPrivacyEndSuccess(Activity activity) {
        // Only dismisses the loading dialog that privacyLanguageConfig showed.
        dismissLoadingDialog(activity);
    }

    /** After the privacy agreement: SDK config, then initSuccess / initFail, and the activation report. */
    final void startInitConfig(Activity activity) {
        // The config fetch and the activation report start together, and the report does not wait
        // for the fetch result.
        AppConfig.fetchConfig(new InitResultCallback(this, true, activity));
        reportActivateData(activity, 3);
    }

    /** Waits (up to count seconds) for the advertising id, then reports the activation. */
    public void reportActivateData(Activity activity, int count) {
        // Reports at once when the cached id is non-empty or count is 0 or less. Otherwise it
        // schedules ActivateReportTask one second later on the main looper with the same count.
        // Example: count 3 with an empty cached id posts a task after 1000 ms, while count 0
        // reports even with no id.
        if (!TextUtils.isEmpty(DeviceInfo.cachedValue) || count <= 0) {
            AppConfig.reportActivation(null, 3);
        } else {
            handler.postDelayed(new ActivateReportTask(this, count, activity), 1000);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request code 2021 is handled here alone and never reaches the sign-in or IAP handlers.
        // Init continues only when the result is OK, data is present, and both the
        // protocol_privacy and isInit extras are true; otherwise the result is dropped.
        if (requestCode == 2021) {
            if (resultCode == Activity.RESULT_OK && data != null
                    && data.getBooleanExtra("protocol_privacy", false)
                    && data.getBooleanExtra("isInit", false)) {
                startInitConfig(activity);
            }
            return;
        }
        // Every other request code goes to all four handlers in this order, with no filtering
        // here.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleSignInManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        TwitterDelegate.getInstance().onActivityResult2(requestCode, resultCode, data);
        IapAdapterDelegate.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    // ── loading ──────────────────────────────────────────────────────────────

    public void showLoadingDialog(final Activity activity) {
        // A null activity shows nothing. The rest runs through runOnUIThread, since dialogs and
        // views belong on the UI thread.
        if (activity == null) {
            return;
        }
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Stops here if a dialog is already held or the activity is finishing, so repeated
                // calls never stack dialogs.
                if (loadingDialog != null || activity.isFinishing()) {
                    return;
                }
                // A plain, non-cancelable Dialog holding only a ProgressBar, so the back key
                // cannot close it before dismissLoadingDialog.
                Dialog dialog = new Dialog(activity);
                dialog.setCancelable(false);
                dialog.setContentView(new ProgressBar(activity),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.show();
                loadingDialog = dialog;
            }
        });
    }

    public void dismissLoadingDialog(Activity activity) {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Cleared even when the dialog was no longer showing, so the next
                    // showLoadingDialog builds a new one.
                    loadingDialog = null;
                }
            }
        });
    }

    // ── account ──────────────────────────────────────────────────────────────

    /** Logs in the way the player did last time (login cache), else opens the login screen. */
    public void login(Activity activity, JSONObject args) {
        ActivityDialogHelper.INSTANCE.loginByType(activity, AccountInfo.LoginType.None, true);
    }

    public void bindAccount(Activity activity) {
        ActivityDialogHelper.INSTANCE.openBindFlow(activity);
    }

    public void logout() {
        ActivityDialogHelper.INSTANCE.logout2(true);
    }

    public void showUserCenter(Activity activity) {
        ActivityUtil.start(activity, BindActivity.class);
    }

    public String getUUID(Activity activity) {
        return DeviceInfo.getDeviceId(activity);
    }

    public void showQCAgeVerDialog() {
        // Uses gameMainActivity, so it needs an earlier init, checkPrivacy or onResume.
        new AgeVerifyDialog().bindPickerViews(gameMainActivity).show();
    }

    public boolean isAgreeAdReceived() {
        // Only the stored string "1" counts as consent; any other value, including nothing stored,
        // gives false.
        return "1".equals(SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.ProtocolCache", "korea_agreement_ad"));
    }

    /** Opens the LINE group; its url comes from the server the first time. */
    public void joinLineGroup(Activity activity) {
        LineGroupCallback callback = new LineGroupCallback(this, activity);
        // With a cached AppConfig.lineUrl, the callback runs right away with a new Object as its
        // result and no request is made.
        if (!TextUtils.isEmpty(AppConfig.lineUrl)) {
            callback.onResult(new Object());
            return;
        }
        // Otherwise a GET request fetches the url, and LineGroupUrlCallback wraps the same
        // LineGroupCallback.
        new HttpWrapper().send(new String[]{SdkUtil.buildUrl("https://%s.sdk-service.example/line_group_url")},
                null, null, HttpClient.HttpMethod2.GET, new LineGroupUrlCallback(callback), true);
    }

    // ── language / chat / push ───────────────────────────────────────────────

    public String getAppLanguage(Context context) {
        return AppLanguageUtils.getAppLanguage(context);
    }

    public void changeAppLanguage(Context context, String language, boolean save) {
        AppLanguageUtils.changeAppLanguage(context, language);
    }

    public void updateServiceChatLanguage(String language) {
        // The delegate receives the value that mAllUrlLanguages holds for the code, not the code
        // itself.
        ServiceChatDelegate.getInstance().updateLanguage(AppLanguageUtils.mAllUrlLanguages.get(language));
    }

    public void openServiceChat(Activity activity, String entry) {
        JSONObject json = new JSONObject();
        // The try exists because JSONObject.put declares the checked JSONException; on failure the
        // conversation still opens with whatever json holds.
        try {
            json.put("serviceType", entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceChatDelegate.getInstance().showConversation(activity, json);
    }

    public int getServiceMsgUnreadCount() {
        return ServiceChatDelegate.getInstance().getServiceMsgUnreadCount();
    }

    public void setPushTokenAndPlatform(String token, String platform) {
        // The token goes both to the chat delegate and to the server through
        // AppConfig.sendFcmToken.
        ServiceChatDelegate.getInstance().setPushTokenAndPlatform(token, platform);
        AppConfig.sendFcmToken(token, null, 3);
    }

    // ── purchase ─────────────────────────────────────────────────────────────

    public void iabPurchase(Activity activity, String productId) {
        // inapp and subs are the Play Billing product types, and one helper serves both purchase
        // kinds.
        SdkUtil.startPurchase(activity, productId, "inapp");
    }

    public void iabSubsPurchase(Activity activity, String productId) {
        SdkUtil.startPurchase(activity, productId, "subs");
    }

    public void iabVerify(JSONObject args) {
        SdkUtil.verifyPurchase(args, 0);
    }

    public void iabSubsVerify(JSONObject args) {
        SdkUtil.verifyPurchase(args, 0);
    }

    public void iabPurchaseUpdate() {
        SdkUtil.queryPurchaseUpdates();
    }

    /** args: sku_list (array of {sku, consumable?}); each entry's consumable picks in-app or subs. */
    public void iabQuerySkuDetailsAsync(JSONObject args) {
        // A missing sku_list becomes an empty array, so the query runs with no items instead of
        // receiving null.
        JSONArray array = args.optJSONArray("sku_list");
        PurchaseManager.INSTANCE.querySkuDetailsFromJson(array != null ? array : new JSONArray(), true);
    }

    public void queryConsume(Activity activity, JSONObject args) {
        // These four calls use AppConfig.channelCode, while the amazon* methods below pass the
        // fixed channel "amazon" to the same delegate methods.
        IapAdapterDelegate.getInstance().queryConsume(activity, args, AppConfig.channelCode);
    }

    public void querySkuDetails(Activity activity, JSONObject args) {
        IapAdapterDelegate.getInstance().querySkuDetails(activity, args, AppConfig.channelCode);
    }

    public void queryPurchase(Activity activity, JSONObject args) {
        IapAdapterDelegate.getInstance().queryPurchase(activity, args, AppConfig.channelCode);
    }

    public void queryPurchasesUpdate(Activity activity) {
        IapAdapterDelegate.getInstance().queryPurchasesUpdate(activity, new JSONObject(), AppConfig.channelCode);
    }

    public void amazonIapPurchase(Activity activity, String productId) {
        // The product id travels as product_id inside the args handed to queryPurchase on the
        // amazon channel.
        JSONObject args = new JSONObject();
        try {
            args.put("product_id", productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IapAdapterDelegate.getInstance().queryPurchase(activity, args, "amazon");
    }

    public void amazonIapPurchaseUpdate(Activity activity) {
        IapAdapterDelegate.getInstance().queryPurchasesUpdate(activity, new JSONObject(), "amazon");
    }

    public void amazonIapQuerySkuDetailsAsync(Activity activity, JSONObject args) {
        IapAdapterDelegate.getInstance().querySkuDetails(activity, args, "amazon");
    }

    public void amazonIapVerify(Activity activity, JSONObject args) {
        IapAdapterDelegate.getInstance().queryConsume(activity, args, "amazon");
    }

    /** Opens the app's store page: the market url when it resolves, else the web page. */
    public void openAppPage(Activity activity, String packageName, String marketUrl, HttpReqFailCb failCb) {
        // A non-empty marketUrl is used as is; otherwise the url is built from packageName as a
        // market details uri. Any failure to start the activity, such as no app handling the uri,
        // goes to failCb with code 0; without a failCb it is dropped.
        String url = !TextUtils.isEmpty(marketUrl) ? marketUrl : "market://details?id=" + packageName;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            if (failCb != null) {
                failCb.onFail(url, 0, e);
            }
        }
    }

    public void launchReviewFlow(Activity activity) {
        ReviewHelper helper = ReviewHelper.instance;
        // A new ReviewManager is created on every call and stored on the shared ReviewHelper
        // before the request, and the completion listener receives that helper.
        helper.reviewManager = ReviewManagerFactory.create(activity);
        helper.reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(helper, activity));
    }

    // ── share ────────────────────────────────────────────────────────────────

    public void fbShareLink(Activity activity, String link) {
        FacebookManager.getInstance().shareLink(activity, link, null);
    }

    public void fbShareLink(Activity activity, String link, String quote) {
        FacebookManager.getInstance().shareLink(activity, link, quote);
    }

    public void fbSharePhoto(Activity activity, Bitmap photo) {
        // The single-photo and single-video entries reuse shareMedia with an empty list for the
        // other kind of media.
        FacebookManager.getInstance().shareMedia(activity, Arrays.asList(photo), new ArrayList<Uri>());
    }

    public void fbShareMedia(Activity activity, Bitmap[] photos, Uri[] videos) {
        // Null arrays become empty lists, so shareMedia always receives non-null lists.
        fbShareMedia(activity, photos != null ? Arrays.asList(photos) : new ArrayList<Bitmap>(),
                videos != null ? Arrays.asList(videos) : new ArrayList<Uri>());
    }

    public void fbShareMedia(Activity activity, List<Bitmap> photos, List<Uri> videos) {
        FacebookManager.getInstance().shareMedia(activity, photos, videos);
    }

    public void fbShareVideo(Activity activity, Uri video) {
        FacebookManager.getInstance().shareMedia(activity, new ArrayList<Bitmap>(), Arrays.asList(video));
    }

    public void setFbLogEvent(String eventName) {
        // Nothing is logged when getFbEventLogger returns null.
        AppEventsLogger logger = getFbEventLogger();
        if (logger != null) {
            logger.logEvent(eventName);
        }
    }

    public AppEventsLogger getFbEventLogger() {
        // Returns null when ActivityUtil has no app context; otherwise a new logger is created on
        // each call.
        Context context = ActivityUtil.getAppContext();
        return context != null ? AppEventsLogger.newLogger(context) : null;
    }

    public void tikTokShareImage(Activity activity, String[] paths) {
        // paths must not be null, because Arrays.asList on a null array throws.
        TikTokAdapterDelegate.getInstance().shareImage(activity, Arrays.asList(paths));
    }

    public void tikTokShareVideo(Activity activity, String[] paths) {
        TikTokAdapterDelegate.getInstance().shareVideo(activity, Arrays.asList(paths));
    }

    public void lineShareText(Activity activity, String text) {
        // LINE shares pass a list holding only the LINE package, whereas the generic send* methods
        // below pass null or the caller's own list.
        SdkUtil.shareTextWithSubject(activity, null, text, Arrays.asList(LINE_PACKAGE));
    }

    public void lineShareImage(Activity activity, String imagePath) {
        SdkUtil.shareFile(activity, imagePath, Arrays.asList(LINE_PACKAGE));
    }

    public void lineShareVideo(Activity activity, String videoPath) {
        SdkUtil.shareFile(activity, videoPath, Arrays.asList(LINE_PACKAGE));
    }

    /** json: {"path": image file} */
    public void lineShareImageNative(Activity activity, String json) {
        // The string must be a JSON object with a path field; a parse error or a missing path is
        // printed and nothing is shared.
        try {
            lineShareImage(activity, new JSONObject(json).getString("path"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lineShareImageNative(Activity activity, Bitmap bitmap) {
        try {
            // The bitmap is written as a PNG to a fixed cache file that each call overwrites, and
            // the absolute path of that file is then shared to LINE.
            File file = new File(activity.getCacheDir(), "qc_line_share.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            lineShareImage(activity, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendShareText(Activity activity, String content) {
        SdkUtil.shareTextWithSubject(activity, null, content, null);
    }

    public void sendShareText(Activity activity, String title, String[] packages) {
        // A null packages array stays null rather than becoming an empty list.
        SdkUtil.shareTextWithSubject(activity, null, title, packages != null ? Arrays.asList(packages) : null);
    }

    public void sendShareFile(Activity activity, String path) {
        SdkUtil.shareFile(activity, path, null);
    }

    public void sendShareFile(Activity activity, String path, String[] packages) {
        // As with the text variant, a null packages array is passed on as null.
        SdkUtil.shareFile(activity, path, packages != null ? Arrays.asList(packages) : null);
    }

    public void sendShareTextAndFile(Activity activity, String title, String path) {
        SdkUtil.shareFileWithText(activity, title, path, null);
    }

    public void sendShareTextAndFile(Activity activity, String title, String path, String[] packages) {
        SdkUtil.shareFileWithText(activity, title, path, packages != null ? Arrays.asList(packages) : null);
    }

    public void instagramShareImage(Activity activity, String path) {
        InstagramShare.getInstance().shareToFeed(activity, "image/*", path);
    }

    public void instagramShareVideo(Activity activity, String path) {
        InstagramShare.getInstance().shareToFeed(activity, "video/*", path);
    }

    public void instagramShareBackground(Activity activity, Uri backgroundUri, String contentUrl) {
        InstagramShare.getInstance().shareToStory(activity, backgroundUri, null, null, null, null);
    }

    public void instagramShareSticker(Activity activity, Uri stickerUri, String sourceApplication, String contentUrl) {
        InstagramShare.getInstance().shareToStory(activity, null, null, stickerUri, null, null);
    }

    public void instagramShareBackgroundAndSticker(Activity activity, Uri backgroundUri, String sourceApplication,
                                                   Uri stickerUri, String contentUrl, String quote) {
        InstagramShare.getInstance().shareToStory(activity, backgroundUri, null, stickerUri, null, null);
    }

    public void twitterShareLink(Activity activity, String caption, Uri imageUri, String content) {
        TwitterDelegate.getInstance().shareToTwitter(activity, imageUri, content);
    }

    public void twitterShareLaunchComposer(Activity activity, Uri imageUri, String content) {
        TwitterDelegate.getInstance().shareToTwitter(activity, imageUri, content);
    }

    // ── Google Play Games ────────────────────────────────────────────────────

    public void submitGoogleLeaderBoardScore(String leaderBoardId, long score) {
        // Each Play Games call does nothing while SignInClient holds no matching client.
        if (SignInClient.instance.leaderboardsClient != null) {
            SignInClient.instance.leaderboardsClient.submitScore(leaderBoardId, score);
        }
    }

    public void unlockGoogleAchievement(String achievementId) {
        if (SignInClient.instance.achievementsClient != null) {
            SignInClient.instance.achievementsClient.unlock(achievementId);
        }
    }

    public void unlockGoogleAchievement(String achievementId, int steps) {
        if (SignInClient.instance.achievementsClient != null) {
            SignInClient.instance.achievementsClient.increment(achievementId, steps);
        }
    }

    public void revealGoogleAchievement(String achievementId) {
        if (SignInClient.instance.achievementsClient != null) {
            SignInClient.instance.achievementsClient.reveal(achievementId);
        }
    }

    public void showGoogleAchievements(final Activity activity) {
        if (SignInClient.instance.achievementsClient != null) {
            // The intent is started only on success, with request code 9003 here and 9004 for
            // leaderboards; onActivityResult sends those codes on to the four handlers.
            SignInClient.instance.achievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, 9003));
        }
    }

    public void showGoogleLeaderBoard(final Activity activity, String leaderBoardId) {
        if (SignInClient.instance.leaderboardsClient != null) {
            SignInClient.instance.leaderboardsClient.getLeaderboardIntent(leaderBoardId)
                    .addOnSuccessListener(intent -> activity.startActivityForResult(intent, 9004));
        }
    }

    public boolean isGoogleGameAvailable() {
        return SignInClient.instance.isSignedIn();
    }

    // ── analytics / events / naver ───────────────────────────────────────────

    public void logAnalyticsEvent(Activity activity, JSONObject data) {
        // The three analytics methods go to FirebaseAnalyticsDelegate, while logEvent, customEvent
        // and purchaseEvent below go to EventAdapterDelegate.
        FirebaseAnalyticsDelegate.getInstance().logEvent(activity, data);
    }

    public void setAnalyticsUserProperty(Activity activity, JSONObject data) {
        FirebaseAnalyticsDelegate.getInstance().setUserProperty(activity, data);
    }

    public void customAnalyticsEvent(Activity activity, JSONObject data) {
        FirebaseAnalyticsDelegate.getInstance().customEvent(activity, data);
    }

    public void logEvent(Activity activity, JSONObject data) {
        EventAdapterDelegate.getInstance().logEvent(activity, data);
    }

    public void customEvent(Activity activity, JSONObject data) {
        EventAdapterDelegate.getInstance().customEvent(activity, data);
    }

    public void purchaseEvent(Activity activity, JSONObject data) {
        EventAdapterDelegate.getInstance().purchaseEvent(activity, data);
    }

    /** Hands a tracking point to the tracker (HttpRequestDelegate); it reports no result. */
    public void trackPoint(String eventName, HttpCallback callback) {
        // The event is sent with an empty properties object.
        HttpRequestDelegate.getInstance().track(eventName, new JSONObject());
    }

    public void setUserCustomData(JSONObject data) {
        ServiceChatDelegate.getInstance().setUserInfo(data);
    }

    public void startFeed(Activity activity, long id, boolean isAppFeedNews) {
        // Naver game screens are all opened through NaverGameDelegate with the caller's activity.
        NaverGameDelegate.getInstance().startFeed(activity, id, isAppFeedNews);
    }

    public void startSorry(Activity activity) {
        NaverGameDelegate.getInstance().startSorry(activity);
    }

    public void startHome(Activity activity) {
        NaverGameDelegate.getInstance().startHome(activity);
    }

    public void startBoard(Activity activity, int boardType) {
        NaverGameDelegate.getInstance().startBoard(activity, boardType);
    }
}
