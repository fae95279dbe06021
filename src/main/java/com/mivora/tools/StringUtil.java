/*
 * Converts an object to its toString text, or to a default ("" by default) when null.
 */
package com.mivora.tools;

public class StringUtil {

    public static String valueOf(Object obj) {
        return valueOf(obj, "");
    }

    public static String valueOf(Object obj, String defaultValue) {
        return obj != null ? obj.toString() : defaultValue;
    }
}
