package com.braveno.app.android.entityM;

/**
 * 支付密码校验的返回。
 */
public class PayPassWordResponse {
}
