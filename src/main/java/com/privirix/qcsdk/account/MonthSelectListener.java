/*
 * Applies a picked month to the date dialog, resets the day to the month's first allowed day, then
 * has the dialog rebuild its day list.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.PickerView;

import java.util.Calendar;

public class MonthSelectListener implements PickerView.OnSelectListener {
    public final DatePickerDialog dialog;

    public MonthSelectListener(DatePickerDialog owner) {
        this.dialog = owner;
    }

    @Override 
    public void onSelect(String s) {
        this.dialog.selectedMonth = Integer.parseInt(s);
        // Calendar months count from 0, so picking "3" sets MONTH to 2.
        this.dialog.calendar.set(Calendar.MONTH, Integer.parseInt(s) - 1);
        DatePickerDialog dateTimePickerView = this.dialog;
        // In the minimum year and month the day starts at minDay, otherwise at 1.
        if (dateTimePickerView.selectedYear == dateTimePickerView.minYear && dateTimePickerView.selectedMonth == dateTimePickerView.minMonth) {
            dateTimePickerView.calendar.set(Calendar.DAY_OF_MONTH, dateTimePickerView.minDay);
        } else {
            dateTimePickerView.calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        this.dialog.selectedDay = this.dialog.calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.refreshDays(this.dialog);
    }
}
