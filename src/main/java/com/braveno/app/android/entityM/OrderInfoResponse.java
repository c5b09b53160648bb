/*
 * Holds the reply to placing an order: a primitive success flag that reads false when never set,
 * an error code string, and the list of generated order ids as Integers, all reached through plain
 * getters and setters.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单（/api/order/orders）的返回。
 */
public class OrderInfoResponse {
    private boolean result;
    private String errCode;
    /**
     * 生成的订单 id
     */
    private ArrayList<Integer> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public ArrayList<Integer> getData() {
        return data;
    }

    public void setData(ArrayList<Integer> data) {
        this.data = data;
    }
}
