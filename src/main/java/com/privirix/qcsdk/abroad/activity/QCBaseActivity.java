/*
 * Base for the SDK's activities. It passes the context through QCPlatform before attaching, keeps
 * the ActivityUtil registry and the push delegate in step with the lifecycle, and offers shared
 * click handlers plus alert and progress teardown. Subclasses fill the public view fields
 * (progressBar, overlayView, alertHolder), which dismissAlert and onResume then act on. They
 * should call updateLogo after setting their layout, because it looks views up by id.
 * alertStartTime is static, so one value is shared by every instance.
 */
package com.privirix.qcsdk.abroad.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.delegate.PushDelegate;
import com.privirix.qcsdk.account.AppConfig;
import com.privirix.qcsdk.account.QCAlertDialog;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

public abstract class QCBaseActivity extends Activity {

    public View progressBar = null;
    public View overlayView = null;
    public QCAlertDialog alertHolder = null;
    public ImageView logoView = null;
    public ImageView secondLogoView = null;
    public MarqueeView titleMarquee = null;

    static public long alertStartTime = 0;

    /**
     * Picks the logo first by app language, then by AppConfig.companyFlag. For example, language
     * "en" with a flag matching none of the three names falls through to gl_sdk_pic_logo. A null
     * flag also ends there, because equals is called on the literal.
     */
    public void updateLogo() {
        titleMarquee = findViewById(R.id.marquee_title);
        logoView = findViewById(R.id.logo_qingcigame);
        secondLogoView = findViewById(R.id.logo_qingcigame2);
        // Without a logo view nothing changes, not even the marquee or the second logo.
        if (logoView == null) return;
        String localLanguage = AppLanguageUtils.getCurAppLanguage();
        if ("vi-vn".equals(localLanguage)) {
            if(titleMarquee != null) {
                titleMarquee.setText("                                                Chơi quá 180 phút một ngày sẽ ảnh hưởng xấu đến sức khỏe                                                                                                ");
                titleMarquee.setVisibility(View.VISIBLE);
            }
            if(secondLogoView != null) {
                secondLogoView.setVisibility(View.VISIBLE);
            }
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                logoView.setBackground(getResources().getDrawable(R.drawable.qc_img_pic_logo));
            } else {
                logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.qc_img_pic_logo));
            }
        } else {
            String companyFlag = AppConfig.companyFlag;
            if ("SNELL_GAME".equals(companyFlag)) {
                if (Build.VERSION.SDK_INT >= 16) {
                    logoView.setBackground(getResources().getDrawable(R.drawable.qc_icon_snellgame_pic_logo));
                } else {
                    logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.qc_icon_snellgame_pic_logo));
                }
            } else if ("ULTRA_PLAYER".equals(companyFlag)) {
                if (Build.VERSION.SDK_INT >= 16) {
                    logoView.setBackground(getResources().getDrawable(R.drawable.qc_icon_ultraplayers_pic_logo));
                } else {
                    logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.qc_icon_ultraplayers_pic_logo));
                }
            } else if("VISION_NETWORK".equals(companyFlag) ) {
                if(Build.VERSION.SDK_INT >= 16) {
                    logoView.setBackground(getResources().getDrawable(R.drawable.qc_img_pic_logo));
                } else {
                    logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.qc_img_pic_logo));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    logoView.setBackground(getResources().getDrawable(R.drawable.gl_sdk_pic_logo));
                } else {
                    logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.gl_sdk_pic_logo));
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // super receives the platform's wrapped context, so resources read later by this activity
        // come from it. Its application context is stored in ActivityUtil first.
        Context context = QCPlatform.getInstance().attachBaseContext(newBase);
        ActivityUtil.settApplicationContext(context.getApplicationContext());
        super.attachBaseContext(context);
    }

    public void onClickBlank(View v) {
        // Hides the soft keyboard using the window token of the tapped view.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        //Hide the keyboard
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Empty handler: taps on views bound to it do nothing.
     */
    public void onClickProgressBlank(View v) {
    }

    /**
     * Clears the dialog reference even when its dialog is null. It resets alertStartTime and hides
     * progressBar whether or not an alert was shown.
     */
    public void dismissAlert() {
        if (alertHolder != null) {
            Log.i("Alert", "dismiss alert");
            if (alertHolder.dialog != null) {
                alertHolder.dialog.dismiss();
            }
            alertHolder = null;
        }
        alertStartTime = 0;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only initialises ActivityUtil. Registration with addActivity is left to subclasses, as
        // QcProgressActivity does, while onDestroy here always removes.
        ActivityUtil.init(getApplication());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    public void onClickBackButton(View view) {
        ActivityUtil.finish(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        PushDelegate.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is made visible on each resume, if a subclass assigned it.
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
        ActivityUtil.fullScreenMode(this);
        // Cutout adjustment depends on the analytics flag, not on device support.
        if(AppConfig.isAnalyticsEnabled) {
            ActivityUtil.adjustCutout(this);
        }

        // Any non-empty value under qc_language_change makes the saved app language be applied
        // again. The stored value itself is not used.
        String languageChange = PreferenceManager.getDefaultSharedPreferences(this).getString("qc_language_change", "");
        if (!TextUtils.isEmpty(languageChange))
            AppLanguageUtils.changeAppLanguage(this, AppLanguageUtils.getAppLanguage(this));

        PushDelegate.getInstance().onResume(this);
    }
}
