// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served):
// com.chad.library.adapter.base.entity.SectionEntity, a list row that is either a section header
// (with its title) or a content row wrapping one item.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
