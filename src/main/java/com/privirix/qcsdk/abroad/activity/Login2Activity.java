/*
 * Builds the sign-in chooser screen from runtime switches in AppConfig. refreshLoginButtons turns
 * each enabled switch into a LoginItem and sorts the items by priority. It places the first three
 * as full-width rows and the rest in fixed slots under an "or" divider, marking the entry that
 * matches the last login type with a red dot. Taps pass a rapid-click check, then hand off to
 * ActivityDialogHelper or start the password or phone activity, showing the progress bar until a
 * result arrives. onActivityResult forwards results to the sign-in managers, and onResume closes
 * the screen once ActivityDialogHelper reports a login type other than None.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.account.ActivityDialogHelper;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.AccountInfo;
import com.privirix.qcsdk.account.CallbackRegistry;
import com.privirix.qcsdk.account.FacebookManager;
import com.privirix.qcsdk.account.GoogleSignInManager;
import com.privirix.qcsdk.account.ResultCallback;
import com.privirix.qcsdk.account.SdkUtil;
import com.privirix.qcsdk.account.TwitterDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * progressBar, overlayView and alertStartTime are not declared here and come from QCBaseActivity.
 * refreshLoginButtons finds every view by id, so it must run after setContentView has installed
 * qc_activity_login.
 */
public class Login2Activity extends QCBaseActivity {

    public static final int defaultFlag = 0;

    /**
     * Set again on each refreshLoginButtons call. It inflates one item_login_layout row for each
     * entry placed in centerField.
     */
    public LayoutInflater inflater = null;


    /**
     * Reassigned on every refresh because onConfigurationChanged installs a fresh layout. Its
     * children are cleared before new rows are added.
     */
    public LinearLayout centerField; // 存放的是动态添加的控件

    public LinearLayout underLineLayout; // 横线外框
    public LinearLayout underOrLayout2; // or外框2
    public LinearLayout underOrLayout; // or外框

    /**
     * These four slots hold sorted entries at indices 3 to 6. The two further slots,
     * guest_login_layout2 and guest_login_layout3, have no fields and are looked up by id when
     * eight or nine entries exist.
     */
    public LinearLayout fbLoginLayout; // facebook外框
    public LinearLayout twitterLoginLayout; // twitter外框
    public LinearLayout phoneLoginLayout; // phone外框
    public LinearLayout guestLoginLayout; // 游客外框

    /**
     * 登录入口项：排序优先级、图标、背景、文字及点击事件
     */
    public class LoginItem {
        /**
         * Compared by subtraction in the sort inside refreshLoginButtons. Each entry takes this
         * value from a different AppConfig field, so server config decides the order.
         */
        public int priority; // 数值越小，排名越靠前
        public int iconRes;
        public int backgroundRes;
        /**
         * titleRes and titleKey go together to ActivityUtil.getLocalizedString for the text of a
         * full-width row in centerField.
         */
        public int titleRes;
        public String titleKey;
        public int textColorRes;
        /**
         * Holds pixels from getDimensionPixelSize and is applied with COMPLEX_UNIT_PX, so it is
         * not scaled a second time.
         */
        public int textSize;
        /**
         * labelRes and labelKey supply the shorter text used when the entry lands in one of the
         * slots under the divider.
         */
        public int labelRes;
        public String labelKey;
        /**
         * True only for the entry whose type string equals lastLoginType, so at most one entry
         * shows the dot.
         */
        public boolean showRedDot;
        /**
         * Wraps one of the onClick handlers below; the same listener is attached whether the entry
         * becomes a row or a slot.
         */
        public View.OnClickListener clickListener;
    }

