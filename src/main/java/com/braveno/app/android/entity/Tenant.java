/*
 * Describes a tenancy record: an int type meant to match one of the three constants, a village
 * address, and a list of NameandPhone entries.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class Tenant {

    public static final int HOUSE_OWNER = 0;

    public static final int ADD_TENANT = 1;

    public static final int ROOMER = 2;

    /**
     * No range check is made here, and an unset type is 0, which equals HOUSE_OWNER.
     */
    private int type;

    private String village_address;

    /**
     * Starts null until setRoomer is called.
     */
    private List<NameandPhone> roomer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVillage_address() {
        return village_address;
    }

    public void setVillage_address(String village_address) {
        this.village_address = village_address;
    }

    public List<NameandPhone> getRoomer() {
        return roomer;
    }

    public void setRoomer(List<NameandPhone> roomer) {
        this.roomer = roomer;
    }
}
