/*
 * A named node of the personal repair tree whose children are plain strings, so the tree ends at
 * this level with no further node type. Both fields start null.
 */
package com.braveno.app.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人报修故障类型树的第四级。
 */
public class PersonTroubleTypeSubItemSubItemSubItem implements Serializable {
    private String name;
    private List<String> subItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<String> subItems) {
        this.subItems = subItems;
    }
}
