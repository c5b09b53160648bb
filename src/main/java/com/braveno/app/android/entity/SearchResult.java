/*
 * Holds one public, mutable title string set by the constructor.
 */
package com.braveno.app.android.entity;

/**
 * 搜索建议里的一条：显示的小区名。
 */
public class SearchResult {

    public String title;

    public SearchResult(String title) {
        this.title = title;
    }
}
