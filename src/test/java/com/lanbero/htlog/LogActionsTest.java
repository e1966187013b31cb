/*
 * Checks that log actions from the game and from SDK code reach the log server. Each test triggers
 * an event, then advances the reporter's timer until UserRoutes.receivedLogs holds an entry with
 * the expected eventName. Because the reporter is static, setUp uses reflection to set its state
 * back to Idle so that its timer can start again in this test. activeIsReportedOnce treats the
 * sdk_active preference as the sign that the one-time active report has finished.
 */
package com.lanbero.htlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class LogActionsTest {

    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // The reporter is static; Robolectric drops the timer an earlier test's looper held.
        Object reporter = ReflectionHelpers.getField(LogActionResponse.getInstance(), "logBuffer");
        ReflectionHelpers.setField(reporter, "state", com.alipay.htlog.HtLogReporter.ReporterState.Idle);
    }

    @After
    public void tearDown() {
        game.close();
    }

    /** Lets the reporter's 1 s timer run until the log server got the named event. */
    private Map<String, Object> received(String eventName) throws InterruptedException {
        // 100 rounds of 200 ms looper time give the reporter about 20 s of simulated time, plus 3
        // s of real sleep, before the test fails.
        for (int i = 0; i < 100; i++) {
            // Locks the shared list because the server thread appends to it while this loop reads
            // it.
            synchronized (UserRoutes.receivedLogs) {
                for (Map<String, Object> log : UserRoutes.receivedLogs) {
                    if (eventName.equals(log.get("eventName"))) {
                        return log;
                    }
                }
            }
            // Advancing the paused main looper lets the 1 s timer fire; the short sleep gives the
            // server thread time to record the upload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        throw new AssertionError("log server never got " + eventName);
    }

    @SuppressWarnings("unchecked")
    private static double fr(Map<String, Object> log) {
        // Reads extra.fr as a double whether the JSON held an integer or a decimal.
        return ((Number) ((Map<String, Object>) log.get("extra")).get("fr")).doubleValue();
    }

    @Test
    public void gameLogsAreBatchedWithFr() throws Exception {
        game.send("{\"action\":\"htlog-report\",\"extra\":{\"logs\":[{\"eventType\":\"track\",\"eventName\":\"t_batch\",\"logType\":2}]}}");
        assertEquals(1.0, fr(received("t_batch")), 0);

        // The account id is set first so that the post that follows carries accountId and isForce.
        game.send("{\"action\":\"user_account_id\",\"extra\":{\"userAccountId\":\"acc-7\",\"isForce\":true}}");
        assertEquals(0, game.await("user_account_id", 5000).getJSONObject("meta").getIntValue("errCode"));
        game.send("{\"action\":\"report_log_post\",\"extra\":{\"eventType\":\"track\",\"eventName\":\"t_post\",\"logType\":0}}");
        Map<String, Object> post = received("t_post");
        // The log is sent with logType 0 but arrives with logType 2.
        assertEquals(2, ((Number) post.get("logType")).intValue());
        assertEquals(1.0, fr(post), 0);
        assertEquals("acc-7", post.get("accountId"));
        assertEquals(true, post.get("isForce"));
    }

    @Test
    public void sdkLogsGoThroughNativeHtlog() throws Exception {
        Map<String, Object> props = new HashMap<>();
        props.put("k", "v");
        // Logs from native code through the SDK helper rather than through a JS action; the stored
        // entry must include a timestamp.
        HTLogUtils.htLogEvent("t_native", props, null);
        assertTrue(received("t_native").containsKey("timestamp"));
    }

    @Test
    public void activeIsReportedOnce() throws Exception {
        // Counts the active reports already recorded, so reports left by earlier tests do not
        // affect the assertions.
        int before = UserRoutes.receivedActive.size();
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-event-active", 1, new HashMap<>()));
        // Waits up to 200 rounds of 20 ms for the sdk_active preference, which marks the report as
        // done.
        for (int i = 0; i < 200 && !Utils.getPreBoolean("sdk_active", false); i++) {
            game.pump();
            Thread.sleep(20);
        }
        assertEquals(before + 1, UserRoutes.receivedActive.size());
        // The active report carries logType 1000.
        assertEquals(1000, ((Number) UserRoutes.receivedActive.get(before).get("logType")).intValue());

        // Once sdk_active is set, a second active action must not add another report.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-event-active", 1, new HashMap<>()));
        game.pump();
        Thread.sleep(200);
        game.pump();
        assertEquals(before + 1, UserRoutes.receivedActive.size());
    }
}
