/*
 * Handles a broadcast by calling AlertManager.getInstance(), then running a DialogDismisser on the
 * UI thread.
 */
package com.privirix.qcsdk.abroad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privirix.qcsdk.account.AlertManager;
import com.privirix.qcsdk.account.DialogDismisser;
import com.privirix.qcsdk.util.ActivityUtil;

public class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        AlertManager.getInstance();
        ActivityUtil.runOnUIThread(new DialogDismisser());
    }
}
