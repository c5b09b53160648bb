package com.braveno.app.android.entityM;

/**
 * 物业缴费信息。
 */
public class ProPaymentRequest {
}
