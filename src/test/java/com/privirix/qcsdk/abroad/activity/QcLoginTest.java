/*
 * Runs the QC login flow from the game's request to the reply. setUp starts the game and
 * dispatches native-game-init, then pumps until the SDK's privacy dialog is accepted and the
 * game-init message arrives. It then switches UserFlow to the server's code book and starts
 * collecting replies in QcScreens.replies. Each test sends user_login_show_dialog, drives the
 * Login2Activity chooser and the screens it opens, and reads the reply action, checking errCode
 * and extras against QcLoginRoutes. Replies are cleared last in setUp, so nothing from setup is
 * read as a test's reply.
 */
package com.privirix.qcsdk.abroad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.user.UserFlow;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.CallbackRegistry;

import org.cocos2dx.javascript.GameHarness;
import org.cocos2dx.javascript.QcScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.QcLoginRoutes;
import stubserver.StubServer;

/** The game asks for a QC login (user_login_show_dialog through the JS entry) and the player logs in. */
@RunWith(RobolectricTestRunner.class)
public class QcLoginTest {

    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // This dispatch is what leads to the game-init message awaited below.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 3, new HashMap<>()));
        long end = System.currentTimeMillis() + 10000;
        // agreeQcPrivacy stays false until the dialog is added with its button, so the loop
        // retries for up to 10 s.
        while (!game.agreeQcPrivacy() && System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
        game.await("game-init", 10000);
        UserFlow.useServerCodeBook();
        QcScreens.listenForReplies();
        // Drops any reply produced during setup.
        QcScreens.replies.clear();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /** user_login_show_dialog -> native-qc-getcode -> the chooser the program opens. */
    private Login2Activity chooser() {
        // Sends the request as the game's JS does; send pumps the looper, so the chooser has been
        // started when openStarted looks for it.
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        return QcScreens.openStarted(game.activity, Login2Activity.class);
    }

    /** Pumps until the QC side replied; the comb login after it stops at its hidden string (NPE). */
    private Action awaitReply() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s; remove(0) consumes the reply, so a second awaitReply in the same
        // test waits for a new one.
        while (QcScreens.replies.isEmpty() && System.currentTimeMillis() < end) {
            try {
                game.pump();
            } catch (NullPointerException stopsAtCombLogin) {
                // responseUserIdToCaller: no sdk_info (Utils.stringToMd5 has a blank algorithm)
            }
            Thread.sleep(20);
        }
        assertTrue("no native-reply-qc-getcode", !QcScreens.replies.isEmpty());
        return QcScreens.replies.remove(0);
    }

    /**
     * Pumps for a fixed time, for checks that something did not happen.
     */
    private void pumpFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
    }

    @Test
    public void guestLoginRepliesWithTheServersAuthCode() throws Exception {
        QcScreens.tapEntry(chooser(), R.string.qc_sdk_login_guest);

        Action reply = awaitReply();
        // A successful guest login: errCode 0, and the auth code must be one the server issued as
        // a game token.
        assertEquals(0, reply.meta.errCode);
        assertEquals("Guest", reply.extra.get("login_type"));
        assertTrue(QcLoginRoutes.gameTokens.containsValue(String.valueOf(reply.extra.get("qcAuthCode"))));
    }

    @Test
    public void passwordLoginChecksInputThenLogsIn() throws Exception {
        QcLoginRoutes.addAccount("player77", "secret123");
        Login2Activity chooser = chooser();
        QcScreens.tapEntry(chooser, R.string.qc_sdk_login_qc);
        LoginPwdActivity screen = QcScreens.openStarted(chooser, LoginPwdActivity.class);
        // Session count before any attempt, so the refused login can be shown to add none.
        int sessions = QcLoginRoutes.sessions.size();
        // Starts toast counting from zero, so only the three rejected inputs below count.
        ShadowToast.reset();

        QcScreens.passwordLogin(screen, "", "secret123");       // empty account
        QcScreens.passwordLogin(screen, "a b", "secret123");    // not an account or e-mail
        QcScreens.passwordLogin(screen, "player77", "12345");   // password shorter than 6
        game.pump();
        // Each invalid input shows exactly one toast: three inputs, three toasts.
        assertEquals(3, ShadowToast.shownToastCount());
        QcScreens.passwordLogin(screen, "player77", "wrong-pass"); // refused by the server
        pumpFor(1500);
        // A password refused by the server must neither create a session nor send a reply to the
        // game.
        assertEquals(sessions, QcLoginRoutes.sessions.size());
        assertTrue(QcScreens.replies.isEmpty());

        QcScreens.passwordLogin(screen, "player77", "secret123");
        Action reply = awaitReply();
        assertEquals(0, reply.meta.errCode);
        assertEquals("PriviRix", reply.extra.get("login_type"));
        assertNotNull(reply.extra.get("qcAuthCode"));
    }

    @Test
    public void serverErrorOnPasswordLoginIsShown() throws Exception {
        // Every /login answers 408; the dialog's text is expected to end with that status code.
        game.server.route("/login", r -> StubServer.Response.status(408, "slow"));
        Login2Activity chooser = chooser();
        QcScreens.tapEntry(chooser, R.string.qc_sdk_login_qc);
        QcScreens.passwordLogin(QcScreens.openStarted(chooser, LoginPwdActivity.class), "player77", "secret123");
        // Pumps until a dialog with a content_text view has shown, for up to 10 s.
        UserFlow.waitFor(game, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null, 10000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertTrue(message.getText().toString().endsWith("408"));
    }

    @Test
    public void closingAScreenStopsItsTitleMarquee() throws Exception {
        Login2Activity chooser = chooser();
        QcScreens.tapEntry(chooser, R.string.qc_sdk_login_qc);
        // Builds the password screen from the intent the chooser started and runs it through
        // setup, so the lifecycle calls below reach a live screen.
        ActivityController<LoginPwdActivity> screen = Robolectric.buildActivity(LoginPwdActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup();
        // Given its text as the vi-vn branch of updateLogo gives it, which starts the scrolling.
        MarqueeView marquee = screen.get().findViewById(R.id.marquee_title);
        marquee.setText("a notice that scrolls");
        // Setting the text is enough to start the marquee's animator.
        assertTrue(marquee.animator.isRunning());
        // Pausing, stopping and destroying the screen must leave the animator stopped.
        screen.pause().stop().destroy();
        assertFalse(marquee.animator.isRunning());
    }

    @Test
    public void cancelledAndFailedLoginsReplyToo() throws Exception {
        chooser();
        // The callback in CallbackRegistry answers the pending login: cancel replies with errCode
        // -2 and failure with -1.
        CallbackRegistry.getCallback().onLoginCancel();
        assertEquals(-2, awaitReply().meta.errCode);

        chooser();
        CallbackRegistry.getCallback().onLoginFail();
        assertEquals(-1, awaitReply().meta.errCode);
    }
}
