/*
 * Describes one recharge option: an id plus three amounts, namely the recharge hmcoin amount, the
 * gift hmcoin amount and the recharge amount.
 */
package com.braveno.app.android.entityM;

public class HMCurrencyRechargeResponse {

    /*{
    "id":5,
    "rechargeHmcoinAmount":"99.99",
    "giftHmcoinAmount":"99.99",
    "rechargeAmount":"109.99"
}*/


    private Long id;
    private double rechargeHmcoinAmount;
    private double giftHmcoinAmount;
    private double rechargeAmount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getRechargeHmcoinAmount() {
        return rechargeHmcoinAmount;
    }

    public void setRechargeHmcoinAmount(double rechargeHmcoinAmount) {
        this.rechargeHmcoinAmount = rechargeHmcoinAmount;
    }

    public double getGiftHmcoinAmount() {
        return giftHmcoinAmount;
    }

    public void setGiftHmcoinAmount(double giftHmcoinAmount) {
        this.giftHmcoinAmount = giftHmcoinAmount;
    }

    public double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }
}
