/*
 * Root of the four-level public repair tree. It has no name of its own, only the list of top-level
 * categories below it.
 */
package com.braveno.app.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公共报修故障类型树的根。
 */
public class PublicTroubleType implements Serializable {
    private List<PublicTroubleTypeSubItem> subItems;

    public List<PublicTroubleTypeSubItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<PublicTroubleTypeSubItem> subItems) {
        this.subItems = subItems;
    }
}
