/*
 * Row object holding only a nullable Long id, which stays null until an insert assigns it; the
 * empty constructor leaves it null.
 */
package com.braveno.app.android.entity;

/**
 * 待提交的缴费记录（本地表 NEED_SUBMIT_PAYMENT），只在 DaoSession 中注册，应用里没有读写。
 */
public class NeedSubmitPayment {
    private Long id;

    public NeedSubmitPayment(Long id) {
        this.id = id;
    }

    public NeedSubmitPayment() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
