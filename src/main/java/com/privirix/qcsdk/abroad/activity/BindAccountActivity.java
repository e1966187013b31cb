/*
 * Screen that binds an existing account by account name and password. onCreate and
 * onConfigurationChanged both inflate the same layout, set localized texts, store the input,
 * button and progress views in fields, attach the password visibility toggle and show the
 * no-account button only when the intent's mode extra is 2 or 3. Each click handler first passes a
 * 500 ms double-click gate on the static alertStartTime, then opens ChangePwdActivity, finishes or
 * opens RegisterActivity, or validates the input and calls
 * ActivityDialogHelper.INSTANCE.bindAccount with the progress view shown. Every exit after the
 * gate resets alertStartTime to 0 so the next tap is accepted.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.util.ActivityUtil;

import java.util.regex.Pattern;

public final class BindAccountActivity extends QCBaseActivity {

    // 两次点击间隔小于 500ms 视为重复点击
    public static boolean isDoubleClick() {
        // The time is overwritten even for a rejected tap, so rapid repeated taps keep being
        // rejected until one comes 500 ms after the last. Example: last tap at 1000 ms and now
        // 1400 ms gives 400 < 500, a double click; after a handler resets the time to 0, now minus
        // 0 is far above 500 and the next tap passes. alertStartTime is static in QCBaseActivity,
        // so BindEmailActivity's gate shares it.
        long now = System.currentTimeMillis();
        boolean isDouble = now - QCBaseActivity.alertStartTime < 500L;
        QCBaseActivity.alertStartTime = now;
        return isDouble;
    }

    // 绑定账号 : 输入密码login的地方; 进入该页面绑定账号;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qc_activity_bind_login);
        ActivityUtil.addActivity(this);
        // 标题栏
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this,
                R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));
        ((Button) findViewById(R.id.btn_chg_pwd)).setText(
                ActivityUtil.getLocalizedString(this, R.string.qc_sdk_pwd_forget,
                        "qc_sdk_pwd_forget"));
        // 账号输入框
        accountInput = findViewById(R.id.input_account1);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email,
                "qc_sdk_input_account_or_email"));

        // 密码输入框
        passwordInput = findViewById(R.id.input_secure1);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password,
                "qc_sdk_input_password"));

        // 提交按钮
        ((Button) findViewById(R.id.btn_submit)).setText(
                ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind,
                        "qc_sdk_bind"));
        // 无账号按钮, 仅 mode 为 2 或 3 时显示
        existAccountButton = findViewById(R.id.btn_exist_go);
        existAccountButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_no,
                "qc_sdk_account_no"));

        // progressBar is shown by onClickNormalL when a bind request starts, so it must refer to
        // this layout's view before any click.
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);

        updateLogo();
        // The toggle listener reads passwordInput when clicked, not when attached, so after
        // re-inflation it works on the new field; the new toggle view still needs its own
        // listener, which is why onConfigurationChanged calls this again.
        setupShowPasswordToggle();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing mode extra gives 0. Only modes 2 and 3 show the button, and INVISIBLE for
            // the rest keeps its layout space.
            int mode = intent.getIntExtra("mode", 0);
            if (mode != 3 && mode != 2) {
                existAccountButton.setVisibility(View.INVISIBLE);
            } else {
                existAccountButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-inflation replaces every view, so the onCreate setup is repeated apart from
        // super.onCreate and addActivity; text typed in the old fields is not carried over.
        setContentView(R.layout.qc_activity_bind_login);
        ((TextView) findViewById(R.id.title)).setText(ActivityUtil.getLocalizedString(this,
                R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));
        ((Button) findViewById(R.id.btn_chg_pwd)).setText(ActivityUtil.getLocalizedString(this,
                R.string.qc_sdk_pwd_forget, "qc_sdk_pwd_forget"));

        accountInput = findViewById(R.id.input_account1);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_account_or_email,
                "qc_sdk_input_account_or_email"));

        passwordInput = findViewById(R.id.input_secure1);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password
                , "qc_sdk_input_password"));
        ((Button) findViewById(R.id.btn_submit)).setText(ActivityUtil.getLocalizedString(this,
                R.string.qc_sdk_bind, "qc_sdk_bind"));

        existAccountButton = findViewById(R.id.btn_exist_go);
        existAccountButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_no,
                "qc_sdk_account_no"));
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);

        updateLogo();
        setupShowPasswordToggle();

        Intent intent = getIntent();
        if (intent != null) {
            int mode = intent.getIntExtra("mode", 0);
            if (mode != 3 && mode != 2) {
                existAccountButton.setVisibility(View.INVISIBLE);
            } else {
                existAccountButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setupShowPasswordToggle() {
        ImageView showPwdView = findViewById(R.id.iv_qc_show_pwd);
        showPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                boolean toVisible = false;
                // The toggle view's selected state records whether the password is shown:
                // unselected means masked, so a tap shows plain text and selects the view, and a
                // tap on the selected view masks it again.
                if (!showPwdView.isSelected()) { // 明文
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toVisible = true;
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character so typing continues at the end after
                // the switch.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                showPwdView.setSelected(toVisible);
            }
        });
    }

    @Override
    public void onClickBlank(View view) {
        super.onClickBlank(view);
        // onClickNormalL calls this so neither field keeps focus while the request runs.
        accountInput.clearFocus();
        passwordInput.clearFocus();
    }

    public void onClickForgetPassword(View view) { // 忘记密码, 进入修改密码页;
        if (BindAccountActivity.isDoubleClick()) return;
        Intent intent = new Intent(this, ChangePwdActivity.class); // 改变密码;
        // ChangePwdActivity is opened with mode 3 whatever mode this screen was opened with.
        intent.putExtra("mode", 3);
        ActivityUtil.start(this, intent);
        alertStartTime = 0;
    }

    public void onClickNoneAccount(View view) { // 无账号: 返回或进入注册页;
        if (BindAccountActivity.isDoubleClick()) return;
        Intent intent = getIntent();
        if (intent != null) {
            int mode = intent.getIntExtra("mode", 0);
            // In modes 2 and 3 the button works as back and finishes this screen; any other mode
            // opens RegisterActivity with mode 3.
            if (mode == 3 || mode == 2) {
                alertStartTime = 0;
                ActivityUtil.finish(this);
                return;
            }
        }

        Intent in = new Intent(this, RegisterActivity.class); // 注册
        in.putExtra("mode", 3);
        ActivityUtil.start(this, in);
        alertStartTime = 0;
    }

    // 输入用户名和密码, 点击确认绑定
    public void onClickNormalL(View view) {
        if (BindAccountActivity.isDoubleClick()) return;
        String account = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        Log.i("BindAccountActivity", " acct: " + account);
        // Each empty field is marked before the checks, so both are highlighted when both are
        // empty although only the first gets a toast.
        accountInput.setSelected(TextUtils.isEmpty(account));
        passwordInput.setSelected(TextUtils.isEmpty(pwd));
        // 用户名在非空; 格式在规范; 密码格式在规范; 再 request
        if (TextUtils.isEmpty(account)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_input_account_or_email, "qc_sdk_input_account_or_email"));
            alertStartTime = 0;
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_input_password, "qc_sdk_input_password"));
            alertStartTime = 0;
            return;
        }
        // 账号须为邮箱格式, 或 6-32 位字母、数字及 @_.-
        // 密码： 6-32位
        if (!Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
                account) && !Pattern.matches("^[0-9A-Za-z@_.-]{6,32}$", account)) {
            accountInput.setSelected(true);
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_msg_input_account_or_email,
                    "qc_sdk_msg_input_account_or_email"));
            alertStartTime = 0;
            return;
        }
        // Only length is checked: 5 or 33 characters are rejected, 6 and 32 pass, with any
        // characters allowed.
        if (pwd.length() < 6 || pwd.length() > 32) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this,
                    R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number"));// 密码规则;
            alertStartTime = 0;
            return;
        }
        accountInput.setSelected(false);
        passwordInput.setSelected(false);
        progressBar.setVisibility(View.VISIBLE);
        this.onClickBlank(view);
        // This method does not hide the progress view after the call.
        ActivityDialogHelper.INSTANCE.bindAccount(this, 2, account,
                pwd);
        alertStartTime = 0;
    }

    /**
     * Set in onCreate and set again in onConfigurationChanged; handlers read them at click time,
     * so they use the current layout's views.
     */
    public EditText accountInput;
    public EditText passwordInput;
    public Button existAccountButton;
}
