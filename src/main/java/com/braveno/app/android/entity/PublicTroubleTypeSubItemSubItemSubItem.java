/*
 * Leaf of the public repair tree: it holds only a name and has no children list.
 */
package com.braveno.app.android.entity;

import java.io.Serializable;

/**
 * 公共报修故障类型树的第四级（故障）。
 */
public class PublicTroubleTypeSubItemSubItemSubItem implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
