/*
 * Holds an advertisement response: a status code, a total count and a list of entries, each
 * carrying only a picture string.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 物业首页广告（/api/advertises/app/wy/data），picture 为图片地址。
 */
public class AdvertisesResponse {
    private int status;
    /**
     * total is the count as reported. Nothing here ties it to the size of data, so the two can
     * differ.
     */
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

    public static class DataBean {
        /**
         * The picture string is stored and returned unchanged, with no check.
         */
        private String picture;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
