/*
 * Phone-number screen that either logs in with an SMS code or binds a phone to the current
 * account. The intent's "mode" extra chooses between them: 4 means bind, and any other value means
 * login. onCreate, and onConfigurationChanged after it inflates the layout again, pick the offered
 * calling codes from a string resource and the app language, preset the shown code from
 * AppConfig.qiyuStaffId, and in login mode prefill the latest cached phone. The code button sends
 * an SMS request through SdkUtil.sendCaptcha, and the submit button hands an AccountInfo to
 * ActivityDialogHelper; both join code and number as "code-number". Two popups, built on first
 * use, list the cached phones and the calling codes, and ActivityDialogHelper.INSTANCE.phoneCache
 * is written to encrypted preferences in onDestroy.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.AccountAction;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.ResendCodeTimer;
import com.privirix.qcsdk.account.VerifyType;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps its views in public fields so the inner adapters and their click listeners can read and
 * change them. onConfigurationChanged overwrites these references after setContentView, so code
 * must always go through the fields rather than keep its own copies.
 */
public class PhoneActivity extends QCBaseActivity {

    //#region 变量 (Variables)
    public static final int DEFAULT_FLAG_VALUE = 0;
    /**
     * Set in onCreate and used by both adapters to inflate list rows, so it must exist before any
     * popup is opened.
     */
    public LayoutInflater inflater = null;
    /**
     * Built on the first onClickPopupPhoneList call and reused afterwards. The row listeners of
     * CacheAccountAdapter dismiss it or resize it after a delete.
     */
    public PopupWindow accountPopup = null;
    public CacheAccountAdapter accountAdapter = null;
    /**
     * Built on the first onClickPopupQHList call. Its width is fixed at that moment from
     * phoneQhLayout and a factor picked from countryCodes.
     */
    public PopupWindow countryCodePopup = null;
    public CountryCodeAdapter countryCodeAdapter = null;
    /**
     * Anchor of the cached-phone popup, which also takes its width from this view.
     */
    public View accountLayout = null;
    /**
     * Holds only the local part of the number. The calling code is kept apart in countryCodeText
     * and joined with it when a request is built.
     */
    public EditText accountInput = null;
    /**
     * Shows the selected calling code and is read back as text by both submit paths. Canada's
     * entry "+1 " carries a trailing space that those paths turn into "+1".
     */
    public TextView countryCodeText = null;
    public TextView titleView = null;
    public Button submitButton = null;
    public ImageButton accountSpinner = null;
    public ImageButton countryCodeSpinner = null;
    public EditText securityCodeInput = null;   //手机验证码
    public Button captchaButton = null;
    /**
     * Anchor of the calling-code popup and the base of its width.
     */
    public View phoneQhLayout = null;
    /**
     * Read once, when the activity object is constructed. onCreate and onConfigurationChanged
     * compare it with tags such as "zh-cn" or "en-us" to pick the code list.
     */
    public String language = AppLanguageUtils.getCurAppLanguage();  //当前系统语言
    /**
     * Filled from the intent's "isDefault" extra. It decides whether the back view is shown and
     * whether the back button reports onLoginCancel.
     */
    public boolean isDefaultLogin = false;
    /**
     * Backing list of CountryCodeAdapter, filled by splitting countryCodes on commas.
     */
    public ArrayList<String> countryCodeList = null;
    //#endregion

    /**
     * @Description 防止重复点击，500毫秒内的再次点击返回true
     */
    public static boolean isFastClick() {
        // The shared static stamp is overwritten on every call, even when the call returns true,
        // so a run of taps each less than 500 ms apart keeps being rejected. Example: stamp 10,000
        // and now 10,300 gives 300 < 500, so the call returns true and the stamp becomes 10,300.
        // Handlers set the stamp to 0 when they finish, so the next call sees a large gap and
        // returns false.
        final long curTime = System.currentTimeMillis();
        boolean isCapidify = (curTime - QCBaseActivity.alertStartTime) < 500;
        QCBaseActivity.alertStartTime = curTime;
        return isCapidify;
    }

