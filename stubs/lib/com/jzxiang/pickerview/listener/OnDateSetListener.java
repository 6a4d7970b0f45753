// Stand-in for the date picker library's com.jzxiang.pickerview.listener.OnDateSetListener (not
// served): told the picked time when the sure button is pressed.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
