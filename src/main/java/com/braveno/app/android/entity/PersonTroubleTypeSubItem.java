/*
 * Second tree level under PersonTroubleType: a name and its own list of deeper children, which
 * Gson fills from the "name" and "subItems" keys.
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonTroubleTypeSubItem implements Serializable {

    private static final long serialVersionUID = -1134839325085410074L;

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Stays null when the JSON has no such key, so check it before iterating.
     */
    @SerializedName("subItems")
    @Expose
    private List<PersonTroubleTypeSubItemSubItem> subItems = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonTroubleTypeSubItemSubItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PersonTroubleTypeSubItemSubItem> subItems) {
        this.subItems = subItems;
    }

}
