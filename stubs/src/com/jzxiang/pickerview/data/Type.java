// Stand-in for the jzxiang TimePickerDialog library (com.jzxiang.pickerview.data.Type): which wheels the dialog shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /** year, month, day, hour and minute */
    ALL
}
