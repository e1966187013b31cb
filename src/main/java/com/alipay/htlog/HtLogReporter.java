/*
 * Queues log entries and uploads them in batches on a timer that runs on the main looper. report
 * and reportBatch fill in default fields, add entries to pendingLogs and call scheduleFlush, which
 * posts flushTask at most once per cycle. flushTask copies the queue under the lock, clears it and
 * hands the copy to sendBatch, which sends one request or two requests in sequence through
 * sendLogs. Every send path ends in markIdleAndSchedule, which posts the next flush, so once
 * started the cycle repeats every reportInterval milliseconds even when nothing is queued. After
 * construction, pendingLogs and state change only while the reporter's own monitor is held.
 */
package com.alipay.htlog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HtLogReporter 日志上报器，按定时周期批量上报日志。
 */
public class HtLogReporter {
    private static final String logTag = "HTLogReporter";
    private String accountId = null;
    private boolean forceAccountId=false;
    /**
     * Running means a flush is posted or its sends are still in flight. After the first schedule,
     * it is Idle only briefly inside markIdleAndSchedule, before scheduleFlush sets it back to
     * Running under the same lock.
     */
    private volatile ReporterState state;
    /**
     * Handler on the main looper, so flushTask, flushPendingLogs and the setup of each request run
     * on the main thread.
     */
    private final Handler mainHandler;
    /**
     * Shared between callers of report or reportBatch and the flush cycle; every read and write
     * happens inside synchronized (this).
     */
    private final List<HTLog> pendingLogs = new ArrayList<>();

    /**
     * Delay in milliseconds from markIdleAndSchedule posting a flush to that flush running. For
     * example, 5000 gives a flush 5 s after the previous batch's last callback.
     */
    private int reportInterval;

    private final HandlerThread workerThread;

