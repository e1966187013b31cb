package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.abroad.activity.LoginPwdActivity;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the player on the QC SDK's login screens: opens what the program started, taps, types. */
public final class QcScreens {

    private QcScreens() {
    }

    /** Every native-reply-qc-getcode the QC side sent (QCActionResponse to the user module). */
    public static final List<Action> replies = new CopyOnWriteArrayList<>();
    private static boolean listening;

    /** Starts recording native-reply-qc-getcode next to the user module that handles it. */
    public static synchronized void listenForReplies() throws Exception {
        if (!listening) {
            listening = true;
            ActionCenter.getInstance().addAction("native-reply-qc-getcode", new ActionResponse() {
                @Override
                public void registerAction() {
                }

                @Override
                public void onAction(Action action) {
                }

                @Override
                public void onNativeAction(Action action) {
                    replies.add(action);
                }
            });
        }
    }

    /** Opens the activity the given one started last (as the system would), or null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the chooser's entry showing the given text (qc_sdk_login_guest, qc_sdk_login_qc ...). */
    public static void tapEntry(Login2Activity chooser, int textRes) {
        String text = chooser.getString(textRes);
        View entry = find(chooser.findViewById(R.id.center_field), text);
        if (entry == null) {
            throw new AssertionError("no login entry \"" + text + "\" on the chooser");
        }
        Login2Activity.alertStartTime = 0;
        entry.performClick();
    }

    /** The clickable row holding a TextView with the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return clickable(found);
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == null ? view : v;
    }

    /** Types account and password on the password screen and taps its login button. */
    public static void passwordLogin(LoginPwdActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.input_account)).setText(account);
        ((EditText) screen.findViewById(R.id.input_secure)).setText(password);
        LoginPwdActivity.alertStartTime = 0;
        screen.findViewById(R.id.btn_submit).performClick();
    }
}
