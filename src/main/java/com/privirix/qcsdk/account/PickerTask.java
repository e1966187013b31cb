/*
 * Runnable whose run forwards its stored owner dialog to the static DatePickerDialog.refresh
 * method.
 */
package com.privirix.qcsdk.account;

public class PickerTask implements Runnable {
    public final DatePickerDialog owner;

    public PickerTask(final DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DatePickerDialog.refresh(this.owner);
    }
}
