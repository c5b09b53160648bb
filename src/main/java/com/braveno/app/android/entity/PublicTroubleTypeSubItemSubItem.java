/*
 * A named type in the public repair tree, sitting between a category and its leaf faults. Its
 * subItems list holds the fourth-level nodes.
 */
package com.braveno.app.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公共报修故障类型树的第三级（类型）。
 */
public class PublicTroubleTypeSubItemSubItem implements Serializable {
    private String name;
    /**
     * Stays null until set, so an absent list and an empty list are not the same.
     */
    private List<PublicTroubleTypeSubItemSubItemSubItem> subItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PublicTroubleTypeSubItemSubItemSubItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PublicTroubleTypeSubItemSubItemSubItem> subItems) {
        this.subItems = subItems;
    }
}
