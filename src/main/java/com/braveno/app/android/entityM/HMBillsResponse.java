package com.braveno.app.android.entityM;

/**
 * 金豆账单（/api/order/page/bills/hmcoin）。
 */
public class HMBillsResponse {
}
