// Stand-in for the spinner date picker's DatePicker (com.tsongkha.spinnerdatepicker), which no
// registry serves: the picker a DatePickerDialog names to its OnDateSetListener. The app reads
// nothing from it; the dialog itself is the platform's.
package com.tsongkha.spinnerdatepicker;

public class DatePicker {
    DatePicker() {
    }
}
