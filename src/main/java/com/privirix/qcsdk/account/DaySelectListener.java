/*
 * Copies a picked day string into the date dialog's selectedDay and its calendar's day of month; a
 * non-numeric string throws NumberFormatException.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.PickerView;

import java.util.Calendar;

public class DaySelectListener implements PickerView.OnSelectListener {
    public final DatePickerDialog dialog;

    public DaySelectListener(DatePickerDialog owner) {
        this.dialog = owner;
    }

    @Override 
    public void onSelect(String s) {
        this.dialog.selectedDay = Integer.parseInt(s);
        this.dialog.calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s));
    }
}
