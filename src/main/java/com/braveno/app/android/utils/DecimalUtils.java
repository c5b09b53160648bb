/*
 * Performs double arithmetic through BigDecimal built from each value's decimal string, so
 * operands are taken as written rather than as their binary approximations. Example: 0.1 + 0.2 in
 * plain doubles gives 0.30000000000000004, while BigDecimal("0.1") plus BigDecimal("0.2") gives
 * exactly 0.3. Each result is converted back to double, so it can still round. A null Double
 * argument throws NullPointerException from toString.
 */
package com.braveno.app.android.utils;

import java.math.BigDecimal;

public class DecimalUtils {

    /**
     * @return 两个浮点型数字相加运算
     */
    public static Double DecimalAdd(Double double1, Double double2) {
        // Double.toString yields the shortest decimal that maps back to the same double, which is
        // what removes the binary error here.
        BigDecimal b1 = new BigDecimal(double1.toString());
        BigDecimal b2 = new BigDecimal(double2.toString());
        Double b3 = (b1.add(b2)).doubleValue();
        return b3;
    }

    /**
     * 两个浮点型的数相减
     */
    public static Double DecimalReduce(Double double1, Double double2) {
        BigDecimal b1 = new BigDecimal(double1.toString());
        BigDecimal b2 = new BigDecimal(double2.toString());
        Double b3 = (b1.subtract(b2)).doubleValue();
        return b3;
    }

    /**
     * 一个浮点型和一个int类型的数相减
     */
    public static Double DecimalReduce(Double double1, int double2) {
        BigDecimal b1 = new BigDecimal(double1.toString());
        // The int overloads convert with String.valueOf, which is exact for every int value.
        BigDecimal b2 = new BigDecimal(String.valueOf(double2));
        Double b3 = (b1.subtract(b2)).doubleValue();
        return b3;
    }

    /**
     * 两个浮点型的数相乘
     */
    public static Double DecimalMultiplication(Double double1, Double double2) {
        BigDecimal b1 = new BigDecimal(double1.toString());
        BigDecimal b2 = new BigDecimal(double2.toString());
        // The product scale is the sum of the operand scales, e.g. 1.25 × 0.5 = 0.625, before
        // conversion back to double.
        Double b3 = (b1.multiply(b2)).doubleValue();
        return b3;
    }

    /**
     * 一个double和一个int相乘
     */
    public static Double DecimalMultiplication(Double double1, int double2) {
        BigDecimal b1 = new BigDecimal(double1.toString());
        BigDecimal b2 = new BigDecimal(String.valueOf(double2));
        Double b3 = (b1.multiply(b2)).doubleValue();
        return b3;
    }
}
