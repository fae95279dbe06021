/*
 * Thin wrappers over android.util.Log that write every message under the single tag "MIVORA", but
 * only while sDebug is true.
 */
package com.mivora.tools;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "MIVORA";

    /**
     * Private and never reassigned in this class, so every level is always logged.
     */
    private static boolean sDebug = true;


    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (sDebug) {
            Log.v(TAG, msg);
        }
    }

}
