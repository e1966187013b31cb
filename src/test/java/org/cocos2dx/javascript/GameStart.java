package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start (README): runs the app in Robolectric, agrees to the consent dialog, reaches
 * AppActivity with the server stand-in on loopback, then plays the game's part: each line of the
 * file named by -Dactions is one JSON action sent through the JS entry; every HSDK.onMessage that
 * comes back is printed. A line "tap ..." is the player on the QC SDK's screens (QcUser). Not named
 * *Test, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        GameHarness game = new GameHarness();
        game.launch();
        System.out.println("[start] LaunchActivity shows the consent dialog; agreeing");
        game.tapConsent(com.selbeza.fejsf.R.id.agreeBtn);
        game.activity = org.robolectric.Robolectric.buildActivity(AppActivity.class,
                org.robolectric.Shadows.shadowOf(game.launch).getNextStartedActivity()).setup().get();
        System.out.println("[start] " + game.activity.getClass().getName() + " started, server stand-in at "
                + System.getProperty(stubserver.StubServer.PROPERTY));
        qc = new QcUser(game);
        String file = System.getProperty("actions");
        if (file != null) {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (line.startsWith("tap ")) {
                    System.out.println("[player] " + line);
                    qc.tap(line.substring(4).trim());
                } else {
                    System.out.println("[game ->] " + line);
                    game.send(line);
                }
                game.answerPermissions(!"deny".equals(System.getProperty("permissions")));
                qc.follow();
                showScreen(game);
                try {
                    drain(game, 1500, 15000);
                } catch (RuntimeException e) {
                    // An exception on the main thread ends the app, as it would on a device.
                    for (com.lanbero.gamesdk.common.action.Action reply : QcScreens.replies) {
                        System.out.println("[qc ->] " + reply.action + " " + reply.extra + " errCode " + reply.meta.errCode);
                    }
                    System.out.println("[crash] the app stopped: " + e);
                    break;
                }
            }
        } else {
            drain(game, 500, 2000);
        }
        game.close();
    }

    private static android.app.Dialog lastDialog;
    private static QcUser qc;

    /**
     * Prints what the action put on screen: a new dialog (an sdk-alert is answered with its action
     * button, or its cancel button with -Dalert=cancel) and activities started from AppActivity
     * (the image picker of sdk-read-image returns the file named by -Dpick).
     */
    private static void showScreen(GameHarness game) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            android.view.View text = dialog.findViewById(com.privirix.qcsdk.abroad.R.id.content_text);
            System.out.println("[screen] dialog " + dialog.getClass().getSimpleName()
                    + (text instanceof android.widget.TextView ? ": " + ((android.widget.TextView) text).getText() : ""));
            android.view.View button = dialog.findViewById("cancel".equals(System.getProperty("alert"))
                    ? com.selbeza.fejsf.R.id.disagreeBtn : com.selbeza.fejsf.R.id.agreeBtn);
            if (dialog instanceof com.lanbero.gamesdk.common.utils.CustomDialog && button != null) {
                button.performClick();
            }
        }
        android.content.Intent started;
        while ((started = qc.nextStarted()) != null) {
            System.out.println("[screen] started " + started + " " + started.getExtras());
            if (started.getComponent() != null && com.privirix.qcsdk.abroad.activity.Login2Activity.class.getName()
                    .equals(started.getComponent().getClassName())) {
                playQcLogin(started);
            }
            if (android.content.Intent.ACTION_GET_CONTENT.equals(started.getAction())) {
                // The picker: picks the file named by -Dpick, else the user backs out.
                String pick = System.getProperty("pick");
                org.robolectric.Shadows.shadowOf(game.activity).receiveResult(started,
                        pick == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK,
                        pick == null ? null : new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(pick))));
            }
        }
    }

    /**
     * The QC login chooser: the player picks guest (-Dlogin=guest) or, with
     * -Dlogin=password -Daccount=.. -Dpassword=.., the password screen, types and logs in.
     */
    private static void playQcLogin(android.content.Intent started) throws Exception {
        QcScreens.listenForReplies();
        com.privirix.qcsdk.abroad.activity.Login2Activity chooser = org.robolectric.Robolectric
                .buildActivity(com.privirix.qcsdk.abroad.activity.Login2Activity.class, started).setup().get();
        if ("password".equals(System.getProperty("login"))) {
            System.out.println("[screen] login chooser: password login as " + System.getProperty("account"));
            QcScreens.tapEntry(chooser, com.privirix.qcsdk.abroad.R.string.qc_sdk_login_qc);
            QcScreens.passwordLogin(QcScreens.openStarted(chooser, com.privirix.qcsdk.abroad.activity.LoginPwdActivity.class),
                    System.getProperty("account", ""), System.getProperty("password", ""));
        } else {
            System.out.println("[screen] login chooser: guest login");
            QcScreens.tapEntry(chooser, com.privirix.qcsdk.abroad.R.string.qc_sdk_login_guest);
        }
    }

    /**
     * Prints messages until none has come for quietMs (or maxMs has passed). The main looper's
     * clock is moved on 100 ms each 20 ms round, so the SDK's delayed replies (ad checks after
     * 3 s, close after 2 s) come within the wait.
     */
    private static void drain(GameHarness game, long quietMs, long maxMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long last = start;
        while (System.currentTimeMillis() - last < quietMs && System.currentTimeMillis() - start < maxMs) {
            try {
                game.pump();
            } catch (RuntimeException stop) {
                // A job that ends in an exception on the main thread (README: where it stops).
                System.out.println("[stop] " + stop);
            }
            if (qc != null) {
                qc.follow();
            }
            if (game.agreeQcPrivacy()) {
                System.out.println("[start] QC SDK privacy dialog shown; agreeing");
                last = System.currentTimeMillis();
            }
            while (!QcScreens.replies.isEmpty()) {
                com.lanbero.gamesdk.common.action.Action reply = QcScreens.replies.remove(0);
                System.out.println("[qc ->] " + reply.action + " " + reply.extra + " errCode " + reply.meta.errCode);
            }
            while (!game.scripts.isEmpty()) {
                System.out.println("[<- sdk] " + game.scripts.remove(0));
                last = System.currentTimeMillis();
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
