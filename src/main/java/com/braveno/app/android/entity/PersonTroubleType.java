/*
 * Holds one trouble-type entry that Gson reads from JSON: three title strings and a list of
 * PersonTroubleTypeSubItem, which nest further levels to form a tree of names. Each annotation
 * maps a field to the JSON key of the same name. The class is Serializable, so a whole tree can go
 * through Java serialization as long as every nested type supports it.
 */
package com.braveno.app.android.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PersonTroubleType implements Serializable {

    /**
     * Keep this value fixed, because changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1680149394384746797L;

    @SerializedName("categoryTitle")
    @Expose
    private String categoryTitle;
    @SerializedName("typeTitle")
    @Expose
    private String typeTitle;
    @SerializedName("breakdownTitle")
    @Expose
    private String breakdownTitle;
    @SerializedName("subItems")
    @Expose
    private List<PersonTroubleTypeSubItem> subItems = null;

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getBreakdownTitle() {
        return breakdownTitle;
    }

    public void setBreakdownTitle(String breakdownTitle) {
        this.breakdownTitle = breakdownTitle;
    }

    public List<PersonTroubleTypeSubItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PersonTroubleTypeSubItem> subItems) {
        this.subItems = subItems;
    }

}
