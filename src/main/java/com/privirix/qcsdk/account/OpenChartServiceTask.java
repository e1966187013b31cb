/*
 * Opens a customer-service channel from the login activity's UI thread. The AppConfig switches are
 * checked in a fixed order, aihelp first, then qiyu, then a worksheet web page, and the first one
 * enabled wins; when none applies, only an error is logged.
 */
package com.privirix.qcsdk.account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCPlatform;

public class OpenChartServiceTask implements Runnable {
    public final ChartServiceUiRunnable uiRunnable;
    public OpenChartServiceTask(ChartServiceUiRunnable uiRunnable) {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run() {
        if (AppConfig.aihelpSwitch) {
            QCPlatform.getInstance().openServiceChat("aihelp");
        } else if (AppConfig.qiyuSwitch) {
            QCPlatform.getInstance().openServiceChat("qiyu");
        } else if (AppConfig.worksheetSwitch && !TextUtils.isEmpty(AppConfig.worksheetUrl)) {
            String url = AppConfig.worksheetUrl;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            uiRunnable.restartTask.repayTask.loginCallback.activity.startActivity(intent);
        } else {
            Log.e(" 423 err code：", "no chart service");
        }
    }
}
