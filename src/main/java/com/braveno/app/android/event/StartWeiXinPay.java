/*
 * Carries no data; a receiver can tell it apart only by its class.
 */
package com.braveno.app.android.event;

public class StartWeiXinPay {
    public StartWeiXinPay() {
    }
}
