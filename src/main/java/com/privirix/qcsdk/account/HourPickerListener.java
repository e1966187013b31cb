/*
 * Writes the hour chosen in a PickerView into the owning DatePickerDialog's calendar.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.PickerView;

import java.util.Calendar;

public class HourPickerListener implements PickerView.OnSelectListener {
    public final DatePickerDialog owner;

    public HourPickerListener(final DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(final String s) {
        // The selection must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        this.owner.calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s));
    }
}
