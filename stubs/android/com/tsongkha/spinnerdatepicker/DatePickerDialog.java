// Stand-in for the spinner date picker's DatePickerDialog (com.tsongkha.spinnerdatepicker), which
// no registry serves: the platform's android.app.DatePickerDialog, in the spinner theme given, that
// reports the chosen date to an OnDateSetListener (month zero-based, as in Calendar).
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int theme, final OnDateSetListener callback,
                     int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                if (callback != null) {
                    callback.onDateSet(new DatePicker(), year, month, dayOfMonth);
                }
            }
        }, year, monthOfYear, dayOfMonth);
    }
}
