/*
 * Describes one family member and serves both as a response and as the body sent when adding or
 * editing a member. Because it is Serializable, an instance can be passed on whole.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

/**
 * 家庭成员（/api/property/inhabitant），新增 / 编辑时也作为请求体。
 */
public class MemberFamilyBean implements Serializable {
    /**
     * inhabitantId identifies the member; all four fields are Strings that start null.
     */
    private String inhabitantId;
    private String name;
    private String phoneNumber;
    /**
     * 与业主的关系
     */
    private String status;

    public String getInhabitantId() {
        return inhabitantId;
    }

    public void setInhabitantId(String inhabitantId) {
        this.inhabitantId = inhabitantId;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
