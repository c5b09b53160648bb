/*
 * Holds the resident's own name and phone number, both Strings that stay null until set.
 */
package com.braveno.app.android.entityM;

/**
 * 住户本人信息（/api/property/inhabitant/get）。
 */
public class MineInformation {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
