/*
 * Shows at most one age-verification dialog at a time, holding it, its listener and the activity
 * in static fields shared by all callers. show builds the dialog only when none is held. The
 * dialog's confirm and disagree handlers clear that shared state before passing the result to the
 * caller's listener, so the next show builds a fresh dialog.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import java.lang.ref.WeakReference;

public class AlertManager {
	public static AlertManager instance = null;
	public static DatePickerDialog task;
	public static AgeVerifyDialog currentAlert;
	public static AgeVerifyDialog.AgeVerifyListener alertCallback;
	public static WeakReference<Activity> activityRef = new WeakReference<>(null);

	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from creating two instances.
	 */
	public static AlertManager getInstance() {
		if (instance == null) {
			synchronized (AlertManager.class) {
				if (instance == null) {
					instance = new AlertManager();
				}
			}
		}

		return instance;
	}

	public void dismiss() {
		if (currentAlert != null) {
			Dialog dialog = currentAlert.dialog;
			boolean isShowing = dialog != null ? dialog.isShowing() : false;
			// A held dialog that is not showing stays in currentAlert, so the next show reuses it
			// rather than building a new one.
			if (isShowing) {
				Log.i("Alert", "dismiss alert");
				Dialog alertDialog = currentAlert.dialog;
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				currentAlert = null;
			}
		}
	}

	public void show(Activity purchaseActivity, final AgeVerifyDialog.AgeVerifyListener callback) {
		try {
			activityRef = new WeakReference<>(purchaseActivity);
			alertCallback = callback;
			if (currentAlert == null) {
				currentAlert = AgeVerifyDialog.create(purchaseActivity, callback).setOnConfirm(new AgeVerifyDialog.AgeVerifyListener() {
					@Override
					public void onSuccess(String text) {
						task = null;
						currentAlert = null;
						activityRef = new WeakReference<Activity>(null);
						if (callback != null) {
							callback.onSuccess(text);
						}
					}

					@Override
					public void onFailure() {
					}
				})
				.setOnDisagree(new Runnable() {
					@Override
					public void run() {
						task = null;
						currentAlert = null;
						activityRef = new WeakReference<Activity>(null);
						if (callback != null) {
							callback.onFailure();
						}
					}
				});
			}

			currentAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
