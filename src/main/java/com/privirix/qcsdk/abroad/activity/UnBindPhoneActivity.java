/*
 * Runs the screen that removes the phone-SMS login from the signed-in account. The phone field is
 * filled from the shared account helper, and one tap sends an SMS code to that stored number. A
 * second tap checks that a code was typed, then asks for confirmation before handing the code to
 * the helper's unbind call. Both tap handlers use isFastClick as a debounce on the shared
 * QCBaseActivity.alertStartTime stamp. Each handler sets that stamp back to 0 once its work is
 * sent or refused, so the next tap is never treated as too fast.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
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
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.account.ResendCodeTimer;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.VerifyType;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.HashMap;

public class UnBindPhoneActivity extends QCBaseActivity {

    /**
     * Returns true when this call comes less than 500 ms after the last recorded stamp, and stores
     * the current time as the new stamp in either case. Example: stamp 1000, now 1300, gives 300 <
     * 500, so the result is true and the stamp becomes 1300. With a stamp of 0 the result is
     * false.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = time - QCBaseActivity.alertStartTime < 500;
        QCBaseActivity.alertStartTime = time;
        return isFast;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_unbind_phone);
        ActivityUtil.addActivity(this);
        updateLogo();

        TextView title = findViewById(R.id.title);
        title.setText(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_unbind,"qc_sdk_unbind"));
        phoneInput = findViewById(R.id.input_account2);
        phoneInput.setHint(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_mobile_phone,"qc_sdk_mobile_phone"));
        codeInput = findViewById(R.id.input_security_code2);
        codeInput.setHint(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_input_validation_code,"qc_sdk_input_validation_code"));
        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_code_get,"qc_sdk_code_get"));
        Button submitButton = findViewById(R.id.btn_submit);
        submitButton.setText(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_unbind,"qc_sdk_unbind"));
        progressBar = findViewById(R.id.progress_rLayout);

        // The field shows "+" before the stored account name, for example "15551234" becomes
        // "+15551234". The code request reads the stored name directly, not this text.
        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        if (!TextUtils.isEmpty(accountManager.getAccountName())) {
            phoneInput.setText("+" + accountManager.getAccountName());
        } else {
            phoneInput.setText("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again replaces every view, so each field must be looked up again
        // before the click handlers use it.
        setContentView(R.layout.qc_activity_unbind_phone);

        TextView title = findViewById(R.id.title);
        title.setText(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_unbind,"qc_sdk_unbind"));
        phoneInput = findViewById(R.id.input_account2);
        phoneInput.setHint(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_mobile_phone,"qc_sdk_mobile_phone"));
        codeInput = findViewById(R.id.input_security_code2);
        codeInput.setHint(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_input_validation_code,"qc_sdk_input_validation_code"));
        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_code_get,"qc_sdk_code_get"));
        Button submitButton = findViewById(R.id.btn_submit);
        submitButton.setText(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_unbind,"qc_sdk_unbind"));
        progressBar = findViewById(R.id.progress_rLayout);

        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        if (!TextUtils.isEmpty(accountManager.getAccountName())) {
            phoneInput.setText("+" + accountManager.getAccountName());
        } else {
            phoneInput.setText("");
        }
        // Hands the newly inflated captcha button, with its localized "get code" text, to the
        // shared resend timer.
        ResendCodeTimer.secondaryInstance.bindButton(captchaButton, ActivityUtil.getLocalizedString(this,R.string.qc_sdk_code_get,"qc_sdk_code_get"));
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtil.fullScreenMode(this);
        // Binds the resend timer to the button each time the screen returns to the foreground.
        ResendCodeTimer.secondaryInstance.bindButton(captchaButton, ActivityUtil.getLocalizedString(this,R.string.qc_sdk_code_get,"qc_sdk_code_get"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the debounce stamp and hides the progress view that the confirm action in
        // onClickUnPhoneLogin showed.
        alertStartTime = 0;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClickBlank(View socure) {
        super.onClickBlank(socure);
    }

    /**
     * These stay null until onCreate assigns them, and onConfigurationChanged reassigns them after
     * the layout is inflated again.
     */
    public TextView phoneInput = null;
    public EditText codeInput = null;
    public Button captchaButton = null;

    public void onClickCAPTCHAViaPhone(View socure) {
        if (isFastClick()) {
            return;
        }
        String phone = phoneInput.getText().toString();
        // The field is marked selected only while it is empty, and the mark is cleared otherwise.
        phoneInput.setSelected(TextUtils.isEmpty(phone));
        if (TextUtils.isEmpty(phone)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_input_phone_number,"qc_sdk_input_phone_number"));
            // Resetting the stamp lets the user retry at once after the toast.
            alertStartTime = 0;
            return;
        }

        // The request carries the stored account name as "phone", the fixed channel "unbind" and
        // the access token as "jwt".
        HashMap<String, String> parameter = new HashMap<String, String>();
        ActivityDialogHelper accountManager = ActivityDialogHelper.INSTANCE;
        parameter.put("phone", accountManager.getAccountName());
        parameter.put("channel", "unbind");
        parameter.put("jwt", accountManager.getAccessToken());
        SdkUtil.sendCaptcha(AccountAction.UnBindPhone, VerifyType.SMS, parameter, ActivityUtil.getLocalizedString(this,R.string.qc_sdk_code_get,"qc_sdk_code_get"), null);
        alertStartTime = 0;
    }

    public void onClickUnPhoneLogin(View socure) {
        if (isFastClick()) {
            return;
        }
        phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        // Same empty check as the phone field. With no code, nothing is sent and the stamp is
        // reset.
        codeInput.setSelected(TextUtils.isEmpty(code));
        if (TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,R.string.qc_sdk_input_validation_code,"qc_sdk_input_validation_code"));
            alertStartTime = 0;
            return;
        }
        // The unbind request is made only when the user presses confirm, and the cancel button is
        // given no action.
        QCAlertDialog.createDialog(this, ActivityUtil.getLocalizedString(this,R.string.qc_sdk_unbind,"qc_sdk_unbind"), ActivityUtil.getLocalizedString(this,R.string.qc_sdk_unbind_phone_text,"qc_sdk_unbind_phone_text"))
                .setCancelButton(null, null).setConfirmButton(null, new Runnable() {
            @Override
            public void run() {
                // The progress view stays visible until onActivityResult hides it.
                progressBar.setVisibility(View.VISIBLE);
                // Passes the code read at tap time and the PhoneSMS login type to the shared
                // helper.
                ActivityDialogHelper.INSTANCE.unbindPlatform(UnBindPhoneActivity.this, code, AccountInfo.LoginType.PhoneSMS);
                alertStartTime = 0;
            }
        }).show();

    }
}
