/*
 * Holds the countdown and the bound button for a resend-code button; two shared instances each
 * keep their own countdown. startCountdown posts a CountdownTask, and its ticks call bindButton
 * once per second to redraw the button.
 */
package com.privirix.qcsdk.account;

import android.widget.Button;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.Locale;

public final class ResendCodeTimer {
    public static ResendCodeTimer defaultInstance = new ResendCodeTimer();
    public static ResendCodeTimer secondaryInstance = new ResendCodeTimer();
    public Button button;
    // 0 means no countdown
    public int countdown = 0;

    public void startCountdown(String countdownText, int seconds) {
        ActivityUtil.runOnUIThread(new CountdownTask(this, seconds, countdownText));
    }

    public void bindButton(Button button, String resendText) {
        // The button is stored even when null, so later ticks skip drawing.
        this.button = button;
        if (button == null)
            return;
        // when no countdown.
        if (countdown <= 0) {
            button.setEnabled(true);
            button.setText(resendText);
        } else {
            button.setEnabled(false);
            button.setText(String.format(Locale.getDefault(),"%s(%d)",
                    ActivityUtil.getLocalizedString(R.string.qc_sdk_code_resend, "qc_sdk_code_resend"),
                    countdown));
        }
    }
}
