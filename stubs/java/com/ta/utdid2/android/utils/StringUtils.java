// Stand-in for UTDID's com.ta.utdid2.android.utils.StringUtils (not served as this class).
package com.ta.utdid2.android.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** true for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
