/*
 * Pairs a name with a phone number, both fixed at construction with no setters, so a changed value
 * needs a new instance.
 */
package com.braveno.app.android.entity;

/**
 * 租客的姓名和电话。
 */
public class NameandPhone {
    private String name;
    private String phoneNumber;

    public NameandPhone(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
