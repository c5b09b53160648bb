/*
 * Holds village notices together with a status code and a total count. Nothing here ties total to
 * the size of data, so code that pages through notices should read both rather than infer one from
 * the other.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 小区公告列表（/api/notice/findVillageNotices）。
 */
public class VillageNotiesResponse {
    private int status;
    private int total;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One notice: title, body, sender and publish time, all as raw strings. Because pushTime is
     * kept as text, any sorting or date formatting is up to the caller.
     */
    public static class DataBean {
        private String noticeTitle;
        private String noticeContent;
        private String pushPerson;
        private String pushTime;

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public String getPushPerson() {
            return pushPerson;
        }

        public void setPushPerson(String pushPerson) {
            this.pushPerson = pushPerson;
        }

        public String getPushTime() {
            return pushTime;
        }

        public void setPushTime(String pushTime) {
            this.pushTime = pushTime;
        }
    }
}
