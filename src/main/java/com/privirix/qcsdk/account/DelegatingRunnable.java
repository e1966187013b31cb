/*
 * Wraps a date picker dialog so that its show call can be posted as a Runnable.
 */
package com.privirix.qcsdk.account;

public class DelegatingRunnable implements Runnable {
    public final DatePickerDialog task;

    public DelegatingRunnable(DatePickerDialog datePickerPopup) {
        task = datePickerPopup;
    }

    @Override
    public void run() {
        task.show();
    }
}