    /**
     * @Description 处理多语言国家码
     */
    public String countryCodes;
    /**
     * Maps the value of AppConfig.qiyuStaffId to the preset calling code by exact, case-sensitive
     * comparison, checked top to bottom. Two-letter codes and the three-letter "RKS" are matched
     * as written. For example, "DE" returns "+49" and "de" falls through.
     */
    public final String getCallingCodeForCountry(String country) {
        if ("GB".equals(country)) {
            return "+44";
        }
        if ("US".equals(country)) {
            return "+1";
        }
        // 加拿大用带空格的"+1 "与美国区分
        if ("CA".equals(country)) {
            return "+1 ";
        }
        if ("IE".equals(country)) {
            return "+353";
        }
        if ("DE".equals(country)) {
            return "+49";
        }
        if ("FR".equals(country)) {
            return "+33";
        }
        if ("FI".equals(country)) {
            return "+358";
        }
        if ("NO".equals(country)) {
            return "+47";
        }
        if ("GR".equals(country)) {
            return "+30";
        }
        if ("NL".equals(country)) {
            return "+31";
        }
        if ("BE".equals(country)) {
            return "+32";
        }
        if ("ES".equals(country)) {
            return "+34";
        }
        if ("PT".equals(country)) {
            return "+351";
        }
        if ("LU".equals(country)) {
            return "+352";
        }
        if ("AL".equals(country)) {
            return "+355";
        }
        if ("CY".equals(country)) {
            return "+357";
        }
        if ("BG".equals(country)) {
            return "+359";
        }
        if ("HU".equals(country)) {
            return "+36";
        }
        if ("LT".equals(country)) {
            return "+370";
        }
        if ("LV".equals(country)) {
            return "+371";
        }
        if ("EE".equals(country)) {
            return "+372";
        }
        if ("MD".equals(country)) {
            return "+373";
        }
        if ("BY".equals(country)) {
            return "+375";
        }
        if ("UA".equals(country)) {
            return "+380";
        }
        if ("RS".equals(country)) {
            return "+381";
        }
        if ("HR".equals(country)) {
            return "+385";
        }
        if ("SI".equals(country)) {
            return "+386";
        }
        if ("IT".equals(country)) {
            return "+39";
        }
        if ("RO".equals(country)) {
            return "+40";
        }
        if ("CH".equals(country)) {
            return "+41";
        }
        if ("CZ".equals(country)) {
            return "+420";
        }
        if ("SK".equals(country)) {
            return "+421";
        }
        if ("AT".equals(country)) {
            return "+43";
        }
        if ("DK".equals(country)) {
            return "+45";
        }
        if ("SE".equals(country)) {
            return "+46";
        }
        if ("PL".equals(country)) {
            return "+48";
        }
        if ("GI".equals(country)) {
            return "+350";
        }
        if ("IS".equals(country)) {
            return "+354";
        }
        if ("MT".equals(country)) {
            return "+356";
        }
        if ("AM".equals(country)) {
            return "+374";
        }
        if ("AD".equals(country)) {
            return "+376";
        }
        if ("MC".equals(country)) {
            return "+377";
        }
        if ("SM".equals(country)) {
            return "+378";
        }
        if ("VA".equals(country)) {
            return "+379";
        }
        if ("ME".equals(country)) {
            return "+382";
        }
        if ("RKS".equals(country)) {
            return "+383";
        }
        if ("BA".equals(country)) {
            return "+387";
        }
        if ("MK".equals(country)) {
            return "+389";
        }
        if ("LI".equals(country)) {
            return "+423";
        }
        if ("SG".equals(country)) {
            return "+65";
        }
        if ("MY".equals(country)) {
            return "+60";
        }
        // Fallback for null and for any value not listed above. It is the same "+44" that onCreate
        // shows when qiyuStaffId is empty.
        return "+44";
    }
    /**
     * Used only in the "en-us" branch of the special edition, and only after "TW", "HK" and "MO"
     * were handled and the value is known to be non-empty. "SG" and "MY" map to their codes, and
     * anything else maps to "+886", the branch's default.
     */
    public final String getCallingCodeForEnUs(String country) {
        if ("SG".equals(country)) {
            return "+65";
        }
        if ("MY".equals(country)) {
            return "+60";
        }
        return "+886";
    }

