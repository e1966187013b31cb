package com.lanbero.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AlertManager;
import com.privirix.qcsdk.account.PayCheckCallback;
import com.privirix.qcsdk.account.ProductCache;
import com.privirix.qcsdk.account.PurchaseManager;
import com.privirix.qcsdk.account.PurchaseRunnable;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.QcPayRoutes;
import stubserver.QcRoutes;
import stubserver.StubServer;

/**
 * QC prices, purchase and review, driven as the game drives them: sdk-get-pay-currency and
 * show-inapp-comment from the JS entry, native-qc-pay-req dispatched as the pay module hands it on
 * (show-pay-dialog itself stops at 10048, see README). The logged-in player is the account object
 * the purchase code reads (ActivityDialogHelper.accountInfo: login type and token), set as a QC
 * login sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class QCPayTest {

    private static final String SKU = "jp.fejsf.gem600";

    private final GameHarness game = new GameHarness();
    private PayReplyTap tap;

    @Before
    public void setUp() throws Exception {
        BillingClient.clearTestPurchases();
        ActivityDialogHelper.INSTANCE.accountInfo = new AccountInfo();
        game.agreeAndStart();
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 1, new HashMap<>()));
        long end = System.currentTimeMillis() + 10000;
        while (!game.agreeQcPrivacy() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            game.pump();
        }
        game.await("game-init", 10000);
        tap = PayReplyTap.attach();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private static void logIn() {
        ActivityDialogHelper.INSTANCE.accountInfo.loginType = AccountInfo.LoginType.Guest;
        ActivityDialogHelper.INSTANCE.accountInfo.nickname = "qc-token-1";
    }

    private JSONObject prices(String extra) {
        game.send("{\"action\":\"sdk-get-pay-currency\",\"tag\":5,\"extra\":" + extra + "}");
        return game.await("sdk-get-pay-currency", 10000);
    }

    private void payRequest() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("sku", SKU);
        extra.put("orderId", SKU + ":1");
        extra.put("money", 600);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-qc-pay-req", 9, extra));
    }

    /** Pumps until the pay module has had n native-qc-pay-reply messages. */
    private Action payReply(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (tap.replies.size() < n && System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
        assertTrue("pay replies: " + tap.replies.size(), tap.replies.size() >= n);
        return tap.replies.get(n - 1);
    }

    private static int state(Action reply) {
        return reply.meta.errCode;
    }

    @Test
    public void payCurrencyAnswersPlayPricesThenTheCache() throws Exception {
        JSONObject reply = prices("{}");
        JSONObject extra = reply.getJSONObject("extra");
        assertEquals("JPY 610", extra.getString("CUR 1,600"));
        assertEquals("JPY 1,200", extra.getString("CUR 1,1200"));
        assertEquals("JPY", extra.getString("currency"));

        // The cached answer needs no goods or Play query: with the goods route gone it still answers.
        game.server.route("/comb-pay-server/api/v1/goods/multi_plat_type", r -> StubServer.Response.status(500, "down"));
        JSONObject cached = prices("{\"isUseCache\":true}");
        assertEquals("JPY 120", cached.getJSONObject("extra").getString("CUR 1,120"));
    }

    @Test
    public void payRequestWithoutLoginIsStateTen() throws Exception {
        prices("{}");
        payRequest();
        assertEquals(10, state(payReply(1)));
    }

    @Test
    public void payRequestStopsAtThePayCheckUrlWhichIsBlank() throws Exception {
        // SdkUtil.checkUserPayment asks buildUrl("") + "?price=..&currency=..": a hidden string in
        // the code, so the request fails before any server (state 17) and no billing flow starts,
        // not even for a purchase a test has set.
        logIn();
        prices("{}");
        BillingClient.setTestPurchase(SKU);
        payRequest();
        assertEquals(17, state(payReply(1)));
    }

    /** The pay check's answers, as PayCheckCallback reads them (its server path is blank, see above). */
    @Test
    public void payCheckRefusalMonthlyCapAndAgeQuestion() throws Exception {
        logIn();
        prices("{}");
        ProductDetails details = ProductCache.instance.getProductDetails(SKU);
        AtomicInteger continued = new AtomicInteger();
        Runnable next = continued::incrementAndGet;

        new PayCheckCallback(game.activity, details, next)
                .onSuccess("{\"status\":false,\"code\":200,\"data\":{\"status\":0,\"message\":\"refused\"}}");
        Action refused = payReply(1);
        assertEquals(11, state(refused));
        assertEquals("refused", refused.meta.errMsg);

        new PayCheckCallback(game.activity, details, next)
                .onSuccess("{\"status\":false,\"code\":200,\"data\":{\"status\":2}}");
        assertEquals(12, state(payReply(2)));

        // status 1: the birthday is asked; the picker opens at 1980-01-01, its date goes to user/update.
        new PayCheckCallback(game.activity, details, next)
                .onSuccess("{\"status\":false,\"code\":200,\"data\":{\"status\":1}}");
        game.pump();
        assertNotNull(AlertManager.currentAlert);
        AlertManager.currentAlert.view.findViewById(com.privirix.qcsdk.abroad.R.id.spWay1).performClick();
        AlertManager.task.confirmButton.performClick();
        AlertManager.currentAlert.confirmButton.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (continued.get() == 0 && System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
        assertEquals(1, continued.get());
        assertEquals("1980-01-01", QcPayRoutes.birthdays.get(QcPayRoutes.birthdays.size() - 1));

        new PayCheckCallback(game.activity, details, next).onSuccess("{\"status\":true}");
        assertEquals(2, continued.get());
    }

    /**
     * After a passed pay check (PurchaseRunnable, as checkUserPayment hands it on) the Play flow is
     * unpaid unless the test set a purchase; a paid flow is replied paid and goes to iabVerify,
     * which stops at the product id SdkUtil reads under the blank key "" (state 14).
     */
    @Test
    public void passedPayCheckFlowIsUnpaidUnlessATestSetAPurchase() throws Exception {
        logIn();
        prices("{}");
        ProductDetails details = ProductCache.instance.getProductDetails(SKU);

        game.activity.runOnUiThread(new PurchaseRunnable(PurchaseManager.INSTANCE, game.activity, details));
        assertEquals(3, state(payReply(1)));

        BillingClient.setTestPurchase(SKU);
        game.activity.runOnUiThread(new PurchaseRunnable(PurchaseManager.INSTANCE, game.activity, details));
        // state 7 is replied paid after its iabVerify has already answered 14
        assertEquals(14, state(payReply(2)));
        assertEquals(0, state(payReply(3)));
        assertNotNull(ProductCache.instance.getPurchase(SKU));
    }

    /**
     * The store adapter's restore (QCPlatform.queryPurchasesUpdate) sends an owned purchase to pay
     * notify, which refuses an order that precharge never made.
     */
    @Test
    public void ownedPurchaseIsSentToPayNotifyOnRestore() throws Exception {
        logIn();
        prices("{}");
        BillingClient.setTestPurchase(SKU);
        game.activity.runOnUiThread(new PurchaseRunnable(PurchaseManager.INSTANCE, game.activity,
                ProductCache.instance.getProductDetails(SKU)));
        payReply(2);
        int before = QcPayRoutes.notices.size();

        QCPlatform.getInstance().queryPurchasesUpdate();
        Action refused = payReply(3);
        assertEquals(15, state(refused));
        List<java.util.Map<String, String>> notices = QcPayRoutes.notices;
        assertEquals(before + 1, notices.size());
        assertEquals(SKU, notices.get(before).get("product_id"));
    }

    @Test
    public void inAppCommentReviewsOnceUnlessAskedWithState() throws Exception {
        game.send("{\"action\":\"show-inapp-comment\",\"extra\":{}}");
        game.await("show-inapp-comment", 10000);
        game.send("{\"action\":\"show-inapp-comment\",\"extra\":{}}");
        for (String script : game.scripts) {
            assertTrue(script, !script.contains("show-inapp-comment"));
        }
        game.send("{\"action\":\"show-inapp-comment\",\"extra\":{\"state\":\"1\"}}");
        game.await("show-inapp-comment", 10000);
    }

    @Test
    public void billingCountryIsLoggedAtInit() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean logged = false;
        while (!logged && System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(50);
            for (String log : QcRoutes.errorLogs.toArray(new String[0])) {
                logged |= log != null && log.contains("getBillingConfigAsync countryCode: ");
            }
        }
        assertTrue(logged);
    }
}
