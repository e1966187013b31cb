/*
 * Schedules, delivers and cancels local notifications keyed by a template id. scheduleNotification
 * turns an action's extras into an AlarmManager alarm whose PendingIntent broadcasts the
 * package-scoped action to this receiver. onReceive then turns that broadcast into a notification
 * that opens the launch class. One persisted JSON map from template id to request code is shared
 * by every path. The same code is used as the PendingIntent request code and as the notification
 * id, which is how the cancel methods find the matching alarm and notification.
 */
package com.lanbero.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the package-scoped ".SELBEZA_NOTIFICATOR" broadcasts scheduled below and posts them as
 * notifications. Each templateId keeps one request code, stored through Utils.putPushString.
 */
public class MyNotification extends BroadcastReceiver {
    // 设置一个本地定时通知
    public static void scheduleNotification(Context context, Action action) {

        //获取数据
        String templateId = SafeMap.transformTo(action.extra, "templateId", "");
        // Missing keys fall back to empty strings, and repeats falls back to 0, which means a
        // one-shot alarm.
        String title = SafeMap.transformTo(action.extra, "title", "");
        String content = SafeMap.transformTo(action.extra, "content", "");
        int repeats = SafeMap.transformTo(action.extra, "repeats", 0);
        // sendTs is a delay in seconds from now, not an absolute time; only Long, Double and
        // Integer values are read, and any other type leaves it at 0. Example: a Double 90.6
        // rounds to 91 seconds.
        long sendTs = 0;
        Object ts = SafeMap.transformTo(action.extra, "sendTs", new Object());
        try {
            if (ts instanceof Long) {
                sendTs = (long) ts;
            } else if (ts instanceof Double) {
                sendTs = Math.round((double)ts);
            } else if (ts instanceof Integer) {
                sendTs = (int) ts;
            }
        } catch (Exception e) {
            sendTs = 0;
        }

        // A negative delay skips scheduling entirely, while 0 is kept here and raised to 1 second
        // further down.
        if (sendTs < 0) {
            return;
        }

        //assign value
        int requestCode = getOrAssignRequestCode(templateId);
        String tag = context.getApplicationContext().getPackageName();
        Activity mycontext = AppSDK.getInstance().getActContext();

        // The PendingIntent and alarm are built from the current activity, so without one nothing
        // is scheduled, although a request code may already have been assigned and stored above.
        if (mycontext == null) {
            Log.e("push", "Activity is null");
            return;
        }
        // The action string plus setPackage make the broadcast reach only this app;
        // cancelNotification rebuilds the same action and package, so its PendingIntent compares
        // equal to this one, because extras are ignored in that comparison.
        String intentName = tag + ".SELBEZA_NOTIFICATOR";
        Intent notificationIntent = new Intent(intentName);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("content", content);
        notificationIntent.putExtra("requestCode", requestCode);
        notificationIntent.putExtra("templateId", templateId);
        notificationIntent.setPackage(tag);

        //设置信息
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                mycontext,
                requestCode,
                notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
        );
        // Because the template's request code is reused with FLAG_UPDATE_CURRENT, scheduling the
        // same template again refreshes the stored title and content, and AlarmManager replaces
        // the earlier alarm for that PendingIntent instead of adding a second one.
        AlarmManager alarmManager = (AlarmManager) mycontext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The delay is clamped to 1..Integer.MAX_VALUE seconds because Calendar.add takes an int;
        // for example, 0 becomes 1 and fires about one second from now.
        if (sendTs>Integer.MAX_VALUE)sendTs = (long) Integer.MAX_VALUE;
        else if(sendTs<=0)sendTs = 1;
        long interval = getRepeatInterval(repeats);
        calendar.add(Calendar.SECOND, (int) sendTs);
        long sendRealTime = calendar.getTimeInMillis();
        // An interval of 0 gives a one-shot alarm; otherwise the alarm repeats, e.g. repeats 3
        // fires again every 86,400,000 ms after the first time.
        if (interval > 0) {
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    sendRealTime,
                    interval,
                    pendingIntent
            );
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,sendRealTime,pendingIntent);
        }
    }

    /**
     * Returns the stored code for a template, or assigns max(10, largest stored code + 1) and
     * persists the updated map. Example: with {a:10, b:12} stored, a new template c ends the loop
     * at 13 whatever the iteration order, and an empty map gives 10. Stored values are cast to
     * int, so a non-Integer value throws ClassCastException.
     */
    private static int getOrAssignRequestCode(String templateId) {

        int requestCode = 10;

        Activity activity = AppSDK.getInstance().actContext;
        String requestMap = Utils.getPushString(activity);
        Map<String, Object> map = Utils.simpleJsonStrToMap(requestMap);

        if (map.containsKey(templateId)) {
            requestCode = (int) map.get(templateId);
        } else {

            for (Map.Entry<String, Object> set : map.entrySet()) {
                if ((int) set.getValue() >= requestCode) requestCode = (int)set.getValue() + 1;
            }
            // 保存新的映射关系
            map.put(templateId,requestCode);
            Utils.putPushString(activity, Utils.mapToJson(map));
        }

        return requestCode;
    }

    /**
     * The request code from the broadcast is both the launch PendingIntent's request code and the
     * notification id, so a repeating alarm replaces its previous notification instead of
     * stacking, and cancelNotification can remove it by that id.
     */
    @Override
    public void onReceive(Context mycontext, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;

            int requestCode = (int) bundle.get("requestCode");
            String templateId = bundle.getString("templateId");
            int flagMutable = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flagMutable = PendingIntent.FLAG_IMMUTABLE;
            }

            // 直接跳转到游戏的默认启动界面
            Intent launchIntent = new Intent(mycontext, AppSDK.getInstance().LAUNCH_CLASS);

            // These are the same keys, "pushType" and "templateId", that
            // PushActionResponse.onResume reads from AppSDK.PUSH_TYPE.
            launchIntent.putExtra("pushType", requestCode);
            launchIntent.putExtra("templateId", templateId);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    mycontext, requestCode, launchIntent, flagMutable
            );

            Resources res = mycontext.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, AppSDK.getInstance().ICON);

            // The channel id "Notification" has to match the channel registered below; on Android
            // O and later, a notification on an unregistered channel is not shown.
            Notification notification = new NotificationCompat.Builder(mycontext, "Notification")
                    .setLargeIcon(bmp)
                    .setSmallIcon(AppSDK.getInstance().SMALL_ICON)
                    .setContentTitle((String) bundle.get("title"))
                    .setContentText((String) bundle.get("content"))
                    .setColor(mycontext.getResources().getColor(R.color.notifcation))
                    .setContentIntent(pendingIntent) // 直接跳转到游戏主界面
                    .setAutoCancel(true) // 点击后自动关闭通知
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setFullScreenIntent(pendingIntent, true)
                    .setOngoing(false) // 不要设置为 true，否则不会自动消失
                    .setVisibility(Notification.VISIBILITY_PUBLIC) // 锁屏上显示完整内容
                    .build();
            NotificationManager notificationManager = (NotificationManager) mycontext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                     {
                        NotificationChannel channel = new NotificationChannel("Notification", "Notification", NotificationManager.IMPORTANCE_LOW);
                        channel.enableLights(true);
                        channel.setLightColor(Color.WHITE);
                        // The importance given to the constructor is overridden to high before
                        // registration, so high is the value passed to createNotificationChannel.
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH); // 设置为高优先级
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 在锁屏上显示通知
                        notificationManager.createNotificationChannel(channel);
                    }
            notificationManager.notify(requestCode, notification);

        } catch (Exception e) {
            // Any failure, such as a missing requestCode extra that fails to unbox, is printed and
            // no notification is posted.
            e.printStackTrace();
        }


    }

    // 用于取消单个通知
    public static void cancelTemplateNotification(String templateId) {
        try {
            Activity activity = AppSDK.getInstance().actContext;
            String requestMap = Utils.getPushString(activity);
            // getOrAssignRequestCode also stores a new code when the template was never scheduled,
            // so cancelling an unknown template adds a map entry, and the cancel targets that new
            // code.
            Integer requestCode = getOrAssignRequestCode(templateId);
            cancelNotification(requestCode);
        }catch (Exception e) {
            // Errors such as a missing activity end the call without any report.
            return;
        }
    }

    // 用于取消所有通知
    public static void cancelAllNotifications() {
        // Cancels every stored code, then saves an empty map, so the next assigned code starts
        // again at 10.
        Activity mycontext = AppSDK.getInstance().actContext;
        Map<String, Object> map = Utils.simpleJsonStrToMap(Utils.getPushString(mycontext));
        for (Map.Entry<String, Object> set : map.entrySet()) {
            cancelNotification((int)set.getValue());
        }
        Utils.putPushString(mycontext, Utils.mapToJson(new HashMap<>()));
    }

    /**
     * Rebuilds a PendingIntent equal to the one scheduleNotification made for this code, removes
     * its alarm and clears any posted notification with the same id.
     */
    private static void cancelNotification(int requestCode) {
        Activity mycontext = AppSDK.getInstance().actContext;
        String intentName = mycontext.getPackageName() + ".SELBEZA_NOTIFICATOR";
        Intent notificationIntent = new Intent(intentName);
        notificationIntent.setPackage(mycontext.getPackageName());

        int flagMutable = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flagMutable = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                AppSDK.getInstance().actContext,
                requestCode,
                notificationIntent,
                flagMutable
        );
        AlarmManager alarmManager = (AlarmManager) mycontext.getSystemService(Context.ALARM_SERVICE);
        // 取消实际的 AlarmManager 任务
        Calendar calendar = Calendar.getInstance();
            // An alarm is set 60 seconds ahead with this PendingIntent and cancelled by the next
            // statement, so no alarm remains for it afterwards.
            calendar.add(Calendar.SECOND, 60);
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent

            );
       alarmManager.cancel(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) mycontext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(requestCode);
    }

    // 返回值不大于 0 时不重复
    private static long getRepeatInterval(int repeatType) {
        // Maps the repeats code to milliseconds: 1 gives 31,536,000,000, 2 gives 2,592,000,000, 3
        // one day, 4 one hour and 5 one minute, while 0 and unknown codes give 0, a one-shot
        // alarm.
        switch (repeatType) {
            case 0: // 不重复
                return 0;
            case 1: // 365 days
                return 365L * 24 * 60 * 60 * 1000;
            case 2: // 30 days
                return 30L * 24 * 60 * 60 * 1000;
            case 3: // 天
                return 86400000L;
            case 4: // 小时
                return 3600000L;
            case 5: // 分钟
                return 60000L;
            default:
                return 0;
        }
    }
}
