/*
 * Applies a picked year to the date dialog and rebuilds the month list within the allowed range:
 * from minMonth in minYear, up to maxMonth in maxYear, 1 to 12 otherwise. The selected month is
 * kept while still listed, and the day resets to minDay or 1. The month picker is then updated,
 * scrolled and given a delayed PickerTask.
 */
package com.privirix.qcsdk.account;

import com.privirix.qcsdk.abroad.activity.PickerView;

import java.util.Calendar;

public class YearSelectListener implements PickerView.OnSelectListener {
    public final DatePickerDialog dialog;

    public YearSelectListener(DatePickerDialog owner) {
        this.dialog = owner;
    }

    @Override 
    public void onSelect(String s) {
        this.dialog.selectedYear = Integer.parseInt(s);
        // The day is set to 1 before the year, so 29 February moved to a non-leap year does not
        // roll over into March.
        this.dialog.calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.dialog.calendar.set(Calendar.YEAR, Integer.parseInt(s));
        DatePickerDialog dateTimePickerView = this.dialog;
        dateTimePickerView.monthItems.clear();
        int year = dateTimePickerView.calendar.get(Calendar.YEAR);
        // When minYear equals maxYear only this branch runs, so maxMonth does not cap that year's
        // months.
        if (year == dateTimePickerView.minYear) {
            // With minMonth 4 the list holds the items for months 4 through 12.
            for (int minMonth = dateTimePickerView.minMonth; minMonth <= 12; minMonth++) {
                dateTimePickerView.monthItems.add(dateTimePickerView.formatItem(minMonth));
            }
        } else if (year == dateTimePickerView.maxYear) {
            for (int month = 1; month <= dateTimePickerView.maxMonth; month++) {
                dateTimePickerView.monthItems.add(dateTimePickerView.formatItem(month));
            }
        } else {
            for (int month = 1; month <= 12; month++) {
                dateTimePickerView.monthItems.add(dateTimePickerView.formatItem(month));
            }
        }
        dateTimePickerView.monthPicker.setData(dateTimePickerView.monthItems);
        if (dateTimePickerView.selectedYear == dateTimePickerView.maxYear || dateTimePickerView.selectedYear == dateTimePickerView.minYear) {
            // Only in a boundary year can the month go missing. With month 2 selected, picking
            // minYear with minMonth 4 moves the calendar to the first item, 4, which is MONTH 3.
            // That first item must parse as an integer.
            if (dateTimePickerView.monthItems.size() > 0 && !dateTimePickerView.monthItems.contains(dateTimePickerView.formatItem(dateTimePickerView.selectedMonth))) {
                dateTimePickerView.calendar.set(Calendar.MONTH, Integer.parseInt(dateTimePickerView.monthItems.get(0)) - 1);
                dateTimePickerView.monthPicker.setSelected(dateTimePickerView.monthItems.get(0));
            }
        }
        // Re-read from the 0-based calendar, so selectedMonth matches whichever branch ran.
        dateTimePickerView.selectedMonth = dateTimePickerView.calendar.get(Calendar.MONTH) + 1;
        if (dateTimePickerView.selectedYear == dateTimePickerView.minYear && dateTimePickerView.selectedMonth == dateTimePickerView.minMonth) {
            dateTimePickerView.calendar.set(Calendar.DAY_OF_MONTH, dateTimePickerView.minDay);
        } else {
            dateTimePickerView.calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        dateTimePickerView.selectedDay = dateTimePickerView.calendar.get(Calendar.DAY_OF_MONTH);
        dateTimePickerView.monthPicker.setSelected(dateTimePickerView.formatItem(dateTimePickerView.selectedMonth));
        dateTimePickerView.scrollToSelected(200L, dateTimePickerView.monthPicker);
        dateTimePickerView.monthPicker.postDelayed(new PickerTask(dateTimePickerView), 90L);
    }
}
