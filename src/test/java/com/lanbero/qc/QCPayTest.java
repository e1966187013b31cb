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
public class QCPayTest {

    private final GameHarness game = new GameHarness();

    @After
    public void tearDown() {
        game.close();
    }

    private void startQc() throws Exception {
        game.agreeAndStart();
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 1, new HashMap<>()));
        long end = System.currentTimeMillis() + 10000;
        while (!game.agreeQcPrivacy() && System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
        game.await("game-init", 10000);
    }

    @Test
    public void explorePay() throws Exception {
        startQc();
        PayReplyTap tap = PayReplyTap.attach();
        game.send("{\"action\":\"sdk-get-pay-currency\",\"tag\":5,\"extra\":{}}");
        game.await("sdk-get-pay-currency", 10000);
        com.privirix.qcsdk.account.ActivityDialogHelper.INSTANCE.accountInfo.loginType = com.privirix.qcsdk.account.AccountInfo.LoginType.Guest;
        com.privirix.qcsdk.account.ActivityDialogHelper.INSTANCE.accountInfo.nickname = "tok";
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("sku", "jp.fejsf.gem600");
        extra.put("orderId", "jp.fejsf.gem600:1");
        extra.put("money", 600);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-qc-pay-req", 9, extra));
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) { game.pump(); Thread.sleep(50); }
        for (Action a : tap.replies) System.out.println("PAYREPLY " + com.alibaba.fastjson.JSON.toJSONString(a));
    }

    @Test
    public void explore() throws Exception {
        startQc();
        game.send("{\"action\":\"sdk-get-pay-currency\",\"tag\":5,\"extra\":{}}");
        JSONObject reply = game.await("sdk-get-pay-currency", 10000);
        System.out.println("REPLY " + reply);
    }
}
