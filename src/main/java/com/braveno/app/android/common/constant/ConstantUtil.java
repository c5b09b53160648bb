package com.braveno.app.android.common.constant;

/**
 * 通用常量
 */
public class ConstantUtil {

    /**
     * 支付结果广播里没有金额时的金额
     */
    public static final double WRONG_TOTAL_FEE = -1;
}
