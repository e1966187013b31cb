/*
 * Robolectric tests that drive the game's QC actions through the JS entry of a GameHarness: each
 * test starts the game, sends JSON action strings with game.send and checks either the reply read
 * back with game.await or the AppsFlyer log lines Robolectric's ShadowLog captured. gameInit sends
 * game-init and then pumps until an af_active event has been logged, so tests that depend on QC
 * having started call it first.
 */
package com.lanbero.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The game's QC actions through the JS entry: event reports, translation, customer service. */
@RunWith(RobolectricTestRunner.class)
public class QcGameActionsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own harness,
     * and tearDown closes it.
     */
    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // Cleared after the start so that only lines logged during the test itself are counted;
        // the af_active check below expects exactly one.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /**
     * Keeps the AppsFlyer-tagged log messages that begin with "event <name> "; the trailing space
     * stops a name from matching a longer event name that starts with it.
     */
    private static List<String> appsFlyerEvents(String name) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith("event " + name + " ")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    /** game-init: the SDK starts QC (native-game-init), then reports the activation (native-htlog-appsFlyer). */
    private void gameInit() throws InterruptedException {
        game.send("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"fejsf_japan\",\"env\":\"test\"}}");
        game.await("game-init", 10000);
        // The wait is bounded at 3 seconds and does not fail on timeout; a missing activation is
        // caught by the caller's own assertion.
        long end = System.currentTimeMillis() + 3000;
        while (appsFlyerEvents("af_active").isEmpty() && System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
    }

    @Test
    public void gameInitReportsTheActivationAndGameEventsGoOutOnce() throws Exception {
        gameInit();
        assertEquals(1, appsFlyerEvents("af_active").size());
        String event = "{\"action\":\"report_af_log_post\",\"extra\":{\"eventName\":\"first_win_once\",\"extra\":{\"stage\":2}}}";
        game.send(event);
        // The same event is sent twice, yet only one AppsFlyer line is expected, with the nested
        // extra logged as stage=2 and no def_event in it.
        game.send(event);
        List<String> sent = appsFlyerEvents("first_win_once");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("stage=2"));
        assertFalse(sent.get(0).contains("def_event"));
    }

    @Test
    public void translationAnswersTheTextBase64() {
        game.send("{\"action\":\"sdk-translation\",\"tag\":5,\"extra\":{\"text\":\"hello\",\"target\":\"ja\",\"token\":\"t\"}}");
        JSONObject reply = game.await("sdk-translation", 5000);
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
        // The expected text is the standard Base64 of the UTF-8 bytes of "hello"; the reply text
        // is trimmed before the comparison.
        assertEquals(Base64.getEncoder().encodeToString("hello".getBytes(StandardCharsets.UTF_8)),
                reply.getJSONObject("extra").getString("text").trim());
    }

    @Test
    public void translationWithoutTargetIsTheServersError() {
        // No target and no token are given, so the reply's errCode is whatever the failed
        // translation request carries; 20009 is expected.
        game.send("{\"action\":\"sdk-translation\",\"tag\":6,\"extra\":{\"text\":\"hello\"}}");
        assertEquals(20009, game.await("sdk-translation", 5000).getJSONObject("meta").getIntValue("errCode"));
    }

    @Test
    public void customServiceOpensNoChatWhenNoChatModuleTakesTheOrderType() throws Exception {
        gameInit();
        // Clearing the queue first means any activity found next could only have been started by
        // the custom-service action, and null shows none was.
        shadowOf(game.activity).clearNextStartedActivities();
        game.send("{\"action\":\"sdk-custom-service\",\"tag\":3,\"extra\":{}}");
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }
}
