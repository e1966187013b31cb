package com.lanbero.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QCInitTest {

    private final GameHarness game = new GameHarness();

    @After
    public void tearDown() {
        game.close();
    }

    @Test
    public void nativeGameInitAsksForPrivacyThenRepliesGameInit() throws Exception {
        game.agreeAndStart();
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 7, new HashMap<>()));

        // A new user gets the privacy dialog first; agreeing continues the init.
        long end = System.currentTimeMillis() + 10000;
        boolean agreed = false;
        while (!agreed && System.currentTimeMillis() < end) {
            game.pump();
            agreed = game.agreeQcPrivacy();
            Thread.sleep(20);
        }
        assertTrue(agreed);

        JSONObject reply = game.await("game-init", 10000);
        assertEquals(7, reply.getIntValue("tag"));
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
    }
}
