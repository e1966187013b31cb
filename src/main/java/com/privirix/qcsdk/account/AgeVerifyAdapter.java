package com.privirix.qcsdk.account;

/**
 * Wraps the dialog a picker callback was created for; showPicker passes it to DatePickerCallback.
 */
public class AgeVerifyAdapter implements DatePickerView {

	public final AgeVerifyDialog dialog;

	/**
	 * @param dialog AgeVerifyDialog
	 */
	public AgeVerifyAdapter(AgeVerifyDialog dialog) {
		this.dialog = dialog;
	}
}
