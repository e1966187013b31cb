/*
 * Runs the email sign-up screen: it collects an email, a verification code and a password, and
 * gates submission on the agreement check box. The agreement line is built from a localized string
 * with anchor markup, and each link opens the service, privacy or commercial page. Depending on
 * language, verification status and the intent's "mode" extra, submitting either calls
 * ActivityDialogHelper.registerAccount directly or first opens RealNameActivity for request 100.
 * onActivityResult stores the identity fields that screen returns and then re-runs registration.
 * The click handlers share the static alertStartTime debounce stamp, which each handler resets to
 * 0 when it finishes.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountAction;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ResendCodeTimer;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.VerifyType;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends QCBaseActivity {
    public static final String TAG = "RegisterActivity";

    /**
     * View references are assigned in onCreate and assigned again in onConfigurationChanged,
     * because the layout is inflated anew there; anything still holding an older view will not see
     * the new screen.
     */
    public TextView titleView;
    public EditText accountInput;
    public EditText codeInput;
    public TextView protocolText;
    public EditText passwordInput;
    public Button submitButton;
    public Button nextStepButton;
    public CheckBox protocolCheckBox = null;
    public Button captchaButton = null;

    /**
     * Set when the activity is constructed, then refreshed on every setupProtocolText call and
     * link click; onClickProtocol and onClickProtocol2 put it into their fallback URLs.
     */
    public String currentLanguage = AppLanguageUtils.getCurAppLanguage();

    /**
     * Identity fields stay null until onActivityResult fills them from request 100;
     * onClickNextStepBtn sends the non-empty ones back to RealNameActivity, and mode 0
     * registration forwards them all.
     */
    public String name = null;
    public String idCardNo = null;
    public String birthday = null;
    public String address = null;
    public String phone = null;
    public String email = null;

    /**
     * Issue date and issuing authority, filled and forwarded the same way as the identity fields
     * above.
     */
    public String idCardDate = null;
    public String idCardOrgan = null;

    /**
     * 防止快速点击
     */
    public static boolean isRapidClick() {
        // Compares now with the stamp of the previous call and always stores the new stamp, so a
        // burst of taps keeps extending the window. Example: previous stamp 1000, now 1300 gives
        // 300 < 500, so the call returns true. Handlers reset alertStartTime to 0 when they
        // finish, so after that the gap is huge and the next tap passes.
        long stamp = System.currentTimeMillis();
        boolean isFast = (stamp - alertStartTime) < 500;
        alertStartTime = stamp;
        return isFast;
    }

    /**
     * 使用绑定邮箱账号关闭页面
     */
    public void finishWithAccount(String account, String passwd) {
        // Clears the debounce stamp so the caller's next tap is not swallowed. The progress
        // overlay shown by onClickRegisterBtn is hidden here.
        alertStartTime = 0;
        progressBar.setVisibility(View.GONE);
        ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_register_success, "qc_sdk_msg_register_success"));
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("password", passwd);
        // The caller receives the email and the password in the "account" and "password" extras
        // together with RESULT_OK.
        setResult(RESULT_OK, intent);
        ActivityUtil.finish(this);
    }

    public final void refreshAgreements() {
        // First draws the agreement line from whatever is already cached. It then asks AppConfig
        // for fresh agreement data and draws the line again on the UI thread once a non-null
        // result arrives. A null result leaves the first drawing as it is.
        setupProtocolText();

        AppConfig.fetchPrivacyUrls(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o != null) {
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetch can finish after the screen has started closing, so the
                            // redraw is skipped then.
                            if (!isFinishing()) {
                                setupProtocolText();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置协议文案
     */
    public final void setupProtocolText() {
        try {
            SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
            // The service and privacy names come from the encrypted agreement cache. Further down,
            // they replace link text that equals AppConfig.serviceAgreementName or
            // AppConfig.privacyPolicyName.
            String serviceName = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
            SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
            String privacyName = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
            SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_law");
            SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_commercial_name");
            SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_law");
            SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_economic_name");

            // The language is read again on each draw, so the URLs built below follow a language
            // change made while the screen was paused.
            currentLanguage = AppLanguageUtils.getCurAppLanguage();
            String locale = currentLanguage;

            String serviceLagreement = String.format(Locale.getDefault(),"https://law.example/%s/service_agreement.html", locale);
            String isTestStr = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
            // When the string resource qc_is_tw_special_edition is "3", the URLs held in AppConfig
            // replace the formatted ones, here and for the privacy link below.
            if ("3".equals(isTestStr)) {
                serviceLagreement = AppConfig.serviceAgreementUrl;
            }

            String secretLagreement = String.format(Locale.getDefault(),"https://law.example/%s/privacy_policy.html", locale);
            if ("3".equals(isTestStr)) {
                secretLagreement = AppConfig.privacyPolicyUrl;
            }

            // The pattern has no %s, so this URL is the same for every language.
            String commercialUrl = String.format(Locale.getDefault(),"https://pay.example/serviceaccount", locale);

            // The code searches str2 for anchor tags and str1 for the visible link text. So str2
            // must keep <a href="...">text</a> markup, while str1 holds the same sentence as plain
            // text.
            CharSequence str1 = ActivityUtil.getLocalizedText(this, R.string.qc_sdk_protocol_accept_protocol, "qc_sdk_protocol_accept_protocol");
            CharSequence str2 = ActivityUtil.getLocalizedText2(this, R.string.qc_sdk_protocol_accept_protocol, "qc_sdk_protocol_accept_protocol");

            Log.e(TAG, "str1: " + str1);
            Log.e(TAG, "str2: " + str2);

            // 设置了一个spannableString
            SpannableString spannableString = new SpannableString(str1);
            //检查有几个
            //在str2中找到a标签的范围
            List<int[]> integerList1 = new ArrayList<>();
            // Example: for str2 = Agree <a href="u">Terms</a>, "<a" is at 6 and "</a>" is at 23,
            // so the range is {6, 27}. If str2 has no "<a", startRange is -1, which indexOf treats
            // as 0. If there is no "</a>" either, the loop ends with an empty list and no link is
            // made.
            int startRange = str2.toString().indexOf("<a");
            while (true) {
                int endRange = str2.toString().indexOf("</a>", startRange);
                if (endRange == -1) {
                    //没有找到跳出循环
                    break;
                }
                int[] range = {startRange, endRange + 4};
                integerList1.add(range);
                Log.e(TAG, "startRange: " + startRange);
                Log.e(TAG, "endRange: " + (endRange + 4));
                // The next search starts after the closing tag just recorded; -1 means no more
                // anchors and ends the loop.
                startRange = str2.toString().indexOf("<a", endRange + 4);
                if (startRange == -1) {
                    //没有找到跳出循环
                    break;
                }
            }

            //解析出文字及url,给每个文字加上超链接
            for (int j = 0; j < integerList1.size(); j++) {
                int[] current1 = integerList1.get(j);
                // Dropping the last 4 characters removes "</a>". The URL is then the text between
                // <a href=" (9 characters long) and ">, and the label is whatever follows ">.
                // Example: <a href="u">Terms yields URL "u" and label "Terms". Markup in any other
                // shape makes these substring calls throw, and the catch below then leaves
                // protocolText unchanged.
                String urlCurrent1 = str2.toString().substring(current1[0], current1[1] - 4);
                Log.e(TAG, "urlCurrent1: " + urlCurrent1);
                String urlCurrent = urlCurrent1.substring(urlCurrent1.indexOf("<a href=\"") + 9, urlCurrent1.indexOf("\">"));
                Log.e(TAG, "urlCurrent: " + urlCurrent);
                String textCurrent = urlCurrent1.substring(urlCurrent1.indexOf("\">") + 2);
                Log.e(TAG, "textCurrent: " + textCurrent);
                // Only the first occurrence of the label in str1 gets the span. If the label is
                // not found, start is -1, setSpan throws, and the catch leaves the previous text
                // showing.
                int start = str1.toString().indexOf(textCurrent);
                //为匹配的key设置Clickable Span.并且去除下划线文字样式修改
                final int index = j;
                // The URL parsed from the markup is replaced by position: the first anchor gets
                // the service URL, the second the privacy URL, the third the commercial URL. A
                // fourth or later anchor keeps its parsed href.
                if (index == 0){
                    urlCurrent = serviceLagreement;
                } else if (index == 1) {
                    urlCurrent = secretLagreement;
                } else if (index == 2) {
                    urlCurrent = commercialUrl;
                }
                spannableString.setSpan(
                        new URLSpan(urlCurrent) {
                            @Override
                            public void onClick(View widget) {
                                Log.i(TAG, " URLSpan onClick" + index);
                                // onClick does not call super, so the span's own URL is not
                                // opened. The click goes to one of the onClickProtocol methods
                                // chosen by the captured index. Under vi-vn with
                                // AppConfig.verifiedStatus 1, all three links do nothing.
                                if (index == 0){
                                    // 服务条款
                                    currentLanguage = AppLanguageUtils.getCurAppLanguage();
                                    if ("vi-vn".equals(currentLanguage) && AppConfig.verifiedStatus == 1) {
                                        return;
                                    }
                                    onClickProtocol(widget);

                                } else if (index == 1) {
                                    // 隐私条款
                                    currentLanguage = AppLanguageUtils.getCurAppLanguage();
                                    if ("vi-vn".equals(currentLanguage) && AppConfig.verifiedStatus == 1) {
                                        return;
                                    }
                                    // With ja-jp, the privacy link opens the same fixed page as
                                    // the third link instead of the cached privacy page.
                                    if ("ja-jp".equals(currentLanguage)) { // 日语
                                        onClickProtocol3(widget);
                                    } else {
                                        onClickProtocol2(widget);
                                    }
                                } else if ( index == 2) {
                                    // 商户法律告示
                                    currentLanguage = AppLanguageUtils.getCurAppLanguage();
                                    if ("vi-vn".equals(currentLanguage) && AppConfig.verifiedStatus == 1) {
                                        return;
                                    }
                                    onClickProtocol3(widget); // commercialUrl's page
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // The links are drawn in the theme green, without underline.
                                ds.setColor(getResources().getColor(R.color.qc_theme_green));
                                ds.setUnderlineText(false);
                            }
                        },
                        start,
                        start + textCurrent.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The copy into a SpannableStringBuilder is needed because replace edits the text in
            // place. Only the first span whose text equals AppConfig.serviceAgreementName is
            // considered, and the loop stops there even when the cached name is empty and nothing
            // is replaced.
            SpannableStringBuilder result1 = new SpannableStringBuilder(spannableString);
            URLSpan[] urlSpans1 = result1.getSpans(0, result1.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans1) {
                //获取跨度的开始位置、结束位置
                int primaryHttpStart = result1.getSpanStart(urlSpan);
                int primaryHttpEnd = result1.getSpanEnd(urlSpan);
                String text1 = result1.subSequence(primaryHttpStart, primaryHttpEnd).toString();
                if (!TextUtils.isEmpty(AppConfig.serviceAgreementName) && AppConfig.serviceAgreementName.equals(text1)) {
                    if (!TextUtils.isEmpty(serviceName)) {
                        Log.i(TAG, "URLSpan text1：" + text1);
                        result1 = result1.replace(primaryHttpStart, primaryHttpEnd, serviceName);
                    }
                    break;
                }
            }


            // Spans are read again because the replacement above can change the text length and
            // therefore the offsets of later spans.
            URLSpan[] urlSpans2 = result1.getSpans(0, result1.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans2) {
                //获取跨度的开始位置、结束位置
                int primaryHttpStart = result1.getSpanStart(urlSpan);
                int primaryHttpEnd = result1.getSpanEnd(urlSpan);
                String text2 = result1.subSequence(primaryHttpStart, primaryHttpEnd).toString();
                // Same as the service pass: the first span equal to AppConfig.privacyPolicyName
                // gets the cached privacy name, provided that name is not empty.
                if (!TextUtils.isEmpty(AppConfig.privacyPolicyName) && AppConfig.privacyPolicyName.equals(text2)) {
                    if (!TextUtils.isEmpty(privacyName)) {
                        Log.i(TAG, "URLSpan text2：" + text2);
                        result1 = result1.replace(primaryHttpStart, primaryHttpEnd, privacyName);
                    }
                    break;
                }
            }

            protocolText.setText(result1);
            //最后,不要忘记设置点击
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Built with a null URL. Its onClick returns without acting under vi-vn with verifiedStatus 1,
     * and otherwise falls through to the default URLSpan behaviour.
     */
    public class URLSpanNoUnderline extends URLSpan {
        protected URLSpanNoUnderline() {
            super((String) null);
        }

        @Override
        public void onClick(View view) {
            Log.i(TAG, "URLSpanNoUnderline onClick");
            if ("vi-vn".equals(AppLanguageUtils.getCurAppLanguage()) && AppConfig.verifiedStatus == 1) {
                return;
            }
            super.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            throw null;
        }
    }

    /**
     * The eye icon's selected state tracks visibility: when it is unselected, a tap reveals the
     * password, and when selected, a tap masks it again. The cursor is then moved to the end so
     * the switch does not leave it at the start.
     */
    public final void setupPasswordToggle() {
        ImageView showPassword = findViewById(R.id.iv_qc_show_pwd1);
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final boolean flag = showPassword.isSelected();
                if (flag == false) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.getText().toString().length());
                showPassword.setSelected(!flag);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with ActivityUtil and binding the views must come before refreshAgreements,
        // because setupProtocolText writes to protocolText.
        setContentView(R.layout.qc_activity_register);
        ActivityUtil.addActivity(this);
        updateLogo();

        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.btn_submit);
        nextStepButton = findViewById(R.id.btn_next_step);
        nextStepButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_next_step, "qc_sdk_next_step"));
        accountInput = findViewById(R.id.input_account2);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_email, "qc_sdk_input_email"));
        codeInput = findViewById(R.id.input_security_code2);
        codeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        protocolText = findViewById(R.id.user_protocol);
        protocolText.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_accept_protocol, "qc_sdk_protocol_accept_protocol"));
        passwordInput = findViewById(R.id.input_password2);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        protocolCheckBox = findViewById(R.id.check_box_protocol);
        Button existButton = findViewById(R.id.btn_exist_account);
        existButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_have, "qc_sdk_account_have"));
        progressBar = findViewById(R.id.progress_rLayout);
        // The root content view is kept as the overlay target in a field the base class provides.
        overlayView = findViewById(android.R.id.content);

        setupPasswordToggle();

        refreshAgreements();

        Intent intent = getIntent();

        // Under vi-vn with verifiedStatus 1, the screen shows "next step", which leads to
        // RealNameActivity; in every other case it shows the direct submit button.
        String curLang = AppLanguageUtils.getCurAppLanguage();
        if ("vi-vn".equals(curLang) && AppConfig.verifiedStatus == 1){
            submitButton.setVisibility(View.GONE);
            nextStepButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            nextStepButton.setVisibility(View.GONE);
        }

        // With a null intent, the title and submit text stay as the layout defines them.
        if (intent != null) {
            int mode = intent.getIntExtra("mode", 0);
            // Mode 3 always shows submit with the bind-email title and label, whatever the
            // language check above chose. Any other mode, including the default 0, gets the
            // register title and label.
            if (mode == 3) {
                submitButton.setVisibility(View.VISIBLE);
                nextStepButton.setVisibility(View.GONE);
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));
            } else {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register_title, "qc_sdk_register_title"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register"));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setContentView(R.layout.qc_activity_register);
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.btn_submit);
        nextStepButton = findViewById(R.id.btn_next_step);
        nextStepButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_next_step, "qc_sdk_next_step"));
        accountInput = findViewById(R.id.input_account2);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_email, "qc_sdk_input_email"));
        codeInput = findViewById(R.id.input_security_code2);
        codeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        // onResume does not run on a configuration change, so the new code button is bound to the
        // shared countdown here; otherwise a running countdown would not show on it.
        ResendCodeTimer.defaultInstance.bindButton(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        protocolText = findViewById(R.id.user_protocol);
        protocolText.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_accept_protocol, "qc_sdk_protocol_accept_protocol"));
        passwordInput = findViewById(R.id.input_password2);
        passwordInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
        protocolCheckBox = findViewById(R.id.check_box_protocol);
        Button existButton = findViewById(R.id.btn_exist_account);
        existButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_account_have, "qc_sdk_account_have"));
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);

        setupPasswordToggle();

        refreshAgreements();

        Intent intent = getIntent();

        String curLang = AppLanguageUtils.getCurAppLanguage();
        if ("vi-vn".equals(curLang) && AppConfig.verifiedStatus == 1){
            submitButton.setVisibility(View.GONE);
            nextStepButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            nextStepButton.setVisibility(View.GONE);
        }

        if (intent != null) {
            int mode = intent.getIntExtra("mode", 0);
            if (mode == 3) {
                submitButton.setVisibility(View.VISIBLE);
                nextStepButton.setVisibility(View.GONE);
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));
            } else {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register_title, "qc_sdk_register_title"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_register, "qc_sdk_register"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on each resume lets a countdown started by SdkUtil.sendCaptcha through
        // ResendCodeTimer.defaultInstance continue on this button. The agreement line is also
        // redrawn so it follows the current language.
        ResendCodeTimer.defaultInstance.bindButton(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        refreshAgreements();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 100 is the RealNameActivity started by onClickNextStepBtn. The keys read
            // here ("id_card_no", "idcard_date", "idcard_organ") differ from the keys sent there
            // ("id_card", "id_card_date", "id_card_authority"), so both sides must be changed
            // together.
            if (requestCode == 100) {
                name = data.getStringExtra("name");
                idCardNo = data.getStringExtra("id_card_no");
                birthday = data.getStringExtra("birthday");
                address = data.getStringExtra("address");
                phone = data.getStringExtra("phone");
                email = data.getStringExtra("email");

                idCardDate = data.getStringExtra("idcard_date"); //发证日期
                idCardOrgan = data.getStringExtra("idcard_organ"); // 发证机关

                // Registration runs at once with the returned data. It passes the debounce because
                // onClickNextStepBtn reset alertStartTime to 0. Only mode 0 forwards these fields.
                onClickRegisterBtn(findViewById(R.id.btn_submit));
            }
        }
    }

    @Override
    public void onClickBlank(View view) {
        super.onClickBlank(view);
        // Besides the base handling, the email and password fields lose focus. The code field is
        // not cleared.
        accountInput.clearFocus();
        passwordInput.clearFocus();
    }

    public void onClickCAPTCHAViaEmail2(View v) {

        String account = accountInput.getText().toString();
        accountInput.setSelected(TextUtils.isEmpty(account));
        if (TextUtils.isEmpty(account)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_email, "qc_sdk_input_email"));
            return;
        }

        boolean matches = TextUtils.isEmpty(account) || Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", account);
        if (!matches) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put("email", account);
        // The request carries the email and the access token from ActivityDialogHelper under
        // "jwt".
        params.put("jwt", ActivityDialogHelper.INSTANCE.getAccessToken());

        SdkUtil.sendCaptcha(AccountAction.Register, VerifyType.Email, params, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"), null);
    }

    public void onClickCheckBox(View view) {
        // Flips the agreement box. Both submit paths refuse to continue while it is unchecked.
        protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
    }

    public void onClickHaveAccount(View v) {
        if (isRapidClick()) {
            return;
        }

        Intent intent = getIntent();
        // Modes 2 and 3 open BindAccountActivity with the same mode, and any other mode simply
        // closes this screen. The stamp is reset afterwards, so the next tap is not treated as
        // rapid.
        int mode = intent.getIntExtra("mode", 0);
        if (mode == 2) {
            Intent intent2 = new Intent(this, BindAccountActivity.class);
            intent2.putExtra("mode", 2);
            ActivityUtil.start(this, intent2);
        } else if (mode == 3) {
            Intent intent2 = new Intent(this, BindAccountActivity.class);
            intent2.putExtra("mode", 3);
            ActivityUtil.start(this, intent2);
        } else {
            ActivityUtil.finish(this);
        }

        alertStartTime = 0;
    }

    /**
     * Checks run in a fixed order: email present, email format, code present, password present,
     * password length, then agreement. Each failure shows a toast and resets the stamp so the user
     * can retry at once. Length example: 5 characters fails, 6 and 32 pass, 33 fails.
     */
    public void onClickRegisterBtn(View view) {
        if (isRapidClick() == true) {
            return;
        }

        String email = this.accountInput.getText().toString();
        String code = this.codeInput.getText().toString();
        String password = this.passwordInput.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_email, "qc_sdk_input_email"));
            alertStartTime = 0;
            return;
        }

        boolean matches = TextUtils.isEmpty(email) || Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", email);
        if (!matches) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            accountInput.setSelected(true);
            alertStartTime = 0;
            return;
        }
        accountInput.setSelected(false);

        if (TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            alertStartTime = 0;
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
            this.passwordInput.setSelected(true);
            alertStartTime = 0;
            return;
        }

        if (password.length() < 6 || password.length() > 32) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number"));
            alertStartTime = 0;
            return;
        }
        passwordInput.setSelected(false);

        if (!protocolCheckBox.isChecked()) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_please_agree_user_protocol, "qc_sdk_msg_please_agree_user_protocol"));
            alertStartTime = 0;
            return;
        }

        // With a null intent, validation still runs but no request is made.
        Intent intent = getIntent();
        if (intent != null) {
            int mode = intent.getIntExtra("mode", 0);
            AccountInfo user = new AccountInfo();
            user.accountName = email;
            user.avatarUrl = password; // 保存密码
            // The progress overlay is shown before the request; finishWithAccount hides it on
            // success.
            progressBar.setVisibility(View.VISIBLE);
            this.onClickBlank(view);

            // Mode 0 forwards the identity fields, which stay null unless RealNameActivity has
            // returned. Modes 2 and 3 set verifiedFlag and pass nulls. Any other mode makes no
            // request.
            if (mode == 0) {
                // this.email is the email returned by RealNameActivity, not the account email held
                // in the local variable of the same name.
                ActivityDialogHelper.INSTANCE.registerAccount(this, mode, code, name, idCardNo, birthday, address, phone, this.email, idCardDate, idCardOrgan, user);
            } else if (mode == 2) {
                user.verifiedFlag = true;
                ActivityDialogHelper.INSTANCE.registerAccount(this, mode, code, null, null, null, null, null, null, null, null, user);
            } else if (mode == 3) {
                user.verifiedFlag = true;
                ActivityDialogHelper.INSTANCE.registerAccount(this, mode, code, null, null, null, null, null, null, null, null, user);
            }
        }

        alertStartTime = 0;
    }

    /**
     * Runs the same checks in the same order as onClickRegisterBtn. It then opens RealNameActivity
     * for request 100 instead of registering, so registration continues in onActivityResult.
     */
    public void onClickNextStepBtn(View view) {
        if (isRapidClick() == true) {
            return;
        }

        String email = this.accountInput.getText().toString();
        String code = this.codeInput.getText().toString();
        String password = this.passwordInput.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_email, "qc_sdk_input_email"));
            alertStartTime = 0;
            return;
        }

        boolean matches = TextUtils.isEmpty(email) || Pattern.matches("^[_A-Za-z0-9\\+-]+(\\.[_A-Za-z0-9-]+)*@[a-zA-Z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", email);
        if (!matches) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_email_format_illegal, "qc_sdk_email_format_illegal"));
            alertStartTime = 0;
            accountInput.setSelected(true);
            return;
        }
        accountInput.setSelected(false);

        if (TextUtils.isEmpty(code)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            alertStartTime = 0;
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_password, "qc_sdk_input_password"));
            this.passwordInput.setSelected(true);
            alertStartTime = 0;
            return;
        }

        if (password.length() < 6 || password.length() > 32) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_password_number, "qc_sdk_msg_password_number"));
            alertStartTime = 0;
            return;
        }
        passwordInput.setSelected(false);

        if (!protocolCheckBox.isChecked()) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_msg_please_agree_user_protocol, "qc_sdk_msg_please_agree_user_protocol"));
            alertStartTime = 0;
            return;
        }

        // 进入实名认证界面
        Intent intent = new Intent(this, RealNameActivity.class);
        // Only non-empty values are put into the intent, so a first visit opens RealNameActivity
        // without any prefilled data.
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        if (!TextUtils.isEmpty(idCardNo)) {
            intent.putExtra("id_card", idCardNo);
        }
        if (!TextUtils.isEmpty(birthday)) {
            intent.putExtra("birthday", birthday);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("address", address);
        }
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        if (!TextUtils.isEmpty(this.email)) {
            intent.putExtra("email", this.email);
        }

        if (!TextUtils.isEmpty(idCardDate)) {
            intent.putExtra("id_card_date", idCardDate);
        }
        if (!TextUtils.isEmpty(idCardOrgan)) {
            intent.putExtra("id_card_authority", idCardOrgan);
        }
        ActivityUtil.start(this, intent, 100);

        alertStartTime = 0;

    }

    public void onClickProtocol(View view) {
        if (isRapidClick() == true) {
            return;
        }

        // The cached URL and title take priority. The language-based URL, or AppConfig's URL when
        // the resource is "3", and the localized title are used only when the cache entry is
        // empty.
        String protocolUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
        String protocolTitle = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
        String localizedUrl = String.format(Locale.getDefault(), "https://law.example/%s/service_agreement.html", currentLanguage);

        String isTestStr = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
        if ("3".equals(isTestStr)) {
            localizedUrl = AppConfig.serviceAgreementUrl;
        }
        String localizedTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_service, "qc_sdk_protocol_service");

        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = localizedUrl;
        }
        if (TextUtils.isEmpty(protocolTitle)) {
            protocolTitle = localizedTitle;
        }
        ActivityUtil.openWebView(protocolUrl, protocolTitle, this);

        alertStartTime = 0;
    }

    public void onClickProtocol2(View v) {
        if (isRapidClick() == true) {
            return;
        }

        // Same fallback order as onClickProtocol, but using the privacy cache entries and the
        // privacy_policy page.
        String protocolUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
        String protocolTitle = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
        String localizedUrl = String.format(Locale.getDefault(), "https://law.example/%s/privacy_policy.html", currentLanguage);

        String isTestStr = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
        if ("3".equals(isTestStr)) {
            localizedUrl = AppConfig.privacyPolicyUrl;
        }
        String localizedTitle = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_privacy, "qc_sdk_protocol_privacy");

        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = localizedUrl;
        }
        if (TextUtils.isEmpty(protocolTitle)) {
            protocolTitle = localizedTitle;
        }
        ActivityUtil.openWebView(protocolUrl, protocolTitle, this);

        alertStartTime = 0;
    }

    public void onClickProtocol3(View v) {
        if (isRapidClick() == true) {
            return;
        }
        // The pattern has no %s, so currentLanguage does not change this URL.
        String url = String.format(Locale.getDefault(),"https://pay.example/serviceaccount", currentLanguage);
        // The title is fixed Japanese text; the page is commercialUrl's (third link, and the
        // privacy link under ja-jp).
        ActivityUtil.openWebView(url,  "「Exampleアカウント利用規約」",  this);

        // The stamp is reset after opening the page, so the next link tap is not treated as rapid.
        alertStartTime = 0;

    }
}
