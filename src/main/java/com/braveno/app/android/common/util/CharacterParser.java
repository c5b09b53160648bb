/*
 * Encodes each character as GB2312 and looks up the two-byte code in a table of ranges to find its
 * pinyin initial. ASCII characters, characters that give fewer than two bytes, and codes outside
 * the level-one range are kept as they are.
 */
package com.braveno.app.android.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音，用于按拼音分组排序。GB2312 一级汉字按拼音排列，所以由汉字的 GB2312 编码
 * 落在哪个区间就能得出它的拼音首字母；每个汉字换成首字母（小写），其他字符原样保留。
 * 二级汉字（生僻字）不按拼音排列，原样保留，排序时归入 "#"。
 */
public class CharacterParser {

    /**
     * 每个首字母在 GB2312 一级汉字中的起始编码，最后一个是一级汉字的结束（不含）
     */
    private static final int[] BOUNDARIES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
            53689, 54481, 55290};
    /**
     * Has 23 letters, one fewer than BOUNDARIES has entries, so BOUNDARIES[i + 1] is always in
     * range. There is no i, u or v, so each letter lines up with the boundary at the same index.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * 例如 "杭州" 为 "hz"，"1号楼" 为 "1hl"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(getInitial(chs.charAt(i)));
        }
        return sb.toString();
    }

    private char getInitial(char c) {
        // ASCII is returned before any encoding, so digits and Latin letters keep their case; for
        // example, "A1" stays "A1".
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        // A character GB2312 cannot encode becomes a single replacement byte, so it ends up here
        // and is kept as it is.
        if (bytes.length < 2) {
            return c;
        }
        // Joins the two bytes with the high byte first; for example, a code of 45217 falls in the
        // first range and gives 'a'.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        // Codes below 45217 or at or above 55290, such as level-two characters and symbols, match
        // no range.
        return c;
    }
}
