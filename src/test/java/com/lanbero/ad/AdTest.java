/*
 * Robolectric tests of the ad actions, driven end to end through GameHarness. Each test sends the
 * game's JSON, advances the main looper's fake clock and awaits the replies the game would
 * receive. setUp starts the game, attaches NativeTap to collect logged events and then fires game
 * init, in that order. The tests check the callback sequence of a rewarded show, the logged ad
 * states, and that a show with nothing loaded fails and triggers a reload.
 */
package com.lanbero.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.NativeTap;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private final GameHarness game = new GameHarness();
    private NativeTap tap;

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // Attached before gameInit, so logs produced during init are captured.
        tap = NativeTap.attach();
        NativeTap.gameInit();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /** Sends a preload; waitMs of clock time may pass (the code checks again after 3 s). */
    private JSONObject preload(String action, long waitMs) {
        game.send("{\"action\":\"" + action + "\",\"extra\":{\"placementId\":\"reward_1\"}}");
        // Idling moves Robolectric's fake clock, so posts delayed by up to waitMs run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        return game.await("preload_ad", 2000).getJSONObject("extra");
    }

    private String nextShowCallback() {
        // Each callback is awaited after 2 s of fake time, so delayed steps of the show get to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        JSONObject reply = game.await("show_ad", 2000);
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
        assertEquals("reward_1", reply.getJSONObject("extra").getString("placementId"));
        return reply.getJSONObject("extra").getString("callbackName");
    }

    @Test
    public void preloadThenShowRepliesEveryStepAndLogsIt() {
        JSONObject loaded = preload("preload_ad", 3000);
        assertEquals("onAdLoaded", loaded.getString("callbackName"));
        assertEquals("reward_1", loaded.getString("placementId"));
        assertEquals(0, loaded.getIntValue("errCode"));

        game.send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"reward_1\"}}");
        List<String> steps = new ArrayList<>();
        // Four replies are expected, one per step of the rewarded flow.
        for (int i = 0; i < 4; i++) {
            steps.add(nextShowCallback());
        }
        assertEquals(List.of("onRewardedVideoAdPlayStart", "onReward", "onRewardedVideoAdPlayEnd",
                "onRewardedVideoAdClosed"), steps);

        List<Object> states = new ArrayList<>();
        for (Map<String, Object> event : tap.events("sdk_ad")) {
            states.add(event.get("ad_state"));
        }
        // containsAll ignores order and extra entries; the full list is printed in the failure
        // message.
        assertTrue(states.toString(), states.containsAll(List.of("call", "actvity", "success", "close")));
    }

    @Test
    public void toponRewardVideoShowsAndAShowWithNoAdReadyFailsAndReloads() {
        preload("preload_topon_reward_video_ad", 3000);
        game.send("{\"action\":\"show_topon_reward_video_ad\",\"extra\":{\"placementId\":\"reward_1\"}}");
        assertEquals("onRewardedVideoAdPlayStart", nextShowCallback());
        // Drops what was gathered so far before the second show.
        game.scripts.clear();

        game.send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"reward_1\"}}");
        assertEquals("onRewardedVideoAdPlayFailed", nextShowCallback());
        assertTrue(tap.events("sdk_ad").stream().anyMatch(e -> "ad no ready".equals(e.get("ad_callback"))));
        // the failed show reloaded: the next preload answers at once
        assertEquals("onAdLoaded", preload("preload_ad", 0).getString("callbackName"));
    }
}
