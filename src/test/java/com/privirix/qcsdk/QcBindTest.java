/*
 * Robolectric tests of QC social sign-in, the user centre, binding, unbinding and logout. Each
 * test starts the game, installs the code book, dispatches native-game-init, waits for the QC
 * privacy agreement and game-init, and then clears the static session and finishes every QC
 * screen. Screens the SDK launches are taken from the launching activity's shadow and built by
 * next. Buttons are pressed through tap, sign-in results are handed back by answerSignIn, and a
 * login is followed until the pump throws a NullPointerException from responseUserIdToCaller, the
 * point these tests treat as the end of login. Results are read from ActivityDialogHelper.INSTANCE
 * and UserRoutes.
 */
package com.privirix.qcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.user.UserFlow;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.BindActivity;
import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.RegisterActivity;
import com.privirix.qcsdk.account.AccountInfo.LoginType;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.util.ActivityUtil;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.Consumer;

import stubserver.StubServer;
import stubserver.UserRoutes;

/** Social sign-ins from the QC chooser, the user centre, bind, unbind and logout. */
@RunWith(RobolectricTestRunner.class)
public class QcBindTest {

    private final GameHarness game = new GameHarness();
    /**
     * A static reference to the SDK's single helper; the tests read the login type, the bound
     * flags and accountInfo from it.
     */
    private static final ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        UserFlow.useServerCodeBook();
        // native-game-init is dispatched straight to the native side so that QC starts before the
        // privacy wait below.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 1, new HashMap<>()));
        // waitFor pumps until agreeQcPrivacy returns true and throws an AssertionError after 10
        // seconds.
        UserFlow.waitFor(game, game::agreeQcPrivacy, 10000);
        game.await("game-init", 10000);
        // The SDK's account state is static and outlives a test; each test starts signed out.
        helper.clearSession(false);
        // Finishing every QC screen keeps a screen left over from an earlier test from being the
        // current activity, which the user-centre test checks.
        ActivityUtil.finishAll();
    }

    @After
    public void tearDown() throws Exception {
        // Lets the SDK's requests still under way get their answers before the server goes.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            try {
                game.pump();
            } catch (NullPointerException stop) {
            }
            Thread.sleep(20);
        }
        game.close();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the next intent started from the given screen and fails if there is none or
        // if it targets another class; the screen is then built and taken through setup, so its
        // lifecycle has run before it is returned.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The player taps a button of a QC screen, as fast clicks are told apart by time. */
    private <T extends Activity> void tap(T screen, Consumer<T> button) {
        // Zeroing the start time before each press makes every tap count as its own click, however
        // soon it follows the last one.
        QCBaseActivity.alertStartTime = 0;
        button.accept(screen);
        game.pump();
    }

    /** The sign-in screen a stand-in started for result: the player picks the account (or backs out). */
    private void answerSignIn(Activity screen, boolean pick) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // If no activity was started for result, nothing is answered. A pick returns RESULT_OK
        // with the request intent itself as data, and backing out returns RESULT_CANCELED with no
        // data.
        if (request != null) {
            shadowOf(screen).receiveResult(request.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    pick ? request.intent : null);
            game.pump();
        }
    }

    /** user_login_show_dialog → native-qc-getcode → the QC chooser; one social sign-in in it. */
    private void signIn(Consumer<Login2Activity> button, LoginType expected) throws Exception {
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        Login2Activity chooser = next(game.activity, Login2Activity.class);
        tap(chooser, button);
        // The login's stop can surface from answerSignIn's pump or from untilLoginStop, and both
        // are accepted. Any other NullPointerException fails the frame check.
        try {
            answerSignIn(chooser, true);
            untilLoginStop();
        } catch (NullPointerException stop) {
            // The login server answered while the sign-in result was still being handed back.
            assertEquals("responseUserIdToCaller", stop.getStackTrace()[0].getMethodName());
        }
        assertEquals(expected, helper.getLoginType());
        // A social sign-in must leave a non-empty password, and the account the login server made
        // is looked up by the refresh token.
        assertFalse(helper.accountInfo.password.isEmpty());
        // native-reply-qc-getcode carried the QC auth code to the login server, which made the account.
        assertNotNull(UserRoutes.account("app-qc", helper.accountInfo.refreshToken));
    }

    /** The game's login stops where it reads the login back (README: no sdk_info is cached). */
    private void untilLoginStop() throws Exception {
        // This pumps for up to 15 seconds and returns on the first NullPointerException whose top
        // frame is responseUserIdToCaller; if the pump never throws, the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                game.pump();
            } catch (NullPointerException stop) {
                assertEquals("responseUserIdToCaller", stop.getStackTrace()[0].getMethodName());
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the login did not reach the login server's reply");
    }

    @Test
    public void googleSignIn() throws Exception {
        // Each sign-in test passes one click handler of the chooser, called with a null view,
        // along with the login type the helper must report afterwards.
        signIn(c -> c.onClickGoogleSignIn(null), LoginType.Google);
    }

    @Test
    public void playGamesSignIn() throws Exception {
        signIn(c -> c.onClickGoogleGameSignIn(null), LoginType.GoogleGame);
    }

    @Test
    public void facebookSignIn() throws Exception {
        signIn(c -> c.onClickFacebookSignIn(null), LoginType.Facebook);
    }

    @Test
    public void twitterSignIn() throws Exception {
        signIn(c -> c.onClickTwitterSignIn(null), LoginType.Twitter);
    }

    @Test
    public void cancelledSignInLeavesThePlayerSignedOut() {
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        Login2Activity chooser = next(game.activity, Login2Activity.class);
        tap(chooser, c -> c.onClickTwitterSignIn(null));
        // Backing out must leave the login type None, hide the progress layout and keep the
        // chooser open.
        answerSignIn(chooser, false);
        assertEquals(LoginType.None, helper.getLoginType());
        assertEquals(android.view.View.GONE, chooser.findViewById(R.id.progress_rLayout).getVisibility());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void timeoutStatusFromTheServerFailsTheSignIn() throws Exception {
        // The /socialite route answers 408, and the message dialog the test waits for must end
        // with "(408)".
        game.server.route("/socialite", r -> StubServer.Response.status(408, "slow"));
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        Login2Activity chooser = next(game.activity, Login2Activity.class);
        tap(chooser, c -> c.onClickGoogleSignIn(null));
        answerSignIn(chooser, true);
        // The wait ends only when the latest dialog has a content_text view, since an earlier
        // dialog without one may be showing.
        UserFlow.waitFor(game, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null, 10000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertTrue(message.getText().toString().endsWith("(408)"));
    }

    private BindActivity openUserCenter() {
        game.send("{\"action\":\"sdk-show-user-center\",\"extra\":{}}");
        return next(game.activity, BindActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void userCenterShowsTheAccountAndItsBindings() throws Exception {
        signIn(c -> c.onClickTwitterSignIn(null), LoginType.Twitter);
        // Amazon's flag is the one user/info's "amazon" fills (AccountInfoListener).
        helper.accountInfo.phoneBoundFlag = true;
        BindActivity center = openUserCenter();
        // The switch tap reveals the account text, which must show accountInfo.password. Twitter
        // shows bound because the player signed in with it, Amazon because of the flag set above,
        // and Google and Huawei show none.
        tap(center, c -> c.onClickBindSwitchBtn(null));
        assertEquals(helper.accountInfo.password, text(center, R.id.curr_acct));
        String bound = center.getString(R.string.qc_sdk_bind_account_success);
        String none = center.getString(R.string.qc_sdk_bind_account_none);
        assertEquals(bound, text(center, R.id.text_twitter_bind_status));
        assertEquals(none, text(center, R.id.text_google_bind_status));
        assertEquals(bound, text(center, R.id.text_amazon_bind_status));
        assertEquals(none, text(center, R.id.text_huawei_bind_status));
        // Reference equality: ActivityUtil must track the built user centre as the current
        // activity.
        assertTrue(ActivityUtil.getCurrentActivity() == center);
    }

    @Test
    public void bindAndUnbindGoogleFromTheUserCenter() throws Exception {
        signIn(c -> c.onClickTwitterSignIn(null), LoginType.Twitter);
        game.send("{\"action\":\"user-bind-platform\",\"extra\":{}}");
        // Not yet a password account: the bind flow opens the registration screen in bind mode.
        Intent register = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(3, register.getIntExtra("mode", 0));

        BindActivity center = openUserCenter();
        tap(center, c -> c.onClickBindGoogleBtn(null));
        BindOhtersActivity google = next(center, BindOhtersActivity.class);
        tap(google, c -> c.onClickBindOhters(null));
        answerSignIn(google, true);
        // A successful Google bind answers bind-from-out with errCode 0 and then sets the helper's
        // email-bound flag, which the test waits for.
        JSONObject bound = game.await("bind-from-out", 10000);
        assertEquals(0, bound.getJSONObject("meta").getIntValue("errCode"));
        UserFlow.waitFor(game, helper::isEmailBound, 10000);

        tap(google, c -> c.onClickToUnBindBtn(null));
        // The unbind asks for confirmation first; after btn_confirm is pressed, the flag must
        // clear within 10 seconds.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        UserFlow.waitFor(game, () -> !helper.isEmailBound(), 10000);
    }

    @Test
    public void serverRefusesToUnbindTheLastSignIn() throws Exception {
        signIn(c -> c.onClickTwitterSignIn(null), LoginType.Twitter);
        BindActivity center = openUserCenter();
        tap(center, c -> c.onClickBindTwitterBtn(null));
        BindOhtersActivity twitter = next(center, BindOhtersActivity.class);
        tap(twitter, c -> c.onClickToUnBindBtn(null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The test waits until a new dialog replaces the confirmation. It must carry the server's
        // refusal, and the phone-verified flag must stay set.
        UserFlow.waitFor(game, () -> ShadowDialog.getLatestDialog() != confirm, 10000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertTrue(message.getText().toString().contains("cannot be unbound"));
        assertTrue(helper.isPhoneVerified());
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        signIn(c -> c.onClickGoogleSignIn(null), LoginType.Google);
        game.send("{\"action\":\"user-logout\",\"extra\":{}}");
        // Logout is answered to the game as user-logout-from-sdk, and the login type returns to
        // None.
        JSONObject reply = game.await("user-logout-from-sdk", 10000);
        assertNotNull(reply);
        assertEquals(LoginType.None, helper.getLoginType());
        // The assertion passes only when the current activity is not a BindActivity.
        assertNull(ActivityUtil.getCurrentActivity() instanceof BindActivity ? "open" : null);

        // Facebook signs out through its token tracker, which is told whether the game asked.
        signIn(c -> c.onClickFacebookSignIn(null), LoginType.Facebook);
        // A second logout after the Facebook sign-in must again reply to the game and reset the
        // login type.
        game.send("{\"action\":\"user-logout\",\"extra\":{}}");
        assertNotNull(game.await("user-logout-from-sdk", 10000));
        assertEquals(LoginType.None, helper.getLoginType());
    }
}
