/*
 * Checks ID numbers for format, birth date and, for 18 digits, the check character, and checks
 * names for CJK characters only. Both birth date paths use one non-lenient date check that limits
 * the date to between 1900-01-01 and now.
 */
package com.braveno.app.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号和中文姓名的校验。
 */
public class IdCardCheckUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11; for example, a remainder of 2 needs a check character
     * 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18 位：前 17 位数字，第 7-14 位是有效的出生日期，末位校验码（可为 X）与前 17 位加权和相符；
     * 15 位（旧证）：全是数字，第 7-12 位是 19yy 年的有效出生日期。
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 15) {
            // Only 15-digit numbers take this path; their two-digit year is read as 19yy.
            return idCard.matches("\\d{15}") && isBirthday("19" + idCard.substring(6, 12));
        }
        // The 18-character path also catches every length other than 15 and 18, because those
        // lengths never match this pattern.
        if (!idCard.matches("\\d{17}[\\dXx]") || !isBirthday(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Uppercasing lets a lowercase 'x' match the 'X' in the table.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 只由汉字组成
     */
    public static boolean checkChineseName(String name) {
        // The range is the basic CJK block, so a name with a middle dot or any space fails.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * yyyyMMdd 是 1900 年以后、不晚于今天的真实日期
     */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19990230 with a ParseException instead of
        // rolling them over to 2 March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            return !birthday.after(new Date()) && !birthday.before(format.parse("19000101"));
        } catch (ParseException e) {
            return false;
        }
    }
}
