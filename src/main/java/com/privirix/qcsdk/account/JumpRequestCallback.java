/*
 * Handles the HTTP reply of the jump request. A transport error, a null body, a false "status"
 * flag or unparsable JSON goes to the optional failure callback, with the jump URL template and a
 * code (-1 for local failures). A true status whose data type is "url" opens that URL with a VIEW
 * intent on the UI thread, and other data types are ignored.
 */
package com.privirix.qcsdk.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpReqFailCb;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpRequestCallback implements HttpClient.HttpCallback2 {
	public final HttpReqFailCb failCallback;
	public final Activity activity;

	public JumpRequestCallback(HttpReqFailCb failCallback, Activity activity) {
		this.failCallback = failCallback;
		this.activity = activity;
	}

	@Override
	public void onError(int code, String message, Exception e) {
		Log.e("SDKConfig", "jump failed " + code + " " + message);
		if (this.failCallback != null) {
			this.failCallback.onFail("https://%s.gamesdk.example/jump", code, e);
		}

	}

	@Override
	public void onSuccess(String message) {
		if (message == null) {
			Log.e("SDKConfig", "jump onSuccess method ： msg null");
			if (this.failCallback != null) {
				this.failCallback.onFail("https://%s.gamesdk.example/jump", -1, new Exception("content is empty"));
			}

		} else {
			try {
				Log.d("SDKConfig", "jump msg = " + message);
				JSONObject content = new JSONObject(message);
				// getBoolean throws when "status" is missing or is not a boolean, which lands in
				// the catch below with code -1.
				boolean e = content.getBoolean("status");
				int code;
				String msg;
				if (!e) {
					// optInt gives 0 when the server omits "code".
					code = content.optInt("code");
					msg = content.getString("message");
					if (this.failCallback != null) {
						this.failCallback.onFail("https://%s.gamesdk.example/jump", code, new Exception(msg));
					}

					// The failure message is also shown to the user in a message box, with the
					// false status passed as the second argument.
					ActivityUtil.openMsgBox(msg, e);
				} else {
					JSONObject data = content.getJSONObject("data");
					final String url = data.getString("url");
					// msg is reused here to hold the data type.
					msg = data.getString("type");
					if ("url".equals(msg)) {
						ActivityUtil.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent("android.intent.action.VIEW");
								intent.setData(Uri.parse(url));
								activity.startActivity(intent);
							}
						});
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				if (this.failCallback != null) {
					this.failCallback.onFail("https://%s.gamesdk.example/jump", -1, ex);
				}
			}

		}
	}
}
