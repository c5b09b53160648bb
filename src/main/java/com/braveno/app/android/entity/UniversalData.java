/*
 * Generic result holder with a status code, a count, a message and a boolean data flag. It only
 * stores what it is given and decides nothing about success by itself.
 */
package com.braveno.app.android.entity;

/**
 * 通用返回：status 为 1 表示成功，total 为受影响的条数，message 为失败原因。
 */
public class UniversalData {
    private int status;
    private int total;
    private String message;
    /**
     * Unlike the list-typed data of other responses, this is a primitive boolean, so it reads
     * false when unset.
     */
    private boolean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
