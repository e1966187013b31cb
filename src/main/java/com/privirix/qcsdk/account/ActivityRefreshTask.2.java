package com.privirix.qcsdk.account;

import android.app.Activity;

import com.privirix.qcsdk.abroad.activity.QCBaseActivity;

/**
 * Dismisses the alert on the given activity. The SignInClient argument is not kept.
 */
public class ActivityRefreshTask implements Runnable {
	public final Activity activity;

	public ActivityRefreshTask(SignInClient signInClient, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(this.activity instanceof QCBaseActivity) {
			((QCBaseActivity)this.activity).dismissAlert();
		}

	}
}
