package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.PickerView;

public class HourPickerListener implements PickerView.OnSelectListener {
    public final DatePickerDialog owner;

    public HourPickerListener(final DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(final String s) {
        // Field 11 matches Calendar.HOUR_OF_DAY. A non-numeric string throws
        // NumberFormatException.
        this.owner.calendar.set(11, Integer.parseInt(s));
    }
}