    /**
     * @Description 初始化界面组件以及其他变量
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters here: setContentView must run before findViewById, and the
        // view fields must be set before the code-selection block writes into countryCodeText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_phone);
        ActivityUtil.addActivity(this);
        updateLogo();
        
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.btn_submit);
        phoneQhLayout = findViewById(R.id.phone_qh_layout);
        accountLayout = findViewById(R.id.acct_layout);
        accountInput = findViewById(R.id.input_account2);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
        countryCodeText = findViewById(R.id.account_phone_qh);
        securityCodeInput = findViewById(R.id.input_security_code2);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        accountSpinner = findViewById(R.id.account_spinner);
        countryCodeSpinner = findViewById(R.id.account_spinner0);
        // progressBar and overlayView are inherited fields. progressBar is shown by
        // onClickPhoneLogin and hidden again in onActivityResult.
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);

        // The adapters are created now but only attached to a ListView when their popup is first
        // opened, so an adapter exists whenever a popup needs one.
        inflater = LayoutInflater.from(this);
        accountAdapter = new CacheAccountAdapter();
        countryCodeList = new ArrayList<>();
        countryCodeAdapter = new CountryCodeAdapter();

        // A resource value of "1" or "2" selects the special-edition branch, where only "en-us" is
        // told apart from the other languages. Any other value uses the per-language branch
        // further down.
        String twstring = getString(R.string.qc_is_tw_special_edition);

        if("2".equals(twstring) || "1".equals(twstring)){
            //TW版本单独处理
            if ("en-us".equals(language)) {
                // In English the list adds "+65" and "+60". The preset follows qiyuStaffId,
                // checking "TW", "HK" and "MO" first, and shows "+886" when the value is empty.
                countryCodes = "+852,+853,+886,+65,+60";
                if ("TW".equals(AppConfig.qiyuStaffId)) {
                    countryCodeText.setText("+886");
                }else if("HK".equals(AppConfig.qiyuStaffId)){
                    countryCodeText.setText("+852");
                }else if("MO".equals(AppConfig.qiyuStaffId)){
                    countryCodeText.setText("+853");
                }else if(!TextUtils.isEmpty(AppConfig.qiyuStaffId)){
                    String callingCode = getCallingCodeForEnUs(AppConfig.qiyuStaffId);
                    countryCodeText.setText(callingCode);
                }else{
                    countryCodeText.setText("+886");
                }
            }else{
                // The other languages of this edition offer three codes. Any qiyuStaffId other
                // than "HK" or "MO", and an empty one, shows "+886".
                countryCodes = "+852,+853,+886";
                if (!TextUtils.isEmpty(AppConfig.qiyuStaffId)) {
                    if (AppConfig.qiyuStaffId.equals("TW")) {
                        countryCodeText.setText("+886");
                    }else if(AppConfig.qiyuStaffId.equals("HK")){
                        countryCodeText.setText("+852");
                    }else if(AppConfig.qiyuStaffId.equals("MO")){
                        countryCodeText.setText("+853");
                    }else{
                        countryCodeText.setText("+886");
                    }
                }else{
                    countryCodeText.setText("+886");
                }
            }
        }else {
            // Per-language branch. Each single-code locale fixes both the list and the shown code,
            // so its popup has one row and the preset cannot differ from the list.
            if ("zh-cn".equals(language)) {
                countryCodes = "+86";
                countryCodeText.setText("+86");
            }else if ("zh-tw".equals(language)) {
                countryCodes = "+852,+853,+886";
                if (!TextUtils.isEmpty(AppConfig.qiyuStaffId)) {
                    if (AppConfig.qiyuStaffId.equals("TW")) {
                        countryCodeText.setText("+886");
                    }else if(AppConfig.qiyuStaffId.equals("HK")){
                        countryCodeText.setText("+852");
                    }else if(AppConfig.qiyuStaffId.equals("MO")){
                        countryCodeText.setText("+853");
                    }else{
                        countryCodeText.setText("+886");
                    }
                }else{
                    countryCodeText.setText("+886");
                }
            } else if ("ja-jp".equals(language)) {
                countryCodes = "+81";
                countryCodeText.setText("+81");
            } else if ("th-th".equals(language)) {
                countryCodes = "+66";
                countryCodeText.setText("+66");
            } else if ("id-id".equals(language)) {
                countryCodes = "+62";
                countryCodeText.setText("+62");
            } else if ("vi-vn".equals(language)) {
                countryCodes = "+84";
                countryCodeText.setText("+84");
            } else {
                // Every other language, including "en-us" outside the special edition, gets the
                // long list. The preset comes from getCallingCodeForCountry, or is "+44" when
                // qiyuStaffId is empty.
                countryCodes = "+1,+1 ,+30,+31,+32,+33,+34,+350,+351,+352,+353,+354,+355,+356,+357,+358,+359,+36,+370,+371,+372,+373,+374,+375,+376,+377,+378,+379,+380,+381,+382,+383,+385,+386,+387,+389,+39,+40,+41,+420,+421,+423,+43,+44,+45,+46,+47,+48,+49";
                if (!TextUtils.isEmpty(AppConfig.qiyuStaffId)) {
                    String callingCode = getCallingCodeForCountry(AppConfig.qiyuStaffId);
                    countryCodeText.setText(callingCode);
                }else{
                    countryCodeText.setText("+44");
                }
            }
        }

        // split(",") keeps the trailing space of "+1 ", so the United States and Canada rows stay
        // distinct. clear() before addAll keeps the list from doubling if this runs again on the
        // same list.
        String[] countrycodes = countryCodes.split(",");
        countryCodeList.clear();
        countryCodeList.addAll(Arrays.asList(countrycodes));
        // With a null intent none of the titles below are set, isDefaultLogin stays false, and no
        // prefill happens. The "mode" extra defaults to 0.
        Intent intent = getIntent();
        if (intent != null) {
            isDefaultLogin = intent.getBooleanExtra("isDefault", false);
            int mode = intent.getIntExtra("mode", 0);
            // Bind mode hides the history spinner and skips the prefill, so both inputs start
            // empty.
            if (mode == 4) {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_num, "qc_sdk_bind_phone_num"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));
                accountSpinner.setVisibility(View.GONE);
            } else {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_phone, "qc_sdk_login_phone"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login"));
                accountSpinner.setVisibility(View.VISIBLE);
                //自动填充手机登录历史记录
                ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
                // Login mode takes the last cached entry as the most recent one.
                // CacheAccountAdapter likewise lists index count − 1 first, so the prefilled phone
                // matches the top row of the popup.
                int count = helper.getPhoneCount();
                if (count > 0) {
                    int index = count - 1;
                    String phone = helper.getPhoneAt(index);
                    if (!TextUtils.isEmpty(phone)){
                        // Entries are "code-number" without '+'. Only the first '-' splits, so
                        // "852-1234-5678" fills "+852" and "1234-5678". An entry with no '-'
                        // goes into the number field whole, and the code shown is left as it is.
                        String[] strs = phone.split("-", 2);
                        if (strs.length >= 2){
                            countryCodeText.setText("+" + strs[0]);
                            accountInput.setText(strs[1]);
                        } else {
                            accountInput.setText(phone);
                        }
                    } else {
                        // An empty entry is written into the field as it is.
                        accountInput.setText(phone);
                    }
                }
            }
        }
        //正式版默认登录需要显示返回键
        if (isDefaultLogin){
            // Runs only for a default login. The back view is hidden when AppConfig.isOverseas is
            // set and shown otherwise. The null checks allow a layout without R.id.btnBack.
            if (AppConfig.isOverseas){
                if(findViewById(R.id.btnBack) != null) {
                    findViewById(R.id.btnBack).setVisibility(View.GONE);
                }
            }else {
                if(findViewById(R.id.btnBack) != null) {
                    findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @Description 销毁Activity时保存手机号缓存
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the in-memory phone cache, including deletions made in the history popup, as two
        // parallel arrays. Nothing is written when phoneCache is null.
        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

        if(helper.phoneCache != null) {
            // The arrays are one longer than the cache because slot 0 holds the count. Example:
            // two cached phones give the keys cache_size, cache_phone_0 and cache_phone_1 with the
            // values "2", the first number and the second number, in cache order.
            String[] keys = new String[helper.phoneCache.size() + 1];
            String[] values = new String[helper.phoneCache.size() + 1];
            keys[0] = "cache_size";
            values[0] = String.valueOf(helper.phoneCache.size());

            for (int i = 0; i < helper.phoneCache.size(); i++) {
                // Locale.US keeps the index digits in ASCII whatever the device locale is, so the
                // key names stay the same on every device.
                keys[i+1] = String.format(Locale.US, "cache_phone_%d", i);
                values[i+1] = helper.phoneCache.get(i).number;
            }

            // Written in one call under this fixed preference name. The key scheme above is the
            // layout any reader of the list has to follow.
            SdkUtil.saveEncryptedPrefs("com.privirix.qcabroadsdk.CachePhoneList", keys, values);
        }
    }

    /**
     * @Description 系统配置变化时重新加载界面
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A configuration change inflates the layout again, so every view field is looked up anew
        // and the setup of onCreate is repeated. References kept from before would point at views
        // no longer on screen.
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.qc_activity_phone);

        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.btn_submit);
        phoneQhLayout = findViewById(R.id.phone_qh_layout);
        accountLayout = findViewById(R.id.acct_layout);
        accountInput = findViewById(R.id.input_account2);
        accountInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
        countryCodeText = findViewById(R.id.account_phone_qh);
        securityCodeInput = findViewById(R.id.input_security_code2);
        securityCodeInput.setHint(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
        captchaButton = findViewById(R.id.btn_CAPTCHA_via_email0);
        captchaButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
        accountSpinner = findViewById(R.id.account_spinner);
        countryCodeSpinner = findViewById(R.id.account_spinner0);
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        // The captcha button is a new view after inflation, so it is bound to the shared
        // ResendCodeTimer here as well as in onResume.
        ResendCodeTimer.secondaryInstance.bindButton(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));

        // 初始化成员变量
        inflater = LayoutInflater.from(this);
        // New adapters and a new code list are created, and the preset code is chosen again with
        // the same rules as in onCreate.
        accountAdapter = new CacheAccountAdapter();
        countryCodeList = new ArrayList<>();
        countryCodeAdapter = new CountryCodeAdapter();

        String twstring = getString(R.string.qc_is_tw_special_edition);

        if("2".equals(twstring) || "1".equals(twstring)){
            //TW版本单独处理
            if ("en-us".equals(language)) {
                countryCodes = "+852,+853,+886,+65,+60";
                if ("TW".equals(AppConfig.qiyuStaffId)) {
                    countryCodeText.setText("+886");
                }else if("HK".equals(AppConfig.qiyuStaffId)){
                    countryCodeText.setText("+852");
                }else if("MO".equals(AppConfig.qiyuStaffId)){
                    countryCodeText.setText("+853");
                }else if(!TextUtils.isEmpty(AppConfig.qiyuStaffId)){
                    String callingCode = getCallingCodeForEnUs(AppConfig.qiyuStaffId);
                    countryCodeText.setText(callingCode);
                }else{
                    countryCodeText.setText("+886");
                }
            }else{
                countryCodes = "+852,+853,+886";
                if (!TextUtils.isEmpty(AppConfig.qiyuStaffId)) {
                    if (AppConfig.qiyuStaffId.equals("TW")) {
                        countryCodeText.setText("+886");
                    }else if(AppConfig.qiyuStaffId.equals("HK")){
                        countryCodeText.setText("+852");
                    }else if(AppConfig.qiyuStaffId.equals("MO")){
                        countryCodeText.setText("+853");
                    }else{
                        countryCodeText.setText("+886");
                    }
                }else{
                    countryCodeText.setText("+886");
                }
            }
        }else {
            if ("zh-cn".equals(language)) {
                countryCodes = "+86";
                countryCodeText.setText("+86");
            }else if ("zh-tw".equals(language)) {
                countryCodes = "+852,+853,+886";
                if (!TextUtils.isEmpty(AppConfig.qiyuStaffId)) {
                    if (AppConfig.qiyuStaffId.equals("TW")) {
                        countryCodeText.setText("+886");
                    }else if(AppConfig.qiyuStaffId.equals("HK")){
                        countryCodeText.setText("+852");
                    }else if(AppConfig.qiyuStaffId.equals("MO")){
                        countryCodeText.setText("+853");
                    }else{
                        countryCodeText.setText("+886");
                    }
                }else{
                    countryCodeText.setText("+886");
                }
            } else if ("ja-jp".equals(language)) {
                countryCodes = "+81";
                countryCodeText.setText("+81");
            } else if ("th-th".equals(language)) {
                countryCodes = "+66";
                countryCodeText.setText("+66");
            } else if ("id-id".equals(language)) {
                countryCodes = "+62";
                countryCodeText.setText("+62");
            } else if ("vi-vn".equals(language)) {
                countryCodes = "+84";
                countryCodeText.setText("+84");
            } else {
                countryCodes = "+1,+1 ,+30,+31,+32,+33,+34,+350,+351,+352,+353,+354,+355,+356,+357,+358,+359,+36,+370,+371,+372,+373,+374,+375,+376,+377,+378,+379,+380,+381,+382,+383,+385,+386,+387,+389,+39,+40,+41,+420,+421,+423,+43,+44,+45,+46,+47,+48,+49";
                if (!TextUtils.isEmpty(AppConfig.qiyuStaffId)) {
                    String callingCode = getCallingCodeForCountry(AppConfig.qiyuStaffId);
                    countryCodeText.setText(callingCode);
                }else{
                    countryCodeText.setText("+44");
                }
            }
        }

        String[] countrycodes = countryCodes.split(",");
        countryCodeList.clear();
        countryCodeList.addAll(Arrays.asList(countrycodes));
        Intent intent = getIntent();
        if (intent != null) {
            isDefaultLogin = intent.getBooleanExtra("isDefault", false);
            int mode = intent.getIntExtra("mode", 0);
            if (mode == 4) {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind_phone_num, "qc_sdk_bind_phone_num"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_bind, "qc_sdk_bind"));
                accountSpinner.setVisibility(View.GONE);
            } else {
                titleView.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_phone, "qc_sdk_login_phone"));
                submitButton.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login, "qc_sdk_login"));
                accountSpinner.setVisibility(View.VISIBLE);
                //自动填充手机登录历史记录
                ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
                int count = helper.getPhoneCount();
                if (count > 0) {
                    int index = count - 1;
                    String phone = helper.getPhoneAt(index);
                    if (!TextUtils.isEmpty(phone)){
                        // Same "code-number" split as the prefill in onCreate.
                        String[] strs = phone.split("-", 2);
                        if (strs.length >= 2){
                            countryCodeText.setText("+" + strs[0]);
                            accountInput.setText(strs[1]);
                        } else {
                            accountInput.setText(phone);
                        }
                    } else {
                        accountInput.setText(phone);
                    }
                }
            }
        }
        //正式版默认登录需要显示返回键
        if (isDefaultLogin){
            if (AppConfig.isOverseas) {
                if(findViewById(R.id.btnBack) != null) {
                    findViewById(R.id.btnBack).setVisibility(View.GONE);
                }
            }else {
                if(findViewById(R.id.btnBack) != null) {
                    findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @Description 恢复Activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity comes to the front. It restores full-screen mode and
        // attaches the current captchaButton, with its default label, to
        // ResendCodeTimer.secondaryInstance.
        ActivityUtil.fullScreenMode(this);
        ResendCodeTimer.secondaryInstance.bindButton(captchaButton, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"));
    }

    /**
     * @Description 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AppConfig.isOverseas is set, the back key returns false without calling super, so
        // the base class's onKeyDown never runs for it. Other keys, and the back key when
        // isOverseas is off, go to super as usual.
        if (AppConfig.isOverseas){
            if (keyCode == KeyEvent.KEYCODE_BACK){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Description 处理返回键按下事件
     */
    @Override
    public void onClickBackButton(View view) {
        // The base handling runs first. For a default login, AppConfig.isDebugMode is then cleared
        // and the cancel is reported through the registered callback.
        super.onClickBackButton(view);
        if (isDefaultLogin){
            AppConfig.isDebugMode = false;
            CallbackRegistry.getCallback().onLoginCancel();
        }
    }

