/*
 * Routes SDK log actions into one shared HtLogReporter and sends a one-time device activation
 * report. Game-side actions arrive through onAction and native actions through onNativeAction;
 * each case builds or unpacks HTLog objects and passes them to the same buffer. registerAction
 * binds every action name to the singleton from getInstance, so all logs and account settings land
 * on one buffer. The activation report is gated by a stored preference flag that is set only when
 * the server answers with data "success". Any other answer or a failed request leaves the flag
 * unset, so the next activation event sends it again.
 */
package com.lanbero.htlog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.htlog.HtLogReporter;
import com.alipay.htlog.PromptlyLogRequest;
import com.alibaba.fastjson.JSON;
import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogActionResponse extends ActionResponse implements ActivityCallback {
    private final String logTag = "LogActionResponse";
    private final String activeKey = "sdk_active";
    /**
     * Every report path and the account id settings share this buffer.
     */
    private final HtLogReporter logBuffer = new HtLogReporter(1000);

    private void onInit() {

    }

    /**
     * Two reports are sent: an htLogEvent and a direct POST. Only the POST result sets the flag,
     * so until a POST succeeds, each activation event also repeats the htLogEvent.
     */
    private void reportSdkActive() {
        if (logBuffer == null) return;

        // 检查是否已经上传过了
        boolean hasReport = Utils.getPreBoolean(activeKey, false);
        if(hasReport){
            return;
        }

        HashMap<String, Object> reportVals = new HashMap<>();

        // OAID may be null here and is stored as a null value, unlike the POST body below, where
        // null becomes "".
        reportVals.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);

        // putAll overwrites any same-named key already put, including "oaid".
        reportVals.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", reportVals, null);

        Map<String, Object> action = new HashMap<>();
        action.put("logType", 1000);
        // sysInfo is sent as JSON text inside a string value, not as a nested object.
        action.put("sysInfo", "{\"system\":\"Android\"}");
        if(AppSDK.getInstance().getAppSDKConfig().OAID == null) {
            action.put("oaid", "");
        }else {
            action.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        }
        // String.valueOf turns a null field into the text "null", not "".
        action.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        action.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        action.put("#os_version", Build.VERSION.RELEASE);
        action.put("#os", "android");
        action.put("#device_model", Build.MODEL);
        // The unique IDs are added last, so they override any earlier key with the same name.
        action.putAll(Utils.getUniqueIDsMap(AppSDK.getInstance().getActContext()));

        // The same map goes both to PromptlyLogRequest and, serialized, into the request body.
        String json = Utils.mapToJson(action);
        Log.d(logTag, "json = " + json);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new PromptlyLogRequest(action))
                .json(json)
                .request(new HttpCallback<>(new OnHttpListener<LinkedTreeMap>() {
                    @Override
                    public void onSucceed(LinkedTreeMap result) {
                        // Only an exact data value of "success" marks activation as done; a
                        // missing or different value keeps it retryable.
                        Object dataValue = result.get("data");
                        String data = dataValue == null ? null : dataValue.toString();
                        if (data != null)
                        {
                            if (data.equals("success")) {
                                // 上传成功
                                Utils.putPreBoolean(activeKey, true);
                            }

                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure only logs; the flag stays unset.
                        e.printStackTrace();
                        Log.d(logTag, e.getMessage());
                    }
                }));  

    }

    /**
     * Expects extra "htlog" to already be an HTLog instance; a missing entry or any other type is
     * dropped without a reply.
     */
    private void reportHtLog(Action action) {
        if (action == null) return;

        Map<String, Object> extra = action.extra;
        if (extra == null) return;

        Object htLog = extra.get("htlog");
        if (!(htLog instanceof HTLog)) return;

        HTLog toLog = (HTLog) htLog;
        if (logBuffer != null) {
            // add log
            logBuffer.report(toLog);
        }
    }

    /**
     * Builds one HTLog from loose fields in extra; when extra is null, nothing is reported.
     */
    private void reportLogPost(Action action) {
        HTLog log = new HTLog();
        Map<String, Object> extra = action.extra;
        if (extra != null) {
            String eventType = SafeMap.transformTo(extra, "eventType", null);
            String eventName = SafeMap.transformTo(extra, "eventName", null);
            int logType = SafeMap.transformTo(extra, "logType", 0);
            // Example: a missing logType reads as 0 and becomes 2, as does -1; a value of 5 stays
            // 5.
            if (logType <= 0) {
                logType = 2;
            }

            // The default LinkedHashMap keeps properties in insertion order.
            Map<String, Object> property = SafeMap.transformTo(extra, "property", new LinkedHashMap<>());
            Map<String, Object> logExtra = SafeMap.transformTo(extra, "extra", new HashMap<>());
            // Logs that come through onAction get "fr" set to 1, as in reportLogs; native HTLog
            // objects from reportHtLog do not.
            logExtra.put("fr", 1);

            log.eventType = eventType;
            log.eventName = eventName;
            log.logType = logType;
            log.property = property;
            log.extra = logExtra;

            if (logBuffer != null) logBuffer.report(log);
        }
    }

    private void reportLogs(Action action) {
        Map<String, Object> extra = action.extra;
        // Round-trips "logs" through fastjson text, so entries given as plain maps become HTLog
        // objects. A missing key gives "[]" and an empty batch.
        ArrayList<HTLog> logs = new ArrayList<>(JSON.parseArray(JSON.toJSONString(SafeMap.transformTo(extra, "logs", new ArrayList<>())), HTLog.class));
        for (HTLog log : logs) {
            // Entries without an extra map get a new one, so the put below has a map to write to.
            if (log.extra == null) {
                log.extra = new HashMap<>();
            }
            log.extra.put("fr", 1);
        }

        if (logBuffer != null) logBuffer.reportBatch(logs);
    }

    /**
     * This is the only action here that replies. A missing userAccountId passes null to the
     * buffer.
     */
    private void handleUserAccountId(Action action) {
        if (logBuffer != null) {
            Map<String, Object> extra = action.extra;
            String userId = SafeMap.transformTo(extra, "userAccountId", null, String.class);
            boolean isForce = SafeMap.transformTo(extra, "isForce", false);
            // pass user account id to the log buffer
            logBuffer.setAccountId(userId);
            logBuffer.setForceAccountId(isForce);
            // The reply carries the action tag so the caller can match it to its request.
            replyActionSuccess("user_account_id", action.getTag());
        } else {
            replyActionError("user_account_id", action.getTag(), 10004, StrUtils.getString(10004));
        }
    }

    private void reportRegister(Action action){

    }

    private void reportPay(Action action){

    }

    private void onPermissionGranted() {
    }

    ///////////////////////////// public //////////////////////////////
    public LogActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Any exception from the shared lookup is swallowed, and null is returned.
     */
    public static LogActionResponse getInstance() {
        try {
            LogActionResponse response = ActionResponse.getInstance(LogActionResponse.class);
            return response;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onAction(Action action) {
        // An unknown action name matches no case and gets no reply.
        switch (action.action) {
            case "htlog-report":
                reportLogs(action);
                break;
            case "user_account_id":
                handleUserAccountId(action);
                break;
            case "report_log_post":
                reportLogPost(action);
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {

        switch (action.action) {
            case "native-htlog" :
                reportHtLog(action);
                break;
            case "native-applog-register":
                reportRegister(action);
                break;
            case "native-applog-pay":
                reportPay(action);
                break;
            case "native-event-active":
                // Repeated activation events are cheap once the flag is set: reportSdkActive stops
                // after one preference read.
                reportSdkActive();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code forwards to onPermissionGranted; other permission results are
        // ignored.
        if (requestCode == 10018) {
            onPermissionGranted();
        }
    }

    @Override
    public void registerAction() {
        // Each name is bound to the shared instance from getInstance, not necessarily this object.
        LogActionResponse handler = getInstance();
        ActionCenter.getInstance().addAction("htlog-report", handler);
        ActionCenter.getInstance().addAction("user_account_id", handler);
        ActionCenter.getInstance().addAction("report_log_post", handler);
        ActionCenter.getInstance().addAction("native-game-init", handler);
        ActionCenter.getInstance().addAction("native-htlog", handler);
        ActionCenter.getInstance().addAction("native-applog-register", handler);
        ActionCenter.getInstance().addAction("native-applog-pay", handler);
        ActionCenter.getInstance().addAction("native-event-active", handler);
    }
}
