package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command's player on the QC SDK's screens: opens each QC screen the app starts, picks
 * the local account on a sign-in stand-in's screen (-Dsignin=cancel backs out), and plays the
 * "tap" lines of the actions file: "tap onClickXxx" calls that button handler of the QC screen on
 * top, "tap confirm" / "tap cancel" press the buttons of the QC alert on screen. With -Dlogin the
 * login chooser is left to GameStart, which plays that login.
 */
final class QcUser {
    private final GameHarness game;
    private final List<Activity> screens = new ArrayList<>();
    private final List<Intent> others = new ArrayList<>();

    QcUser(GameHarness game) {
        this.game = game;
    }

    void tap(String what) throws Exception {
        if ("confirm".equals(what) || "cancel".equals(what)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog == null ? null
                    : dialog.findViewById("confirm".equals(what) ? R.id.btn_confirm : R.id.btn_disagree);
            if (button == null) {
                System.out.println("[screen] no alert with a " + what + " button");
                return;
            }
            button.performClick();
        } else {
            Activity top = top();
            if (top == null) {
                System.out.println("[screen] no QC screen to tap " + what + " on");
                return;
            }
            QCBaseActivity.alertStartTime = 0;
            top.getClass().getMethod(what, View.class).invoke(top, (View) null);
        }
        game.pump();
    }

    /** Opens the QC screens the app started and answers sign-in screens; prints what it did. */
    void follow() {
        Intent started;
        // The started-activity record is the app's one list, whichever activity asks.
        while ((started = shadowOf(game.activity).getNextStartedActivity()) != null) {
            if (isSignIn(started)) {
                signIn(started);
            } else if (isQcScreen(started) && !(System.getProperty("login") != null
                    && started.getComponent().getClassName().endsWith(".Login2Activity"))) {
                System.out.println("[screen] opened " + started.getComponent().getShortClassName() + " " + started.getExtras());
                screens.add(Robolectric.buildActivity(activityClass(started), started).setup().get());
            } else {
                others.add(started);
            }
        }
        screens.removeIf(Activity::isFinishing);
    }

    /** The next started activity that is not a QC screen or sign-in (for the start's own handling). */
    Intent nextStarted() {
        follow();
        return others.isEmpty() ? null : others.remove(0);
    }

    /** The player picks the local account on a sign-in stand-in's screen (or backs out). */
    private void signIn(Intent intent) {
        List<Activity> from = new ArrayList<>(screens);
        from.add(0, game.activity);
        for (int i = from.size() - 1; i >= 0; i--) {
            ShadowActivity.IntentForResult request = shadowOf(from.get(i)).peekNextStartedActivityForResult();
            if (request != null && request.intent == intent) {
                shadowOf(from.get(i)).getNextStartedActivityForResult();
                boolean pick = !"cancel".equals(System.getProperty("signin"));
                System.out.println("[screen] sign-in screen " + intent.getAction() + ": " + (pick ? "account picked" : "backed out"));
                shadowOf(from.get(i)).receiveResult(intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, pick ? intent : null);
                game.pump();
                return;
            }
        }
    }

    private Activity top() {
        screens.removeIf(Activity::isFinishing);
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private static boolean isSignIn(Intent intent) {
        return intent.getAction() != null && intent.getAction().startsWith("stand_in.");
    }

    private static boolean isQcScreen(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.privirix.qcsdk.");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
