/*
 * Activity that shows a progress dialog layout with a localized close button. It registers itself
 * with ActivityUtil, fills the inherited progressBar, and treats both dismissAlert and the close
 * button as finishing the activity.
 */
package com.privirix.qcsdk.abroad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class QcProgressActivity extends QCBaseActivity {

    /**
     * Replaces the base teardown: no dialog or progress bar is touched, and the whole activity is
     * finished instead.
     */
    @Override
    public void dismissAlert() {
        ActivityUtil.finish(this);
    }

    public void onClickCloseBtn(View view) {
        ActivityUtil.finish(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qc_activity_progress_dialog);
        ActivityUtil.addActivity(this);
        Button btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setText(ActivityUtil.getLocalizedString(this, R.string.qc_sdk_close, "qc_sdk_close"));
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }
}
