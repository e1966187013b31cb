/*
 * Serves a fixed set of SDK action names: registerAction binds every name to the one shared
 * instance, onAction and onNativeAction route each Action to a handler, and handlers answer
 * through the inherited reply methods, keyed by action name and tag. A handler that needs a
 * runtime permission stores its pending Action in a field and asks with a request code, and
 * onRequestPermissionsResult picks up that field by the same code. After a native login message,
 * two network probes run on a main-looper Handler. Message 1 posts to the game check API and
 * message 2 to the platform check API; each reschedules itself and waits while the activity is
 * paused. Lifecycle callbacks keep the pause flag, forward deep-link query parameters and report
 * resume and pause events.
 */
package com.lanbero.gamesdk.common.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alipay.ce.HookDetector;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.Picture.ImageSelect;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionConst;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.NetWorkStateDate;
import com.lanbero.gamesdk.common.beans.NewCodeBook;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.CodeBookApi;
import com.lanbero.gamesdk.common.request.api.GameCheckNetWorkApi;
import com.lanbero.gamesdk.common.request.api.GetSwitchesApi;
import com.lanbero.gamesdk.common.request.api.NoticeInfoApi;
import com.lanbero.gamesdk.common.request.api.PlatFormCheckNetWorkApi;
import com.lanbero.gamesdk.common.utils.CustomDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works as a single shared instance reached through getInstance, so the static probe methods and
 * the instance handlers share the same flags, counters and pending actions.
 */
public class SDKActionResponse extends ActionResponse implements ActivityCallback {

    private static final String TAG = "SDKActionResponse";

    /**
     * Download in progress. While non-null, another download_file request fails with 10046. It is
     * cleared on end, on error, when permission is denied and when the save path is rejected.
     */
    private Action downloadAction = null;
    /**
     * request_permissions call waiting for request code 10000. A newer request overwrites it
     * before the earlier one is answered.
     */
    private Action permissionAction = null;
    /**
     * cp_share_img_sdcard request, read again when a result for request code 10014 arrives.
     */
    private Action copyFileAction = null;
    /**
     * get_old_sdk_udid request in flight. While it is set, a second request is refused with 10070.
     * getOldUDID and the 10015 permission result clear it.
     */
    private Action oldSDKAction = null;
    /**
     * save-image request that is waiting for the storage permission result under code 10017. Every
     * outcome of moveImageToAlbum resets it to null.
     */
    private Action moveToAlbumAction = null;

    /**
     * Static and bound to the main looper, so the static probe methods and their HTTP callbacks
     * can reschedule without an instance. Message 1 runs the game probe and message 2 the platform
     * probe.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkNetWork();
                    break;
                case 2:
                    checkPlatFormNetWork();
                    break;
            }
        }
    };

    /**
     * Starts true. onPause clears it and onResume sets it, and each probe checks it before sending
     * anything.
     */
    private boolean isResume = true;
    /**
     * Set when a platform probe fires while paused, so that onResume can start it again two
     * seconds later.
     */
    private boolean isNeedPlatformNetWorkRequest = false;
    /**
     * Same role as the platform flag, for the game probe.
     */
    private boolean isNeedGameNetWorkRequest = false;
    /**
     * Recent game-probe failure messages, newest first, at most five. Each later probe sends them
     * as failInfos, and a successful probe clears the list. The list stays null until the first
     * failure.
     */
    private static ArrayList<String> mFailInfoMessageList = null;
    /**
     * Recent platform-probe failure messages, handled the same way as the game list.
     */
    private static ArrayList<String> mPlatFormFailInfoMessageList = null;
    /**
     * Round-trip milliseconds of the last successful game probe, sent as latestRtt. Any failure
     * resets it to 0.
     */
    private static long lastRequestTime = 0;
    /**
     * Round-trip milliseconds of the last successful platform probe; it resets to 0 on failure.
     */
    private  static long lastPlateFormRequestTime =0;
    /**
     * -1 until native-user-login sets it to 0. Each platform probe adds one before sending, so the
     * first request carries num 1.
     */
    private int mPlatCheckFormNum = -1;
    /**
     * Game probe counter. It follows the same -1, 0, then +1 per probe pattern, and onResume reads
     * it to decide whether the platform probe may restart.
     */
    private int mGameCheckNum = -1;

    public SDKActionResponse() throws SingletonException {
        super();
    }

    /**
     * Looks up the shared instance through the inherited generic getInstance. If that lookup
     * throws, the exception is dropped and null is returned.
     */
    public static SDKActionResponse getInstance() {

        try {
            return getInstance(SDKActionResponse.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Nothing to set up here; all state is held in fields and set by the handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity act) {

        // Lets paused probes run again, since checkNetWork and checkPlatFormNetWork return early
        // while this is false.
        isResume = true;

        // The platform probe restarts only when it was deferred and the game counter is above -1,
        // which is true only after native-user-login has run.
        if (mHandler != null && getInstance().isNeedPlatformNetWorkRequest){
            if (getInstance().mGameCheckNum > -1){
                mHandler.sendEmptyMessageDelayed(2,2000);
            }
        }
        // A deferred game probe is reposted with a two-second delay, whatever the counters hold.
        if (mHandler != null && getInstance().isNeedGameNetWorkRequest) mHandler.sendEmptyMessageDelayed(1,2000);

        // If the launching intent carries a scheme and a data Uri, its query pairs go to the
        // caller as send-url-param with tag 0. The activity's intent is read on every resume, so
        // the same pairs are sent again until that intent changes.
        if(act != null){
            Intent intent = act.getIntent();
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            if (uri != null && scheme != null) {
                HashMap<String, String> map = getUrlParam(uri.toString());
                replyAction("send-url-param", 0, map);
            }
        }

        // Resume and pause notifications both use tag 2 and carry no data.
        replyActionSuccess("app-activity-resume", 2);
    }

    @Override
    public void onPause(Activity act) {

        // From here on, probe messages only set their deferred flag and return without sending a
        // request.
        isResume = false;
        replyActionSuccess("app-activity-pause", 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 909 is the picture-selection request. RESULT_OK passes the chosen media on, and
        // RESULT_CANCELED passes null, which becomes a 10025 error reply. Any other result code is
        // ignored and gets no reply.
        if (requestCode == 909) {
            if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                // An empty error message makes analyticalSelectResults use the text "error" in any
                // error it reports.
                analyticalSelectResults(selectList, "");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                analyticalSelectResults(null, "");
            }
        }
    }

    /**
     * Writes the identification fields into the caller's map in place and overwrites keys with the
     * same names. uniqueId is added only when an sdk_info object is stored.
     */
    private void addSwitchesParams(Map<String, Object> extra) {
        CombSdkInfo sdkInfo = (CombSdkInfo) Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        extra.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        extra.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        extra.put("platform", "app-Android");
        extra.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        if (sdkInfo != null) {
            extra.put("uniqueId", sdkInfo.getUniqueId());
        }
        extra.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
    }

    @Override
    public void registerAction() {

        // Every name maps to the same instance. Which names are answered depends on the switch
        // statements in onAction and onNativeAction.
        SDKActionResponse instance = SDKActionResponse.getInstance();

        ActionCenter.getInstance().addAction("game-init", instance);
        ActionCenter.getInstance().addAction("get_deviceid", instance);
        ActionCenter.getInstance().addAction("set_deviceid", instance);
        ActionCenter.getInstance().addAction("check_device_records", instance);
        ActionCenter.getInstance().addAction("cp_share_img_sdcard", instance);
        ActionCenter.getInstance().addAction("download_file", instance);
        ActionCenter.getInstance().addAction("show_loading", instance);
        ActionCenter.getInstance().addAction("hide_loading", instance);
        ActionCenter.getInstance().addAction("get-notice-info", instance);
        ActionCenter.getInstance().addAction("get-check-switchs", instance);
        ActionCenter.getInstance().addAction("request_permissions", instance);
        ActionCenter.getInstance().addAction("get_old_sdk_udid", instance);
        ActionCenter.getInstance().addAction("save-image", instance);
        ActionCenter.getInstance().addAction("sdk-alert", instance);//sdk弹出框
        ActionCenter.getInstance().addAction("sdk-exitApplication", instance);
        ActionCenter.getInstance().addAction("sdk-set-brightness", instance);
        ActionCenter.getInstance().addAction("sdk-get-brightness", instance);
        ActionCenter.getInstance().addAction("sdk-custom-service", instance);
        ActionCenter.getInstance().addAction("sdk-get-network", instance);
        ActionCenter.getInstance().addAction("sdk-get-battery",instance);


        ActionCenter.getInstance().addAction("sdk-sync-passbord", instance);
        ActionCenter.getInstance().addAction("sdk_open_webview", instance);
        ActionCenter.getInstance().addAction("set-keep-screen-on", instance);


        // The support-reply and native-user-login names have cases only in onNativeAction, not in
        // onAction.
        ActionCenter.getInstance().addAction("native-wechat-support-reply", instance);
        ActionCenter.getInstance().addAction("native-alipay-support-reply", instance);
        ActionCenter.getInstance().addAction("native-paypal-support-reply", instance);
        ActionCenter.getInstance().addAction("native-oppo-support-reply", instance);
        ActionCenter.getInstance().addAction("native-vivo-support-reply", instance);
        ActionCenter.getInstance().addAction("native-xiaomi-support-reply", instance);
        ActionCenter.getInstance().addAction("native-google-support-reply", instance);
        ActionCenter.getInstance().addAction("native-one-store-support-reply", instance);
        ActionCenter.getInstance().addAction("native-user-login", instance);//用于监听用户登录消息

        ActionCenter.getInstance().addAction("sdk-request-phone-state-permission", instance);
        ActionCenter.getInstance().addAction("weibo-user-profile-page", instance);//app外跳转
        ActionCenter.getInstance().addAction("sdk-read-image", instance);
    }

    @Override
    public void onDestroy() {

        // Drops any queued probe messages, so no probe fires later from this handler queue.
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }


    }

    /**
     * Each payment support reply marks its channel as supported in the pay config.
     * native-user-login starts the network probes.
     */
    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-wechat-support-reply": {
                Log.d(TAG, "WeChatPay support");
                AppSDK.getInstance().getPayConfig().addSupport("wxPay", true);
            }
            break;

