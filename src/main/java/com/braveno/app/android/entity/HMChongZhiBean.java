/*
 * Holds one recharge plan, filled either by setters after the empty constructor or from a JSON
 * object by the second constructor. The cash amount is kept as a double while both coin amounts
 * stay as strings.
 */
package com.braveno.app.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class HMChongZhiBean {

    private String id;//充值方案id
    private double rechargeAmount;//方案的金额
    private String rechargeHmcoinAmount;//方案的充值的HM币
    private String giftHmcoinAmount;//方案的充值赠送的HM币
    public HMChongZhiBean() {
    }

    /**
     * Reads the four keys in a fixed order; a missing or unconvertible key throws JSONException,
     * which is caught and printed, so fields read earlier keep their values and later ones stay at
     * defaults. Example: with no "id" key, rechargeAmount is set but id and both coin amounts stay
     * null.
     */
    public HMChongZhiBean(JSONObject jsonObject) {

        try {
            this.rechargeAmount = jsonObject.getDouble("rechargeAmount");
            this.id = jsonObject.getString("id");
            this.rechargeHmcoinAmount = jsonObject.getString("rechargeHmcoinAmount");
            this.giftHmcoinAmount = jsonObject.getString("giftHmcoinAmount");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getGiftHmcoinAmount() {
        return giftHmcoinAmount;
    }

    public void setGiftHmcoinAmount(String giftHmcoinAmount) {
        this.giftHmcoinAmount = giftHmcoinAmount;
    }

    public String getRechargeHmcoinAmount() {
        return rechargeHmcoinAmount;
    }

    public void setRechargeHmcoinAmount(String rechargeHmcoinAmount) {
        this.rechargeHmcoinAmount = rechargeHmcoinAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }
}
