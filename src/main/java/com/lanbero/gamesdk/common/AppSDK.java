/*
 * Process-wide singleton that starts the SDK and routes actions between the host app and plugin
 * modules. startSDK stores the activity and host ActionHandler and fills missing version and game
 * IDs. initConfig then builds the HTTP client on the UI thread, optionally adds logcat output, and
 * registers plugin responders with ActionCenter by reflection. Actions enter through
 * sendActionFromNative or receiveMsgFromHSDK, tagged by entry point, and go to ActionCenter for
 * dispatch; results return through onActionCallback to the host handler. Activity lifecycle, key,
 * permission and result calls are fanned out to the ActivityCallback list that ActionCenter keeps.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.LoggingInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.notchtools.NotchTools;
import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.OkHttpClient;

public class AppSDK {



    public static int ICON;
    public static int SMALL_ICON;

    private static final String TAG = "AppSDK";
    public Class<?> LAUNCH_CLASS;
    /**
     * Static and set by startSDK; onActionCallback drops actions while it is null.
     */
    private static ActionHandler actionHandler;
    private static AppSDK instance;
    private static final Object objectLock = new Object();
    /**
     * Extras bundle of a launching intent that carried pushType; set by isPushLaunch and not
     * cleared when a later intent lacks that key.
     */
    public static Bundle PUSH_TYPE;

    /**
     * Config objects are created once with the singleton and handed out by the getters, so all
     * callers share and mutate the same instances.
     */
    private final AppSDKConfig config = new AppSDKConfig();
    private final LoginConfig loginConfig = new LoginConfig();
    private final PayConfig payConfig = new PayConfig();
    private final CodeConfig codeConfig = new CodeConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final AdConfig adConfig = new AdConfig();

    private final SDKConfig sdkConfig = new SDKConfig();
    private final AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();

    /**
     * Current activity: set by startSDK and replaced in onResume. The network and logcat setup
     * read it, so it must be assigned before they run.
     */
    public Activity actContext = null;
    private ActivityLifecycle lifecycle = null;

    private PushCallback pushCallback = null;

    private AppSDK() {
    }

    /**
     * Reads a system property through the hidden SystemProperties class by reflection. Any
     * failure, such as the class or method being unavailable, yields an empty string, which never
     * matches a package name in the debug checks below.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getDeclaredMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each name is loaded reflectively, so plugin modules absent from the build are skipped
     * without failing startup; registration follows the order listed.
     */
    private void actionCenterRegister(){
        instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");
        instanceResponseByName("com.lanbero.htlog.LogActionResponse");
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");
        instanceResponseByName("com.lanbero.user.UserActionResponse");
        instanceResponseByName("com.lanbero.share.ShareActionResponse");
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");
        instanceResponseByName("com.lanbero.pay.PayActionResponse");
        instanceResponseByName("com.lanbero.facebook.FacebookActionResponse");
        instanceResponseByName("com.lanbero.google.GoogleActionResponse");
        instanceResponseByName("com.lanbero.appsflyer.AppsFlyerActionResponse");
        instanceResponseByName("com.lanbero.twitter.TwitterActionResponse");
        instanceResponseByName("com.lanbero.push.PushActionResponse");
        instanceResponseByName("com.lanbero.ad.AdActionResponse");
        instanceResponseByName("com.lanbero.share.ShareActionResponse");
        instanceResponseByName("com.lanbero.qc.QCActionResponse");
    }

    private void configLogcat() {
        String debugKey = getInstance().actContext.getPackageName();
        // Logcat output is added only when the debug.selbeza property equals this package name.
        if (debugKey.equals(AppSDK.getSystemProperty("debug.selbeza"))) {
            Log.addLogAdapter(new AndroidLogAdapter());
        }
    }

    /**
     * Lazy singleton: the second null check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static AppSDK getInstance() {
        if (instance == null) {
            synchronized (objectLock) {
                if (instance == null) {
                    instance = new AppSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Runs from startSDK after actContext is set. Network setup is posted to the UI thread, so
     * when called off that thread, logcat setup and plugin registration may run before the HTTP
     * client exists.
     */
    private void initConfig(final Activity activity) {
        initNetworkConfig(activity);
        configLogcat();
        actionCenterRegister();
    }

    private void initNetworkConfig(final Activity context) {
        // Posted to the UI thread because the WebView used here to read the default user agent
        // must be created there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 通过构造方法实例化
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                //持久化
                CookiesManager cookiesManager = new CookiesManager();
                builder.cookieJar(cookiesManager);
                //添加开启请求日志
                String debugKey = getInstance().actContext.getPackageName();
                // Same property check as configLogcat, so request logging and logcat output are
                // switched on together.
                if (debugKey.equals(AppSDK.getSystemProperty("debug.selbeza"))) {
                    builder.addInterceptor(new LoggingInterceptor());
                }

                // The WebView exists only to obtain the default user-agent string and is destroyed
                // right after reading it.
                WebView webView = new WebView(getActContext());
                WebSettings webSetting = webView.getSettings();
                webView.getSettings().setJavaScriptEnabled(true);
                String mUserAgent = webSetting.getUserAgentString();
                webView.destroy();

                // 设置请求服务器节点
                EasyConfig.with(builder.build())
                        .setCookiesManager(cookiesManager)
                        .setServer(RequestServerManager.getInstance().getOutPlatformServer())
                        .setHandler(new DefaultRequestHandler(context))
                        // 设置请求参数拦截器
                        .setInterceptor(new IRequestInterceptor() {
                            @Override
                            public void intercept(String url, String tag, HttpParams params, HttpHeaders headers) {
                                // Every request gets the captured WebView user agent as its
                                // User-Agent header, unless the WebView returned null.
                                if (mUserAgent != null) {
                                    headers.put("User-Agent", mUserAgent);
                                }
                            }
                        })
                        // 设置请求重试次数
                        .setRetryCount(2)
                        // 设置请求重试时间
                        .setRetryTime(200L)
                        .into();
            }
        });

    }

    /**
     * Fills the device identifiers in AppSDKConfig; startSDK calls this before initConfig.
     */
    private void initOaidConfig() {
        config.AndroidID = Utils.getAndroidID();
        config.OAID = "";
    }

    /**
     * The vendor SDK is started by reflection, so its class need not be on the classpath. If it is
     * missing or init throws, the stack trace is printed and startup continues.
     */
    private void initOppo(Context context,String oppoKey) {
        try {
            Class<?> unionSdkClass = Class.forName("com.nearme.game.sdk.GameCenterSDK");
            Method initSdkMethod = unionSdkClass.getMethod("init", String.class,Context.class);
            initSdkMethod.invoke(null,oppoKey, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective pattern with a (Context, String, boolean) signature; a missing class or
     * mismatched signature ends in the caught exception.
     */
    private void initVivo(Context context,String vivoAppid) {
        try {
            Class<?> unionSdkClass = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
            Method initSdkMethod = unionSdkClass.getMethod("initSdk", Context.class,String.class,boolean.class);
            initSdkMethod.invoke(null, context,vivoAppid, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the class's static getInstance reflectively (invoke ignores the receiver for static
     * methods), then registerAction on the result. Throwable is caught so linkage errors from a
     * partly present plugin are also skipped. Returns null when loading fails or getInstance gives
     * null.
     */
    private ActionResponse instanceResponseByName(String className) {
        try {
            Class<?> actionResponseClass = Class.forName(className);
            Method instanceMethod = actionResponseClass.getMethod("getInstance");
            ActionResponse actionResponse = (ActionResponse) instanceMethod.invoke(actionResponseClass);
            if (actionResponse != null) {
                actionResponse.registerAction();
                Log.d(TAG, "插件:" + className + "已加载");
                return actionResponse;
            }
        } catch (Throwable e) {
            Log.d(TAG, "error=" + e.getMessage());
            Log.d(TAG, "error=" + e);
        }
        return null;
    }

    /**
     * Static so it can run before startSDK. Only intents with extras are inspected, and the whole
     * extras bundle is kept when its pushType value is non-null.
     */
    public static void isPushLaunch(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle.get("pushType") != null) {
                PUSH_TYPE = mBundle;
                android.util.Log.i("devuser", "push");
            } else {
                android.util.Log.i("devuser", "isPushLaunch: not push");
            }
        }
    }

    public String actionToEgretMessage(Action act) {
        return ActionCenter.getInstance().actionToEgretMessage(act);
    }

    public String actionToMessage(Action act) {
        return ActionCenter.getInstance().actionToMessage(act);
    }

    /**
     * Applies full-screen layout during activity creation and stores the notch height reported by
     * the callback in AppSDKConfig.
     */
    public void fullScreenForActivityOnCreate(Activity act) {
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(act, new OnNotchCallBack() {
            @Override
            public void onNotchPropertyCallback(NotchProperty notchProperty) {
                AppSDK.getInstance().getAppSDKConfig().mNotchHeight = notchProperty.geNotchHeight();
            }
        });
    }

    public Activity getActContext() {
        return actContext;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return lifecycle;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AntiAddictionConfig getAntiAddictionConfig() {
        return antiAddictionConfig;
    }

    public AppSDKConfig getAppSDKConfig() {
        return config;
    }

    public String getBuildTime() {
        return config.BuildTime;
    }

    public CodeConfig getCodeConfig() {
        return codeConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public String getSDKVersion() {
        return config.SdkVersion;
    }

    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public void handleInit() {
        // Dispatches a game-init action with no extra through the same path as any native action.
        sendActionFromNative(new Action("game-init", 0, null));
    }

    public void initSDK(Context context,String oppoKey,String vivoAppid) {
        initOppo(context,oppoKey);
        initVivo(context,vivoAppid);
    }

    /**
     * Delivers results to the handler given to startSDK; before startSDK this does nothing.
     */
    public void onActionCallback(Action act) {
        //内部回调
        if (actionHandler != null) {
            actionHandler.onAction(act);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to every non-null ActivityCallback that ActionCenter holds; a null or empty
        // list makes this a no-op. The other lifecycle methods below follow the same pattern.
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    callback.onCreate(savedInstanceState);
                }
            }
        }
    }

    public void onCreateInApplication(Context context) {
    }

    public void onDestroy() {
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    callback.onDestroy();
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, final KeyEvent keyEvent) {
        boolean ret = false;
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    // ret comes second in the OR so every callback still receives the key event
                    // after one has handled it. The method returns true if any callback did.
                    ret = callback.onKeyDown(keyCode, keyEvent) || ret;
                }
            }
        }
        return ret;
    }

    public void onPause(Activity activity) {
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    callback.onPause(activity);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //将权限申请回调给具体实现类
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public void onResume(final Activity activity) {
        // Only a different activity replaces actContext and creates a new ActivityLifecycle. While
        // actContext is still null, as before startSDK, it stays null here.
        if (actContext != null && !actContext.equals(activity)) {
            actContext = activity;
            lifecycle = new ActivityLifecycle(activity);
        }
        if (ActionCenter.getInstance().getAllCallbacks() != null
                && ActionCenter.getInstance().getAllCallbacks().size() > 0) {
            for (ActivityCallback callback : ActionCenter.getInstance().getAllCallbacks()) {
                if (callback != null) {
                    callback.onResume(activity);
                }
            }

        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Full-screen mode is reapplied only when the window gains focus.
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(activity);
        }
    }

    public void receiveMsgFromHSDK(String message) {
        Log.d("TAG", "receiveMsgFromHSDK调用 =" + message);

        try {
            // fastjson maps the JSON message onto Action. Malformed input throws, is caught and
            // printed, and the message is dropped.
            Action act = JSON.parseObject(message, Action.class);
            if (act != null) {
                // Tag 2 marks actions arriving through this entry point, versus tag 1 in
                // sendActionFromNative.
                act.setTag(2);
                ActionCenter.getInstance().dispatchActionToResponses(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendActionFromNative(Action act) {
        if (act != null) {
            // Tag 1 marks actions from the native entry point; a null action is ignored.
            act.setTag(1);
            ActionCenter.getInstance().dispatchActionToResponses(act);
        }
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public void startSDK(final Activity activity, ActionHandler actHandler) {
        try {
            // GameVersion falls back to the package versionName only when empty. A lookup failure
            // is swallowed and leaves it empty.
            if (TextUtils.isEmpty(getAppSDKConfig().GameVersion)) {
                getAppSDKConfig().GameVersion = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
        }
        actionHandler = actHandler;
        // actContext must be assigned before initConfig, whose network and logcat steps read it
        // through getInstance().
        actContext = activity;
        lifecycle = new ActivityLifecycle(activity);
        // mComGameID defaults to GameID; for example, an empty mComGameID with GameID "1001"
        // becomes "1001".
        if (TextUtils.isEmpty(config.mComGameID)){
            getAppSDKConfig().mComGameID = getAppSDKConfig().GameID;
        }
        Utils.setGaId(activity);
        initOaidConfig();
        initConfig(actContext);
    }

    public void receiveMsgFromHSDK(Action act) {
        // Same routing as the String overload, but for an already built Action.
        if (act != null) {
            act.setTag(2);
            ActionCenter.getInstance().dispatchActionToResponses(act);
        }
    }

    public void initAppsFlyer(Application application, String AFKey, final ActionCallback actionCallback) {
    }
}
