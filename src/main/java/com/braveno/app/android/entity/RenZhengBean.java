/*
 * Carries the two identity fields for verification as unchecked strings. Both stay null until
 * their setters run, and nothing here validates the ID number's format.
 */
package com.braveno.app.android.entity;

/**
 * 员工认证请求体：身份证号和姓名。
 */
public class RenZhengBean {
    private String idCard;
    private String fullName;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
