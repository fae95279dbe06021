/*
 * Formats a millisecond timestamp, passed as a string, into date text in the device's default time
 * zone. A non-numeric or null string throws NumberFormatException.
 */
package com.mivora.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */
public class TimeUtils {


    public static String getTime(String time){
        SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: "0" becomes "1970-01-01 00:00:00" when the default time zone is UTC.
        return myFmt.format(new Date(Long.valueOf(time)));
    }

    public static String getTime(String time, String fomat){
        SimpleDateFormat myFmt=new SimpleDateFormat(fomat);
        return myFmt.format(new Date(Long.valueOf(time)));
    }
}
