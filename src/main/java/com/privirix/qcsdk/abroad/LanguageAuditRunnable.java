/*
 * Runs on the UI thread after the privacy-show request returns non-null: it applies
 * AppConfig.auditLanguage as the app language when it maps to a known code, then calls
 * privacyShowPrivacy with the activity and JSON held by PrivacyShowCallback.
 */
package com.privirix.qcsdk.abroad;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.account.AppConfig;

public class LanguageAuditRunnable implements Runnable {
  public final PrivacyShowCallback callback;

  public LanguageAuditRunnable(PrivacyShowCallback callback) {
    this.callback = callback;
  }

  public void run() {
    Log.i("QCPlatformEx", "QCSDKConfig.enAU_audit: " + AppConfig.auditLanguage);
    if (!TextUtils.isEmpty(AppConfig.auditLanguage)) {
      try {
        // Matching is exact and case-sensitive: "zh-tw" gives "zh_TW" and "ko-kr" gives "ko",
        // while "fr-ca" or "ZH-TW" stays null.
        String auPlatformLan = null;
        if (AppConfig.auditLanguage.equals("zh-tw")) {
          auPlatformLan = "zh_TW";
        } else if (AppConfig.auditLanguage.equals("zh-cn")) {
          auPlatformLan = "zh_CN";
        } else if (AppConfig.auditLanguage.equals("ja-jp")) {
          auPlatformLan = "ja";
        } else if (AppConfig.auditLanguage.equals("th-th")) {
          auPlatformLan = "th";
        } else if (AppConfig.auditLanguage.equals("id-id")) {
          auPlatformLan = "id";
        } else if (AppConfig.auditLanguage.equals("vi-vn")) {
          auPlatformLan = "vi";
        } else if (AppConfig.auditLanguage.equals("en-us")) {
          auPlatformLan = "en";
        } else if (AppConfig.auditLanguage.equals("en-au")) {
          auPlatformLan = "en_AU";
        } else if (AppConfig.auditLanguage.equals("de-de")) {
          auPlatformLan = "de";
        } else if (AppConfig.auditLanguage.equals("es-es")) {
          auPlatformLan = "es";
        } else if (AppConfig.auditLanguage.equals("fr-fr")) {
          auPlatformLan = "fr";
        } else if (AppConfig.auditLanguage.equals("it-it")) {
          auPlatformLan = "it";
        } else if (AppConfig.auditLanguage.equals("pt-pt")) {
          auPlatformLan = "pt";
        } else if (AppConfig.auditLanguage.equals("ko-kr")) {
          auPlatformLan = "ko";
        }
        // A null code leaves the app language unchanged.
        if (!TextUtils.isEmpty(auPlatformLan)) {
          QCPlatform.getInstance().changeAppLanguage(auPlatformLan);
        }
      } catch (Exception e) {
        // The exception is only printed, so the privacy prompt below still runs after a failed
        // language switch.
        e.printStackTrace();
      }
    }
    // Called whether or not an audit language was set or matched.
    this.callback.platform.privacyShowPrivacy(this.callback.activity, this.callback.json);
  }
}
