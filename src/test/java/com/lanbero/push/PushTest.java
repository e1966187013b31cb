/*
 * Tests local notifications, server push templates and the notification permission through the JS
 * entry, checking results on Robolectric's shadow AlarmManager, NotificationManager and activity.
 * Adding a notification schedules a repeating alarm whose interval depends on repeats. Firing the
 * alarm's PendingIntent posts a notification, and tapping it launches AppActivity. That activity
 * sends push-handle-message to the game, and the NativeTap attached in setUp records the
 * sdk_push_click event.
 */
package com.lanbero.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.NativeTap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final GameHarness game = new GameHarness();
    private NativeTap tap;

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // Attaches the native event tap so that tests can count events such as sdk_push_click.
        tap = NativeTap.attach();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private ShadowAlarmManager alarms() {
        // Returns the shadow so that scheduled alarms can be inspected and fired by hand.
        return shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void localNotificationFiresAndItsTapReportsToTheGame() throws Exception {
        game.send("{\"action\":\"push-add-localnotifi\",\"extra\":{\"templateId\":\"daily_bonus\","
                + "\"title\":\"Daily bonus\",\"content\":\"Come back\",\"repeats\":3,\"sendTs\":60}}");
        // repeats 3 gives a daily interval of 86,400,000 ms, and sendTs 60 puts the first trigger
        // about 60 s ahead, which is why more than 55 s must remain.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(86400000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 55000);

        // Fires the alarm as the system would at trigger time; pumping then lets the notification
        // be posted.
        alarm.operation.send();
        game.pump();
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Daily bonus", shadowOf(shown).getContentTitle());
        assertEquals("Come back", shadowOf(shown).getContentText());
        // Posting the notification also creates a channel with the id "Notification".
        assertNotNull(notifications().getNotificationChannel("Notification"));

        // The saved intent is what a tap would deliver, and it targets AppActivity.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tapped.getComponent().getClassName());
        // Building a new AppActivity from the tap intent models a launch from the notification,
        // which is why isLauch must be true.
        game.activity = Robolectric.buildActivity(AppActivity.class, tapped).setup().get();
        // Advances 20 s of looper time so that delayed start-up work can send push-handle-message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        JSONObject reply = game.await("push-handle-message", 2000);
        assertEquals(2, reply.getIntValue("tag"));
        assertEquals(true, reply.getJSONObject("extra").getBoolean("isLauch"));
        assertEquals("daily_bonus", reply.getJSONObject("extra").getString("templateId"));
        assertEquals(1, tap.events("sdk_push_click").size());
    }

    @Test
    public void monthlyRepeatIsThirtyDaysAndRemoveCancelsAlarmsAndNotifications() throws Exception {
        game.send("{\"action\":\"push-add-localnotifi\",\"extra\":{\"templateId\":\"monthly\","
                + "\"title\":\"t\",\"content\":\"c\",\"repeats\":2,\"sendTs\":10}}");
        // repeats 2 gives 30 × 86,400,000 = 2,592,000,000 ms.
        assertEquals(30L * 86400000L, alarms().peekNextScheduledAlarm().getIntervalMs());
        game.send("{\"action\":\"push-add-localnotifi\",\"extra\":{\"templateId\":\"other\","
                + "\"title\":\"t\",\"content\":\"c\",\"repeats\":0,\"sendTs\":10}}");
        // A second template gets its own alarm, so two are now scheduled.
        assertEquals(2, alarms().getScheduledAlarms().size());

        game.send("{\"action\":\"push-remove-localnotifi\",\"extra\":{\"templateId\":\"monthly\"}}");
        // Removing by templateId cancels only that template's alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        alarms().peekNextScheduledAlarm().operation.send();
        game.pump();
        assertEquals(1, shadowOf(notifications()).size());
        // Removing all cancels the remaining alarm and clears the notification that alarm had
        // posted.
        game.send("{\"action\":\"push-remove-all-localnotifi\",\"extra\":{}}");
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void yearlyRepeatIsOneYear() throws Exception {
        game.send("{\"action\":\"push-add-localnotifi\",\"extra\":{\"templateId\":\"yearly\","
                + "\"title\":\"t\",\"content\":\"c\",\"repeats\":1,\"sendTs\":10}}");
        // repeats 1 gives a flat 365 days, with no leap-year adjustment.
        assertEquals(365L * 86400000L, alarms().peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void pushDetailComesFromTheServerWithErrorsForUnknownOrMissingTemplate() {
        // The template's details come from the server, so the title matches the route's data.
        game.send("{\"action\":\"push-get-data\",\"extra\":{\"templateId\":\"daily_bonus\"}}");
        JSONObject reply = game.await("push-get-data", 5000);
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
        assertEquals("Daily bonus", reply.getJSONObject("extra").getString("title"));

        game.send("{\"action\":\"push-get-data\",\"extra\":{\"templateId\":\"no_such_template\"}}");
        // An unknown template passes the server's 40400 through, while a request with no
        // templateId fails with errCode 1.
        assertEquals(40400, game.await("push-get-data", 5000).getJSONObject("meta").getIntValue("errCode"));
        game.send("{\"action\":\"push-get-data\",\"extra\":{}}");
        assertEquals(1, game.await("push-get-data", 5000).getJSONObject("meta").getIntValue("errCode"));
    }

    @Test
    public void permissionIsAskedCheckedAndSettingsOpen() {
        game.send("{\"action\":\"push-check-permission\",\"extra\":{}}");
        // Robolectric does not grant POST_NOTIFICATIONS by default, so isOpen starts out false.
        assertEquals(false, game.await("push-check-permission", 2000).getJSONObject("extra").getBoolean("isOpen"));

        game.send("{\"action\":\"push-start-notifi\",\"extra\":{}}");
        // push-start-notifi requests the permission with request code 10010.
        assertEquals(10010, shadowOf(game.activity).getLastRequestedPermission().requestCode);
        // Grants the permission on the shadow application, as if the user had accepted, so the
        // next check reports isOpen true.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        game.send("{\"action\":\"push-check-permission\",\"extra\":{}}");
        assertEquals(true, game.await("push-check-permission", 2000).getJSONObject("extra").getBoolean("isOpen"));

        // This scheme URL opens the system notification settings screen for this app's package.
        game.send("{\"action\":\"weibo-user-profile-page\",\"extra\":{\"schemeUrl\":\"app-settings:notifications\"}}");
        Intent settings = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
