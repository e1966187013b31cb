/*
 * Screen that binds an email to an account in two steps. The code button sends the email and the
 * access token from ActivityDialogHelper.INSTANCE to SdkUtil.sendCaptcha under
 * AccountAction.BindAccountInfo and VerifyType.Email; the submit button passes the email, the type
 * string "email" and the typed code to LoginHelper.instance.bindUserInfo with a new AccountInfo
 * built from the helper's accountInfo, then shows the progress view.
 * ResendCodeTimer.defaultInstance is bound to the code button on every resume and after each
 * re-inflation. Both handlers use the shared 500 ms double-click gate and reset alertStartTime to
 * 0 on every exit after it.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountAction;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.LoginHelper;
import com.privirix.qcsdk.account.ResendCodeTimer;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.VerifyType;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class BindEmailActivity extends QCBaseActivity {

    /**
     * Null until onCreate inflates the layout; replaced with new views in onConfigurationChanged.
     */
    public EditText emailInput = null;
    public EditText securityCodeInput = null;
    public Button captchaButton = null;

    // 两次点击间隔小于 500ms 视为重复点击
    public static boolean isDoubleClick() {
        // Same gate as BindAccountActivity.isDoubleClick on the same static alertStartTime, so a
        // tap here within 500 ms of a tap on that screen is dropped too.
        long now = System.currentTimeMillis();
        boolean isDouble = now - QCBaseActivity.alertStartTime < 500L;
        QCBaseActivity.alertStartTime = now;
        return isDouble;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qc_activity_bind_email);
        ActivityUtil.addActivity(this);

        updateLogo();
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this,
                R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));

        emailInput = findViewById(R.id.input_email); // 邮箱输入框;
        emailInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email,
                "qc_sdk_android_input_email"));

        securityCodeInput = findViewById(R.id.input_security_code); // 邮箱收到的验证码输入框;
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code,
                "qc_sdk_input_validation_code"));

        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email); // 获取验证码按钮;
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get,
                "qc_sdk_code_get"));

        ((Button) findViewById(R.id.btn_submit)).setText(
                ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind,
                        "qc_sdk_bind"));

        // progressBar is shown by the submit handler, so it must refer to this layout's view
        // before any click.
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-inflating creates new views, so every reference and text is set again.
        // ResendCodeTimer binds the button in onResume, which a configuration change does not
        // trigger, so the new button is bound again here.
        setContentView(R.layout.qc_activity_bind_email);
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this,
                R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));

        // Text typed in the old fields is not copied into the new ones.
        emailInput = findViewById(R.id.input_email); // 邮箱输入框;
        emailInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email,
                "qc_sdk_android_input_email"));

        securityCodeInput = findViewById(R.id.input_security_code); // 邮箱收到的验证码输入框;
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code,
                "qc_sdk_input_validation_code"));

        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email); // 获取验证码按钮;
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get,
                "qc_sdk_code_get"));

        ((Button) findViewById(R.id.btn_submit)).setText(
                ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind,
                        "qc_sdk_bind"));

        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        ResendCodeTimer.defaultInstance.bindButton(this.captchaButton,
                ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get,
                        "qc_sdk_code_get"));
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtil.fullScreenMode(this);
        // defaultInstance is one static timer object, so it is bound to this screen's button each
        // time the screen comes back to the front.
        ResendCodeTimer.defaultInstance.bindButton(this.captchaButton,
                ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get,
                        "qc_sdk_code_get"));
    }

    // 邮箱服务; 填入邮箱;
    public void onClickCAPTCHAViaEmail1(View captchaButton) {
        if (BindEmailActivity.isDoubleClick()) {
            return;
        }
        String email = emailInput.getText().toString();// 根据id 拿 edittext 的值;
        // Marks the field as an error when empty and clears the mark once text is present.
        emailInput.setSelected(TextUtils.isEmpty(email));

        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
            alertStartTime = 0;
            return;
        }

        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_android_input_email,
                    "qc_sdk_android_input_email"));
            alertStartTime = 0;
            return;
        }
        // 校验邮箱格式
        if (!Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
                email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            alertStartTime = 0;
            return;
        }
        // The request map holds only the email and, under "jwt", the access token
        // ActivityDialogHelper.INSTANCE returns at tap time.
        HashMap<String, String> msgr = new HashMap<>();
        msgr.put("email", email);
        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        msgr.put("jwt", accountManager.getAccessToken());

        SdkUtil.sendCaptcha
                (AccountAction.BindAccountInfo, VerifyType.Email, msgr,
                        ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get,
                                "qc_sdk_code_get"), null);
        alertStartTime = 0;
    }

    public void onClickEmailSubmitButton(View rootView) { // 提交邮箱和验证码进行绑定;
        if (BindEmailActivity.isDoubleClick()) {
            return;
        }
        String email = emailInput.getText().toString();// 根据id 拿 edittext 的值;
        String code = securityCodeInput.getText().toString();
        // Both fields are marked before the checks, so both show as errors when both are empty
        // although only the first gets a toast.
        emailInput.setSelected(TextUtils.isEmpty(email));
        securityCodeInput.setSelected(TextUtils.isEmpty(code));

        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_android_input_email, "qc_sdk_android_input_email"));
            alertStartTime = 0;
            return;
        }

        // The code is only checked for being non-empty; its length and characters are not checked
        // here.
        if (TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            alertStartTime = 0;
            return;
        }

        if (TextUtils.isEmpty(email) || !Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
                email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            alertStartTime = 0;
            return;
        }
        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        if (email != null) {
            // bindUserInfo receives a new AccountInfo constructed from the helper's accountInfo,
            // not the helper's object itself.
            AccountInfo accountInfo = new AccountInfo(accountManager.accountInfo);
            LoginHelper.instance.bindUserInfo(accountInfo, email, "email", code);
        }

        // The progress view is shown after bindUserInfo is called, and this method does not hide
        // it.
        progressBar.setVisibility(View.VISIBLE);
        this.onClickBlank(rootView);
        alertStartTime = 0;
    }
}