    /**
     * @Description 空白区域点击事件
     */
    @Override
    public void onClickBlank(View view) {
        super.onClickBlank(view);
        // Clears focus from both inputs after the base handling. onClickPhoneLogin also calls this
        // once it has submitted.
        accountInput.clearFocus();
        securityCodeInput.clearFocus();
    }

    /**
     * @Description 点击获取验证码
     */
    public void onClickCAPTCHAViaPhone(View view) {
        if (isFastClick()) {
            return;
        }

        String account = accountInput.getText().toString();
        // The selected state marks an empty phone field and clears the mark once a number is
        // present.
        accountInput.setSelected(TextUtils.isEmpty(account) ? true : false);
        if (TextUtils.isEmpty(account)) {//手机号为空提示用户输入
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
            // Resetting the stamp lets the user tap again right after typing a number.
            QCBaseActivity.alertStartTime = 0;
            return;
        }

        String country = countryCodeText.getText().toString();
        HashMap params = new HashMap();
        // Canada's "+1 " becomes "+1" so the space never reaches the request.
        if ("+1 ".equals(country)) {
            country = "+1";
        }
        // Builds the phone parameter as code-number without '+'. Example: "+852" and "61234567"
        // become "+852-61234567" and then "852-61234567"; Canada and the United States both send
        // "1-…".
        country = country + "-" + account;
        country = country.replace("+", "");
        params.put("phone", country);
        // The mode is read again from the intent. 4 sends a bind request on the "bind" channel;
        // any other value, or a null intent, sends a login request on "login".
        Intent intent = getIntent();
        int mode = 0;
        if (intent != null) {
            mode = intent.getIntExtra("mode", 0);
        }
        // In both cases the current access token from ActivityDialogHelper is sent as "jwt".
        params.put("jwt", ActivityDialogHelper.INSTANCE.getAccessToken());//jwt
        if(mode == 4) {
            params.put("channel", "bind");
            SdkUtil.sendCaptcha(AccountAction.BindPhone, VerifyType.SMS, params, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"), null);
        }else {
            params.put("channel", "login");
            SdkUtil.sendCaptcha(AccountAction.PhoneLogin, VerifyType.SMS, params, ActivityUtil.getLocalizedString(this, R.string.qc_sdk_code_get, "qc_sdk_code_get"), null);
        }
        // sendCaptcha gets the localized default button label and null as its last argument. The
        // stamp reset lets the next click through.
        QCBaseActivity.alertStartTime = 0;
    }

    /**
     * @Description 点击登录按钮
     */
    public void onClickPhoneLogin(View view) {
        if (isFastClick()) {
            return;
        }

        String input_phone = accountInput.getText().toString();
        String input_code = securityCodeInput.getText().toString();

        // The code field is marked before any check, so an empty code is flagged even when the
        // phone check fails first.
        securityCodeInput.setSelected(TextUtils.isEmpty(input_code) ? true : false);

        // The phone is checked before the code, so with both fields empty only the phone toast is
        // shown.
        if (TextUtils.isEmpty(input_phone)) {//手机号为空提示用户输入
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_phone_number, "qc_sdk_input_phone_number"));
            accountInput.setSelected(true);
            QCBaseActivity.alertStartTime = 0;
            return;
        }

