/*
 * A named category in the public repair tree. Walking from root to category to type to fault
 * follows the getSubItems chain through the four classes.
 */
package com.braveno.app.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公共报修故障类型树的第二级（类别）。
 */
public class PublicTroubleTypeSubItem implements Serializable {
    private String name;
    /**
     * Null, not empty, until set, so code that walks the tree must check it.
     */
    private List<PublicTroubleTypeSubItemSubItem> subItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PublicTroubleTypeSubItemSubItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PublicTroubleTypeSubItemSubItem> subItems) {
        this.subItems = subItems;
    }
}
