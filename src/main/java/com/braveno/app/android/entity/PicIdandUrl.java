/*
 * Carries a single string field, the stored picture id, with a plain getter and setter.
 */
package com.braveno.app.android.entity;

/**
 * 上传图片后服务器返回的一张图片。
 */
public class PicIdandUrl {
    /**
     * 服务器保存后的图片 id
     */
    private String picture;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
