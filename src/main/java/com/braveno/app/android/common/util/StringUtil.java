/*
 * Builds one query-style string from a map, so two maps with the same entries always give the same
 * text.
 */
package com.braveno.app.android.common.util;

import java.util.Map;
import java.util.TreeMap;

public class StringUtil {

    /**
     * 把提交的参数拼成 key=value&key=value，按键排序，所以内容相同的两次提交得到同一个串，
     * 用它的 hashCode 判断是否重复提交。
     */
    public static String transMapToString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        // A TreeMap copy sorts the keys, so {b=2, a=1} gives "a=1&b=2". A null value prints as
        // "null".
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
