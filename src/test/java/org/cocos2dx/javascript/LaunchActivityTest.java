/*
 * Runs the launch activity's consent screen under Robolectric through GameHarness and checks both
 * answers. Disagreeing must finish the launch activity with nothing started and isAgreed left
 * false. Agreeing must hand AppSDK the new AppActivity as its context, and a JSON action sent
 * through the JS entry must come back as a reply.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.AppSDK;
import com.selbeza.fejsf.BuildConfig;
import com.selbeza.fejsf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final GameHarness game = new GameHarness();

    @After
    public void tearDown() {
        // Runs after each test, failing ones included, so every test's harness gets closed.
        game.close();
    }

    @Test
    public void disagreeFinishesWithoutStartingTheGame() throws Exception {
        game.launch();
        game.tapConsent(R.id.disagreeBtn);
        assertTrue(game.launch.isFinishing());
        // Null means the launch activity started no activity at all, so the game never began.
        assertNull(shadowOf(game.launch).getNextStartedActivity());
        assertFalse(LaunchActivity.getBoolean(game.launch, "isAgreed"));
        // The agreement's policy links are built with the build's game id.
        assertEquals(BuildConfig.gameId, AppSDK.getInstance().getAppSDKConfig().GameID);
    }

    @Test
    public void agreeStartsTheSdkAndBridgesJsBothWays() throws Exception {
        AppActivity activity = game.agreeAndStart();
        assertTrue(LaunchActivity.getBoolean(game.launch, "isAgreed"));
        assertEquals(activity, AppSDK.getInstance().getActContext());
        assertEquals("GoogleJP", AppSDK.getInstance().getAppSDKConfig().Channel);

        game.send("{\"action\":\"sdk-get-brightness\",\"extra\":{}}");
        JSONObject reply = game.await("sdk-get-brightness", 5000);
        // Only the brightness key's presence is checked, not its value.
        assertEquals(2, reply.getIntValue("tag"));
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
        assertNotNull(reply.getJSONObject("extra").get("brightness"));
    }
}
