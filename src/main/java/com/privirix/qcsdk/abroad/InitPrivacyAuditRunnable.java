/*
 * Applies AppConfig.auditLanguage as the app language when it maps to a known platform code, then
 * continues initialization by calling initShowPrivacy with the activity and JSON held by the
 * QCPlatformExVerifyCallback.
 */
package com.privirix.qcsdk.abroad;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.account.AppConfig;

public class InitPrivacyAuditRunnable implements Runnable {
  public final QCPlatformExVerifyCallback callback;

  public InitPrivacyAuditRunnable(QCPlatformExVerifyCallback callback) {
    this.callback = callback;
  }

  public void run() {
    Log.i("QCPlatformEx", "QCSDKConfig.enAU_audit: " + AppConfig.auditLanguage);
    if (!TextUtils.isEmpty(AppConfig.auditLanguage)) {
      try {
        // Maps the lowercase, hyphenated audit tag to the platform code; for example "en-au"
        // becomes "en_AU" and "ja-jp" becomes "ja", while an unlisted or differently cased tag
        // such as "en-gb" or "EN-US" leaves this null.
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
        // Only a matched tag changes the language; null keeps the current one.
        if (!TextUtils.isEmpty(auPlatformLan)) {
          QCPlatform.getInstance().changeAppLanguage(auPlatformLan);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Reached whether auditLanguage was empty, unmatched or applied.
    this.callback.qcPlatformEx.initShowPrivacy(this.callback.activity, this.callback.json);
  }
}
