/*
 * Ends a successful registration with one of three outcomes, chosen from the flow callback's
 * account and activity.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.RegisterActivity;
import com.privirix.qcsdk.util.ActivityUtil;

public class RegisterSuccessTask implements Runnable {
	public final LoginHelper.LoginFlowCallback listener;

	public RegisterSuccessTask(LoginHelper.LoginFlowCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		LoginHelper.LoginFlowCallback callback = (LoginHelper.LoginFlowCallback)this.listener;
		AccountInfo account = callback.account;
		// A verified account saves the user info. Otherwise, a RegisterActivity is finished with
		// the account name and avatar, and any other activity gets a localized success message
		// box.
		if(account.verifiedFlag) {
			callback.loginHelper.saveUserInfo(callback.activity, callback.accountKey, account.accountName, account.avatarUrl);
		} else if(callback.activity instanceof RegisterActivity) {
			((RegisterActivity)callback.activity).finishWithAccount(account.accountName, account.avatarUrl);
		} else {
			ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_register_success, "qc_sdk_msg_register_success"), 2, this.listener.activity);
		}

	}
}