        if (TextUtils.isEmpty(input_code)) {//验证码为空提示用户输入
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_input_validation_code, "qc_sdk_input_validation_code"));
            QCBaseActivity.alertStartTime = 0;
            return;
        }

        String country = countryCodeText.getText().toString();
        accountInput.setSelected(false);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.loginType = AccountInfo.LoginType.PhoneSMS;
        // loginType and pendingLoginType are both set to PhoneSMS.
        accountInfo.pendingLoginType = accountInfo.loginType;

        if ("+1 ".equals(country)) {
            country = "+1";
        }

        // accountName keeps the '+' and accessToken drops it. Example: "+1 " and "5551234" give
        // "+1-5551234" and "1-5551234". The text of the code field goes into accountInfo.phone.
        accountInfo.accountName = country + "-" + input_phone;
        accountInfo.accessToken = (country + "-" + input_phone).replace("+", "");
        accountInfo.phone = input_code;
        accountInfo.bindFlag = true;

        // A null intent, or any mode but 4, logs in through loginSocial with false. Mode 4 binds
        // through bindPlatformAccount with this activity. bindFlag is true in both cases.
        Intent intent = getIntent();
        if (intent != null) {
            int mode = intent.getIntExtra("mode", 0);
            if (mode == 4){
                //绑定逻辑
                ActivityDialogHelper.INSTANCE.bindPlatformAccount(this, accountInfo);
            } else {
                //手机号登录
                ActivityDialogHelper.INSTANCE.loginSocial(accountInfo, false);
            }
        } else {
            //手机号登录
            ActivityDialogHelper.INSTANCE.loginSocial(accountInfo, false);
        }
        // The progress bar stays visible until onActivityResult hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Clears focus from both inputs, then resets the click stamp for the next tap.
        onClickBlank(view);
        QCBaseActivity.alertStartTime = 0;
    }

    /**
     * Opens the cached-phone dropdown under accountLayout. With no cached phones it only toggles
     * the spinner's selected state and shows nothing.
     */
    public void onClickPopupPhoneList(View view) {
        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

        if (helper.getPhoneCount() == 0) {
            accountSpinner.setSelected(!accountSpinner.isSelected());
            return;
        }

        // Built only once, so its width is accountLayout's width at the first open. The last
        // argument makes the popup focusable.
        if (accountPopup == null) {
            ListView listView = new ListView(this);
            listView.setPadding(0, 4, 0, 0);
            // Context.getDrawable(int) needs API 21, so older versions use the Resources form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.setDivider(this.getDrawable(R.drawable.qc_acct_listview_divider));
            }
            else
            {
                listView.setDivider(this.getResources().getDrawable(R.drawable.qc_acct_listview_divider));
            }
            listView.setDividerHeight(1);
            listView.setAdapter(accountAdapter);
            accountPopup = new PopupWindow(listView, accountLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
            accountPopup.setBackgroundDrawable(ActivityUtil.getDrawable(this, R.drawable.qc_drawable_pop_list_bg));

            // When the popup is dismissed, by a row click, a delete or otherwise, the arrow flips
            // back and full-screen mode is restored.
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountSpinner.setScaleY(1f);
                    ActivityUtil.fullScreenMode(PhoneActivity.this);
                }
            });
        }

        if (!accountPopup.isShowing()) {
            if (helper.getPhoneCount() == 0) {
                accountAdapter.notifyDataSetChanged();
                accountPopup.dismiss();
                return;
            }

            // Height is the adapter's row count times the input height, capped at 3.5 rows.
            // Example: five phones and a 120 px input give 3.5 × 120 = 420 px; two phones give 240
            // px.
            double itemCount = accountAdapter.getCount();
            if (itemCount > 3) {
                itemCount = 3.5;
            }

            accountPopup.setHeight((int) (itemCount * accountInput.getHeight()));
            accountPopup.showAsDropDown(accountLayout, 0, 0);
            // scaleY −1 flips the arrow upward while the list is open.
            accountSpinner.setScaleY(-1f);
        }
    }

    /**
     * Opens the calling-code dropdown under phoneQhLayout, with the same build-once and height
     * rules as the phone list. An empty code list only toggles the spinner state.
     */
    public void onClickPopupQHList(View view) {
        if (countryCodeList.size() == 0) {
            countryCodeSpinner.setSelected(!countryCodeSpinner.isSelected());
            return;
        }

        if (countryCodePopup == null) {
            ListView listView = new ListView(this);
            listView.setPadding(0, 4, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.setDivider(this.getDrawable(R.drawable.qc_acct_listview_divider));
            } else {
                listView.setDivider(this.getResources().getDrawable(R.drawable.qc_acct_listview_divider));
            }
            listView.setDividerHeight(1);
            listView.setVerticalScrollBarEnabled(false);
            listView.setAdapter(countryCodeAdapter);
            // Width is phoneQhLayout's width times a factor found by comparing countryCodes with
            // the literal strings set in onCreate. The factor is 2.6 for the three- or five-code
            // lists, 3.2 for the long list and 1.5 for the single-code lists. Example: a 100 px
            // layout gives 260 px for "+852,+853,+886".
            double num = 1.5;
            if("+852,+853,+886".equals(countryCodes) || "+852,+853,+886,+65,+60".equals(countryCodes)){
                num = 2.6;
            }else if("+1,+1 ,+30,+31,+32,+33,+34,+350,+351,+352,+353,+354,+355,+356,+357,+358,+359,+36,+370,+371,+372,+373,+374,+375,+376,+377,+378,+379,+380,+381,+382,+383,+385,+386,+387,+389,+39,+40,+41,+420,+421,+423,+43,+44,+45,+46,+47,+48,+49".equals(countryCodes)){
                num = 3.2;
            }
            // Computed only when the popup is built, so a later change in phoneQhLayout's width
            // does not reach the popup.
            int w = (int) (phoneQhLayout.getWidth() * num);

            countryCodePopup = new PopupWindow(listView, w, WindowManager.LayoutParams.WRAP_CONTENT, true);
            countryCodePopup.setBackgroundDrawable(ActivityUtil.getDrawable(this, R.drawable.qc_drawable_pop_list_bg));

            countryCodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    countryCodeSpinner.setScaleY(1f);
                    ActivityUtil.fullScreenMode(PhoneActivity.this);
                }
            });
        }

        if (!countryCodePopup.isShowing()) {
            if (countryCodeList.size() == 0) {
                countryCodeAdapter.notifyDataSetChanged();
                countryCodePopup.dismiss();
                return;
            }

            // The long list gets 3.5 rows of countryCodeText's height, and the rest scrolls. A
            // single-code list gets exactly one row, and the three-code list three.
            double itemCount = countryCodeAdapter.getCount();
            if (itemCount > 3) {
                itemCount = 3.5;
            }

            countryCodePopup.setHeight((int) (itemCount * countryCodeText.getHeight()));
            countryCodePopup.showAsDropDown(phoneQhLayout, 0, 0);
            countryCodeSpinner.setScaleY(-1f);
        }
    }


    /**
     * @Description 从其他界面返回时重置点击时间并隐藏进度条
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result clears the click stamp and hides the progress bar shown by
        // onClickPhoneLogin.
        QCBaseActivity.alertStartTime = 0;
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Lists ActivityDialogHelper's cached phones newest first by reversing the index. Row clicks
     * fill the inputs. The delete button removes an entry from phoneCache in memory only, and
     * onDestroy saves the result.
     */
    public class CacheAccountAdapter extends BaseAdapter {
        /**
         * Row views are kept in a holder stored as the row's tag, so recycled rows skip
         * findViewById.
         */
        public class CacheAccountHolder {
            public TextView itemText;
            public ImageButton deleteButton;
        }

        @Override
        public int getCount() {
            // Never returns 0: with an empty cache one placeholder row is still reported.
            int count = ActivityDialogHelper.INSTANCE.getPhoneCount();
            return count > 0 ? count : 1;
        }

        @Override
        public Object getItem(int position) {
            // Reverses the index like getItemId. With three phones, position 0 returns cache entry
            // 2. Positions at or past the count return "".
            ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
            String ret = "";
            int count = helper.getPhoneCount();
            if (position < count) {
                ret = helper.getPhoneAt(count - 1 - position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
            // Cache index of a row, count − 1 − position. With three phones, positions 0, 1 and 2
            // map to 2, 1 and 0; with none, position 0 maps to −1.
            return helper.getPhoneCount() - 1 - position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CacheAccountHolder ret = null;
            if (convertView == null) {
                ret = new CacheAccountHolder();
                convertView = inflater.inflate(R.layout.qc_list_item_cache_account, null);
                ret.itemText = convertView.findViewById(R.id.itemAccount);
                ret.deleteButton = convertView.findViewById(R.id.btnDeleteItem);
                convertView.setTag(ret);
            } else {
                ret = (CacheAccountHolder) convertView.getTag();
            }

            // The cache index and its text are captured for the two listeners below. Both
            // listeners are replaced each time the row is bound, so a recycled view always acts on
            // its current entry.
            final int position2 = (int) this.getItemId(position);
            final String account = (String) ActivityDialogHelper.INSTANCE.getPhoneAt(position2);

            ret.itemText.setText(account);
            ret.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same split as the prefill in onCreate. Example: "852-61234567" sets the code
                    // to "+852" and the number to "61234567"; an entry with no '-' goes into the
                    // number field whole.
                    if(!TextUtils.isEmpty(account)) {
                        String[] strs = account.split("-", 2);
                        if (strs.length >= 2){
                            countryCodeText.setText("+" + strs[0]);
                            accountInput.setText(strs[1]);
                        } else {
                            accountInput.setText(account);
                        }
                    } else {
                        accountInput.setText(account);
                    }

                    accountPopup.dismiss();
                }
            });

            ret.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the placeholder row of an empty cache has a negative index. In that
                    // case nothing is removed and the popup just closes.
                    if (position2 >= 0) {
                        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

                        // Removes by cache index, not by list position, and then refreshes the
                        // rows so the reversed order is recomputed.
                        helper.phoneCache.remove(position2);
                        notifyDataSetChanged();

                        if (helper.getPhoneCount() == 0) {
                            accountPopup.dismiss();
                        } else {
                            // Resizes the open popup with the same 3.5-row cap used when it was
                            // opened, keeping its width.
                            double itemCount = accountAdapter.getCount();
                            if (itemCount > 3) {
                                itemCount = 3.5;
                            }
                            accountPopup.update(accountLayout.getWidth(), (int) (itemCount * accountInput.getHeight()));
                        }
                    } else {
                        accountPopup.dismiss();
                    }
                }
            });

            return convertView;
        }
        
    }

    /**
     * @Description 国家区号列表适配器
     */
    public class CountryCodeAdapter extends BaseAdapter {
        /**
         * Same holder shape as the phone list. The delete button is hidden in getView.
         */
        public class CountryCodeHolder {
            public TextView itemText;
            public ImageButton deleteButton;
        }

        @Override
        public int getCount() {
            // Reads the activity's countryCodeList field on each call, so it follows whatever list
            // onCreate or onConfigurationChanged last built.
            return countryCodeList.size();
        }

        @Override
        public Object getItem(int position) {
            return countryCodeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryCodeHolder ret = null;
            if (convertView == null) {
                ret = new CountryCodeHolder();
                convertView = inflater.inflate(R.layout.qc_list_item_cache_qh, null);
                ret.itemText = convertView.findViewById(R.id.itemAccount);
                ret.deleteButton = convertView.findViewById(R.id.btnDeleteItem);
                convertView.setTag(ret);
            } else {
                ret = (CountryCodeHolder) convertView.getTag();
            }

            // Three kinds of label: the five special-edition codes get a fixed name, the
            // single-code locales show the bare code, and the rest take a name from the chain
            // below.
            final String country = (String) countryCodeList.get(position);

            if ("+852".equals(country)) {
                ret.itemText.setText(country + "\uff08Hong Kong\uff09");
            } else if ("+853".equals(country)) {
                ret.itemText.setText(country + "\uff08Macao\uff09");
            } else if ("+886".equals(country)) {
                ret.itemText.setText(country + "\uff08Taiwan\uff09");
            }else if ("+65".equals(country)) {
                ret.itemText.setText(country + "\uff08Singapore\uff09");
            }else if ("+60".equals(country)) {
                ret.itemText.setText(country + "\uff08Malaysia\uff09");
            }else if("+81".equals(country) || "+66".equals(country) || "+62".equals(country) || "+86".equals(country) || "+84".equals(country)){
                ret.itemText.setText(country);
            } else {
                // An exact-string chain, so "+1" gives United States and "+1 " gives Canada. A
                // code with no match gets an empty name and shows as the code followed by empty
                // brackets.
                String countryName = ("+44".equals(country)) ? "United Kingdom" :
                        ("+1".equals(country)) ? "United States" :
                                ("+1 ".equals(country)) ? "Canada" :
                                        ("+353".equals(country)) ? "Ireland" :
                                                ("+49".equals(country)) ? "Germany" :
                                                        ("+33".equals(country)) ? "France" :
                                                                ("+358".equals(country)) ? "Finland" :
                                                                        ("+47".equals(country)) ? "Norway" :
                                                                                ("+30".equals(country)) ? "Greece" :
                                                                                        ("+31".equals(country)) ? "Netherlands" :
                                                                                                ("+32".equals(country)) ? "Belgium" :
                                                                                                        ("+34".equals(country)) ? "Spain" :
                                                                                                                ("+351".equals(country)) ? "Portugal" :
                                                                                                                        ("+352".equals(country)) ? "Luxembourg" :
                                                                                                                                ("+355".equals(country)) ? "Albania" :
                                                                                                                                        ("+357".equals(country)) ? "Cyprus" :
                                                                                                                                                ("+359".equals(country)) ? "Bulgaria" :
                                                                                                                                                        ("+36".equals(country)) ? "Hungary" :
                                                                                                                                                                ("+370".equals(country)) ? "Lithuania" :
                                                                                                                                                                        ("+371".equals(country)) ? "Latvia" :
                                                                                                                                                                                ("+372".equals(country)) ? "Estonia" :
                                                                                                                                                                                        ("+373".equals(country)) ? "Moldova" :
                                                                                                                                                                                                ("+375".equals(country)) ? "Belarus" :
                                                                                                                                                                                                        ("+380".equals(country)) ? "Ukraine" :
                                                                                                                                                                                                                ("+381".equals(country)) ? "Serbia" :
                                                                                                                                                                                                                        ("+385".equals(country)) ? "Croatia" :
                                                                                                                                                                                                                                ("+386".equals(country)) ? "Slovenia" :
                                                                                                                                                                                                                                        ("+39".equals(country)) ? "Italy" :
                                                                                                                                                                                                                                                ("+40".equals(country)) ? "Romania" :
                                                                                                                                                                                                                                                        ("+41".equals(country)) ? "Switzerland" :
                                                                                                                                                                                                                                                                ("+420".equals(country)) ? "Czech Republic" :
                                                                                                                                                                                                                                                                        ("+421".equals(country)) ? "Slovakia" :
                                                                                                                                                                                                                                                                                ("+43".equals(country)) ? "Austria" :
                                                                                                                                                                                                                                                                                        ("+45".equals(country)) ? "Denmark" :
                                                                                                                                                                                                                                                                                                ("+46".equals(country)) ? "Sweden" :
                                                                                                                                                                                                                                                                                                        ("+48".equals(country)) ? "Poland" :
                                                                                                                                                                                                                                                                                                                ("+350".equals(country)) ? "Gibraltar" :
                                                                                                                                                                                                                                                                                                                        ("+354".equals(country)) ? "Iceland" :
                                                                                                                                                                                                                                                                                                                                ("+356".equals(country)) ? "Malta" :
                                                                                                                                                                                                                                                                                                                                        ("+374".equals(country)) ? "Armenia" :
                                                                                                                                                                                                                                                                                                                                                ("+376".equals(country)) ? "Andorra" :
                                                                                                                                                                                                                                                                                                                                                        ("+377".equals(country)) ? "Monaco" :
                                                                                                                                                                                                                                                                                                                                                                ("+378".equals(country)) ? "San Marino" :
                                                                                                                                                                                                                                                                                                                                                                        ("+379".equals(country)) ? "Holy See" :
                                                                                                                                                                                                                                                                                                                                                                                ("+382".equals(country)) ? "Montenegro" :
                                                                                                                                                                                                                                                                                                                                                                                        ("+383".equals(country)) ? "Kosovo" :
                                                                                                                                                                                                                                                                                                                                                                                                ("+387".equals(country)) ? "Bosnia and Herzegovina" :
                                                                                                                                                                                                                                                                                                                                                                                                        ("+389".equals(country)) ? "Northern Macedonia" :
                                                                                                                                                                                                                                                                                                                                                                                                                ("+423".equals(country)) ? "Liechtenstein" : "";

                ret.itemText.setText(country + "\uff08" + countryName + "\uff09");
            }

            ret.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the entry as it is, so choosing Canada puts "+1 " in the field; both
                    // submit paths change it to "+1" before use.
                    countryCodeText.setText(country);
                    countryCodePopup.dismiss();
                }
            });

            // Hidden on every bind because code rows offer no delete.
            ret.deleteButton.setVisibility(View.GONE);

            return convertView;
        }
    }
}
