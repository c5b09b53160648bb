/*
 * Static input checks: a pattern for mainland mobile numbers and a test for a non-empty string.
 */
package com.braveno.app.android.common.util;

import java.util.regex.Pattern;

/**
 * 输入校验。
 */
public class XCheckUtils {

    /**
     * Compiled once. For example, 13812345678 matches, but 12812345678 (second digit 2) fails, and
     * so does a 10-digit string.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11 位大陆手机号：1 开头，第二位 3-9
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 不为 null 且不是空串（需要时调用处先 trim）
     */
    public static boolean isNotNull2(String str) {
        return str != null && str.length() > 0;
    }
}
