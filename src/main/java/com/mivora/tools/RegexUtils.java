/*
 * Checks whether a whole string matches a fixed mobile number pattern. A null input returns false
 * instead of throwing.
 */
package com.mivora.tools;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * 手机号（精确）：1 开头，第二位 3-9，共 11 位
     */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    public static boolean isMobileExact(String input) {
        // Example: "13812345678" passes, "12812345678" fails on its second digit.
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
