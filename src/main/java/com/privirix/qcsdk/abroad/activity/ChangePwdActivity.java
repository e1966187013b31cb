/*
 * Lets a user change an account password with a verification code sent by email. The user enters
 * an account or email address and requests a code, then submits the code with a new password. Both
 * actions run the same account check and share the static click time kept in QCBaseActivity. Views
 * are looked up in onCreate and again in onConfigurationChanged, which re-inflates the layout; the
 * resend-code timer is rebound to the current send button in onConfigurationChanged and onResume.
 * Submitting posts account, password and code with an Accept-Language header, and the reply goes
 * to callback objects that hold this activity and the mode read from the intent.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AccountAction;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.ChangePasswordCallback;
import com.privirix.qcsdk.account.ChangePasswordCallback2;
import com.privirix.qcsdk.account.HttpClient;
import com.privirix.qcsdk.account.HttpWrapper;
import com.privirix.qcsdk.account.LoginHelper;
import com.privirix.qcsdk.account.ResendCodeTimer;
import com.privirix.qcsdk.account.VerifyType;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePwdActivity extends QCBaseActivity {
    public Button sendCodeButton;
    public EditText accountInput;
    public EditText codeInput;
    public EditText passwordInput;

    /**
     * Returns true when called within 500 ms of the previous call, and records the current time
     * either way: calls at 1000 ms and 1300 ms make the second one a double click. The time is
     * static, so it is shared with every other user of QCBaseActivity.alertStartTime, and handlers
     * reset it to 0 so the next real tap is never within 500 ms.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - QCBaseActivity.alertStartTime < 500;
        QCBaseActivity.alertStartTime = time;
        return flag;
    }

    /**
     * The icon's selected flag records whether the password is currently shown; each tap swaps the
     * transformation to match, then flips the flag.
     */
    public final void setupPasswordToggle() {
        // Find the view
        ImageView showPwdIcon = findViewById(R.id.iv_qc_show_pwd1);

        // Set click listener on the eye icon
        showPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password currently shown: hide it again
                if (showPwdIcon.isSelected()) {
                    // Selected means the text was visible, so masking is switched back on.
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Keep the cursor at the end of the text
                passwordInput.setSelection(passwordInput.getText().toString().length());

                // Toggle visual state (Selected vs Unselected)
                showPwdIcon.setSelected(!showPwdIcon.isSelected());
            }
        });
    }

    @Override
    public void onClickBlank(View v) {
        // The tapped view's window token is used to hide the soft keyboard; only the code and
        // password fields lose focus, while the account field keeps it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        passwordInput.clearFocus();
        codeInput.clearFocus();
    }

    /**
     * Asks for a change-password code by email for the typed account, after the same checks that
     * submission uses.
     */
    public void onClickCAPTCHAViaEmail(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
            // Resetting the click time lets the user retry at once after fixing the input, instead
            // of being ignored as a double click.
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        // The account passes if it looks like an email address or is 6 to 32 letters, digits or @
        // _ . - characters; "player_01" fails the email pattern but passes the second one.
        if (!Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", account)
                && !Pattern.matches("^[0-9A-Za-z@_.-]{6,32}$", account)) {
            // Selected state marks the field that failed and is cleared once the account passes.
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_input_account_or_email, "qc_sdk_msg_input_account_or_email"));
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        accountInput.setSelected(false);
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("account", account);
        // The account travels in the metadata map, with the localized "get code" label passed
        // alongside it.
        SdkUtil.sendCaptcha(AccountAction.ChangePassword, VerifyType.Email, metadata, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"), null);
        QCBaseActivity.alertStartTime = 0L;
    }

    /**
     * Checks run in order: account present, account format, code present, password present,
     * password length. The first failure shows its toast and returns, so only one message appears
     * per tap.
     */
    public void onClickPWDSubmitButton(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        String account = accountInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Every empty field is marked before the checks; with all three fields empty, all are
        // marked, but only the account toast is shown.
        accountInput.setSelected(TextUtils.isEmpty(account));
        codeInput.setSelected(TextUtils.isEmpty(code));
        passwordInput.setSelected(TextUtils.isEmpty(password));
        if (TextUtils.isEmpty(account)) {
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        if (!Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", account)
                && !Pattern.matches("^[0-9A-Za-z@_.-]{6,32}$", account)) {
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_input_account_or_email, "qc_sdk_msg_input_account_or_email"));
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        if (TextUtils.isEmpty(code)) {
            codeInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
            passwordInput.setSelected(true);
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        // Accepted lengths are 6 to 32 inclusive, so a 5-character password is rejected and a
        // 32-character one passes; this failure does not mark the field.
        if (password.length() < 6 || password.length() > 32) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number"));
            QCBaseActivity.alertStartTime = 0L;
            return;
        }
        Intent intent = getIntent();
        // The mode stays 0 when there is no intent or no "mode" extra, and is passed on to
        // ChangePasswordCallback2.
        int mode = 0;
        if (intent != null) {
            mode = intent.getIntExtra("mode", 0);
        }
        // 0 is View.VISIBLE; this shows the progress overlay while the request runs.
        progressBar.setVisibility(0);
        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        JSONObject payload = new JSONObject();
        try {
            payload.put("account", account);
            payload.put("password", password);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        LoginHelper loginHelper = LoginHelper.instance;
        // The result flows through ChangePasswordCallback, which holds LoginHelper, this activity
        // and this second callback carrying the dialog helper and mode.
        ChangePasswordCallback2 cb2 = new ChangePasswordCallback2(accountManager, this, mode);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        HashMap<String, Object> args = new HashMap<>();
        args.put("account", account);
        args.put("password", password);
        args.put("code", code);
        HttpWrapper httpWrapper = new HttpWrapper();
        // The request body carries account, password and code in args, and the headers carry the
        // current app language.
        httpWrapper.send(new String[]{SdkUtil.buildUrl("https://%s.privirix.com/password")}, headers, args, HttpClient.HttpMethod2.POST, new ChangePasswordCallback(loginHelper, this, cb2), true);
        // Hides the keyboard and drops focus once the request is sent.
        onClickBlank(v);
        QCBaseActivity.alertStartTime = 0L;
    }

    /**
     * setContentView builds fresh views, so every field, the progress overlay and the content view
     * must be looked up again, or they would point at the discarded layout. Text typed before the
     * change is not copied into the new fields. The timer is rebound because sendCodeButton now
     * refers to the new button.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setContentView(R.layout.qc_activity_chg_pwd);
        TextView title = findViewById(R.id.title);
        title.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_change_password, "qc_sdk_change_password"));
        accountInput = findViewById(R.id.input_account3);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
        sendCodeButton = findViewById(R.id.btn_chg_pwd3);
        sendCodeButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        codeInput = findViewById(R.id.input_security_code3);
        codeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        passwordInput = findViewById(R.id.input_password);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        Button buttonCompleteChange = findViewById(R.id.btn_submit);
        buttonCompleteChange.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_confirm, "qc_sdk_confirm"));
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        setupPasswordToggle();
        ResendCodeTimer.defaultInstance.bindButton(sendCodeButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_chg_pwd);
        // Registers this activity with ActivityUtil.
        ActivityUtil.addActivity(this);
        updateLogo();
        TextView title = findViewById(R.id.title);
        title.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_change_password, "qc_sdk_change_password"));
        accountInput = findViewById(R.id.input_account3);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
        sendCodeButton = findViewById(R.id.btn_chg_pwd3);
        sendCodeButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        codeInput = findViewById(R.id.input_security_code3);
        codeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        passwordInput = findViewById(R.id.input_password);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        Button buttonCompleteChange = findViewById(R.id.btn_submit);
        buttonCompleteChange.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_confirm, "qc_sdk_confirm"));
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        setupPasswordToggle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume ties the shared countdown to this screen's send button after
        // the user returns.
        ResendCodeTimer.defaultInstance.bindButton(sendCodeButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }
}
