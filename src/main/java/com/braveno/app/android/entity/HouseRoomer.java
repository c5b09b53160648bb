/*
 * Holds one house of a customer: a local id, the house, customer, village and property ids, the
 * address, owner and contact fields, and a default flag.
 */
package com.braveno.app.android.entity;

/**
 * 业主的一处房产：findCustomerHouses 返回的数据，同时按 customerId 缓存在本地表 HOUSE_ROOMER。
 */
public class HouseRoomer {
    /**
     * A boxed Long, so a HouseRoomer not yet stored can carry null here; it is separate from
     * houseId, which is a String.
     */
    private Long id;
    private String houseId;
    private String customerId;
    private String villageId;
    private String propertyId;
    private String address;
    private String owner;
    private String phoneNumber;
    private String username;
    /**
     * A primitive, so the no-arg constructor leaves it false; its accessors are named getIsDefault
     * and setIsDefault rather than isDefault.
     */
    private boolean isDefault;

    /**
     * Parameters follow the field order exactly. Since most are Strings, swapping two arguments
     * compiles without error and stores values in the wrong fields.
     */
    public HouseRoomer(Long id, String houseId, String customerId, String villageId, String propertyId, String address, String owner, String phoneNumber, String username, boolean isDefault) {
        this.id = id;
        this.houseId = houseId;
        this.customerId = customerId;
        this.villageId = villageId;
        this.propertyId = propertyId;
        this.address = address;
        this.owner = owner;
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.isDefault = isDefault;
    }

    /**
     * Leaves every object field null and isDefault false, for filling through the setters.
     */
    public HouseRoomer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