            case "native-alipay-support-reply": {
                Log.d(TAG, "AliPay support");
                AppSDK.getInstance().getPayConfig().addSupport("aliPay", true);
            }
            break;
            case "native-one-store-support-reply": {
                AppSDK.getInstance().getPayConfig().addSupport("oneStorePay", true);
            }
            break;
            case "native-google-support-reply": {
                Log.d(TAG, "GOOGLE support");
                AppSDK.getInstance().getPayConfig().addSupport("googlePay", true);
            }
            break;

            case "native-paypal-support-reply": {
                Log.d(TAG, "PayPal support");
                AppSDK.getInstance().getPayConfig().addSupport("paypal", true);
            }
            break;
            case "native-user-login": {
                Log.d(TAG, "60s后进行网络检测");
                // Setting both counters to 0 is what lets onResume restart a deferred platform
                // probe. The first probe then sends num 1.
                mGameCheckNum = 0;
                mPlatCheckFormNum = 0;
                // A bitmask: bit 2 enables the platform probe and bit 1 the game probe. For
                // example, 3 starts both after one second, 1 starts only the game probe, and 0
                // starts neither.
                int network = AppSDK.getInstance().getAppSDKConfig().NetWorkCheckState;
                if ((network & 2) != 0) {
                    mHandler.sendEmptyMessageDelayed(2,1000);
                }
                if ((network & 1) != 0){
                    mHandler.sendEmptyMessageDelayed(1,1000);
                }
            }
            break;
        }
    }

    /**
     * Game probe. While paused it only sets the deferred flag and returns, without counting.
     * Otherwise it increments the counter, sends gameId, uniqueId, the last RTT, the count and any
     * stored failures, then reschedules from the response.
     */
    private static void checkNetWork(){

        if(!getInstance().isResume){
            getInstance().isNeedGameNetWorkRequest =true;
            return;
        }

        getInstance().mGameCheckNum ++;
        getInstance().isNeedGameNetWorkRequest = false;


        JSONObject message = new JSONObject();
        try {
            String uniqueId = Utils.getEnvironmentUniqueID();
            message.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);
            message.put("uniqueId",uniqueId);
            message.put("latestRtt",lastRequestTime);
            message.put("num",getInstance().mGameCheckNum);

            // Each failure becomes an object keyed by Utils.getErrorCode of the message, with the
            // message as its value, newest first. The failInfos key is left out when there are no
            // failures.
            int len = 0;
            if(mFailInfoMessageList != null && mFailInfoMessageList.size() > 0){
                len = mFailInfoMessageList.size();
                JSONArray array = new JSONArray();
                for(int i = 0; i < len ;i ++){
                    JSONObject obj = new JSONObject();
                    String dim = mFailInfoMessageList.get(i).toString();
                    obj.put(Utils.getErrorCode(dim),dim);
                    array.put(obj);
                }
                message.put("failInfos", array);
            }

        } catch (Exception e) {
        }

        String jsonString = message.toString();

        // Start time for the round trip that is measured when the response succeeds.
        final long time = System.currentTimeMillis();

        ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(jsonString)
                .api(new GameCheckNetWorkApi()))

                .request(new OnHttpListener<HttpData<NetWorkStateDate>>() {
                    @Override
                    public void onSucceed(HttpData<NetWorkStateDate> result) {
                        // Only errCode 0 counts as success. It records the RTT, clears stored
                        // failures and replaces any queued message 1 with one delayed by the
                        // server's intervalTime in milliseconds; for example, 30000 gives the next
                        // probe after 30 seconds.
                        if(result.getMeta() != null && result.getMeta().getErrCode() == 0){
                            lastRequestTime = System.currentTimeMillis() - time;
                            if(mFailInfoMessageList != null && mFailInfoMessageList.size() > 0)
                            mFailInfoMessageList.clear();
                            mHandler.removeMessages(1);
                            mHandler.sendEmptyMessageDelayed(1,result.getData().getIntervalTime());
                        }else if(result.getMeta() != null){
                            setGameFailInfoMessage(result.getMeta().getMessage());
                        }else{
                            setGameFailInfoMessage("请求成功,未知错误");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        setGameFailInfoMessage(e.getMessage());
                    }
                });
    }

    /**
     * Platform probe, built the same way as the game probe but using message 2, its own counter,
     * its own RTT and its own failure list.
     */
    private static void checkPlatFormNetWork(){

        if(!getInstance().isResume){
            getInstance().isNeedPlatformNetWorkRequest =true;
            return;
        }

        getInstance().mPlatCheckFormNum ++;

        getInstance().isNeedPlatformNetWorkRequest =false;

        JSONObject message = new JSONObject();
        try {
            String uniqueId = Utils.getEnvironmentUniqueID();
            message.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);
            message.put("uniqueId",uniqueId);
            message.put("latestRtt",lastPlateFormRequestTime);
            message.put("num",getInstance().mPlatCheckFormNum);

            int len = 0;
            if(mPlatFormFailInfoMessageList != null && mPlatFormFailInfoMessageList.size() > 0){
                len = mPlatFormFailInfoMessageList.size();
                JSONArray array = new JSONArray();
                for(int i = 0; i < len ;i ++){
                    JSONObject obj = new JSONObject();
                    String dim = mPlatFormFailInfoMessageList.get(i).toString();
                    obj.put(Utils.getErrorCode(dim),dim);
                    array.put(obj);
                }
                message.put("failInfos", array);
            }

        } catch (Exception e) {
        }

        String jsonString = message.toString();
        // The request body is logged before it is sent.
        Log.d(TAG, "message=" + jsonString);
        final long time = System.currentTimeMillis();


        ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(jsonString)
                .api(new PlatFormCheckNetWorkApi()))

                .request(new OnHttpListener<HttpData<NetWorkStateDate>>() {
                    @Override
                    public void onSucceed(HttpData<NetWorkStateDate> result) {
                        // On errCode 0 the RTT is stored, failures are cleared and the next
                        // platform probe is set from intervalTime. Any other response falls
                        // through to the failure recorder.
                        if(result.getMeta() != null && result.getMeta().getErrCode() == 0){
                            lastPlateFormRequestTime = System.currentTimeMillis() - time;
                            if(mPlatFormFailInfoMessageList != null && mPlatFormFailInfoMessageList.size() > 0)
                                mPlatFormFailInfoMessageList.clear();
                            mHandler.removeMessages(2);
                            mHandler.sendEmptyMessageDelayed(2,result.getData().getIntervalTime());
                        }else if(result.getMeta() != null){
                            setPlateFormFailInfoMessage(result.getMeta().getMessage());
                        }else{
                            setPlateFormFailInfoMessage("请求成功,未知错误");
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        setPlateFormFailInfoMessage(e.getMessage());
                    }
                });
    }

    /**
     * Records a game-probe failure: it resets the RTT to 0, inserts the message at the front of
     * the capped list and replaces any queued game probe with one 600000 ms (ten minutes) later.
     */
    private static void setGameFailInfoMessage(String message) {
        lastRequestTime = 0;
        if (mFailInfoMessageList == null) {
            mFailInfoMessageList = new ArrayList<>();
        }
        // 只保留最近的几条失败信息
        int size = mFailInfoMessageList.size();
        // Trims down to four entries before the insert, so the list holds at most five. For
        // example, a size of 6 removes indexes 5 and 4, leaving 4, and the insert makes 5.
        if (size > 4) {
            for (int i = size - 1; i > 3; i--) {
                mFailInfoMessageList.remove(i);
            }
        }
        mFailInfoMessageList.add(0, message);
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 600000);
    }

    /**
     * Platform version of the failure recorder. It keeps the same five-entry cap and ten-minute
     * retry, on message 2.
     */
    private static void setPlateFormFailInfoMessage(String message) {
        lastPlateFormRequestTime = 0;
        if (mPlatFormFailInfoMessageList == null) {
            mPlatFormFailInfoMessageList = new ArrayList<>();
        }
        // 只保留最近的几条失败信息
        int size = mPlatFormFailInfoMessageList.size();
        if (size > 4) {
            for (int i = size - 1; i > 3; i--) {
                mPlatFormFailInfoMessageList.remove(i);
            }
        }
        mPlatFormFailInfoMessageList.add(0, message);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 600000);
    }

    /**
     * Routes a caller action to its handler. Names with no case here get no reply.
     */
    @Override
    public void onAction(Action act) {

        switch (act.action) {

            case "game-init":
                handleInit(act);
                break;

            case "sdk-alert":
                customDialog(act);
                break;

            case "get_deviceid":
                handleGetDeviceId(act);
                break;

            case "set_deviceid":
                handleSetDeviceId(act);
                break;

            case "check_device_records":
                handleCheckDeviceRecords(act);
                break;

            case "cp_share_img_sdcard":
                handleCopyImageToSDCard(act);
                break;

            case "download_file":
                handleDownloadFile(act);
                break;

            case "show_loading":
                // Any HUD already shown is dismissed first, so the static loading field never
                // loses track of a visible HUD.
                dismissLoading();
                showLoading(act);
                break;

            case "hide_loading":
                dismissLoading();
                break;

            case "get-notice-info":
                handleNotice(act);
                break;

            case "get-check-switchs":
                handleSwitches(act);
                break;

            case "request_permissions":
                handlePermissions(act);
                break;

            case "get_old_sdk_udid":
                handleOldUDID(act);
                break;
            case "save-image":
                handleImageToAlbum(act);
                break;
            case "sdk-sync-passbord":
                copyToClip(act);
                break;
            case "sdk-get-network":
                getNetworkState(act);
                break;
            case "sdk-set-brightness":
                setScreenBringtess(act);
                break;
            case "sdk-get-brightness":
                getScreenBringtess(act);
                break;
            case "sdk-exitApplication":
                // Ends the process at once; the caller gets no reply.
                System.exit(0);
                break;
            case "sdk-custom-service":
                customerService(act);
                break;
            case "sdk-get-battery":
                getBattery(act);
                break;
            case "sdk_open_webview":
                skipWebInApp(act);
                break;
            case "set-keep-screen-on":
                setScreenKeepOn(act);
                break;
            case "sdk-read-image":
                selectPhotos(act);
                break;
            case "weibo-user-profile-page":
                skipOutApp(act);
                break;
            case "sdk-request-phone-state-permission":
                startRequestPhoneState(act);
                break;
        }
    }

    /**
     * keepScreenOn defaults to false, so a missing key clears the keep-screen-on flag instead of
     * leaving it as it was.
     */
    private void setScreenKeepOn(Action act) {
        boolean isOn = SafeMap.transformTo(act.extra, "keepScreenOn", false);
        if (isOn){
            AppSDK.getInstance().getActContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            AppSDK.getInstance().getActContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Builds two customer-service URLs from caller fields and device data and opens one in
     * WebBrowser. A null action or activity is only logged.
     */
    private void customerService(Action action){

        final Activity activity =  AppSDK.getInstance().getActContext();
        if (action == null || activity == null){
            Log.e(TAG,"action == null || activity == null");
            return;
        }
        // The work runs on the UI thread inside a catch-all, so any failure here opens nothing and
        // sends no reply.
        activity.runOnUiThread(() -> {
            String host = RequestServerManager.getInstance().getCustomerHost();
            CombSdkInfo combSdkInfo = (CombSdkInfo) Utils.getObjectByKey("sdk_info",CombSdkInfo.class);

            JSONObject userInfoObject = new JSONObject();
            JSONObject systemInfo = new JSONObject();

            try {
                // Name and avatar URL are percent-encoded before being put into the JSON; userId
                // is used as given.
                String headImgUrl = Uri.encode(SafeMap.transformTo(action.extra, "headImgUrl", ""));
                String playName = Uri.encode(SafeMap.transformTo(action.extra, "playName", ""));
                String userId =SafeMap.transformTo(action.extra, "userId", "");
                userInfoObject.put("playName",playName);
                userInfoObject.put("headImgUrl",headImgUrl);
                userInfoObject.put("userId",userId);

                systemInfo.put("model", Build.MODEL);
                systemInfo.put("system","Android " + Build.VERSION.RELEASE);
                // If no sdk_info is stored, combSdkInfo is null and this line throws into the
                // catch below, so no page opens.
                systemInfo.put("platformId",combSdkInfo.getUniqueId());
                systemInfo.put("brand", Build.BRAND);
                systemInfo.put("SDKVersion",AppSDK.getInstance().getSDKVersion());
                systemInfo.put("playerLevel",SafeMap.transformTo(action.extra, "playerLevel", ""));
                systemInfo.put("rechargeTotalAmount",SafeMap.transformTo(action.extra, "rechargeTotalAmount", ""));

                String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

                String language = Utils.getLocalLanguage();
                // The whole query (keys, '=' and '&' included) is encoded as one piece after '?'.
                // For example, "gameId=5" becomes "gameId%3D5".
                String url1 = host +  "?" +
                        Uri.encode( "userInfo=" + userInfoObject.toString() + "&" + "systemInfo=" + systemInfo.toString()
                                + "&" + "gameId=" + gameId + "&" +
                                "lang="+ language);
                // Hash-route URL built from uniqueId, language and gameId with String.format.
                String url2 = String.format(RequestServerManager.getInstance().getCustomerHost()+"/third-party-platform-customer/#/customer?id=%s&language=%s&&gameId=%s",combSdkInfo.getUniqueId(),language,gameId);
                Intent intent = new Intent(AppSDK.getInstance().actContext,WebBrowser.class);
                String customerType = SafeMap.transformTo(action.extra,"customerType","");
                // customerType "workOrder" opens the encoded URL directly. Any other value, or a
                // missing one, opens the hash-route URL and passes the encoded one along as
                // finalUrl.
                if ("workOrder".equals(customerType)){
                    //新工单系统
                    intent.putExtra("url",url1);
                }else {
                    //融合客服
                    intent.putExtra("url",url2);
                    intent.putExtra("finalUrl",url1);
                }
                // NEW_TASK is set, so the start does not depend on the type of the stored context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppSDK.getInstance().actContext.startActivity(intent);
            }catch (Exception e){
            }
        });
    }

    /**
     * Replies with the battery level as BatteryManager reports it for BATTERY_PROPERTY_CAPACITY,
     * under the key battery.
     */
    public void getBattery(Action act) {
        BatteryManager batteryManager = (BatteryManager) (AppSDK.getInstance().getActContext().getSystemService(AppSDK.getInstance().getActContext().BATTERY_SERVICE));
        int mBbattery = batteryManager.getIntProperty (BatteryManager.BATTERY_PROPERTY_CAPACITY);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("battery", mBbattery);
        replyAction(act.action, act.tag, map);
    }

    public void setScreenBringtess(Action act) {
        // With no extra there is nothing to read, so the call returns without a reply.
        if (act.extra == null) return;
        // brightness defaults to -1.0. An Integer is turned into text directly, other Numbers go
        // through Double, and anything else keeps "-1". For example, 0.5 becomes "0.5" and then
        // 0.5f, and 1 becomes "1" and then 1.0f.
        Object dim = SafeMap.transformTo(act.extra, "brightness", -1.0);
        String strDim = "-1";
        if (dim instanceof Integer)
            strDim = new Integer((int) dim).toString();
        else if (dim instanceof Number)
            strDim = new Double(((Number) dim).doubleValue()).toString();
        else
            Log.e("设置屏幕设施类型有异常" + dim.getClass().getName() + "设置为自动亮度");

        float screenBrightness = Float.parseFloat(strDim);
        Utils.setScreenBrightness(AppSDK.getInstance().getActContext(), screenBrightness);
    }

    /**
     * Reads the current brightness through Utils and replies with it as a float under brightness.
     */
    private void getScreenBringtess(Action act) {
        float mBrightness = Utils.getScreenBrightness(AppSDK.getInstance().getActContext());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("brightness", mBrightness);
        replyAction(act.action, act.tag, map);
    }

    /**
     * Reduces the Utils network type to three values: "WIFI" becomes "WiFi", "4G" and "5G" both
     * become "4g", and every other string becomes "unknown".
     */
    private void getNetworkState(Action act) {

        String type = Utils.getNetWorkType(AppSDK.getInstance().getActContext());
        String newType = "unknown";

        switch (type) {
            case "WIFI":
                newType = "WiFi";
                break;

            case "4G":
            case "5G":
                newType = "4g";
                break;
        }

        HashMap<String, Object> replyData = new HashMap<>();
        replyData.put("networkType", newType);
        replyAction(act.action, act.tag, replyData);
    }


    /**
     * Copies extra.text to the clipboard. On success it echoes the action's extra back; an empty
     * text or a failed copy replies with error -1.
     */
    private void copyToClip(Action action) {
        boolean state = false;
        if (action != null) {
            Map<String, Object> extra = action.extra;
            String strPwd = SafeMap.transformTo(extra, "text", "");
            if (!TextUtils.isEmpty(strPwd)) {
                state = com.lanbero.gamesdk.common.utils.Utils.copyStr(AppSDK.getInstance().getActContext(), strPwd);
                if (state) {
                    replyActionSuccess(action.action, action.tag, action.extra);
                }
            }
        }
        if (!state) {
            replyActionError(action.action, action.tag, -1, "复制到剪贴板时报错");
        }
    }

    /**
     * A missing or null permissions list is answered at once with 10098. Otherwise the action is
     * stored and the request goes out under code 10000 for onRequestPermissionsResult.
     */
    private void handlePermissions(Action act) {
        List<String> list = SafeMap.transformTo(act.extra, "permissions", null);
        String[] permissions = list == null ? null : list.toArray(new String[0]);
        if (permissions != null) {
            permissionAction = act;
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), permissions, 10000);
        } else {
            replyActionError("request_permissions", act.tag, 10098, StrUtils.getString(10098));
        }
    }

    /**
     * The stored action is what analyticalSelectResults later fills in and replies with.
     */
    private void selectPhotos(Action act){
        mSelectPhotos = act;
        ImageSelect.getInstant(AppSDK.getInstance().actContext).startSelect();
    }

    /**
     * On API levels below M, or when READ_PHONE_STATE is already granted, the reply is an
     * immediate success. Otherwise the request goes out under code 10019 and the answer comes from
     * onRequestPermissionsResult.
     */
    private void startRequestPhoneState(Action act) {
        mPermissionAction = act;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, 10019);
            } else {
                replyActionSuccess(act.action, act.tag);
            }
        } else {
            replyActionSuccess(act.action, act.tag);
        }
    }

    /**
     * Only one old-UDID lookup runs at a time. Action name native-get-old-sdk-udid-req sends
     * replies on the native channel as native-get-old-sdk-udid-reply; any other name gets normal
     * replies.
     */
    private void handleOldUDID(Action act) {
        if (oldSDKAction != null) {
            if (act.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", act.tag, 10070, StrUtils.getString(10070));
            } else {
                replyActionError(act.action, act.tag, 10070, StrUtils.getString(10070));
            }
            return;
        }
        oldSDKAction = act;
        // When isReadSDCardUdid is set, both storage permissions are needed before the read. If
        // either is missing, the request goes out under code 10015.
        if (AppSDK.getInstance().getAppSDKConfig().isReadSDCardUdid) {
            if (ContextCompat.checkSelfPermission(
                    AppSDK.getInstance().getActContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    AppSDK.getInstance().getActContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getOldUDID(act);
            } else {
                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10015);
            }
        } else {
            getOldUDID(act);
        }

    }

    /**
     * Replies with udid, or with 10003 when Utils returns null. It picks the channel from the
     * stored action and always clears the stored action at the end, so a new lookup can start.
     */
    private void getOldUDID(Action act) {
        String udid = Utils.getOldUDID();

        if (udid != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("udid", udid);
            if (oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionNativeSuccess("native-get-old-sdk-udid-reply", act.tag, map);
            } else {
                replyActionSuccess(act.action, act.tag, map);
            }

        } else {
            if (oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", oldSDKAction.tag, 10003, StrUtils.getString(10003));
            } else {
                replyActionError(act.action, act.getTag(), 10003, StrUtils.getString(10003));
            }

        }
        oldSDKAction = null;
    }

    /**
     * Fetches notice info with p1 to p3 and tp (default 1). With tag 2, each list item's content
     * is Base64-encoded in place before the data map is sent back. A null result sends no reply,
     * and a failure replies 10096.
     */
    private void handleNotice(Action act) {

        Map<String, Object> extra = act.extra;
        String info = SafeMap.transformTo(extra, "p1", null);
        String info2 = SafeMap.transformTo(extra, "p2", null);
        String info3 = SafeMap.transformTo(extra, "p3", null);
        int type = SafeMap.transformTo(extra, "tp", 1);

        ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new NoticeInfoApi(type, info, info2, info3)))

                .request(new OnHttpListener<Map<String, Object>>() {
                    @Override
                     public void onSucceed(Map<String, Object> result) {
                        if (result != null) {
                            // Only the data member of the response is forwarded, not the whole
                            // response map.
                            Map ret = (Map) result.get("data");

                            if (act.getTag() == 2) {
                                ArrayList<Map> maps = (ArrayList<Map>) ret.get("list");
                                if (maps != null && maps.size() > 0) {
                                    for (Map map : maps) {
                                        if (map != null && map.containsKey("content")) {
                                            String content = (String) map.get("content");
                                            if (content != null) {
                                                content = Utils.encodeBase64(content);
                                                map.put("content", content);
                                            }
                                        }
                                    }
                                }

                            }

                            replyAction(act.action, act.getTag(), ret);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(act.action, act.getTag(), 10096, StrUtils.getString(10096));
                    }
                });
    }

    /**
     * Adds the game identifiers to the caller's own extra map, posts it as JSON and echoes
     * sequence in every reply so the caller can match answers to requests.
     */
    private void handleSwitches(Action act){
        Map<String, Object> extra = act.extra;
        addSwitchesParams(extra);
        int sequence = SafeMap.transformTo(extra,"sequence",0);
        String jsonStr = Utils.mapToJson(extra);
        Log.d(TAG,"switch=" + jsonStr);
        ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(jsonStr)
                .api(new GetSwitchesApi()))
                .request(new OnHttpListener<HttpData<List<Integer>>>() {
                    @Override
                    public void onSucceed(HttpData<List<Integer>> result) {
                        // Success replies with the integer list from data plus sequence.
                        if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            List<Integer> list = result.getData();
                            Map<String, Object> map = new HashMap<>();
                            map.put("data",list);
                            map.put("sequence",sequence);
                            replyActionSuccess(act.action, act.getTag(),map);
                        }else {
                            // A server error builds a fresh action carrying 10000, the server
                            // message (or "MetaNull") and only sequence in its extra, and sends it
                            // straight through ActionCenter.
                            Action action = new Action(act.action, act.getTag());
                            Action.ActionMeta meta = new Action.ActionMeta(10000, StrUtils.getString(10000) + " : " + (result.getMeta() == null ? "MetaNull" : result.getMeta().getMessage()));
                            action.meta = meta;
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("sequence",sequence);
                            action.extra = extra;
                            if (ActionCenter.getInstance() != null)
                                ActionCenter.getInstance().responseActionToCaller(action);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A network failure is sent the same way with code 10028.
                        Action action = new Action(act.action, act.getTag());
                        Action.ActionMeta meta = new Action.ActionMeta(10028, StrUtils.getString(10028));
                        action.meta = meta;
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("sequence",sequence);
                        action.extra = extra;
                        if (ActionCenter.getInstance() != null)
                            ActionCenter.getInstance().responseActionToCaller(action);
                    }
                });

    }

    /**
     * Clearing the field after dismiss lets hide_loading be called repeatedly without effect.
     */
    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Shows a spinning HUD with 0.5 dimming. A label is set only when extra.title is present.
     */
    private void showLoading(Action act) {
        String label = SafeMap.transformTo(act.extra, "title", null);
        if (label != null) {
            loading = KProgressHUD.create()
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(label)
                    .setDimAmount(0.5f);
        } else {
            loading = KProgressHUD.create()
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f);
        }
        loading.show();
    }

    /**
     * Opens schemeUrl if given, otherwise httpUrl, with ACTION_VIEW. Both empty, the excluded
     * settings scheme, or any exception such as no matching app: each ends quietly with no reply.
     */
    private void skipOutApp(Action act){
        try {
            String httpUrl = SafeMap.transformTo(act.extra, "httpUrl", "");
            String schemeUrl = SafeMap.transformTo(act.extra, "schemeUrl", "");
            if(TextUtils.isEmpty(httpUrl) && TextUtils.isEmpty(schemeUrl)){
                return;
            }

            // 如果schemeUrl是[app-settings:notifications]，则不进行跳转
            if (schemeUrl.equals("app-settings:notifications")) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(TextUtils.isEmpty(schemeUrl)? httpUrl : schemeUrl);
            intent.setData(uri);
            AppSDK.getInstance().getActContext().startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * userPrivacy is checked after userProtocol, so when both are true the privacy URL wins. The
     * url key is used only when neither set a URL. An empty result replies -1; opening the page
     * sends no reply.
     */
    private void skipWebInApp(Action act) {
        String url = "";
        Boolean is01 = SafeMap.transformTo(act.extra, "userProtocol", false);
        if (is01) {
            url = Utils.getUserAgreementUrl();
        }
        boolean isPrivacy = SafeMap.transformTo(act.extra, "userPrivacy", false);
        if (isPrivacy) {
            url = Utils.getPrivacyAgreementUrl();
        }
        if (TextUtils.isEmpty(url)){
            url = SafeMap.transformTo(act.extra,"url","");
        }

        if (TextUtils.isEmpty(url)){
            replyActionError(act.action, act.tag, -1, "url is empty");
            return;
        }

        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    /**
     * Copies caller config into AppSDKConfig, builds the device and game data for the reply, and
     * runs an environment check. It replies at once if the code book is loaded, otherwise it loads
     * it first.
     */
    private void handleInit(Action act) {

        try {
            AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
            Map<String, Object> extra = act.extra;
            if (extra != null) {

                // Each string key overwrites its config field only when present, so a missing key
                // keeps the earlier value.
                String dim = SafeMap.transformTo(extra, "wechatAppID", null);
                if (dim != null) {
                    config.WeChatAppID = dim;
                }

                dim = SafeMap.transformTo(extra, "qqAppId", null);
                if (dim != null) {
                    config.QQAppID = dim;
                }


                dim = SafeMap.transformTo(extra, "gameId", null);
                if (dim != null) {
                    config.GameID = dim;
                }

                dim = SafeMap.transformTo(extra, "gameVersion", null);
                if (dim != null) {
                    config.GameVersion = dim;
                }

                dim = SafeMap.transformTo(extra, "oneKeyAppId", null);
                if (dim != null) {
                    config.OneKeyAppID = dim;
                }

                dim = SafeMap.transformTo(extra, "channel", null);
                if (dim != null) {
                    config.Channel = dim;
                }

                dim = SafeMap.transformTo(extra, "key", null);
                if (dim != null) {
                    config.Key = dim;
                }

                dim = SafeMap.transformTo(extra, "umengAppId", null);
                if (dim != null) {
                    config.UmengAppID = dim;
                }

                dim = SafeMap.transformTo(extra, "umengChannel", null);
                if (dim != null) {
                    config.UmengChannel = dim;
                }

                dim = SafeMap.transformTo(extra, "hsdkVersion", null);
                if (dim != null) {
                    config.HsdkVersion = dim;
                }

                dim = SafeMap.transformTo(extra, "env", null);
                // env maps to 0, 1 or 2 inside initEnv; any other value leaves config.env
                // unchanged.
                initEnv(config, dim);
                /**
                 * 保持屏幕长亮
                 */
                Window window = AppSDK.getInstance().getActContext().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            }

            // log 相关
            HashMap<String, Object> map = new HashMap<>();
            // The reply map carries the device id and info, game and SDK identifiers, language and
            // the OS API level.
            String UDID = Utils.getDeviceID();
            Map deviceInfo = Utils.getDeviceInfo();
            map.put("distinctId", UDID);
            map.put("deviceInfo", deviceInfo);
            map.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
            map.put("env", AppSDK.getInstance().getAppSDKConfig().env);
            map.put("channel",AppSDK.getInstance().getAppSDKConfig().Channel);
            map.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            map.put("language", Utils.getLocalLanguage());
            map.put("sdkVersion", AppSDK.getInstance().getSDKVersion());
            map.put("OSVersion", Build.VERSION.SDK_INT);

            // 检测结果为 true 时上报并退出应用
            HookDetector environmentCheck = new HookDetector();
            if(environmentCheck.isHooked()){

                HTLogUtils.htlogHook(SDKActionResponse.this);

                Thread.sleep(2000);

                System.exit(0);
            }

            // A code book that is already loaded makes init reply at once. Otherwise initCodeBook
            // fetches it and handles the reply path.
            if (AppSDK.getInstance().getCodeConfig().CodeBook != null) {
                getInstance().replyActionSuccess("game-init", act.getTag(), map);
            } else {
                initCodeBook(act, map);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            replyActionError("game-init", act.getTag(), 10000, StrUtils.getString(10000));
        }
    }

    /**
     * Fetches the code book. On errCode 0 it stores the crypt rules and game fields, asks for the
     * pay config, sends native-game-init and native-event-active, starts the login config and
     * sends an htlog event. Every failure path replies 10101 to game-init.
     */
    private void initCodeBook(Action act, Map<String, Object> returnData) {

        sendInitStep("initCodeBook step 1");

        ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new CodeBookApi()))

                .request(new OnHttpListener<HttpData<NewCodeBook>>() {
                    @Override
                    public void onSucceed(HttpData<NewCodeBook> result) {
                        if (result != null) {
                            if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                                if (result.getData() != null) {
                                    // Field names differ between response and config: KeyStart
                                    // takes keyOffset, KeyOffset takes keySkip and Times takes
                                    // swapTimes.
                                    AppSDK.getInstance().getCodeConfig().CodeBook = result.getData().getCryptRule().getCodeBook();
                                    AppSDK.getInstance().getCodeConfig().KeyStart = result.getData().getCryptRule().getKeyOffset();
                                    AppSDK.getInstance().getCodeConfig().KeyOffset = result.getData().getCryptRule().getKeySkip();
                                    AppSDK.getInstance().getCodeConfig().Times =  result.getData().getCryptRule().getSwapTimes();
                                    // The server's subGameId replaces the GameID set by game-init
                                    // and is also saved in preferences under subGameId.
                                    AppSDK.getInstance().getAppSDKConfig().GameID = result.getData().getSubGameId();
                                    AppSDK.getInstance().getAppSDKConfig().GameUrl = result.getData().getAppGameUrl();
                                    AppSDK.getInstance().getAppSDKConfig().AppVersion = result.getData().getAppVersion();
                                    Utils.putPreString("subGameId",result.getData().getSubGameId());
                                }

                                LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();

                                AppSDK.getInstance().getPayConfig().requestPayConfig();

                                // Updates gameID in the reply data so the native messages carry
                                // the server's value, not the one built in handleInit.
                                returnData.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
                                replyActionToNative("native-game-init", act.getTag(), returnData);

                                replyActionToNative("native-event-active", act.getTag(), returnData);

                                loginConfig.initLoginConfig(act, returnData);
                                sendInitStep("initCodeBook success 2");
                                // An htlog with event af_active and an empty extra goes to the
                                // native side as a tag-1 action.
                                HTLog htLog = new  HTLog();
                                htLog.eventName = "af_active";
                                htLog.extra = new HashMap<>();
                                Map<String, Object> textMap = new HashMap();
                                textMap.put("log", htLog);

                                Action action = new Action("native-htlog-appsFlyer", 1, textMap);
                                replyActionToNative(action);
                            }else {
                                // With no meta the text is "MetaNull". Otherwise the message and
                                // code are joined with no separator; for example, "bad" and 3 give
                                // "bad3".
                                String errorMsg = result.getMeta() == null ? "MetaNull" : result.getMeta().getMessage() + result.getMeta().getErrCode();
                                sendInitStep("initCodeBook fail 3" + errorMsg);
                                replyActionError("game-init", act.getTag(), 10101, StrUtils.getString(10101));
                            }
                        } else {
                            sendInitStep("initCodeBook fail 3ResultNull");
                            replyActionError("game-init", act.getTag(), 10101, StrUtils.getString(10101));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        sendInitStep("initCodeBook fail 3onFail" + e.toString());
                        Log.d(TAG, "error:" + e.getMessage());
                        replyActionError("game-init", act.getTag(), 10101, StrUtils.getString(10101));
                    }
                });
    }

    /**
     * Sends one sdk_init log event with the step text under the key callback.
     */
    private static void sendInitStep(String val){
        HashMap<String,Object> log = new HashMap(4);
        log.put("callback",val);
        HTLogUtils.htLogEvent("sdk_init",log, null);
    }

    /**
     * Sends native-google-support-req to the native side with tag 0 and no data.
     */
    private void sendSupportAction() {
        replyActionToNative("native-google-support-req", 0, null);
    }

    /**
     * Case-insensitive match: prod gives 0, test gives 1 and dev gives 2. Null or any other text
     * leaves config.env unchanged.
     */
    private void initEnv(AppSDKConfig config, String dim) {
        if (dim != null) {
            if (dim.toLowerCase(Locale.getDefault()).equals("prod")) {
                config.env = 0;
            } else if (dim.toLowerCase(Locale.getDefault()).equals("test")) {
                config.env = 1;
            } else if (dim.toLowerCase(Locale.getDefault()).equals("dev")) {
                config.env = 2;
            }
        }
    }

    /**
     * Replies with deviceID, or with 10007 when Utils has no id.
     */
    private void handleGetDeviceId(Action act) {
        String deviceId = Utils.getDeviceID();
        if (deviceId != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("deviceID", deviceId);
            replyAction("get_deviceid", act.getTag(), map);
        } else {
            replyActionError("get_deviceid", act.getTag(), 10007, StrUtils.getString(10007));
        }
    }

    /**
     * Passes extra.deviceID to Utils and replies success or 10008 depending on its boolean result.
     */
    private void handleSetDeviceId(Action act) {
        String deviceID = (String) act.extra.get("deviceID");
        boolean ret = Utils.setDeviceID(deviceID);
        if (ret) {
            replyActionSuccess("set_deviceid", act.getTag());
        } else {
            replyActionError("set_deviceid", act.getTag(), 10008, StrUtils.getString(10008));
        }
    }

    private void handleCheckDeviceRecords(Action act) {

    }

    /**
     * Stores the action for the 10014 permission path, then answers it directly.
     */
    private void handleCopyImageToSDCard(Action act) {
        copyFileAction = act;
        copyImageToSDCard(act);
    }

    private HashMap<String, String> getUrlParam(String urlParam) {
        urlParam = urlParam.substring(urlParam.indexOf("?") + 1);
        String[] array = urlParam.split("&");
        HashMap<String, String> map = new HashMap<>();
        for (String str : array) {
            if (str != null && str.length() > 0) {
                int i = str.indexOf('=');
                if (i < 0) {
                    continue;
                }
                String key = str.substring(0, i);
                String value = str.substring(i + 1, str.length());
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Allows one download at a time. The condition reads as API 33 or above, or both storage
     * permissions granted, because && binds tighter than ||. Otherwise the request goes out under
     * code 10013.
     */
    private void handleDownloadFile(Action act) {

        if (downloadAction != null) {
            replyActionError(act.action, act.getTag(), 10046, StrUtils.getString(10046));
            return;
        }
        downloadAction = act;
        if (Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadFile(act);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10013);
        }
    }

    /**
     * Saves into download/ under the app's external files directory. It reports onStart,
     * onProgress and onComplete under the action name and sends download_end when finished.
     * downloadAction is cleared on every terminal path so the next download can start.
     */
    private void downloadFile(Action act) {
        Map<String, Object> extra = act.extra;
        String url = SafeMap.transformTo(extra, "downloadUrl", "");
        String file = SafeMap.transformTo(extra, "saveFile", "");
        boolean isInstallApk = SafeMap.transformTo(extra, "isInstallApk", false);
        String md5 = SafeMap.transformTo(extra, "md5", null);
        String savePath = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";
        File saveFile = new File(savePath + file);
        // A saveFile such as "../x.apk" resolves outside download/ and is refused with 10095 plus
        // download_end, before any network work starts.
        if (!isInsideDir(new File(savePath), saveFile)) {
            replyActionError(act.action, act.getTag(), 10095, StrUtils.getString(10095));
            replyAction("download_end", act.getTag(), null);
            downloadAction = null;
            return;
        }

        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .method(HttpMethod.GET)
                .file(saveFile)
                .url(url)
                .md5(md5)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        HashMap<String, Object> ext = new HashMap<>();
                        ext.put("status", "onStart");
                        replyAction(act.action, act.getTag(), ext);
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        HashMap<String, Object> ext = new HashMap<>();
                        ext.put("status", "onProgress");
                        ext.put("progress", progress);
                        replyAction(act.action, act.getTag(), ext);
                    }

                    @Override
                    public void onComplete(File file) {
                        // When isInstallApk is set, the install screen opens before the onComplete
                        // status is sent.
                        if (isInstallApk) {
                            installApk(file);
                        }
                        HashMap<String, Object> ext = new HashMap<>();
                        ext.put("status", "onComplete");
                        replyAction(act.action, act.getTag(), ext);
                        downloadAction = null;
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        replyActionError(act.action, act.getTag(), 10095, StrUtils.getString(10095));
                        replyAction("download_end", act.getTag(), null);
                        downloadAction = null;
                    }

                    @Override
                    public void onEnd(File file) {
                        replyAction("download_end", act.getTag(), null);
                        downloadAction = null;
                    }
                })
                .start();
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The trailing separator keeps
     * ".../download" from matching ".../downloadX". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null list replies 10025. Otherwise the first media with a cut path is shrunk on a
     * background thread and written back to that path as JPEG, then reported with imagePath. Each
     * media before it that lacks a cut path sends its own 10025 reply, and an empty list sends
     * none.
     */
    public void analyticalSelectResults(ArrayList<LocalMedia> result,String errorMessage) {
        if (result == null) {
            mSelectPhotos.meta = new Action.ActionMeta(10025, TextUtils.isEmpty(errorMessage) ? "error" : errorMessage);
            replyAction(mSelectPhotos);
            return;
        }
        for (LocalMedia media : result) {
            if (media == null) {
                continue;
            }
            String path = media.getCutPath();
            if (!TextUtils.isEmpty(path)){
                if (mSelectPhotos.extra == null)
                    mSelectPhotos.extra = new HashMap<>();
                mSelectPhotos.extra.put("imagePath", path);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Produces thumbnail bytes; if they are missing or cannot be decoded into
                        // a bitmap, the reply is -2 compressError and the file is left as it was.
                        byte[] thumb = Utils.extractThumbBytes(path, 200, 200, 200);
                        Bitmap bit = thumb == null ? null : BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                        if (bit == null) {
                            mSelectPhotos.meta = new Action.ActionMeta();
                            mSelectPhotos.meta.errCode = -2;
                            mSelectPhotos.meta.errMsg = "compressError";
                            replyAction(mSelectPhotos);
                            return;
                        }

                        // The cut file is deleted and rewritten at the same path at JPEG quality
                        // 100, so imagePath now points to the smaller image.
                        File file = new File(path);
                        if (file.exists()){
                            file.delete();
                        }
                        try {
                            OutputStream out = new FileOutputStream(path);
                            bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                        }catch (IOException e){
                            e.printStackTrace();
                            mSelectPhotos.meta = new Action.ActionMeta();
                            mSelectPhotos.meta.errCode = -2;
                            mSelectPhotos.meta.errMsg = "compressError";
                        }
                        // The reply goes out even after a write error, carrying the -2 meta that
                        // the catch set.
                        replyAction(mSelectPhotos);
                    }
                }).start();
                // Only the first usable media is processed; later entries are not looked at.
                break;
            }else {
                mSelectPhotos.meta = new Action.ActionMeta();
                mSelectPhotos.meta.errCode = 10025;
                mSelectPhotos.meta.errMsg = TextUtils.isEmpty(errorMessage) ? "error" : errorMessage;
                replyAction(mSelectPhotos);
            }
        }
    }

    /**
     * On API 24 and above the APK is shared through FileProvider under the package name plus
     * ".fileProvider", with URI grants. Older levels use a file Uri. Only
     * IllegalArgumentException, raised when the file is outside the provider's paths, is caught
     * and logged.
     */
    public void installApk(File val) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d(TAG, "android 7.0以上版本安装");
                String packghName = AppSDK.getInstance().getActContext().getApplication().getPackageName();
                Log.d(TAG, "Appid = " + packghName);
                Uri contentUri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(),
                        packghName + ".fileProvider", val);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(val), "application/vnd.android.package-archive");
            }

            Log.d(TAG, "开启安装");
            AppSDK.getInstance().getActContext().startActivity(intent);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "错误:" + e.getMessage());
        }
    }

    /**
     * phone-state request waiting for request code 10019.
     */
    private Action mPermissionAction = null;
    /**
     * Picture-selection action that analyticalSelectResults fills in and replies with. It must be
     * set by selectPhotos before a result arrives.
     */
    private Action mSelectPhotos = null;

    /**
     * Only checks the given local path: an http URL, a missing key or a file that does not exist
     * replies 10003. An existing file's path is echoed back under filePath.
     */
    private void copyImageToSDCard(Action act) {
        String path = SafeMap.transformTo(act.extra, "filePath", null);
        if (path != null) {
            if (path.startsWith("http")) {
                replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
            } else {
                File file = new File(path);
                if (!TextUtils.isEmpty(path) && file.exists()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("filePath", path);
                    replyAction("cp_share_img_sdcard", act.getTag(), map);
                } else {
                    replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
                }
            }

        } else {
            replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
        }
    }

    /**
     * Downloads imgUrl into download/ under a name made from the MD5 of the current milliseconds.
     * Once complete it copies the file through Utils.copyFileToSDCard and replies with the new
     * path under the key param, or 10003.
     */
    private void downloadImageAndShare(Action act, String param, String imgUrl) {
        String path = AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/";
        String file = Utils.stringToMd5(String.valueOf(System.currentTimeMillis()));
        String fileName = path + file;
        Utils.downloadFile(imgUrl, path, file, null, new OnDownloadListener() {
            @Override
            public void onStart(File file) {

            }

            @Override
            public void onProgress(File file, int progress) {
            }

            @Override
            public void onComplete(File file) {

                String finalPath = Utils.copyFileToSDCard(fileName);

                if (finalPath != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(param, finalPath);
                    replyAction("cp_share_img_sdcard", act.getTag(), map);
                } else {
                    replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
                }
            }

            @Override
            public void onError(File file, Exception e) {
                replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
            }

            @Override
            public void onEnd(File file) {

            }


        });
    }

    /**
     * A back-key press sends the app-back request with tag 2. It returns false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // "返回键"处理...
            Action action = new Action();
            action.action = ActionConst.REQ_ACTION_APP_BACK;
            action.tag = 2;
            replyAction(action);
        }
        return false;
    }

    /**
     * Each branch looks only at the first grant result. For example, read granted and write denied
     * under 10013 still counts as granted and the download starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10013:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(downloadAction);
                } else {
                    // A denied download replies 10002 and clears downloadAction, so a new download
                    // can be requested.
                    replyActionError(downloadAction.action, downloadAction.getTag(), 10002, StrUtils.getString(10002));
                    downloadAction = null;
                }
                break;
            case 10014:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    copyImageToSDCard(copyFileAction);
                } else {
                    replyActionError("cp_share_img_sdcard", copyFileAction.getTag(), 10002, StrUtils.getString(10002));
                }
                break;
            case 10015:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getOldUDID(oldSDKAction);
                } else {
                    if (oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                        replyActionErrorToNative("native-get-old-sdk-udid-reply", oldSDKAction.tag, 10007, StrUtils.getString(10007));
                    } else {
                        replyActionError(oldSDKAction.action, oldSDKAction.tag, 10007, StrUtils.getString(10007));
                    }
                }
                // Clears the stored UDID request on both outcomes; getOldUDID also clears it when
                // the grant path runs.
                oldSDKAction = null;
                break;
            case 10017:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // moveToAlbumAction
                    moveImageToAlbum(moveToAlbumAction);
                } else {
                    replyActionError("save-image", moveToAlbumAction.getTag(), 10002, StrUtils.getString(10002));
                }
                // The pending save-image request is dropped on both outcomes. On grant,
                // moveImageToAlbum has already taken the action as its argument.
                moveToAlbumAction = null;
                break;
            case 10019:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    replyActionSuccess(mPermissionAction.action, mPermissionAction.tag);
                } else {
                    replyActionError(mPermissionAction.action, mPermissionAction.tag, 10002, StrUtils.getString(10002));
                }
                break;
            case 10000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    replyActionSuccess("request_permissions", permissionAction.tag);
                } else {
                    // A denial replies 10099, unlike the 10002 used by the other permission codes.
                    replyActionError("request_permissions", permissionAction.tag, 10099, StrUtils.getString(10099));
                }
                break;
        }
    }

    /**
     * @param act
     *              [imagePath]
     *              Android 图片保存到相册:
     */
    private void handleImageToAlbum(Action act) {
        // From API 29 on the MediaStore insert needs no storage permission, so the copy starts at
        // once. Below that WRITE_EXTERNAL_STORAGE is checked and, if missing, requested under code
        // 10017.
        moveToAlbumAction = act;
        if (Build.VERSION.SDK_INT >= 29) {
            // 如果 SDK < 29   先检查有没有 WRITE_EXTERNAL_STORAGE 的权限
            // 动态申请权限
            moveImageToAlbum(act);
        } else {
            if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10017);
            } else {
                moveImageToAlbum(act);
            }
        }
    }

    /**
     * 移动文件到相册
     */
    public void moveImageToAlbum(Action act) {
        // A missing imagePath replies 10003 at once. The rest runs on a background thread, and
        // every outcome sends a reply and clears moveToAlbumAction.
        String imagePath = SafeMap.transformTo(act.extra, "imagePath", null);
        if (imagePath == null) {
            replyActionError("save-image", act.getTag(), 10003, StrUtils.getString(10003));
            moveToAlbumAction = null;
            return;
        }
        new Thread(() -> {

            File imageFile = new File(imagePath);

            if (!imageFile.exists()) {
                replyActionError("save-image", act.getTag(), 10003, StrUtils.getString(10003));
                moveToAlbumAction = null;
                return;
            }
            try {
                // MIME type guessed from the file name's extension; it is only used in the
                // MediaStore branch.
                String type = URLConnection.getFileNameMap().getContentTypeFor(imageFile.getName());
                if (Build.VERSION.SDK_INT < 29) {
                    File rootDir;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        rootDir = Environment.getExternalStorageDirectory();
                    } else {
                        rootDir = Environment.getRootDirectory();
                    }
                    // Below API 29 the image is copied into a selbeza folder under external
                    // storage, or under the system root when storage is not mounted. It is named
                    // <milliseconds>.png whatever its real format.
                    File destDir = new File(rootDir, "/selbeza/");
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    File disFile = new File(destDir, System.currentTimeMillis() + ".png");
                    try (InputStream is = new FileInputStream(imageFile);
                         OutputStream os = new FileOutputStream(disFile)) {

                        // 1 KB chunks, copied until read returns zero or less.
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = is.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                    }
                    Uri uri = Uri.fromFile(disFile);
                    // The scan broadcast makes the new file visible to gallery apps.
                    Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    it.setData(uri);
                    AppSDK.getInstance().getActContext().sendBroadcast(it);
                } else {
                    // The display name is the original file name with the current milliseconds
                    // appended. For example, "shot.jpg" gains a run of digits after ".jpg".
                    String displayName = imageFile.getName() + System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, type);
                    // Saved under DCIM. insert returns null when the provider refuses the row,
                    // which replies 10003.
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                    ContentResolver resolver = AppSDK.getInstance().getActContext().getContentResolver();
                    Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (insertUri == null) {
                        replyActionError("save-image", act.getTag(), 10003, StrUtils.getString(10003));
                        moveToAlbumAction = null;
                        return;
                    }
                    try (OutputStream insertIs = resolver.openOutputStream(insertUri);
                         FileInputStream fis = new FileInputStream(imageFile)) {
                        // android.os.FileUtils.copy exists from API 29 on, which is why it sits
                        // inside this branch.
                        FileUtils.copy(fis, insertIs);
                    }
                }
                replyActionSuccess("save-image", act.getTag());
                moveToAlbumAction = null;
            } catch (IOException e) {
                // An IOException from either branch replies 10118 with the exception's message.
                replyActionError("save-image", act.tag, 10118, e.getMessage());
                moveToAlbumAction = null;
            }
        }).start();
    }

    /**
     * One static HUD shared by show_loading and hide_loading.
     */
    private static KProgressHUD loading;


    /**
     * Shows a CustomDialog on the UI thread. Its callback replies success under the original
     * action name and tag with the callback action's extra. A null action or activity is only
     * logged.
     */
    public void customDialog(Action action){

        final Activity activity =  AppSDK.getInstance().getActContext();
        if (action == null || activity == null){
            Log.e(TAG,"action == null || activity == null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog dialog = new CustomDialog(activity, action, new ActionCallback() {
                    @Override
                    public void onActionCallback(Action act) {
                        replyActionSuccess(action.action, action.tag,act.extra);
                    }
                });
                dialog.show();
            }
        });

    }
}
