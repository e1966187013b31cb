/*
 * Routes push-related action names from ActionCenter to notification work and answers through
 * replyActionSuccess and replyActionError. Scheduling and cancelling are handed to
 * MyNotification's static methods; permission requests and checks, the settings page and fetching
 * a template's message over HTTP are handled here. As an ActivityCallback it also uses onResume: a
 * pending push bundle in AppSDK.PUSH_TYPE is consumed once and, after a delay, reported to the
 * game as "push-handle-message". registerAction must run before any of these actions reach the
 * instance.
 */
package com.lanbero.push;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.GetPushMessageApi;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.val;

public class PushActionResponse extends ActionResponse implements ActivityCallback {

    private static final String logTag = "PushActionResponse";
    private static final Map<String, Integer> templateRequestCodes = new HashMap<>();
    /**
     * Filled from the "messageTemplate" preference when registerAction runs.
     */
    private Map<String,Object> messageTemplates;
    private boolean launchState = false;

    public PushActionResponse() throws SingletonException {

    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only above API 32 (S_V2), so older versions skip
     * the request; this action sends no reply, and push-check-permission reports the resulting
     * state.
     */
    private void requestNotificationPermission(final Action act) {
        Activity activity = AppSDK.getInstance().getActContext();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 10010);
        }
    }

    /**
     * Replaces the action's extras with a fresh map holding only isOpen and replies with that map.
     */
    private void checkPermission(Action act) {
        act.extra = new HashMap<>();
        boolean isOpen = isNotificationEnabled();
        act.extra.put("isOpen", isOpen);
        replyActionSuccess(act.action, act.getTag(), act.extra);
    }

    /**
     * Fetches the template's message through GetPushMessageApi and forwards the response data
     * unchanged. Error codes: 1 for an empty template id, 2 when the body has no data, the server
     * errCode (or 3 without meta) when errCode is not 0, and 4 for a null result or a network
     * failure.
     */
    private void getPushData(final Action act) {
        val templateId = SafeMap.transformTo(act.extra, "templateId", "");
        if (TextUtils.isEmpty(templateId)) {
            replyActionError(act.action, act.getTag(), 1, "NO TEMPLATE ID");
            return;
        }
        val get = EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new GetPushMessageApi(templateId));
        get.request(new OnHttpListener<HttpData<Map<String,Object>>>() {
            @Override
            public void onSucceed(HttpData<Map<String, Object>> result) {
                if (result != null) {
                    if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                        if (result.getData() != null) {
                            val data = result.getData();
                            replyActionSuccess(act.action, act.getTag(), data);
                        } else {
                            replyActionError(act.action, act.getTag(), 2, "NO DETAIL DATA");
                        }
                    } else {
                        replyActionError(act.action, act.getTag(), result.getMeta() != null ? result.getMeta().getErrCode():3, result.getMeta() != null ? result.getMeta().getMessage():"Error No Message");
                    }
                } else {
                    replyActionError(act.action, act.getTag(), 4, "NO DATA");
                }
            }

            @Override
            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), 4, "NETWORK ERROR:" + e.getMessage());
            }
        });
    }

    /**
     * Only the exact value "app-settings:notifications" opens the system page; other values and
     * any exception are ignored, and no reply is sent.
     */
    private void openNotificationSettings(Action act) {
        try {
            val url = (String) SafeMap.transformTo(act.extra,"schemeUrl","");
            if ("app-settings:notifications".equals(url)) {
                Activity activity = AppSDK.getInstance().getActContext();
                Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Returns null if ActionResponse.getInstance throws.
     */
    public static PushActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(PushActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
    public boolean getLaunchState(){
        return launchState;
    }

    /**
     * The native-game-init, login and logout names that registerAction subscribes to fall into the
     * default branch and do nothing here.
     */
    @Override
    public void onAction(final Action act) {
        switch (act.action) {
            case "push-add-localnotifi":
                try {
                    Activity mycontext = AppSDK.getInstance().actContext;
                    MyNotification.scheduleNotification(mycontext, act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "push-start-notifi":
                requestNotificationPermission(act);
                break;
            case "push-get-data":
                getPushData(act);
                break;
            case "weibo-user-profile-page":
                openNotificationSettings(act);
                break;
            case "push-remove-localnotifi":
                // An absent templateId becomes the empty string, which MyNotification uses as a
                // key like any other.
                String templateId = SafeMap.transformTo(act.extra,"templateId","");
                MyNotification.cancelTemplateNotification(templateId);
                break;
            case "push-remove-all-localnotifi":
                MyNotification.cancelAllNotifications();
                break;
            case "push-check-permission":
                checkPermission(act);
                break;
            default:
                break;
        }
    }


    /**
     * Above API 32 this checks the runtime permission and also stores true under the "notice"
     * preference; on older versions it asks NotificationManagerCompat whether the app's
     * notifications are enabled.
     */
    private boolean isNotificationEnabled(){
        Activity activity = AppSDK.getInstance().getActContext();
        boolean isOpen = true;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            Utils.putPreBoolean("notice",true);
            isOpen = ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            isOpen  = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }
        return isOpen;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onResume(Activity act) {
        final Bundle pushBundle = AppSDK.PUSH_TYPE;
        if (pushBundle != null) {
            // Clearing the shared field before posting means each bundle is reported at most once,
            // even if the activity resumes again within the delay.
            AppSDK.PUSH_TYPE = null;
            Handler handler = new Handler(Looper.getMainLooper()); // 创建一个新的 Handler 对象
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 创建一个新的 HashMap，用于保存数据
                        Map<String, Object> data = new HashMap<>();
                        // 获取 templateId，如果 pushBundle 中存在 templateId，则使用它；否则为空字符串
                        String templateId = pushBundle.get("templateId") != null ? (String) pushBundle.get("templateId") : "";
                        // 仅在 templateId 不为空时，按 pushType 查找对应的 templateId 并回传给游戏
                        if (!TextUtils.isEmpty(templateId)){
                            Log.i("pushdebug", "run: templateId is null of bundle");
                            Activity activity = AppSDK.getInstance().actContext;
                            // Reporting needs both a current activity and a pushType; otherwise
                            // nothing is sent.
                            if (null!=activity&&pushBundle.get("pushType")!=null){
                                int pushType = (int)pushBundle.get("pushType");
                                Map<String, Object> map = Utils.simpleJsonStrToMap(Utils.getPushString(activity));

                                // The template id becomes the stored key whose request code equals
                                // pushType; with no match the bundle's own id is kept, and if
                                // several keys share the code the last one iterated wins. Example:
                                // {daily:10, weekly:11} with pushType 11 gives weekly.
                                for(Map.Entry<String, Object> entry : map.entrySet()){
                                    if ((int)entry.getValue()==pushType){
                                        templateId = entry.getKey();
                                    }
                                }
                                data.put("isLauch", true); // 添加 isLauch 数据
                                data.put("templateId", templateId); // 添加 templateId 数据
                                // Uses reply tag 2; a null instance makes requireNonNull throw,
                                // and the catch below swallows it.
                                Objects.requireNonNull(PushActionResponse.getInstance()).replyActionSuccess("push-handle-message", 2, data);
                                HTLogUtils.htLogEvent("sdk_push_click",data,null);
                            }
                        }
                    }catch (Exception e){
                        return;
                    }

                }
            }, 20000); // 延迟 20000 毫秒/20 秒
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void registerAction() {
        // All ten names are bound to the same singleton, and messageTemplates is read from
        // preferences only here.
        PushActionResponse obj = PushActionResponse.getInstance();
        ActionCenter.getInstance().addAction("native-game-init", obj);
        ActionCenter.getInstance().addAction("native-user-login", obj);
        ActionCenter.getInstance().addAction("native-user-logout", obj);
        ActionCenter.getInstance().addAction("weibo-user-profile-page", obj);
        ActionCenter.getInstance().addAction("push-check-permission", obj);
        ActionCenter.getInstance().addAction("push-start-notifi", obj);
        ActionCenter.getInstance().addAction("push-get-data", obj);
        ActionCenter.getInstance().addAction("push-add-localnotifi", obj);
        ActionCenter.getInstance().addAction("push-remove-localnotifi", obj);
        ActionCenter.getInstance().addAction("push-remove-all-localnotifi", obj);
        messageTemplates = Utils.simpleJsonStrToMap(Utils.getPreString("messageTemplate"));

    }

    @Override
    public void onNativeAction(Action act) {

    }
}
