/*
 * Runs after an email is bound. It stores the new account on the owning helper, shows a localized
 * success message box, then reports the owner's login JSON through both
 * CallbackRegistry.notifyBindAccountSuccess and the registered callback.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

public class BindEmailSuccessTask implements Runnable {
	public final ActivityDialogHelper owner;
	public final AccountInfo account;

	public BindEmailSuccessTask(ActivityDialogHelper owner, AccountInfo account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void run() {
		// The account swap holds the owner's monitor, but the later reads of accountInfo in this
		// method do not.
		synchronized(this.owner) {
			this.owner.accountInfo = this.account;
		}

		ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_bind_email_success, "qc_sdk_msg_bind_email_success"), 2, true);
		CallbackRegistry.notifyBindAccountSuccess(this.owner.toLoginJson(this.owner.accountInfo));
		QCSDKCallback callback = CallbackRegistry.getCallback();
		callback.onBindAccountSuccess(this.owner.toLoginJson(this.owner.accountInfo));
	}
}
