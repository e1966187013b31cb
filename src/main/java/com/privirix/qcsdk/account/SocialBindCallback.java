/*
 * Handles the server reply to a social account bind request made through HttpClient. Errors cancel
 * the login listener and, for most codes, show a localized failure message refined for SSL, host
 * and network causes. A reply body is parsed as JSON: a false status shows the server's message.
 * Otherwise the expiry and access token are saved to encrypted preferences and the listener
 * receives the account given at construction.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialBindCallback implements HttpClient.HttpCallback2 {

	public final Activity activity;
	public final LoginHelper.LoginListener listener;
	/**
	 * Passed to onLoginSuccess as given; the reply's data does not change it.
	 */
	public final AccountInfo account;

	public SocialBindCallback(ActivityDialogHelper accountManager, Activity activity, LoginHelper.LoginListener listener, AccountInfo account) {

		this.activity = activity;
		this.listener = listener;
		this.account = account;
	}

	@Override
	public void onError(int code, String msg, Exception e) {

		Log.e("bindSocialiteAccount", "onError: " + msg);

		if (listener != null) {

			// The listener is cancelled before any message is built, whatever the code.
			listener.onCancel();
		}
		// Codes other than 200 and 408 show a failure message with the code appended; a 500 gives
		// the localized bind-failed text followed by (500).
		if (code != 200 && code != 408) {
			String errorMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed, "qc_sdk_bind_account_failed") + "(" + code + ")";
			// Codes 0 and -1 with a message replace the numeric suffix with a cause chosen by
			// substring: SSL first, then host, otherwise network down.
			if ((code == 0 || code == -1) && !TextUtils.isEmpty(msg)) {
				// SSL failure
				if (msg.contains("SSL")) {
					errorMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed, "qc_sdk_bind_account_failed")
							+ "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_ssl_fail, "qc_sdk_android_share_ssl_fail") + ")";
				} else if (msg.contains("host") || msg.contains("hostname")) {
					// host lookup failure
					errorMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed, "qc_sdk_bind_account_failed")
							+ "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup") + ")";
				} else {
					// show network unavailable
					errorMessage = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed, "qc_sdk_bind_account_failed")
							+ "(" + ActivityUtil.getLocalizedString(R.string.qc_sdk_giab_network_down, "qc_sdk_giab_network_down") + ")";
				}
			}

			LoginHelper.instance.showLoginMessageOnUi(activity, errorMessage, false, true);
			return;
		}

		// For 200 and 408 only timeout exceptions show a message, posted to the UI thread; any
		// other exception ends with just the log and the cancel.
		if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
			ActivityUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {

					LoginHelper.instance.showLoginMessageOnUi(activity,
							ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_time_out, "qc_sdk_android_share_time_out"),
							false, false);
				}
			});
		}
	}

	@Override
	public void onSuccess(String s) {

		// the response carries the access token, so only its arrival is logged
		Log.d("bindSocialiteAccount", "onSuccess");

		// A null body counts as failure; full-width and ASCII colons are stripped from the
		// localized text before it is shown.
		if (s == null) {

			String message = ActivityUtil.getLocalizedString(R.string.qc_sdk_bind_account_failed, "qc_sdk_bind_account_failed");
			message = message.replace("：", "");
			message = message.replace(":", "");
			LoginHelper.instance.showLoginMessageOnUi(activity, message, false, true);
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}

		try {

			JSONObject json = new JSONObject(s);
			// getBoolean throws when status is missing or not a boolean, which lands in the catch
			// below and cancels the listener.
			boolean status = json.getBoolean("status");
			if (!status) {

				String message = json.getString("message");
				LoginHelper.instance.showLoginMessageOnUi(activity, message, false, true);
				if (listener != null) {
					listener.onCancel();
				}
				return;
			}

			// Missing data leaves expireIn at 0 and accessToken empty, and optLong and optString
			// give the same defaults for absent keys, so nothing is saved for them.
			String dataText = "";
			long expireIn = 0;
			String accessToken = "";
			JSONObject dataObj = json.optJSONObject("data");
			if (dataObj != null) {
				expireIn = dataObj.optLong("expires_in");
				accessToken = dataObj.optString("access_token");
			}
			if (expireIn > 0) {
				// The expiry is stored as text by appending the empty dataText, so 3600 is saved
				// as the string 3600.
				SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "expires_in", expireIn + dataText);
			}
			if (!TextUtils.isEmpty(accessToken)) {
				SdkUtil.saveEncryptedPref("com.privirix.qcabroadsdk.LoginCache", "access_token", accessToken);
			}

			// Success is reported even when the reply held no token.
			if (listener != null) {
				listener.onLoginSuccess(account);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoginHelper.instance.showLoginMessageOnUi(activity, e.getLocalizedMessage(), false, true);
			if (listener != null) {
				listener.onCancel();
			}
		}
	}
}
