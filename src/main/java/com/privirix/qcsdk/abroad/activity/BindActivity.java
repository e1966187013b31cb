/*
 * Android screen that shows the current account id, whether each of several account types is
 * bound, and rows for customer service, legal pages, logout and logoff. onCreate inflates the
 * layout, adds the activity to CallbackRegistry.callbacks, takes the starting tab from the "mode"
 * extra (forced to 2 when nobody is logged in) and calls refreshLocalizedTexts, which looks up
 * views and sets labels. onResume and onConfigurationChanged redraw through switchTab, which sets
 * tab visibility and bind statuses from AppConfig flags and ActivityDialogHelper. switchTab then
 * calls updateNullBindLayouts, which pads the shorter of the bind and service lists with
 * placeholder rows. Click handlers pass the isClickTooFast check on the shared alertStartTime
 * field, then open another activity, a web view or an external URL.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registered in CallbackRegistry.callbacks from onCreate until onDestroy. Most callbacks are empty;
 * the screen redraws itself from onResume and button handlers instead.
 */
public class BindActivity extends QCBaseActivity implements QCSDKCallback {
    // 两次点击间隔小于 500ms 时视为重复点击
    public static boolean isClickTooFast() {
        // Each click handler calls this check on the alertStartTime field. It returns true when
        // less than 500 ms have passed since the stored time, and it stores the current time even
        // when it rejects a click, so a rejected click restarts the window. Example: calls at 1000
        // ms and 1300 ms differ by 300, which is less than 500, so the second call returns true. A
        // third call at 1900 ms differs by 600 and returns false.
        long time = System.currentTimeMillis();
        boolean ret = time - alertStartTime < 500;
        alertStartTime = time;
        return ret;
    }
    /**
     * 启动模式
     */
    public int startMode = 2;

    /**
     * 当前页面类型
     */
    public int currentTab = 2;

    /**
     * Read once when the activity object is created. onConfigurationChanged does not read it
     * again, so the legal-page URLs and the logoff link keep this value for the life of the
     * instance.
     */
    public String language = AppLanguageUtils.getCurAppLanguage();

    /**
     * 当前账号视图
     */
    public TextView currAcctView;
    /**
     * Both account views are assigned in refreshLocalizedTexts. switchTab writes to them, so
     * switchTab must not run before the first refreshLocalizedTexts on the current layout.
     */
    public TextView currAcctView2;
    /**
     * Set by updateNullBindLayouts. bindCount is the number of bind rows turned on by AppConfig
     * flags, and unbindCount is the number of service rows plus 4. Mode 2 leaves both values
     * unchanged.
     */
    public int bindCount = 0;
    public int unbindCount = 0;

