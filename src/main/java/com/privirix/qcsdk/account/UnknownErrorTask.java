/*
 * Reacts to an unknown Facebook login error on the current activity. It dismisses the activity's
 * alert if it is a QCBaseActivity, re-applies the saved app language if one was chosen, then shows
 * a localized error toast. The constructor ignores its argument.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;

public class UnknownErrorTask implements Runnable {
    public UnknownErrorTask(FacebookManager.LoginResponseCallback loginResponseCallback) {
    }

    @Override
    public void run() {
        Activity currentActivity = ActivityUtil.getCurrentActivity();
        if (currentActivity instanceof QCBaseActivity) {
            ((QCBaseActivity) currentActivity).dismissAlert();
        }
        // An empty or absent "qc_language_change" preference skips this step. It runs before the
        // string lookup below, so the toast text follows the re-applied language.
        if (!TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(ActivityUtil.getAppContext()).getString("qc_language_change", ""))) {
            AppLanguageUtils.changeAppLanguage(ActivityUtil.getAppContext(), AppLanguageUtils.getAppLanguage(ActivityUtil.getAppContext()));
        }
        ActivityUtil.showToast(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_fb_login_unknown_err_msg, "qc_sdk_msg_fb_login_unknown_err_msg"));
    }
}
