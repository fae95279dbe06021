// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview.listener.OnDateSetListener).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** the picked date and time, epoch milliseconds (seconds zero) */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
