/*
 * Holds one saved search word with its local row id; the id is null until HistorySearchDaoDao
 * writes the new row id back after an insert.
 */
package com.braveno.app.android.entity;

/**
 * 商城搜索历史（本地表 HISTORY_SEARCH_DAO），一行一个搜索词，按插入顺序读出。
 */
public class HistorySearchDao {
    private Long id;
    private String keyWord;

    public HistorySearchDao(Long id, String keyWord) {
        this.id = id;
        this.keyWord = keyWord;
    }

    public HistorySearchDao() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
