/*
 * Wraps one ArrayList of MemberFamilyBean entries, which stays null until setList is called.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;

public class MemberFamilyResponse {

    private ArrayList<MemberFamilyBean> list;

    public ArrayList<MemberFamilyBean> getList() {
        return list;
    }

    public void setList(ArrayList<MemberFamilyBean> list) {
        this.list = list;
    }
}