    /**
     * Returns true when the previous recorded call was under 500 ms ago, and stores the current
     * time on every call. For example, with alertStartTime 1000 a call at 1300 gives 300, which
     * returns true; a call at 1600 returns false. The static alertStartTime is shared by all
     * instances. The click handlers set it back to 0 after acting, so the next call compares
     * against 0 and returns false.
     */
    public static boolean isRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean outOfCD = currentTimeMillis - alertStartTime < 500;
        alertStartTime = currentTimeMillis;
        return outOfCD;
    }

    /**
     * Compared against "account", "google", "google_game", "amazon", "huawei", "facebook",
     * "twitter", "sms" and "guest" to pick the entry that gets the red dot. Note that the phone
     * entry matches "sms".
     */
    public String lastLoginType = null;
    /**
     * Set only by onClickAmazonSignIn. onResume uses it to hide the progress bar and reset
     * alertStartTime when the screen returns after that flow.
     */
    public boolean awaitingSignInResult = false;

    /**
     * Rebuilds the whole chooser from the current AppConfig state. It runs from onCreate, again
     * when the config fetch returns, and after a configuration change. Each run finds the views
     * again, rebuilds and sorts the entry list, and sets visibility on the slots its branch uses.
     * It then resets the divider rows, the fb slot and the two extra guest slots before the size
     * checks.
     */
    public final void refreshLoginButtons() {
        // The back button is hidden when isOverseas is set. This matches onKeyDown, which does not
        // pass the back key on in that mode.
        if (AppConfig.isOverseas) {
            if (findViewById(R.id.btnBack) != null) {
                findViewById(R.id.btnBack).setVisibility(View.GONE);
            }
        } else {
            if (findViewById(R.id.btnBack) != null) {
                findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
            }
        }
        // 文本
        TextView tvOr = findViewById(R.id.under_sdk_txt_or);
        // getLocalizedString takes both the resource id and its name, the same pairing the items
        // use for titles and labels.
        tvOr.setText(ActivityUtil.getLocalizedString(Login2Activity.this, R.string.qc_sdk_txt_or, "qc_sdk_txt_or"));

        centerField = findViewById(R.id.center_field);

        ImageView imageView = findViewById(R.id.qc_login_image);
        if (imageView != null) {
            // Calling equals on the literal keeps a null companyFlag from throwing. Any value
            // other than the three known flags falls through to the default circle logo.
            if ("SNELL_GAME".equals(AppConfig.companyFlag)) {
                imageView.setImageResource(R.drawable.qc_icon_snellgame_circle_logo);
            } else if ("ULTRA_PLAYER".equals(AppConfig.companyFlag)) {
                imageView.setImageResource(R.drawable.qc_icon_ultraplayers_circle_logo);
            } else if ("VISION_NETWORK".equals(AppConfig.companyFlag)) {
                imageView.setImageResource(R.drawable.qc_img_circle_logo);
            } else {
                imageView.setImageResource(R.drawable.gl_circle_logo);
            }
        }

        // Divider rows and slot containers are found again each time because the layout may have
        // been replaced since the last call.
        underLineLayout = findViewById(R.id.under_line_linear);
        underOrLayout2 = findViewById(R.id.under_or_linear2);
        underOrLayout = findViewById(R.id.under_or_linear);

        fbLoginLayout = findViewById(R.id.fb_login_layout);
        twitterLoginLayout = findViewById(R.id.twitter_login_layout);
        phoneLoginLayout = findViewById(R.id.phone_login_layout);
        guestLoginLayout = findViewById(R.id.guest_login_layout);

        // Prefers last_acct_type and falls back to last_login_type when that value is empty or the
        // literal "none". TextUtils.isEmpty also covers null, so the equals call after it cannot
        // throw.
        lastLoginType = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
        if (TextUtils.isEmpty(lastLoginType) || lastLoginType.equals("none")) {
            lastLoginType = SdkUtil.getEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "last_login_type");
        }
        Log.i("Login2Activity", " last_login_type: "+lastLoginType);
        // Bound to this activity so inflated rows pick up its theme.
        inflater = LayoutInflater.from(this);

        ActivityUtil.getString(this.getApplicationContext(), "qc_is_tw_special_edition");

        // Filled in fixed insertion order and then sorted. The else branch adds at most nine
        // entries: account plus eight gated providers. The vi-vn verified branch adds exactly one.
        List<LoginItem> list = new ArrayList<>();

        String lang = AppLanguageUtils.getCurAppLanguage();
        // With Vietnamese and verifiedStatus 1, only the account entry is built. The list then has
        // one item and the layout takes the branch with no divider.
        if ("vi-vn".equals(lang)&&AppConfig.verifiedStatus==1){
            // account type
            LoginItem accountItem = new LoginItem();
            accountItem.iconRes = R.drawable.qc_img_circle_logo;
            accountItem.iconRes = R.drawable.qc_img_circle_logo;
            accountItem.backgroundRes = R.drawable.qc_drawable_3rd_login_btn;
            // The account entry's sort position comes from sdkVersionCode. For example, if that is
            // 3 while initStage is 1, the Google entry sorts before it.
            accountItem.priority = AppConfig.sdkVersionCode;
            accountItem.titleRes = R.string.qc_sdk_login_qc;
            accountItem.titleKey = "qc_sdk_login_qc";
            accountItem.textColorRes = R.color.qc_white;
            accountItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
            accountItem.labelRes = R.string.qc_sdk_account_qc;
            accountItem.labelKey = "qc_sdk_account_qc";
            // Turns on the dot when the stored type is "account".
            accountItem.showRedDot = "account".equals(lastLoginType);
            accountItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPwdLogin(v);
                }
            };
            list.add(accountItem);
        }else {
            // account type
            if (AppConfig.autoReport) {
                LoginItem accountItem = new LoginItem();
                // Vietnamese keeps the fixed circle logo. Other languages pick the icon from
                // companyFlag, the same way as the header image above.
                if ("vi-vn".equals(lang)) {
                    accountItem.iconRes = R.drawable.qc_img_circle_logo;
                } else {
                    if ("SNELL_GAME".equals(AppConfig.companyFlag)) {
                        accountItem.iconRes = R.drawable.qc_icon_snellgame_circle_logo;
                    } else if ("ULTRA_PLAYER".equals(AppConfig.companyFlag)) {
                        accountItem.iconRes = R.drawable.qc_icon_ultraplayers_circle_logo;
                    } else if ("VISION_NETWORK".equals(AppConfig.companyFlag)) {
                        accountItem.iconRes = R.drawable.qc_img_circle_logo;
                    } else {
                        accountItem.iconRes = R.drawable.gl_circle_logo;
                    }
                }

                accountItem.backgroundRes = R.drawable.qc_drawable_3rd_login_btn;
                accountItem.priority = AppConfig.sdkVersionCode;
                accountItem.titleRes = R.string.qc_sdk_login_qc;
                accountItem.titleKey = "qc_sdk_login_qc";
                accountItem.textColorRes = R.color.qc_white;
                accountItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                accountItem.labelRes = R.string.qc_sdk_account_qc;
                accountItem.labelKey = "qc_sdk_account_qc";
                accountItem.showRedDot = "account".equals(lastLoginType);
                accountItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickPwdLogin(v);
                    }
                };
                list.add(accountItem);

            }

            // google type
            if (AppConfig.sdkEnabled) {
                LoginItem googleItem = new LoginItem();
                googleItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                googleItem.priority = AppConfig.initStage;
                googleItem.iconRes = R.drawable.googleg_standard_color_18;
                googleItem.titleRes = R.string.qc_sdk_login_google;
                googleItem.titleKey = "qc_sdk_login_google";
                googleItem.textColorRes = R.color.qc_color_normal_text;
                googleItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                googleItem.labelRes = R.string.qc_sdk_google;
                googleItem.labelKey = "qc_sdk_google";
                googleItem.iconRes = R.drawable.googleg_standard_color_18;
                googleItem.showRedDot = "google".equals(lastLoginType);
                googleItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickGoogleSignIn(v);
                    }
                };
                list.add(googleItem);
            }

            // Google Game type
            if (AppConfig.isRegistered) {

                LoginItem googleGameItem = new LoginItem();
                googleGameItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                googleGameItem.priority = AppConfig.errorLevel;
                googleGameItem.iconRes = R.drawable.google_play_game;
                googleGameItem.titleRes = R.string.qc_sdk_login_google_game;
                googleGameItem.titleKey = "qc_sdk_login_google_game";
                googleGameItem.textColorRes = R.color.qc_color_normal_text;
                // 按语言调整字号
                if ("en-us".equals(lang) || "ja-jp".equals(lang) || "id-id".equals(lang) ||
                        "es-es".equals(lang) || "fr-fr".equals(lang) || "it-it".equals(lang) ||
                        "pt-pt".equals(lang) || "ko-kr".equals(lang)) {
                    googleGameItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18) -
                            getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_5);
                } else {
                    googleGameItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18) -
                            getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_3);
                }
                googleGameItem.labelRes = R.string.qc_sdk_google_game;
                googleGameItem.labelKey = "qc_sdk_google_game";
                googleGameItem.iconRes = R.drawable.google_play_game;
                googleGameItem.showRedDot = "google_game".equals(lastLoginType);
                googleGameItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickGoogleGameSignIn(v);
                    }
                };
                list.add(googleGameItem);
            }

            // amazon type
            if (AppConfig.isTestMode) {
                LoginItem amazonItem = new LoginItem();
                amazonItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                // The Amazon entry is the only one whose handler sets awaitingSignInResult.
                amazonItem.priority = AppConfig.maxRetryCount;
                amazonItem.iconRes = R.drawable.btnlwa_gold_a;
                amazonItem.titleRes = R.string.qc_sdk_android_login_amazon;
                amazonItem.titleKey = "qc_sdk_android_login_amazon";
                amazonItem.textColorRes = R.color.qc_color_normal_text;
                amazonItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                amazonItem.labelRes = R.string.qc_sdk_android_amazon;
                amazonItem.labelKey = "qc_sdk_android_amazon";
                amazonItem.iconRes = R.drawable.btnlwa_gold_a;
                amazonItem.showRedDot = "amazon".equals(lastLoginType);
                amazonItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAmazonSignIn(v);
                    }
                };
                list.add(amazonItem);
            }

            // Huawei type
            if (AppConfig.isSandbox) {
                LoginItem huaweiItem = new LoginItem();
                huaweiItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                huaweiItem.priority = AppConfig.connectTimeoutLevel;
                huaweiItem.iconRes = R.drawable.qc_huawei_logo1;
                huaweiItem.titleRes = R.string.qc_sdk_login_huawei;
                huaweiItem.titleKey = "qc_sdk_login_huawei";
                huaweiItem.textColorRes = R.color.qc_color_normal_text;
                huaweiItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                huaweiItem.labelRes = R.string.qc_sdk_huawei;
                huaweiItem.labelKey = "qc_sdk_huawei";
                huaweiItem.showRedDot = "huawei".equals(lastLoginType);
                huaweiItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickHuaweiSignIn(v);
                    }
                };
                list.add(huaweiItem);
            }

            // facebook type
            if (AppConfig.debugLogEnabled) {
                LoginItem facebookItem = new LoginItem();
                facebookItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                facebookItem.priority = AppConfig.readTimeoutLevel;
                facebookItem.iconRes = R.drawable.qc_facebook_logo;
                facebookItem.titleRes = R.string.qc_sdk_login_facebook;
                facebookItem.titleKey = "qc_sdk_login_facebook";
                facebookItem.textColorRes = R.color.qc_color_normal_text;
                facebookItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                facebookItem.labelRes = R.string.qc_sdk_facebook;
                facebookItem.labelKey = "qc_sdk_facebook";
                facebookItem.iconRes = R.drawable.qc_facebook_logo;
                facebookItem.showRedDot = "facebook".equals(lastLoginType);
                facebookItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickFacebookSignIn(v);
                    }
                };
                list.add(facebookItem);
            }

            // twitter type
            if (AppConfig.hasNetworkAccess) {
                LoginItem twitterItem = new LoginItem();
                twitterItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                twitterItem.priority = AppConfig.warnLevel;
                twitterItem.iconRes = R.drawable.qc_twitte_x;
                twitterItem.titleRes = R.string.qc_sdk_login_tw;
                twitterItem.titleKey = "qc_sdk_login_tw";
                twitterItem.textColorRes = R.color.qc_color_normal_text;
                twitterItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                twitterItem.labelRes = R.string.qc_sdk_twitter;
                twitterItem.labelKey = "qc_sdk_twitter";
                twitterItem.iconRes = R.drawable.qc_twitte_x;
                twitterItem.showRedDot = "twitter".equals(lastLoginType);
                twitterItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickTwitterSignIn(v);
                    }
                };
                list.add(twitterItem);
            }

            // phone type
            if (AppConfig.isCacheEnabled) {
                LoginItem phoneItem = new LoginItem();
                phoneItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                phoneItem.priority = AppConfig.infoLevel;
                phoneItem.iconRes = R.drawable.qc_phone_blue;
                phoneItem.titleRes = R.string.qc_sdk_login_phone;
                phoneItem.titleKey = "qc_sdk_login_phone";
                phoneItem.textColorRes = R.color.qc_color_normal_text;
                phoneItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                phoneItem.labelRes = R.string.qc_sdk_phone;
                phoneItem.labelKey = "qc_sdk_phone";
                phoneItem.iconRes = R.drawable.qc_phone_blue;
                // The phone entry's dot matches the stored value "sms", not "phone".
                phoneItem.showRedDot = "sms".equals(lastLoginType);
                phoneItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickPhoneLogin(v);
                    }
                };
                list.add(phoneItem);
            }

            // guest type
            if (AppConfig.guestSwitch && AppConfig.logLevel != 0) {
                LoginItem guestItem = new LoginItem();
                guestItem.backgroundRes = R.drawable.qc_drawable_1rd_login_btn;
                guestItem.priority = AppConfig.verboseLevel;
                guestItem.iconRes = R.drawable.qc_guest;
                guestItem.titleRes = R.string.qc_sdk_login_guest;
                guestItem.titleKey = "qc_sdk_login_guest";
                guestItem.textColorRes = R.color.qc_color_normal_text;
                guestItem.textSize = getResources().getDimensionPixelSize(R.dimen.qc_text_size_label_18);
                guestItem.labelRes = R.string.qc_sdk_guest;
                guestItem.labelKey = "qc_sdk_guest";
                guestItem.showRedDot = "guest".equals(lastLoginType);
                guestItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickGuestLogin(v);
                    }
                };
                list.add(guestItem);
            }
        }

        // 按优先级升序排序
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                LoginItem p1 = (LoginItem) o1;
                LoginItem p2 = (LoginItem) o2;
                return p1.priority - p2.priority;
            }
        });

        // Logs the final order so the server-driven priorities can be checked against what the
        // screen shows.
        for (int i = 0; i < list.size(); i++) {
            LoginItem loginItem = list.get(i);
            Log.d("Login2Activity", "序号:" + loginItem.priority + "   名称:" + getString(loginItem.labelRes));
        }

        // With no entries it shows a toast and returns before removeAllViews, so any rows from an
        // earlier refresh stay on screen.
        if (list.size() <= 0) {
            ActivityUtil.showToast("login page layout err");
            return;
        }
        // Cleared before adding so a repeated refresh does not stack a second set of rows.
        centerField.removeAllViews();
        // 超过3个入口时，其余入口显示在横线区域
        if (list.size() > 3) {
            // 显示前3个
            for (int i = 0; i < 3; i++) {
                // Inflated with attachToRoot false so centerField's layout params apply, then
                // added explicitly at the end of the loop. The loop only reaches index 2 because
                // this branch has at least four entries.
                View view = inflater.inflate(R.layout.item_login_layout, centerField, false);
                LinearLayout m_item_login_layout = view.findViewById(R.id.m_item_login_layout);
                ImageView item_img_login_layout = view.findViewById(R.id.item_img_login_layout);
                TextView item_login_layout_red = view.findViewById(R.id.item_login_layout_red);
                TextView item_text_login_layout = view.findViewById(R.id.item_text_login_layout);
                // The red-dot view is GONE unless the entry matches lastLoginType, so no leftover
                // dot survives a refresh.
                item_login_layout_red.setVisibility(list.get(i).showRedDot ? View.VISIBLE : View.GONE);
                item_text_login_layout.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(i).titleRes,list.get(i).titleKey));
                item_text_login_layout.setTextColor(getResources().getColor(list.get(i).textColorRes));
                // COMPLEX_UNIT_PX matches the pixel value stored in textSize.
                item_text_login_layout.setTextSize(TypedValue.COMPLEX_UNIT_PX, list.get(i).textSize);
                Log.d("Login2Activity", " textSize1: " + list.get(i).textSize);
                item_img_login_layout.setImageResource(list.get(i).iconRes);
                m_item_login_layout.setBackgroundResource(list.get(i).backgroundRes);
                m_item_login_layout.setOnClickListener(list.get(i).clickListener);
                centerField.addView(view);
            }
            // underOrLayout2 is reset to GONE here. Only the seven-, eight- and nine-entry cases
            // turn it back on.
            underLineLayout.setVisibility(View.VISIBLE);
            underOrLayout.setVisibility(View.VISIBLE);
            underOrLayout2.setVisibility(View.GONE);

            ImageView fb_login_img = findViewById(R.id.fb_login_img);
            // Index 3 always exists in this branch because the list has more than three entries.
            fb_login_img.setImageResource(list.get(3).iconRes);

            TextView fb_login_text = findViewById(R.id.fb_login_text);
            fb_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(3).labelRes,list.get(3).labelKey));

            View fb_login_layout_red = findViewById(R.id.fb_login_layout_red);
            fb_login_layout_red.setVisibility(list.get(3).showRedDot ? View.VISIBLE : View.GONE);

            fbLoginLayout.setOnClickListener(list.get(3).clickListener);

            fbLoginLayout.setVisibility(View.VISIBLE);

            // The fb slot goes back to centered with its layout margin, so a refresh after the
            // four-entry case does not keep that case's left pinning.
            LinearLayout.LayoutParams fbParams = (LinearLayout.LayoutParams) fbLoginLayout.getLayoutParams();
            // The tag is keyed by the view's own id and stores its layout margin as a boxed
            // Integer, read back below with a cast. Because onConfigurationChanged inflates a new
            // view with no tag, the margin is captured again from the fresh layout.
            if (fbLoginLayout.getTag(R.id.fb_login_layout) == null) {
                fbLoginLayout.setTag(R.id.fb_login_layout, fbParams.leftMargin);
            }
            fbParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            fbParams.leftMargin = (Integer) fbLoginLayout.getTag(R.id.fb_login_layout);
            fbLoginLayout.setLayoutParams(fbParams);
            fbLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            // Both extra guest slots are hidden first, so a refresh with fewer entries does not
            // leave them showing from an earlier nine-entry refresh.
            findViewById(R.id.guest_login_layout2).setVisibility(View.GONE);
            findViewById(R.id.guest_login_layout3).setVisibility(View.GONE);

            // With four entries, indices 0 to 2 are rows and index 3 sits alone in the fb slot.
            // That slot is moved left with qc_general_margin and left gravity.
            if (list.size() == 4) {
                // 横线区域只有fb位置一项，靠左显示
                twitterLoginLayout.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.GONE);
                guestLoginLayout.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fbLoginLayout.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // setMargins replaces all four margins. The next refresh restores only leftMargin,
                // from the tag.
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.qc_general_margin), 0, 0, 0);
                fbLoginLayout.setLayoutParams(layoutParams);
                //设置linearlayout内子控件的重力位置
                fbLoginLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (list.size() == 5) {
                // 全局入口时，fb之后有一个列表项
                ImageView twitter_login_img = findViewById(R.id.twitter_login_img);
                // With five entries, index 4 goes into the twitter slot while the phone and guest
                // slots stay hidden.
                twitter_login_img.setImageResource(list.get(4).iconRes);

                TextView twitter_login_text = findViewById(R.id.twitter_login_text);
                twitter_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(4).labelRes,list.get(4).labelKey));

                View twitter_login_layout_red = findViewById(R.id.twitter_login_layout_red);
                twitter_login_layout_red.setVisibility(list.get(4).showRedDot ? View.VISIBLE : View.GONE);

                twitterLoginLayout.setOnClickListener(list.get(4).clickListener);

                // Phone and guest slots are hidden explicitly because a previous refresh may have
                // shown them.
                twitterLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.GONE);
                guestLoginLayout.setVisibility(View.GONE);


                // Gravity is set back to centered here because an earlier refresh with four
                // entries may have left it pinned to the left. The left margin set in that case is
                // restored before the size checks.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fbLoginLayout.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                fbLoginLayout.setLayoutParams(layoutParams);
                //设置linearlayout内子控件的重力位置
                fbLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else if (list.size() == 6) {
                // 全局入口时，fb和twitter之后有一个列表项
                ImageView twitter_login_img = findViewById(R.id.twitter_login_img);
                // With six entries, indices 4 and 5 fill the twitter and phone slots, and the
                // guest slot is hidden. underOrLayout2 stays GONE from the reset above.
                twitter_login_img.setImageResource(list.get(4).iconRes);

                TextView twitter_login_text = findViewById(R.id.twitter_login_text);
                twitter_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(4).labelRes,list.get(4).labelKey));

                View twitter_login_layout_red = findViewById(R.id.twitter_login_layout_red);
                twitter_login_layout_red.setVisibility(list.get(4).showRedDot ? View.VISIBLE : View.GONE);

                twitterLoginLayout.setOnClickListener(list.get(4).clickListener);

                ImageView phone_login_img = findViewById(R.id.phone_login_img);
                phone_login_img.setImageResource(list.get(5).iconRes);

                TextView phone_login_text = findViewById(R.id.phone_login_text);
                phone_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(5).labelRes,list.get(5).labelKey));

                View phone_login_layout_red = findViewById(R.id.phone_login_layout_red);
                phone_login_layout_red.setVisibility(list.get(5).showRedDot ? View.VISIBLE : View.GONE);

                phoneLoginLayout.setOnClickListener(list.get(5).clickListener);

                twitterLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                guestLoginLayout.setVisibility(View.GONE);

            } else if (list.size() == 7) {
                // 全局入口时，fb和twitter和phone之后有一个列表项
                ImageView twitter_login_img = findViewById(R.id.twitter_login_img);
                // With seven entries, indices 4, 5 and 6 fill the twitter, phone and guest slots.
                twitter_login_img.setImageResource(list.get(4).iconRes);

                TextView twitter_login_text = findViewById(R.id.twitter_login_text);
                twitter_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(4).labelRes,list.get(4).labelKey));

                View twitter_login_layout_red = findViewById(R.id.twitter_login_layout_red);
                twitter_login_layout_red.setVisibility(list.get(4).showRedDot ? View.VISIBLE : View.GONE);

                twitterLoginLayout.setOnClickListener(list.get(4).clickListener);

                ImageView phone_login_img = findViewById(R.id.phone_login_img);
                phone_login_img.setImageResource(list.get(5).iconRes);

                TextView phone_login_text = findViewById(R.id.phone_login_text);
                phone_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(5).labelRes,list.get(5).labelKey));

                View phone_login_layout_red = findViewById(R.id.phone_login_layout_red);
                phone_login_layout_red.setVisibility(list.get(5).showRedDot ? View.VISIBLE : View.GONE);

                phoneLoginLayout.setOnClickListener(list.get(5).clickListener);

                ImageView guest_login_img = findViewById(R.id.guest_login_img);
                guest_login_img.setImageResource(list.get(6).iconRes);

                TextView guest_login_text = findViewById(R.id.guest_login_text);
                guest_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(6).labelRes,list.get(6).labelKey));

                View guest_login_layout_red = findViewById(R.id.guest_login_layout_red);
                guest_login_layout_red.setVisibility(list.get(6).showRedDot ? View.VISIBLE : View.GONE);

                guestLoginLayout.setOnClickListener(list.get(6).clickListener);

                twitterLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                guestLoginLayout.setVisibility(View.VISIBLE);

                // The second "or" row appears only once the guest slot is in use.
                underOrLayout2.setVisibility(View.VISIBLE);

            } else if (list.size() == 8) {
                // 全局入口时，fb和twitter和phone之后有2个列表项
                ImageView twitter_login_img = findViewById(R.id.twitter_login_img);
                // With eight entries, the first seven are placed as in the seven-entry case and
                // index 7 goes into guest_login_layout2.
                twitter_login_img.setImageResource(list.get(4).iconRes);

                TextView twitter_login_text = findViewById(R.id.twitter_login_text);
                twitter_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(4).labelRes,list.get(4).labelKey));

                View twitter_login_layout_red = findViewById(R.id.twitter_login_layout_red);
                twitter_login_layout_red.setVisibility(list.get(4).showRedDot ? View.VISIBLE : View.GONE);

                twitterLoginLayout.setOnClickListener(list.get(4).clickListener);

                ImageView phone_login_img = findViewById(R.id.phone_login_img);
                phone_login_img.setImageResource(list.get(5).iconRes);

                TextView phone_login_text = findViewById(R.id.phone_login_text);
                phone_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(5).labelRes,list.get(5).labelKey));

                View phone_login_layout_red = findViewById(R.id.phone_login_layout_red);
                phone_login_layout_red.setVisibility(list.get(5).showRedDot ? View.VISIBLE : View.GONE);

                phoneLoginLayout.setOnClickListener(list.get(5).clickListener);

                ImageView guest_login_img = findViewById(R.id.guest_login_img);
                guest_login_img.setImageResource(list.get(6).iconRes);

                TextView guest_login_text = findViewById(R.id.guest_login_text);
                guest_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(6).labelRes,list.get(6).labelKey));

                View guest_login_layout_red = findViewById(R.id.guest_login_layout_red);
                guest_login_layout_red.setVisibility(list.get(6).showRedDot ? View.VISIBLE : View.GONE);

                guestLoginLayout.setOnClickListener(list.get(6).clickListener);



                // The second and third guest slots have no fields, so each is found by id at the
                // point of use.
                ImageView guest_login_img2 = findViewById(R.id.guest_login_img2);
                guest_login_img2.setImageResource(list.get(7).iconRes);

                TextView guest_login_text2 = findViewById(R.id.guest_login_text2);
                guest_login_text2.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(7).labelRes,list.get(7).labelKey));

                View guest_login_layout_red2 = findViewById(R.id.guest_login_layout_red2);
                guest_login_layout_red2.setVisibility(list.get(7).showRedDot ? View.VISIBLE : View.GONE);

                findViewById(R.id.guest_login_layout2).setOnClickListener(list.get(7).clickListener);

                twitterLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                guestLoginLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.guest_login_layout2).setVisibility(View.VISIBLE);
                underOrLayout2.setVisibility(View.VISIBLE);
            } else if (list.size() == 9) {
                // 全局入口时，fb和twitter和phone之后有3个列表项
                ImageView twitter_login_img = findViewById(R.id.twitter_login_img);
                // Nine entries is the most the list can hold, so this case fills every slot:
                // indices 4 to 8 go to twitter, phone, guest, guest2 and guest3.
                twitter_login_img.setImageResource(list.get(4).iconRes);

                TextView twitter_login_text = findViewById(R.id.twitter_login_text);
                twitter_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(4).labelRes,list.get(4).labelKey));

                View twitter_login_layout_red = findViewById(R.id.twitter_login_layout_red);
                twitter_login_layout_red.setVisibility(list.get(4).showRedDot ? View.VISIBLE : View.GONE);

                twitterLoginLayout.setOnClickListener(list.get(4).clickListener);

                ImageView phone_login_img = findViewById(R.id.phone_login_img);
                phone_login_img.setImageResource(list.get(5).iconRes);

                TextView phone_login_text = findViewById(R.id.phone_login_text);
                phone_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(5).labelRes,list.get(5).labelKey));

                View phone_login_layout_red = findViewById(R.id.phone_login_layout_red);
                phone_login_layout_red.setVisibility(list.get(5).showRedDot ? View.VISIBLE : View.GONE);

                phoneLoginLayout.setOnClickListener(list.get(5).clickListener);

                ImageView guest_login_img = findViewById(R.id.guest_login_img);
                guest_login_img.setImageResource(list.get(6).iconRes);

                TextView guest_login_text = findViewById(R.id.guest_login_text);
                guest_login_text.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(6).labelRes,list.get(6).labelKey));

                View guest_login_layout_red = findViewById(R.id.guest_login_layout_red);
                guest_login_layout_red.setVisibility(list.get(6).showRedDot ? View.VISIBLE : View.GONE);

                guestLoginLayout.setOnClickListener(list.get(6).clickListener);



                ImageView guest_login_img2 = findViewById(R.id.guest_login_img2);
                guest_login_img2.setImageResource(list.get(7).iconRes);

                TextView guest_login_text2 = findViewById(R.id.guest_login_text2);
                guest_login_text2.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(7).labelRes,list.get(7).labelKey));

                View guest_login_layout_red2 = findViewById(R.id.guest_login_layout_red2);
                guest_login_layout_red2.setVisibility(list.get(7).showRedDot ? View.VISIBLE : View.GONE);

                findViewById(R.id.guest_login_layout2).setOnClickListener(list.get(7).clickListener);

                // Index 8, the last sorted entry, goes into the third guest slot.
                ImageView guest_login_img3 = findViewById(R.id.guest_login_img3);
                guest_login_img3.setImageResource(list.get(8).iconRes);

                TextView guest_login_text3 = findViewById(R.id.guest_login_text3);
                guest_login_text3.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(8).labelRes,list.get(8).labelKey));

                View guest_login_layout_red3 = findViewById(R.id.guest_login_layout_red3);
                guest_login_layout_red3.setVisibility(list.get(8).showRedDot ? View.VISIBLE : View.GONE);

                findViewById(R.id.guest_login_layout3).setOnClickListener(list.get(8).clickListener);


                twitterLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                guestLoginLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.guest_login_layout2).setVisibility(View.VISIBLE);
                findViewById(R.id.guest_login_layout3).setVisibility(View.VISIBLE);
                underOrLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            // 没有区域
            underOrLayout2.setVisibility(View.GONE);
            // With one to three entries, every entry becomes a full-width row and all divider rows
            // are hidden.
            underLineLayout.setVisibility(View.GONE);
            underOrLayout.setVisibility(View.GONE);
            // 全局入口，通过循环列表动态添加
            for (int i = 0; i < list.size(); i++) {
                // Same row building as the first three entries of the larger case, applied to the
                // whole list.
                View view = inflater.inflate(R.layout.item_login_layout, centerField, false);
                LinearLayout m_item_login_layout = view.findViewById(R.id.m_item_login_layout);
                ImageView item_img_login_layout = view.findViewById(R.id.item_img_login_layout);
                TextView item_login_layout_red = view.findViewById(R.id.item_login_layout_red);
                TextView item_text_login_layout = view.findViewById(R.id.item_text_login_layout);
                item_login_layout_red.setVisibility(list.get(i).showRedDot ? View.VISIBLE : View.GONE);
                item_text_login_layout.setText(ActivityUtil.getLocalizedString(Login2Activity.this,list.get(i).titleRes,list.get(i).titleKey));
                item_text_login_layout.setTextColor(getResources().getColor(list.get(i).textColorRes));
                item_text_login_layout.setTextSize(TypedValue.COMPLEX_UNIT_PX, list.get(i).textSize);
                Log.d("Login2Activity", " textSize2: " + list.get(i).textSize);
                item_img_login_layout.setImageResource(list.get(i).iconRes);
                m_item_login_layout.setBackgroundResource(list.get(i).backgroundRes);
                m_item_login_layout.setOnClickListener(list.get(i).clickListener);
                centerField.addView(view);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before refreshLoginButtons and the progressBar lookup, because
        // both find views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_login);
        // Registers this screen with ActivityUtil. onResume later closes it through
        // ActivityUtil.finish.
        ActivityUtil.addActivity(this);
        updateLogo();
        // Must be set before any click handler runs, because every sign-in handler and
        // onActivityResult change its visibility.
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        // Draws the buttons from the AppConfig state already in memory, so the screen is usable
        // before the fetch below returns.
        refreshLoginButtons();
        //拉取后台配置
        AppConfig.fetchConfig(new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                // The callback may not arrive on the main thread, and refreshLoginButtons touches
                // views, so the work is posted to the UI thread.
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves the current buttons in place. The isFinishing check
                        // skips the rebuild after the screen has started closing.
                        if (result != null) {
                            Log.i("Login2Activity", "fetch_config initSuccess");
                            // 刷新底部登录按钮
                            if (!isFinishing()) {
                                refreshLoginButtons();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh layout is installed on configuration change, so every view reference, including
        // progressBar and overlayView, is looked up again before the rebuild.
        setContentView(R.layout.qc_activity_login);
        progressBar = findViewById(R.id.progress_rLayout);
        overlayView = findViewById(android.R.id.content);
        // Rebuilds on the new layout, which also captures the fb slot's margin again in its tag.
        refreshLoginButtons();
    }

    @Override
    public void onClickBackButton(View view) {
        super.onClickBackButton(view);
        // Notifies the registered callback of the cancel after the base class has handled the back
        // tap.
        CallbackRegistry.getCallback().onLoginCancel();
    }

    @Override
    public void onClickBlank(View view) {
        super.onClickBlank(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to all four handlers regardless of requestCode, and each
        // handler decides whether the request is its own.
        GoogleSignInManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterDelegate.getInstance().onActivityResult2(requestCode, resultCode, data);
        IapAdapterDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // Clears the tap time so the next tap is not treated as rapid, and hides the progress bar
        // shown by the handler that started the flow.
        alertStartTime = 0;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sets awaitingSignInResult before starting, so onResume hides the progress bar when the
     * screen comes back.
     */
    public void onClickAmazonSignIn(View v) {
        if (isRapidClick()) {
            return;
        }
        awaitingSignInResult = true;
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this,AccountInfo.LoginType.Amazon,false);
        // The progress bar stays visible until onActivityResult or onResume hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Resets the shared tap time right after acting, so the next isRapidClick call compares
        // against 0.
        alertStartTime = 0;
    }

    /**
     * Passes the Facebook login type to ActivityDialogHelper and shows the progress bar until
     * onActivityResult hides it.
     */
    public void onClickFacebookSignIn(View v) {
        if (isRapidClick()) {
            return;
        }
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this,AccountInfo.LoginType.Facebook,false);
        progressBar.setVisibility(View.VISIBLE);
        alertStartTime = 0;
    }

    /**
     * Same flow as the Facebook handler, with the Google Game login type.
     */
    public void onClickGoogleGameSignIn(View v) {
        if (isRapidClick()) {
            return;
        }
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this,AccountInfo.LoginType.GoogleGame,false);
        progressBar.setVisibility(View.VISIBLE);
        alertStartTime = 0;
    }

    /**
     * Same flow, with the Google login type. GoogleSignInManager receives the result through
     * onActivityResult.
     */
    public void onClickGoogleSignIn(View v) {
        if (isRapidClick()) {
            return;
        }
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this,AccountInfo.LoginType.Google,false);
        progressBar.setVisibility(View.VISIBLE);
        alertStartTime = 0;
    }

    /**
     * Same flow, with the guest login type.
     */
    public void onClickGuestLogin(View v) {
        if (isRapidClick()) {
            return;
        }
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this,AccountInfo.LoginType.Guest,false);
        progressBar.setVisibility(View.VISIBLE);
        alertStartTime = 0;
    }

    /**
     * Same flow, with the Huawei login type.
     */
    public void onClickHuaweiSignIn(View v) {
        if (isRapidClick()) {
            return;
        }
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this,AccountInfo.LoginType.Huawei,false);
        progressBar.setVisibility(View.VISIBLE);
        alertStartTime = 0;
    }

    // 手机号登录入口
    public void onClickPhoneLogin(View v) {
        if (isRapidClick()) {
            return;
        }
        // Opens the phone screen directly. No progress bar is shown because this screen does not
        // wait for a result here.
        ActivityUtil.start(this, PhoneActivity.class);
        alertStartTime = 0;
    }

    // 密码登录入口
    public void onClickPwdLogin(View v) {
        if (isRapidClick()) {
            return;
        }
        // Opens the password screen directly. The account entry's listener calls this in both the
        // verified Vietnamese case and the general case.
        ActivityUtil.start(this, LoginPwdActivity.class);
        alertStartTime = 0;
    }

    /**
     * Same flow as the other provider handlers. TwitterDelegate receives the result through
     * onActivityResult2.
     */
    public void onClickTwitterSignIn(View v) {
        if (isRapidClick()) {
            return;
        }
        ActivityDialogHelper.INSTANCE.loginByType(Login2Activity.this, AccountInfo.LoginType.Twitter,false);
        progressBar.setVisibility(View.VISIBLE);
        alertStartTime = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In overseas mode the back key returns false without calling super, so the activity's
        // default back handling does not run. This matches the back button being hidden in that
        // mode.
        if (AppConfig.isOverseas && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityDialogHelper.INSTANCE.getClass();
    }

    @Override
    public void onResume() {
        // IapAdapterDelegate gets the resume event before this screen checks whether to close.
        super.onResume();
        IapAdapterDelegate.getInstance().onResume(this);
        // Only the Amazon flow sets this flag, so only that flow's progress bar is cleared here on
        // return.
        if (awaitingSignInResult) {
            awaitingSignInResult = false;
            alertStartTime = 0L;
            progressBar.setVisibility(View.GONE);
        }
        // 已选定登录方式时关闭本页
        if (ActivityDialogHelper.INSTANCE.getLoginType() != AccountInfo.LoginType.None) {
            ActivityUtil.finish(this);
        }
    }
}
