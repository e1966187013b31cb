/*
 * Exercises the pay actions that come from JS. Without a stored user, show-pay-dialog fails at
 * once. A pending wx-pay blocks any new payment until a native reply settles it. Because the
 * pending slot is static, setUp clears it with an empty native-qc-pay-reply and also empties
 * game.scripts before each test.
 */
package com.lanbero.pay;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With no user stored (Utils.stringToMd5's blank algorithm keeps the login from being cached),
 * show-pay-dialog stops at 10048; the pending slot is reached through wx-pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActionsTest {

    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // The pay slot is static: a reply clears what an earlier test left pending.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-qc-pay-reply", 0, null));
        game.scripts.clear();
    }

    @After
    public void tearDown() {
        game.close();
    }

    @Test
    public void showPayDialogWithoutUserReplies10048() {
        game.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"orderId\":\"jp.fejsf.gem120\",\"money\":120}}");
        JSONObject reply = game.await("show-pay-dialog", 5000);
        // The failure comes back with tag 2 as well as errCode 10048.
        assertEquals(2, reply.getIntValue("tag"));
        assertEquals(10048, reply.getJSONObject("meta").getIntValue("errCode"));
    }

    @Test
    public void pendingPaymentRefusesAnotherAndItsReplyKeepsTheGamesName() {
        // wx-pay takes the pending slot and gets no reply yet, so the show-pay-dialog that follows
        // is refused with 10083.
        game.send("{\"action\":\"wx-pay\",\"extra\":{\"orderId\":\"o1\",\"money\":120}}");
        game.send("{\"action\":\"show-pay-dialog\",\"extra\":{\"orderId\":\"o2\",\"money\":120}}");
        assertEquals(10083, game.await("show-pay-dialog", 5000).getJSONObject("meta").getIntValue("errCode"));

        Action paid = new Action("native-wechat-pay-reply", 1, new java.util.HashMap<>());
        // meta is set explicitly to errCode 0 so that the native reply reads as a successful
        // payment.
        paid.meta = new Action.ActionMeta(0, "");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(paid);
        // The result reaches the game under wx-pay, the action that started the payment, not under
        // the name of the native reply.
        JSONObject reply = game.await("wx-pay", 5000);
        assertEquals(2, reply.getIntValue("tag"));
        assertEquals(0, reply.getJSONObject("meta").getIntValue("errCode"));
    }
}
