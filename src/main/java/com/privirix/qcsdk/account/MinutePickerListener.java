/*
 * Writes the minute chosen in a PickerView into the owning DatePickerDialog's calendar.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.PickerView;

import java.util.Calendar;

public class MinutePickerListener implements PickerView.OnSelectListener {
    public final DatePickerDialog owner;

    public MinutePickerListener(final DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(final String s) {
        // The selection must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        this.owner.calendar.set(Calendar.MINUTE, Integer.parseInt(s));
    }
}
