/*
 * Drives QCPlatform through a GameHarness that has agreed to consent and started AppActivity.
 * setUp inits the platform with a dynamic proxy as the QCSDKCallback, records each callback as its
 * method name plus its first argument, and waits for initSuccess. Each test calls a platform
 * method and answers, through Robolectric shadows, whatever activity or broadcast it starts. It
 * then polls the recorded calls, the QcMiscRoutes lists or the shadow log until the expected
 * result appears. Each poll loop idles the main looper so work posted there runs, and has its own
 * deadline.
 */
package com.privirix.qcsdk.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.DeviceInfo;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.account.LogReporter;
import com.lanbero.gamesdk.common.network.ServerOverride;

import org.cocos2dx.javascript.GameHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.QcMiscRoutes;
import stubserver.StubServer;

/** QCPlatform's calls, made the way a game does after QCPlatform.init, each answering its callback. */
@RunWith(RobolectricTestRunner.class)
public class QcPlatformCallsTest {

    /**
     * Owns the server and the activities; tearDown closes it, which stops the server.
     */
    private final GameHarness game = new GameHarness();
    /** "method json" for every QCSDKCallback call */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The object that setUp inits and that every test calls.
     */
    private final QCPlatform qc = QCPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // The proxy implements every QCSDKCallback method at once; each call is stored as the
        // method name alone, or the name, a space and the first argument, and returns null.
        QCSDKCallback callback = (QCSDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {QCSDKCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    return null;
                });
        qc.init(game.activity, new JSONObject("{\"isShowPrivacy\":false}"), callback);
        // Every test relies on init having finished; if initSuccess never comes, setUp fails after
        // 8 s.
        await("initSuccess");
    }

    @After
    public void tearDown() {
        game.close();
    }

    /**
     * Returns the first recorded call that starts with the given text, idling the main looper
     * every 20 ms for up to 8 s. The match is by prefix, so a shorter name also matches a longer
     * one, and an older matching call wins over a newer one.
     */
    private String await(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Runs everything queued on the main looper, where platform callbacks can be posted.
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : calls) {
                if (call.startsWith(method)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        // Lists every call recorded so far, so a failure shows what arrived instead.
        throw new AssertionError("no " + method + " in " + calls);
    }

    /**
     * Pops the next activity started for a result, or null when none is left; each call consumes
     * one.
     */
    private ShadowActivity.IntentForResult started() {
        return shadowOf(game.activity).getNextStartedActivityForResult();
    }

    /** An installed app with a share screen. */
    private void shareTarget(String pkg) {
        // Registers the component with an ACTION_SEND filter for any MIME type, so share intents
        // resolve to it in the shadow package manager.
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(game.activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(game.activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareSheetFacebookSharesTheLinkAndAnswersFbShareLinkCallback() throws Exception {
        qc.showShareDialog("https://game.example/invite");
        // Clicks the Facebook entry of the share dialog that showShareDialog just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_facebook_view).performClick();
        ShadowActivity.IntentForResult chooser = started();
        // The chooser must be started for a result under code 33; receiveResult below routes
        // RESULT_OK back through that code.
        assertEquals(33, chooser.requestCode);
        shadowOf(game.activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // The callback's JSON escapes each slash as \/, so the link is matched in that form.
        assertTrue(await("fbShareLinkCallback").contains("https:\\/\\/game.example\\/invite"));
    }

    @Test
    public void twitterComposerSignsInFirstAndTheUploadAnswersTwShareLinkCallback() throws Exception {
        qc.twitterShareLaunchComposer(null, "my score");
        ShadowActivity.IntentForResult signIn = started();
        // Sign-in is started first; only after its RESULT_OK does the composer start, as a plain
        // activity.
        assertEquals(140, signIn.requestCode);
        shadowOf(game.activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        Intent composer = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("com.twitter.android", composer.getPackage());
        assertEquals("my score", composer.getStringExtra(Intent.EXTRA_TEXT));
        // the composer reports the posted tweet
        game.activity.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                .setPackage(game.activity.getPackageName()).putExtra("EXTRA_TWEET_ID", 42L));
        // The tweet id sent as a long comes back as a JSON string: 42L becomes "42".
        assertEquals("twShareLinkCallback {\"tweet_id\":\"42\"}", await("twShareLinkCallback"));
    }

    @Test
    public void lineFileShareGoesThroughTheFileProviderAndThePickAnswersSendShareCallback() throws Exception {
        // Two installed share targets; the pick below names the first.
        shareTarget("jp.naver.line.android");
        shareTarget("com.example.mail");
        File image = new File(game.activity.getFilesDir(), "shot.png");
        // A real file under the app's files directory, so a content URI can be built for it.
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        qc.lineShareImage(image.getAbsolutePath());
        ShadowActivity.IntentForResult chooser = started();
        assertEquals(10023, chooser.requestCode);
        // The chooser carries the ACTION_SEND intent it wraps in EXTRA_INTENT.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared image goes out as a content URI under the app's file provider authority, not
        // as a raw file path.
        assertEquals(game.activity.getPackageName() + ".privirix.fileprovider",
                ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // the user picks LINE in the chooser
        IntentSender picked = chooser.intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        // Sending the chooser's IntentSender with EXTRA_CHOSEN_COMPONENT does what the system does
        // when the user picks an app; that report is what answers sendShareCallback.
        picked.sendIntent(game.activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("jp.naver.line.android", "jp.naver.line.android.ShareActivity")), null, null);
        assertTrue(await("sendShareCallback").startsWith("sendShareCallback {\"appName\":"));
    }

    @Test
    public void sharesWithNoAppToShareToOnlyToast() throws Exception {
        // Drops activities started during setup, so the null check at the end sees only this
        // test's starts.
        shadowOf(game.activity).clearNextStartedActivities();
        qc.sendShareText("hello");
        // No app handles ACTION_SEND here, so the call ends in a toast instead of a chooser.
        assertEquals("Add apps to share", ShadowToast.getTextOfLatestToast());
        qc.tikTokShareImage(new String[] {"/sdcard/a.png"});
        assertEquals("TikTok app not install", ShadowToast.getTextOfLatestToast());
        qc.instagramShareImage("/sdcard/a.png");
        assertEquals("Instagram app not install", ShadowToast.getTextOfLatestToast());
        // Neither of the three calls started an activity or recorded a callback whose text
        // contains Share.
        assertNull(started());
        assertFalse(calls.toString().contains("Share"));
    }

    @Test
    public void lineGroupOpensTheServersGroupUrl() throws Exception {
        // With the cached URL null, the URL opened must come from the server's
        // QcMiscRoutes.lineGroupUrl.
        AppConfig.lineUrl = null;
        qc.joinLineGroup();
        long end = System.currentTimeMillis() + 5000;
        Intent view = null;
        // The VIEW intent may start only after a server reply, so the loop idles the looper and
        // polls for up to 5 s.
        while (view == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            view = shadowOf(game.activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(QcMiscRoutes.lineGroupUrl, view.getDataString());
    }

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        qc.setPushTokenAndPlatform("fcm-token-1", "fcm");
        long end = System.currentTimeMillis() + 5000;
        // The route records tokens when the request arrives; the loop waits up to 5 s for it.
        while (!QcMiscRoutes.pushTokens.contains("fcm-token-1") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(QcMiscRoutes.pushTokens.contains("fcm-token-1"));
    }

    /**
     * The switch may wait on a server reply or on work posted to the main looper, so this polls
     * getAppLanguage for up to 5 s before asserting.
     */
    private void changeLanguage(String language) throws InterruptedException {
        qc.changeAppLanguage(language);
        long end = System.currentTimeMillis() + 5000;
        while (!language.equals(qc.getAppLanguage()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(language, qc.getAppLanguage());
    }

    @Test
    public void languageChangeFetchesItsConfigThenSwitches() throws Exception {
        // Two changes in a row, so the second one also switches away from a language set by this
        // test.
        changeLanguage("zh_TW");
        changeLanguage("ja");
    }

    @Test
    public void gamesCallsWithoutPlayGamesSignInDoNothing() {
        shadowOf(game.activity).clearNextStartedActivities();
        // Without a Play Games sign-in the service reports unavailable, and each call below must
        // then start no activity.
        assertFalse(qc.isGoogleGameAvailable());
        qc.submitGoogleLeaderBoardScore("board", 10);
        qc.unlockGoogleAchievement("first_win");
        qc.showGoogleAchievements();
        qc.showGoogleLeaderBoard("board");
        assertNull(started());
    }

    /** The AppsFlyer stand-in's log line of each event sent. */
    static List<String> appsFlyerEvents() {
        List<String> out = new CopyOnWriteArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith("event ")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void eventsGoToAppsFlyerUnderTheirNames() throws Exception {
        // Empties the shadow log so index 0 is this test's first event.
        ShadowLog.clear();
        // def_event names the event and the other keys become its values:
        // {"def_event":"tutorial_done","step":3} is logged as "event tutorial_done {step=3}".
        qc.logEvent(new JSONObject("{\"def_event\":\"tutorial_done\",\"step\":3}"));
        // A purchase is logged as af_purchase with price as af_revenue and currency as
        // af_currency, so "1.5" and "JPY" show up as af_revenue=1.5 and af_currency=JPY.
        qc.purchaseEvent(new JSONObject("{\"price\":\"1.5\",\"sku\":\"gem_100\",\"currency\":\"JPY\"}"));
        List<String> events = appsFlyerEvents();
        assertTrue(events.get(0), events.get(0).startsWith("event tutorial_done {step=3}"));
        assertTrue(events.get(1).startsWith("event af_purchase"));
        assertTrue(events.get(1).contains("af_revenue=1.5") && events.get(1).contains("af_currency=JPY"));
    }

    @Test
    public void failedSdkLogIsKeptAndSentAgainByTheLogReporter() throws Exception {
        // logs that failed after earlier tests' servers stopped are not this test's
        LogReporter.pendingLogs.clear();
        List<String> vendorHosts = new CopyOnWriteArrayList<>();
        // Answers 500 to /error requests whose override header names a gamesdk host and records
        // the host of every other request, so a later send to another host can be seen.
        game.server.route("/error", r -> {
            String host = r.headers.get(ServerOverride.HEADER.toLowerCase(Locale.ROOT));
            if (host.contains("gamesdk")) {
                return StubServer.Response.status(500, "log server down");
            }
            vendorHosts.add(host);
            return QcMiscRoutes.statusOk();
        });
        HttpWrapper.reportSdkLog("share failed");
        long end = System.currentTimeMillis() + 3000;
        // First phase: waits up to 3 s for the failed log to be queued in pendingLogs.
        while (LogReporter.pendingLogs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(LogReporter.pendingLogs.get(0).contains("share failed"));
        // Second phase: waits up to 12 s for LogReporter to send the queued log again and empty
        // the queue.
        end = System.currentTimeMillis() + 12000;
        while (!LogReporter.pendingLogs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(LogReporter.pendingLogs.isEmpty());
        // The resend went to the sdk-vendor host, not the one that failed.
        assertTrue(vendorHosts.get(0).contains("sdk-vendor"));
    }

    @Test
    public void initReadsTheAdvertisingId() throws Exception {
        // Reads the id the advertising client gives in this environment, then waits up to 3 s for
        // DeviceInfo to cache the same value.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(game.activity).getId();
        long end = System.currentTimeMillis() + 3000;
        while (!id.equals(DeviceInfo.cachedValue) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(id, DeviceInfo.cachedValue);
    }
}
