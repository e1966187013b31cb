/*
 * Handles a date picked in a date picker for the age-verify dialog. The chosen string is stored as
 * that dialog's birthDate, parsed as yyyy-MM-dd, and split into year, month and day text views,
 * each followed by its Chinese unit character.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import java.util.Date;

public class DatePickerCallback implements DatePickerDialog.OnDateSelectedListener {
    public final DatePickerView dialogHost;
    public DatePickerCallback(AlertManager alertManager, DatePickerView host) {
        this.dialogHost = host;
    }

    @Override
    public void onDateSelected(String datetime) {
        if (dialogHost != null) {
            // The cast sits outside the try, so a host that is not an AgeVerifyAdapter throws
            // ClassCastException to the caller.
            AgeVerifyAdapter adapter = (AgeVerifyAdapter) dialogHost;
            try {
                // birthDate is stored before parsing, so it keeps the raw string even if parsing
                // fails below.
                adapter.dialog.birthDate = datetime;
                Log.i("CardDatePickerDialog", "toTime: "+adapter.dialog.birthDate);
                Date date = SdkUtil.parseDate(adapter.dialog.birthDate, "yyyy-MM-dd");
                String y = SdkUtil.formatDate(date, "yyyy");
                String m = SdkUtil.formatDate(date, "MM");
                String d = SdkUtil.formatDate(date, "dd");
                adapter.dialog.yearView.setText(y+" 年");
                adapter.dialog.monthView.setText(m+" 月");
                adapter.dialog.dayView.setText(d+" 日");
            } catch (Exception e) {
                // Any failure while parsing or formatting is only printed, and the three text
                // views keep their previous text.
                e.printStackTrace();
            }
        }
    }
}
