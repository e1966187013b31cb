/*
 * Launches the Intent from a successful task with startActivityForResult and request code 9003, so
 * the result returns to the held activity.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

public class SignInResultListener implements OnSuccessListener<Intent> {

	public final Activity activity;

	public SignInResultListener(SignInClient client, Activity activity) {

		this.activity = activity;
	}

	@Override
	public void onSuccess(Intent o) {

		Intent intent = o;
		activity.startActivityForResult(intent, 9003);
	}
}
