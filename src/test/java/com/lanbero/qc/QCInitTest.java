/*
 * Checks that native-game-init sets up the QC platform layer and answers the game with game-init,
 * carrying the tag it was sent. A new user sees a privacy dialog first, so initAndAgree dispatches
 * the action and keeps pumping and trying to agree until that succeeds or 10 s pass. The second
 * test fails the /config fetch and checks that init is marked incomplete while the reply still
 * arrives.
 */
package com.lanbero.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QCInitTest {

    private final GameHarness game = new GameHarness();

    @After
    public void tearDown() {
        game.close();
    }

    /** Sends native-game-init and agrees to the privacy dialog that a new user gets. */
    private void initAndAgree(int tag) throws Exception {
        // Dispatches the native action directly, and its tag must come back on the game-init
        // reply.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", tag, new HashMap<>()));
        long end = System.currentTimeMillis() + 10000;
        boolean agreed = false;
        // The dialog appears asynchronously, so the harness is pumped and agreement is retried
        // every 20 ms.
        while (!agreed && System.currentTimeMillis() < end) {
            game.pump();
            agreed = game.agreeQcPrivacy();
            Thread.sleep(20);
        }
        assertTrue(agreed);
    }

    @Test
    public void nativeGameInitAsksForPrivacyThenRepliesGameInit() throws Exception {
        game.agreeAndStart();
        initAndAgree(7);

        JSONObject reply = game.await("game-init", 10000);
        assertEquals(7, reply.getIntValue("tag"));
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
        // initConfigData becomes true only when the config fetch succeeds; the failure test
        // expects false.
        assertTrue(QCPlatformEx.getInstance().initConfigData);
        // Play billing registered, though the later store modules are not in this build.
        assertTrue(IapAdapterDelegate.getInstance().isClassFound);
    }

    @Test
    public void failedConfigFetchIsInitFailAndStillAnswersGameInit() throws Exception {
        game.agreeAndStart();
        // A 500 from /config must leave initConfigData false while game-init is still answered
        // with the same tag.
        game.server.route("/config", r -> StubServer.Response.status(500, "config down"));
        initAndAgree(8);

        JSONObject reply = game.await("game-init", 10000);
        assertEquals(8, reply.getIntValue("tag"));
        assertFalse(QCPlatformEx.getInstance().initConfigData);
    }
}