    // 定时上报任务
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
           // Removes any other pending post of this same task before flushing, so the cycle never
           // has two flushes queued.
           mainHandler.removeCallbacks(flushTask);
            flushPendingLogs();
        }
    };

    /**
     * 上报器状态
     */
    public enum ReporterState {
        /**
         * 空闲（未上报）
         */
        Idle,
        /**
         * 上报中
         */
        Running
    }

    /**
     * 设置日志上报定时时间
     *
     * @param checkInterval 上报间隔（毫秒）
     */
    public HtLogReporter(int checkInterval) {
        // Starting Idle lets the first report or reportBatch call post the first flush.
        state = ReporterState.Idle;
        reportInterval = checkInterval;
        workerThread = new HandlerThread("htlog-reporter");
        workerThread.start();
        workerThread.quit();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置上报云端时的accountId。
     * @param accountId 用户id
     */
    public void setAccountId(String accountId) {
        // Read by sendBatch at each flush. A null or empty id makes the whole batch go out in one
        // request without accountId.
        this.accountId = accountId;
    }
    /**
     * 设置上报时随 accountId 一起发送的 isForce 标记。
     *
     * @param forceAccountId 是否强制
     */
    public void setForceAccountId(boolean forceAccountId) {
        // Sent as isForce, and only in requests that also carry accountId.
        this.forceAccountId = forceAccountId;
    }
    /**
     * 调度下一次 flush 任务（若已在运行则忽略）。
     */
    private void scheduleFlush() {
        synchronized (this) {
            // While Running, a flush is already posted or a send chain is in progress. The next
            // flush of the cycle still takes the newly queued logs, so posting again would only
            // duplicate it.
            if (state == ReporterState.Running) {
                Log.d(logTag, "日志上报状态 运行中");
                return;
            }
            // Running is set before posting and inside the lock, so a concurrent caller sees it
            // and does not post a second flush.
            state = ReporterState.Running;
            mainHandler.postDelayed(flushTask, reportInterval);
        }
    }

    /**
     * 处理待上报日志：读取快照 -> 清空 -> 发送 -> 结束后调度下一轮。
     */
    private void flushPendingLogs() {
        List<HTLog> toSend;
        synchronized (this) {
            // Nothing is queued, so no request is made, but the cycle is still reposted.
            if (pendingLogs.size() <= 0) {
                markIdleAndSchedule();
                return;
            }
            // Copying and clearing under the lock means logs reported while the requests run wait
            // for the next flush instead of being sent twice.
            toSend = new ArrayList<>(pendingLogs);
            pendingLogs.clear();
        }
        if (toSend.size() <= 0) {
            markIdleAndSchedule();
            return;
        }

        // Sent outside the lock so report callers are not blocked while the request is built.
        sendBatch(toSend);
    }

    /**
     * Each branch ends in a single markIdleAndSchedule call, after its last callback. Example:
     * with accountId set and a batch of 3 where one log has "fr", that log is sent with accountId.
     * On its callback the other two are sent without accountId, and then the cycle is reposted.
     */
    private void sendBatch(List<HTLog> logs) {
        // 带 fr 字段的日志需携带 accountId 单独上报，其余日志不携带 accountId
        if(TextUtils.isEmpty(accountId)) {
            sendLogs(logs, null, new ActionCallback() {
                @Override
                public void onActionCallback(Action action) {
                    markIdleAndSchedule();
                }
            });
        } else {
            List<HTLog> financeLogs = new ArrayList<>();
            final List<HTLog> otherLogs = new ArrayList<>();
            for (HTLog log : logs) {
                // A log counts as fr only when extra maps "fr" to a non-null value. extra is
                // non-null here because report and reportBatch create it.
                if (log.extra.get("fr") != null) {
                    financeLogs.add(log);
                } else {
                    otherLogs.add(log);
                }
            }
            if (financeLogs.size() > 0) {
                // The fr logs go first. The other logs are sent only from this callback, which
                // fires on success or failure, so the two requests never overlap.
                sendLogs(financeLogs, accountId, new ActionCallback() {
                    @Override
                    public void onActionCallback(Action action) {
                        if (otherLogs.size() > 0) {
                            sendLogs(otherLogs, null, new ActionCallback() {
                                @Override
                                public void onActionCallback(Action action) {
                                    markIdleAndSchedule();
                                }
                            });
                        } else {//没有非fr日志，直接结束
                            markIdleAndSchedule();
                        }
                    }
                });
            } else if (otherLogs.size() > 0) {
                sendLogs(otherLogs, null, new ActionCallback() {
                    @Override
                    public void onActionCallback(Action action) {
                        markIdleAndSchedule();
                    }
                });
            } else {
                markIdleAndSchedule();
            }
        }
    }

    /**
     * Builds one JSON body for the given logs and posts it to CombLogRequest. The accountId
     * parameter shadows the field, so passing null leaves out both accountId and isForce. The
     * callback runs once whether the request succeeds, fails or throws while being built, and the
     * logs are not put back into pendingLogs in any of these cases.
     */
    private void sendLogs(List<HTLog> logs, String accountId, final ActionCallback callback) {
        try {
            Map<String, Object> params = new HashMap<>();
            CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
            if (combSdkInfo != null) {
                // platformId is the stored sdk_info unique id as text, or an empty string when
                // none is stored.
                params.put("platformId", String.valueOf(combSdkInfo.getUniqueId()));
            } else {
                params.put("platformId", "");
            }
            if(!TextUtils.isEmpty(accountId)) {
                params.put("accountId", accountId);
                params.put("isForce", forceAccountId);
            }

            params.put("distinctId", String.valueOf(Utils.getDeviceID()));
            params.put("logSource", "app-sdk");
            // clientInfo
            params.put("clientInfo", Utils.getDeviceInfo());
            //加入gameId
            params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            //加入gameVersion
            params.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            //  逐条 HTLog（作为 logs）
            params.put("logs", logs);

            params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            params.put("gaid", AppSDK.getInstance().getAppSDKConfig().GAID);

            String json = Utils.mapToJson(params);
            Log.d(logTag, "json = " + json);
            // The request is tied to the SDK's activity lifecycle object. The response is parsed
            // as a generic map and otherwise ignored.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new CombLogRequest())
                    .json(json)
                    .request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
                        @Override
                        public void onSucceed(LinkedTreeMap result) {
                            callback.onActionCallback(null);
                        }

                        @Override
                        public void onFail(Exception e) {
                            callback.onActionCallback(null);
                        }
                    }));
        } catch (Exception e) {
            // An exception still reports completion, so state goes back through
            // markIdleAndSchedule instead of staying Running.
            callback.onActionCallback(null);
        }
    }

    /**
     * 将状态置为 Idle 并重新调度。
     */
    private void markIdleAndSchedule() {
        synchronized (this) {
            mainHandler.removeCallbacks(flushTask);
            // Idle must be set before scheduleFlush, because scheduleFlush returns early while
            // Running and would leave no flush posted.
            state = ReporterState.Idle;
            scheduleFlush();
        }
    }
    /**
     * 上报单条日志。
     *
     * @param item 日志实体
     */
    public void report(HTLog item) {
        Log.d(logTag, "开始上报日志");
        // Missing fields are filled in place on the caller's object. logId gets a random UUID when
        // empty, timestamp gets the current time in ms when <= 0, and extra gets an empty map so
        // sendBatch can call extra.get.
        if (TextUtils.isEmpty(item.logId)) {
            item.logId = UUID.randomUUID().toString();
        }

        if (item.timestamp <= 0) {
            item.timestamp = System.currentTimeMillis();
        }

        if(item.extra == null) {
            item.extra = new HashMap<>();
        }

        // Only entries whose eventType is exactly "track" get the device, channel and version
        // fields.
        if("track".equals(item.eventType)){
            fillExtraInfo(item);
        }
        Log.d(logTag, "日志内容填充队列");
        // Adding under the same lock that flushPendingLogs uses keeps the add from racing with its
        // copy-and-clear.
        synchronized (this) {
            Log.d(logTag, "日志加入队列");
            pendingLogs.add(item);
            scheduleFlush();
        }
    }

    /**
     * Writes device, channel and version fields into extra, replacing any same-named keys the
     * caller already set.
     */
    private void fillExtraInfo(HTLog htLog){
        Activity ctx=AppSDK.getInstance().getActContext();
        if(htLog.extra ==null){
            htLog.extra =new HashMap<>(32);
        }
        htLog.extra.put("sdk_current_channel",String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        htLog.extra.put("game_channel",String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        htLog.extra.put("sdk_client","app");
        // The first time ClientVersion is empty, the app's versionName is stored into the shared
        // config. A failed lookup leaves it unchanged, and sdk_client_version below is put with
        // whatever it holds.
        if(TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)){
            PackageInfo pi = null;
            try {
                pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                AppSDK.getInstance().getAppSDKConfig().ClientVersion = pi.versionName;
            } catch (Exception e) {
            }
        }
        // versionCode is looked up on every call, and any failure just omits
        // sdk_game_version_code.
        try {
            htLog.extra.put("sdk_game_version_code",
                    ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
        }catch (Exception e){

        }
        htLog.extra.put("sdk_client_version",AppSDK.getInstance().getAppSDKConfig().ClientVersion);
        htLog.extra.put("sdk_trackplatform","sdk_c");
        // Seconds, not milliseconds: 12345 ms becomes 12 through integer division.
        htLog.extra.put("sdk_time",System.currentTimeMillis()/1000);
        htLog.extra.put("device_model",Build.MODEL);
        htLog.extra.put("#device_model",Build.MODEL);
        // A null origin channel is sent as the literal "unknow" under both keys.
        if(AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null) {
            htLog.extra.put("sdk_first_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            htLog.extra.put("game_origin_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
        }else{
            htLog.extra.put("sdk_first_channel", "unknow");
            htLog.extra.put("game_origin_channel", "unknow");
        }
        htLog.extra.put("sdk_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
        htLog.extra.put("#manufacturer",Build.MANUFACTURER);
        htLog.extra.put("#os","Android");
        htLog.extra.put("#lib","app");
        htLog.extra.put("#lib_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        htLog.extra.put("#os_version", Build.VERSION.RELEASE);
        htLog.extra.put("#device_id", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        htLog.extra.put("#network_type",Utils.getNetWorkType(ctx));
        htLog.extra.put("#carrier", Utils.getProvidersName());
        htLog.extra.put("#system_language",Utils.getSysLanguage());
        // gaid goes into extra only when non-empty, while sendLogs always adds GAID at the request
        // level.
        if(!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().GAID)){
            htLog.extra.put("gaid", AppSDK.getInstance().getAppSDKConfig().GAID);
        }
    }
    /**
     * 批量上报。
     *
     * @param items 日志集合。
     */
    public void reportBatch(List<HTLog> items) {
        // Applies the same defaults as report to each item, then queues the whole list and
        // schedules once under a single lock.
        for (HTLog it : items) {
            if (TextUtils.isEmpty(it.logId)) {
                it.logId = UUID.randomUUID().toString();
            }
            if (it.timestamp <= 0) {
                it.timestamp = System.currentTimeMillis();
            }
            if(it.extra == null){
                it.extra = new HashMap<>();
            }
            if("track".equals(it.eventType)){
                fillExtraInfo(it);
            }
        }
        synchronized (this) {
            pendingLogs.addAll(items);
            scheduleFlush();
        }
    }
}
