/*
 * Completes a purchase report by storing a "state" value in the given purchase JSON. It then
 * delivers that same object to the registered purchase callback on the UI thread.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResultCallback implements ResultCallback {
	public final JSONObject purchaseInfo;
	public final int state;

	public PurchaseResultCallback(JSONObject purchaseInfo, int state) {
		this.purchaseInfo = purchaseInfo;
		this.state = state;
	}

	@Override
	public void onResult(Object response) {
		try {
			// A null response keeps the state given to the constructor, while any non-null
			// response sets the state to 0.
			if(response == null) {
				this.purchaseInfo.put("state", this.state);
			} else {
				this.purchaseInfo.put("state", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ActivityUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				CallbackRegistry.getCallback().purchaseCallback(PurchaseResultCallback.this.purchaseInfo);
			}
		});
	}
}
