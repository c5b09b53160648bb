/*
 * Wraps the response's data list, where each DataBean is one suggestion with its text and creation
 * time. Both lists and strings stay null when the response omits them.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 我的建议列表（/api/aboutus/findSuggestion）。
 */
public class MySuggestResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One suggestion entry; createTime is kept as the raw string from the response, with no date
     * parsing.
     */
    public static class DataBean {
        private String content;
        private String createTime;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
