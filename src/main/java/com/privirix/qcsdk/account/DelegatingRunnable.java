package com.privirix.qcsdk.account;

public class DelegatingRunnable implements Runnable {
    public final DatePickerPopup task;

    public DelegatingRunnable(DatePickerPopup datePickerPopup) {
        task = datePickerPopup;
    }

    @Override
    public void run() {
        task.show();
    }
}
