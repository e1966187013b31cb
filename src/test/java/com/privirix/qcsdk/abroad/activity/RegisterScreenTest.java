/*
 * Checks the register screen reached from the password screen. open starts the game and asks for a
 * normal login, then clicks the password screen's btn_submit2 and returns the RegisterActivity
 * that click starts. One test submits invalid input, then a full form with the agreement ticked,
 * and checks that the server never records the account. The other clicks the agreement link whose
 * URL contains serviceaccount and expects a WebViewActivity opened with that URL.
 */
package com.privirix.qcsdk.abroad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;

import org.cocos2dx.javascript.GameHarness;
import org.cocos2dx.javascript.QcScreens;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.QcLoginRoutes;

/** The register screen as the password screen opens it (its "register" button). */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {

    private final GameHarness game = new GameHarness();

    @After
    public void tearDown() {
        game.close();
    }

    private RegisterActivity open() throws Exception {
        game.agreeAndStart();
        // Opens the password screen from the game activity, where openStarted picks it up.
        ActivityDialogHelper.INSTANCE.loginByType(game.activity, AccountInfo.LoginType.Normal, true);
        LoginPwdActivity pwd = QcScreens.openStarted(game.activity, LoginPwdActivity.class);
        // Set to 0 before every click in this file, so a time left by an earlier click does not
        // carry into this one.
        LoginPwdActivity.alertStartTime = 0;
        pwd.findViewById(R.id.btn_submit2).performClick();
        return QcScreens.openStarted(pwd, RegisterActivity.class);
    }

    /**
     * Fills email, code and password, resets the static time, clicks submit and pumps, so any
     * toast has shown when it returns.
     */
    private void submit(RegisterActivity screen, String email, String code, String password) {
        ((EditText) screen.findViewById(R.id.input_account2)).setText(email);
        ((EditText) screen.findViewById(R.id.input_security_code2)).setText(code);
        ((EditText) screen.findViewById(R.id.input_password2)).setText(password);
        RegisterActivity.alertStartTime = 0;
        screen.findViewById(R.id.btn_submit).performClick();
        game.pump();
    }

    @Test
    public void registerChecksInputAndTheServerWantsASentCode() throws Exception {
        RegisterActivity screen = open();
        // Starts toast counting from zero for the three rejected submits.
        ShadowToast.reset();
        submit(screen, "new.player@example.com", "123456", "secret123"); // agreement box unticked
        // An email that fails the format check.
        submit(screen, "not-an-email", "123456", "secret123");
        // A five-character password.
        submit(screen, "new.player@example.com", "123456", "12345");
        // Three rejected submits, three toasts.
        assertEquals(3, ShadowToast.shownToastCount());

        ((CheckBox) screen.findViewById(R.id.check_box_protocol)).setChecked(true);
        submit(screen, "new.player@example.com", "123456", "secret123");
        // Pumps for 3 s so any server round trip finishes before the account list is checked.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            game.pump();
            Thread.sleep(20);
        }
        // No code was ever sent (the captcha URL is a blank literal), so the server refuses it.
        assertFalse(QcLoginRoutes.accounts.containsKey("new.player@example.com"));
    }

    @Test
    public void thirdAgreementLinkOpensTheCommercialPage() throws Exception {
        RegisterActivity screen = open();
        TextView links = screen.findViewById(R.id.user_protocol);
        // Collects the link spans of the agreement text and keeps the last one whose URL contains
        // serviceaccount.
        URLSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), URLSpan.class);
        URLSpan third = null;
        for (URLSpan span : spans) {
            if (span.getURL().contains("serviceaccount")) {
                third = span;
            }
        }
        RegisterActivity.alertStartTime = 0;
        // Clicking the span on its TextView opens the in-app web screen, checked below through the
        // next started intent.
        third.onClick(links);

        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("serviceaccount"));
    }
}
