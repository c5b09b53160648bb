/*
 * Holds the hot-search list. Each ListBean wraps a single keyword string, and both the list and
 * each keyword are null until set.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 热门搜索（/api/mall/hotSearch）。
 */
public class HotSearchResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Read through getKeyWord, with a capital W.
         */
        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }
    }
}
