/*
 * Carries the reply to a pay request as three strings, prepay_id, nonce_str and parter_key, each
 * with a plain getter and setter whose names keep the underscores. All three stay null until set.
 */
package com.braveno.app.android.entityM;

/**
 * 微信支付下单（/api/order/pay）的返回。
 */
public class PayResponse {
    private String prepay_id;
    private String nonce_str;
    private String parter_key;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getParter_key() {
        return parter_key;
    }

    public void setParter_key(String parter_key) {
        this.parter_key = parter_key;
    }
}
