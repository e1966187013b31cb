/*
 * Clears a pending progress view or alert on the flow's current activity.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.RegisterActivity;

public class RegisterViewTask implements Runnable {
	public final LoginHelper.LoginFlowCallback listener;

	public RegisterViewTask(LoginHelper.LoginFlowCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Activity activity = this.listener.activity;
		if(activity instanceof RegisterActivity) {
			// hide the progress view and reset its timestamp
			QCBaseActivity registerActivity = (RegisterActivity)activity;
			// alertStartTime is static, so this reset applies to every QCBaseActivity, not only
			// this one.
			QCBaseActivity.alertStartTime = 0L;
			// The value 8 is View.GONE, which also removes the bar from the layout.
			registerActivity.progressBar.setVisibility(8);
		}

		// A RegisterActivity is a QCBaseActivity, so it passes this check too and also has its
		// alert dismissed.
		if(activity instanceof QCBaseActivity) {
			((QCBaseActivity)activity).dismissAlert();
		}

	}
}
