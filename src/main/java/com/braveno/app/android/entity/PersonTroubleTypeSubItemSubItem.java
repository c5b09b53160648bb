/*
 * Third tree level, with the same shape as PersonTroubleTypeSubItem: a name and a list of children
 * one level deeper, which Gson reads from "name" and "subItems".
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonTroubleTypeSubItemSubItem implements Serializable {

    private static final long serialVersionUID = -8228228142259205002L;

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("subItems")
    @Expose
    private List<PersonTroubleTypeSubItemSubItemSubItem> subItems = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object, and the
     * result may be null.
     */
    public List<PersonTroubleTypeSubItemSubItemSubItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PersonTroubleTypeSubItemSubItemSubItem> subItems) {
        this.subItems = subItems;
    }

}