    /**
     * Redraws the screen for the given tab. Mode 0 shows the bind list with current statuses, mode
     * 1 shows the other content with the tab strip, and any other value hides the tab strip. The
     * disabled tab button and the visible underline mark the current tab. The method ends by
     * padding placeholder rows.
     */
    public final void switchTab(int mode) {

        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

        String accountId;

        // The account id is read from helper.accountInfo.password while holding the helper's
        // monitor, the same lock refreshLocalizedTexts takes. An empty or null id is shown as an
        // empty string.
        synchronized (helper) {
            accountId = helper.accountInfo.password;
        }

        currAcctView.setText(TextUtils.isEmpty(accountId) ? "" : accountId);

        currAcctView2.setText(TextUtils.isEmpty(accountId) ? "" : accountId);

        View lbLayout = findViewById(R.id.layout_switch_pwd_login);
        Button lbButton = findViewById(R.id.btn_switch_pwd_login);
        // Tab labels are set on every call, so a layout re-inflated by onConfigurationChanged gets
        // its localized labels back after this method runs.
        lbButton.setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_account_bind, "qc_sdk_account_bind"));

        View lbLine = findViewById(R.id.under_line_pwd_login);
        Button lbThirdButton = findViewById(R.id.btn_switch_trd_login);
        lbThirdButton.setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_other, "qc_sdk_other"));

        View lbThirdLine = findViewById(R.id.under_line_trd_login);
        View acctContent = findViewById(R.id.sub_layout_acct);
        View otherContent = findViewById(R.id.sub_layout_trd);

        if (mode == 0) {
            lbLayout.setVisibility(View.VISIBLE);
            acctContent.setVisibility(View.VISIBLE);
            otherContent.setVisibility(View.GONE);
            lbButton.setEnabled(false);
            lbLine.setVisibility(View.VISIBLE);
            lbThirdButton.setEnabled(true);
            lbThirdLine.setVisibility(View.INVISIBLE);

            // In mode 0 each bind row follows one pattern: one AppConfig flag sets the row's
            // visibility, and one helper predicate chooses between the success string and the none
            // string for its status text.
            String email = helper.getEmail();

            // Email row: shown when AppConfig.autoReport is on. The gift image is hidden first and
            // shown again only when no email is bound and AppConfig.isPrivacyAccepted is set, so a
            // redraw after binding hides it.
            findViewById(R.id.layout_privirix_bind).setVisibility(AppConfig.autoReport ? View.VISIBLE : View.GONE);
            findViewById(R.id.image_privirix_bind_gift).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(email)) {
                ((TextView) findViewById(R.id.text_privirix_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                if (AppConfig.isPrivacyAccepted) {
                    findViewById(R.id.image_privirix_bind_gift).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.text_privirix_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            // Every remaining row uses the same flag-plus-predicate pattern. Each flag used here
            // is also counted in updateNullBindLayouts, so adding or removing a row means changing
            // both methods.
            findViewById(R.id.layout_google_bind).setVisibility(AppConfig.sdkEnabled ? View.VISIBLE : View.GONE);
            if (helper.isPhoneBound()) {
                ((TextView) findViewById(R.id.text_fb_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                ((TextView) findViewById(R.id.text_fb_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            findViewById(R.id.layout_fb_bind).setVisibility(AppConfig.debugLogEnabled ? View.VISIBLE : View.GONE);
            if (helper.isEmailBound()) {
                ((TextView) findViewById(R.id.text_google_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                ((TextView) findViewById(R.id.text_google_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            findViewById(R.id.layout_twitter_bind).setVisibility(AppConfig.hasNetworkAccess ? View.VISIBLE : View.GONE);
            if (helper.isPhoneVerified()) {
                ((TextView) findViewById(R.id.text_twitter_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                ((TextView) findViewById(R.id.text_twitter_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            findViewById(R.id.layout_phone_bind).setVisibility(AppConfig.isCacheEnabled ? View.VISIBLE : View.GONE);
            if (helper.hasAccountName()) {
                ((TextView) findViewById(R.id.text_phone_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                ((TextView) findViewById(R.id.text_phone_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            findViewById(R.id.layout_amazon_bind).setVisibility(AppConfig.isTestMode ? View.VISIBLE : View.GONE);
            if (helper.isRegistered()) {
                ((TextView) findViewById(R.id.text_amazon_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                ((TextView) findViewById(R.id.text_amazon_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

            findViewById(R.id.layout_huawei_bind).setVisibility(AppConfig.isSandbox ? View.VISIBLE : View.GONE);
            if (helper.isAuthorized()) {
                ((TextView) findViewById(R.id.text_huawei_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_success, "qc_sdk_bind_account_success"));
            } else {
                ((TextView) findViewById(R.id.text_huawei_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
            }

        } else if (mode == 1) {
            // Mode 1 keeps the tab strip but swaps to the other content. The bind status texts are
            // not rewritten, so they keep whatever was last set.
            lbLayout.setVisibility(View.VISIBLE);
            acctContent.setVisibility(View.GONE);
            otherContent.setVisibility(View.VISIBLE);
            lbButton.setEnabled(true);
            lbLine.setVisibility(View.INVISIBLE);
            lbThirdButton.setEnabled(false);
            lbThirdLine.setVisibility(View.VISIBLE);
        } else {
            // Any mode other than 0 or 1 lands here. onCreate sets 2 when nobody is logged in, and
            // this branch hides the tab strip and shows only the other content.
            lbLayout.setVisibility(View.GONE);
            acctContent.setVisibility(View.GONE);
            otherContent.setVisibility(View.VISIBLE);
            lbButton.setEnabled(true);
            lbLine.setVisibility(View.INVISIBLE);
            lbThirdButton.setEnabled(false);
            lbThirdLine.setVisibility(View.VISIBLE);
        }
        // Called last, so the placeholder counts use the same AppConfig flags that just set row
        // visibility.
        updateNullBindLayouts(mode);
    }

    // 补齐空白占位布局，使绑定列表与服务列表的行数对齐
    public final void updateNullBindLayouts(int mode) {
        // Mode 2 hides the bind list, so no padding is computed.
        if (mode == 2) return;
        // totalCount counts the service rows that refreshLocalizedTexts shows, using the same
        // conditions, plus 4 added unconditionally. Its range is 4 to 9.
        int totalCount = 0;
        if (AppConfig.qiyuSwitch) {
            totalCount++;
        }
        if (AppConfig.aihelpSwitch) {
            totalCount++;
        }
        if (AppConfig.worksheetSwitch && !TextUtils.isEmpty(AppConfig.worksheetUrl)) {
            totalCount++;
        }
        if (!TextUtils.isEmpty(AppConfig.customerServiceUrl)) {
            totalCount++;
        }
        if (AppConfig.lineSwitch) {
            totalCount++;
        }
        totalCount += 4;
        unbindCount = totalCount;

        // count2 counts the bind rows that switchTab mode 0 makes visible, using the same seven
        // flags in the same order. Its range is 0 to 7.
        int count2 = 0;
        if (AppConfig.autoReport) {
            count2++;
        }
        if (AppConfig.sdkEnabled) {
            count2++;
        }
        if (AppConfig.debugLogEnabled) {
            count2++;
        }
        if (AppConfig.hasNetworkAccess) {
            count2++;
        }
        if (AppConfig.isCacheEnabled) {
            count2++;
        }
        if (AppConfig.isTestMode) {
            count2++;
        }
        if (AppConfig.isSandbox) {
            count2++;
        }

        int count1 = 0;

        count1 += count2;
        bindCount = count1;
        // The shorter list is padded. When there are fewer bind rows, placeholders
        // layout_null_bind1 up to layout_null_bind<delta> are shown; when there are more,
        // layout_null_bind10 and layout_null_bind11 are used. Example: qiyuSwitch and lineSwitch
        // on with the other service conditions off gives totalCount 2 + 4 = 6. With three bind
        // flags on, bindCount is 3 and delta is 3, so placeholders 1 to 3 are shown.
        if (count1 < totalCount) {
            int delta = totalCount - count1;
            // Given the ranges above, delta here is 1 to 9. Each case makes the first delta
            // placeholders visible, and this code only ever sets them to VISIBLE.
            switch (delta) {
                case 9: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind7).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind8).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind9).setVisibility(View.VISIBLE);
                }
                break;
                case 8: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind7).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind8).setVisibility(View.VISIBLE);
                }
                break;
                case 7: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind7).setVisibility(View.VISIBLE);
                }
                break;
                case 6: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind6).setVisibility(View.VISIBLE);
                }
                break;
                case 5: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind5).setVisibility(View.VISIBLE);
                }
                break;
                case 4: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind4).setVisibility(View.VISIBLE);
                }
                break;
                case 3: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind3).setVisibility(View.VISIBLE);
                }
                break;
                case 2: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind2).setVisibility(View.VISIBLE);
                }
                break;
                case 1: {
                    findViewById(R.id.layout_null_bind1).setVisibility(View.VISIBLE);
                }
                break;
                case 0:
                default: break;
            }
        } else if (count1 > totalCount) {
            // Here delta is at most 3, because count1 is at most 7 and totalCount is at least 4.
            // Only 1 and 2 have cases, so a delta of 3 shows no extra placeholder.
            int delta =  count1 - totalCount;
            switch (delta) {
                case 2: {
                    findViewById(R.id.layout_null_bind10).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_null_bind11).setVisibility(View.VISIBLE);
                }
                break;
                case 1: {
                    findViewById(R.id.layout_null_bind10).setVisibility(View.VISIBLE);
                }
                break;
                default: break;
            }
        }
    }

    /**
     * Rebinds labels and views for the current layout and must run after each setContentView. It
     * resets every bind status to the none string, assigns currAcctView and currAcctView2, and
     * sets service-row visibility from AppConfig. switchTab must follow it to put back the real
     * statuses for tab 0.
     */
    public final void refreshLocalizedTexts() {
        ((TextView) findViewById(R.id.text_sdk_bind_email)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_email2, "qc_sdk_bind_email2"));
        ((TextView) findViewById(R.id.text_privirix_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        ((TextView) findViewById(R.id.text_sdk_google)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_google, "qc_sdk_google"));
        ((TextView) findViewById(R.id.text_google_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        ((TextView) findViewById(R.id.text_sdk_facebook)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_facebook, "qc_sdk_facebook"));
        ((TextView) findViewById(R.id.text_fb_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        ((TextView) findViewById(R.id.text_sdk_twitter)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_twitter, "qc_sdk_twitter"));
        ((TextView) findViewById(R.id.text_twitter_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        ((TextView) findViewById(R.id.text_sdk_amazon)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_android_amazon, "qc_sdk_android_amazon"));
        ((TextView) findViewById(R.id.text_amazon_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        ((TextView) findViewById(R.id.text_sdk_huawei)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_huawei, "qc_sdk_huawei"));
        ((TextView) findViewById(R.id.text_huawei_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        ((TextView) findViewById(R.id.text_sdk_phone_number)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_phone_num, "qc_sdk_bind_phone_num"));
        ((TextView) findViewById(R.id.text_phone_bind_status)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_bind_account_none, "qc_sdk_bind_account_none"));
        // These views are looked up here rather than kept from onCreate, so the layout inflated by
        // onConfigurationChanged gets fresh references.
        currAcctView2 = findViewById(R.id.curr_acct2);
        TextView accountDesc2 = findViewById(R.id.curr_acct_desc2);
        TextView accountDesc = findViewById(R.id.curr_acct_desc);

        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
        // When getLoginType is None, both description labels show the not-logged-in string.
        // Otherwise they show the localized account-id prefix followed by ": ", so a prefix P
        // becomes "P: ", and the id itself goes in the separate account views.
        if (helper.getLoginType() == AccountInfo.LoginType.None) {
            accountDesc.setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));
            accountDesc2.setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));
        } else {
            String prefix = ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_account_id, "qc_sdk_account_id");
            accountDesc.setText(prefix + ": ");
            accountDesc2.setText(prefix + ": ");
        }
        currAcctView = findViewById(R.id.curr_acct);

        String accountId;

        // Same locked read as in switchTab. An empty or null id is shown as an empty string.
        synchronized (helper) {
            accountId = helper.accountInfo.password;
        }

        currAcctView.setText(TextUtils.isEmpty(accountId) ? "" : accountId);
        currAcctView2.setText(TextUtils.isEmpty(accountId) ? "" : accountId);
        ((TextView) findViewById(R.id.text_privirix_kf1)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_chart_service, "qc_sdk_chart_service"));
        ((TextView) findViewById(R.id.text_privirix_kf2)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_chart_service, "qc_sdk_chart_service"));
        ((TextView) findViewById(R.id.text_privirix_kf3)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_chart_service, "qc_sdk_chart_service"));
        ((TextView) findViewById(R.id.text_terms_of_use)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_terms_of_use, "qc_sdk_terms_of_use"));
        ((TextView) findViewById(R.id.text_privacy_agreement)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_privacy_agreement, "qc_sdk_privacy_agreement"));
        ((TextView) findViewById(R.id.text_line_add)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_line_add, "qc_sdk_line_add"));
        ((TextView) findViewById(R.id.text_logout)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_logout, "qc_sdk_logout"));
        ((TextView) findViewById(R.id.text_log_off)).setText(ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_log_off, "qc_sdk_log_off"));

        // Each visibility condition here matches one increment of totalCount in
        // updateNullBindLayouts. Changing one without the other leaves the placeholder count
        // wrong.
        View layoutKF1 = findViewById(R.id.layout_privirix_kf1);
        View layoutKF2 = findViewById(R.id.layout_privirix_kf2);
        View layoutKF3 = findViewById(R.id.layout_privirix_kf3);
        View layoutZX = findViewById(R.id.layout_zx);
        View layoutLine = findViewById(R.id.layout_line_add);
        layoutKF1.setVisibility(AppConfig.qiyuSwitch ? View.VISIBLE : View.GONE);
        layoutKF2.setVisibility(AppConfig.aihelpSwitch ? View.VISIBLE : View.GONE);
        layoutKF3.setVisibility(AppConfig.worksheetSwitch && !TextUtils.isEmpty(AppConfig.worksheetUrl) ? View.VISIBLE : View.GONE);
        layoutZX.setVisibility(!TextUtils.isEmpty(AppConfig.customerServiceUrl) ? View.VISIBLE : View.GONE);
        layoutLine.setVisibility(AppConfig.lineSwitch ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActivityUtil.addActivity runs after the layout is inflated and before any views are
        // looked up.
        setContentView(R.layout.qc_activity_bind);
        ActivityUtil.addActivity(this);

        QCSDKCallback mainCallback = CallbackRegistry.callback;
        // The contains check stops a second add of the same instance. onDestroy removes it again,
        // so registration lasts from onCreate to onDestroy.
        if (!CallbackRegistry.callbacks.contains(this)) {
            CallbackRegistry.callbacks.add(this);
        }

        updateLogo();

        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);

        // The "mode" extra defaults to 0 when absent. If getLoginType is None it is replaced by 2,
        // which hides the tab strip and makes onClickTrdSwitchBtn refuse to switch.
        startMode = getIntent().getIntExtra("mode", 0);

        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;
        if (helper.getLoginType() == AccountInfo.LoginType.None) {
            startMode = 2;
        }

        // currentTab is the tab that onResume and onConfigurationChanged redraw, and the two tab
        // buttons change it.
        currentTab = startMode;

        // Must run before onResume's switchTab, which writes to the account views assigned here.
        refreshLocalizedTexts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QCSDKCallback mainCallback = CallbackRegistry.callback;
        // Removes this instance from the shared callback list; the contains check makes this a
        // no-op if it was already removed.
        if (CallbackRegistry.callbacks.contains(this)) {
            CallbackRegistry.callbacks.remove(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BindActivity", " onResume() ");
        // Draws first with the current AppConfig values, then again if the config fetch below
        // succeeds.
        switchTab(currentTab);

        // Config is fetched only while initConfigData is false. The flag is set only on a non-null
        // result, so after a failed fetch the next resume tries again.
        if (!QCPlatformEx.getInstance().initConfigData) {
            AppConfig.fetchConfig(new ResultCallback() {
                @Override
                public void onResult(final Object result) {
                    // View work is posted with runOnUIThread. The isFinishing check avoids
                    // redrawing a screen that is already closing.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                // 成功,需要执行一些操作
                                Log.i("BindActivity", "fetch_config initSuccess");
                                QCPlatformEx.getInstance().initConfigData = true;
                                if (!isFinishing()) {
                                    switchTab(currentTab);
                                }
                            }
                        }
                    });
                }
            });
        }

        // Privacy URLs are requested on every resume, whatever the value of initConfigData.
        AppConfig.fetchPrivacyUrls(new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                if (result != null) {
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating the layout replaces the views held in fields. refreshLocalizedTexts then
        // rebinds them, and switchTab redraws the saved tab. This order matters because
        // refreshLocalizedTexts resets the status texts that switchTab fills in.
        setContentView(R.layout.qc_activity_bind);

        refreshLocalizedTexts();
        switchTab(currentTab);
    }

    @Override
    public void initSuccess() {

    }

    @Override
    public void initFail() {

    }

    @Override
    public void purchaseCallback(JSONObject result) {

    }

    @Override
    public void onLoginSuccess(JSONObject result) {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onBindAccountSuccess(JSONObject result) { }

    @Override
    public void onLogoutSuccess(JSONObject result) {

    }

    @Override
    public void checkPrivacySuccess() {

    }

    @Override
    public void checkPrivacyFail() {

    }

    /**
     * 显示绑定按钮事件
     * @param v
     */
    public void onClickBindSwitchBtn(View v) {
        // Allowed even when startMode is 2, so tab 0 can be drawn when nobody is logged in.
        currentTab = 0;
        switchTab(currentTab);
    }

    /**
     * 显示登录按钮事件
     * @param v
     */
    public void onClickTrdSwitchBtn(View v) {
        // Tab 1 is refused only when the screen started in mode 2; currentTab is not checked.
        if (startMode == 2) {
            return;
        }
        currentTab = 1;
        switchTab(currentTab);
    }

    public void onClickLogoutBtn(View v) {
        // This handler never sets alertStartTime back to 0, so a second tap within 500 ms of the
        // first is ignored.
        if (isClickTooFast()) {
            return;
        }
        // Logout runs and the screen is finished before config is fetched again. The fetch result
        // is only logged, and its callback does not touch this activity's views.
        QCPlatformEx.getInstance().logout();
        ActivityUtil.finish(BindActivity.this);

        AppConfig.fetchConfig(new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // 成功,需要执行一些操作
                            Log.i("BindActivity", "fetch_config initSuccess");
                        }
                    }
                });
            }
        });
    }

    public void onClickBindQCEmailBtn(View v) {
        // Each path below sets alertStartTime to 0 before returning. After that, the next
        // isClickTooFast call measures from 0 and returns false.
        if (isClickTooFast()) {
            return;
        }

        // 匹配当前账号类型
        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

        // Not logged in: show the localized toast and stop without opening anything.
        if (helper.getLoginType() == AccountInfo.LoginType.None) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));
            alertStartTime = 0;
            return;
        }

        // Normal login: a bound email is shown in a dialog, otherwise BindEmailActivity opens.
        // Other login types first check isAccountBound. If it is true, they get the same email
        // dialog or BindAccountActivity with mode 0; if not, RegisterActivity opens with mode 3.
        if (helper.getLoginType() == AccountInfo.LoginType.Normal) {
            String email = helper.getEmail();
            if (!TextUtils.isEmpty(email)) {
                // The dialog gets a null title and a message built from the localized label, ": "
                // and the email.
                QCAlertDialog.createDialog(BindActivity.this, null,
                        ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_account_info_email2, "qc_sdk_account_info_email2" ) + ": " + email).show();
                alertStartTime = 0;
                return;
            }

            ActivityUtil.start(BindActivity.this, BindEmailActivity.class);
        } else {
            if (helper.isAccountBound()) {
                String email = helper.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    QCAlertDialog.createDialog(BindActivity.this, null,
                            ActivityUtil.getLocalizedString(BindActivity.this, R.string.qc_sdk_account_info_email2, "qc_sdk_account_info_email2" ) + ": " + email).show();
                    alertStartTime = 0;
                    return;
                }

                Intent intent = new Intent(BindActivity.this, BindAccountActivity.class);
                intent.putExtra("mode", 0);

                ActivityUtil.start(BindActivity.this, intent);
            } else {
                Intent intent = new Intent(BindActivity.this, RegisterActivity.class);
                intent.putExtra("mode", 3);

                ActivityUtil.start(BindActivity.this, intent);
            }
        }
        

        alertStartTime = 0;
    }

    public void onClickBindGoogleBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        // The bind buttons from here on differ only in the integer "mode" extra sent to
        // BindOhtersActivity: 0, 1, 2, 4 and 5, while the phone flow uses 3.
        Intent intent = new Intent(BindActivity.this, BindOhtersActivity.class);
        intent.putExtra("mode", 0);

        ActivityUtil.start(BindActivity.this, intent);

        alertStartTime = 0;
    }

    public void onClickBindFacebookBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        Intent intent = new Intent(BindActivity.this, BindOhtersActivity.class);
        intent.putExtra("mode", 1);

        ActivityUtil.start(BindActivity.this, intent);

        alertStartTime = 0;
    }

    public void onClickBindTwitterBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        Intent intent = new Intent(BindActivity.this, BindOhtersActivity.class);
        intent.putExtra("mode", 2);

        ActivityUtil.start(BindActivity.this, intent);

        alertStartTime = 0;
    }

    public void onClickBindAmazonBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        Intent intent = new Intent(BindActivity.this, BindOhtersActivity.class);
        intent.putExtra("mode", 4);

        ActivityUtil.start(BindActivity.this, intent);

        alertStartTime = 0;
    }

    public void onClickBindHuaweiBtn(View v) {
        if (isClickTooFast()) {
            return;
        }
        Intent intent = new Intent(BindActivity.this, BindOhtersActivity.class);
        intent.putExtra("mode", 5);

        ActivityUtil.start(BindActivity.this, intent);

        alertStartTime = 0;
    }

    public void onClickBindPhoneBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        ActivityDialogHelper helper = ActivityDialogHelper.INSTANCE;

        // Same not-logged-in guard as the email button: toast, reset the debounce time, and
        // return.
        if (helper.getLoginType() == AccountInfo.LoginType.None) {
            ActivityUtil.showToast(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_login_yet_not, "qc_sdk_login_yet_not"));
            alertStartTime = 0;
            return;
        }

        // PhoneSMS login: a non-empty account name opens BindOhtersActivity with mode 3, and an
        // empty one opens PhoneActivity with mode 4. Other login types open BindOhtersActivity
        // with mode 3 only when hasAccountName is true and the name is non-empty; otherwise
        // PhoneActivity opens with mode 4.
        if (helper.getLoginType() == AccountInfo.LoginType.PhoneSMS) {
            String phoneNumber = helper.getAccountName();
            if (!TextUtils.isEmpty(phoneNumber)) {
                Intent intent = new Intent(this, BindOhtersActivity.class);
                intent.putExtra("mode", 3);
                ActivityUtil.start(this, intent);
                alertStartTime = 0;
                return;
            } else {
                Intent intent = new Intent(this, PhoneActivity.class);
                intent.putExtra("mode", 4);
                ActivityUtil.start(this, intent);
            }
        } else {
            if (helper.hasAccountName()) {
                String phoneNumber = helper.getAccountName();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent(this, BindOhtersActivity.class);
                    intent.putExtra("mode", 3);
                    ActivityUtil.start(this, intent);

                    alertStartTime = 0;
                    return;
                } else {
                    Intent intent = new Intent(this, PhoneActivity.class);
                    intent.putExtra("mode", 4);
                    ActivityUtil.start(this, intent);
                }
            } else {
                Intent intent = new Intent(this, PhoneActivity.class);
                intent.putExtra("mode", 4);
                ActivityUtil.start(this, intent);
            }
        }

        alertStartTime = 0;
    }

    public void onClickServiceChart1(View v) {
        if (isClickTooFast()) {
            return;
        }
        // Opens service chat through QCPlatform using the given key string. onClickServiceChart2
        // differs only in its key.
        QCPlatform.getInstance().openServiceChat("qiyu");
        alertStartTime = 0;
    }


    public void onClickServiceChart2(View v) {
        if (isClickTooFast()) {
            return;
        }
        QCPlatform.getInstance().openServiceChat("aihelp");
        alertStartTime = 0;
    }


    public void onClickServiceChart3(View v) {
        if (isClickTooFast()) {
            return;
        }
        String url = AppConfig.worksheetUrl;
        // The URL is opened with an ACTION_VIEW intent, so the system chooses the app. If no
        // installed app can handle it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        alertStartTime = 0;
    }

    public void onClickProtocol(View v) {
        if (isClickTooFast()) {
            return;
        }

        // Precedence runs from lowest to highest. First the built-in template filled with
        // language, then AppConfig.serviceAgreementUrl when the string resource
        // qc_is_tw_special_edition equals "3", then the cached encrypted preference when it is
        // non-empty. The title uses the cached name when non-empty, else the localized string.
        // Example: with no cache, language "en" and the resource not "3", the template's %s
        // becomes "en".
        String serviceUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_url");
        String serviceTitle = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_service_name");
        String url = String.format(Locale.getDefault(), "https://legal.example/%s/service_agreement.html", language);
        String title = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_service, "qc_sdk_protocol_service");
        
        String qcIsTW = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
        if ("3".equals(qcIsTW)) {
            url = AppConfig.serviceAgreementUrl;
        }
        url = TextUtils.isEmpty(serviceUrl) ? url : serviceUrl;
        title = TextUtils.isEmpty(serviceTitle) ? title : serviceTitle;
        ActivityUtil.openWebView(url,
                        title,
                        this);

        alertStartTime = 0;
    }


    public void onClickProtocol3(View v) {
        if (isClickTooFast()) {
            return;
        }

        // Same precedence as onClickProtocol, but using the privacy preference keys, the privacy
        // template and AppConfig.privacyPolicyUrl.
        String serviceUrl = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_url");
        String serviceTitle = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.AgreementUrlCache", "agreement_privacy_name");
        String url = String.format(Locale.getDefault(), "https://legal.example/%s/privacy_policy.html", language);
        String title = ActivityUtil.getLocalizedString(this, R.string.qc_sdk_protocol_privacy, "qc_sdk_protocol_privacy");
        
        String qcIsTW = ActivityUtil.getString(ActivityUtil.getAppContext(), "qc_is_tw_special_edition");
        if ("3".equals(qcIsTW)) {
            url = AppConfig.privacyPolicyUrl;
        }
        url = TextUtils.isEmpty(serviceUrl) ? url : serviceUrl;
        title = TextUtils.isEmpty(serviceTitle) ? title : serviceTitle;
        ActivityUtil.openWebView(url,
                title,
                this);

        alertStartTime = 0;
    }

    public void onClickLineAddBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        // The Line group action is handed to QCPlatformEx with this activity as its argument. The
        // screen stays open afterwards.
        QCPlatformEx.getInstance().joinLineGroup(BindActivity.this);

        alertStartTime = 0;
    }

    public void onClickLogoffBtn(View v) {
        if (isClickTooFast()) {
            return;
        }

        // The language parameter is added with "&", so it joins a query string already in
        // customerServiceUrl. Example: a configured URL ending in "?a=1" with language "en"
        // becomes "?a=1&language=en".
        final String url = AppConfig.customerServiceUrl + String.format(Locale.getDefault(), "&language=%s", language);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

        alertStartTime = 0;
    }

    //-----------------------------------------------------------------------------------
    // 暂无用的回调接口
    //-----------------------------------------------------------------------------------

    @Override
    public void onReviewFlowResult(boolean underReview) {

    }

    /**
     * The unread count is not shown anywhere on this screen, so the value is dropped.
     */
    @Override
    public void onServiceMsgUnreadCountChanged(int count) {

    }

    @Override
    public void sendShareCallback(JSONObject result) {
    }

    @Override
    public void lineShareCallback(JSONObject result) {
    }

    @Override
    public void tiktokShareCallback(JSONObject result) {
    }

    @Override
    public void instagramShareCallback(JSONObject result) {
    }

    @Override
    public void fbSharePhotoCallback(JSONObject result) {
    }

    @Override
    public void fbShareLinkCallback(JSONObject result) {
    }

    @Override
    public void fbShareVideoCallback(JSONObject result) {
    }

    @Override
    public void fbShareMediaCallback(JSONObject result) {
    }

    @Override
    public void twShareLinkCallback(JSONObject result) {
    }

    /**
     * The SKU lists are not read here; this screen shows no product data.
     */
    @Override
    public void querySkuDetailsSuccess(List<String> goodsList) {

    }

    @Override
    public void querySkuDetailsUnavailable(List<String> goodsList) {

    }

}
