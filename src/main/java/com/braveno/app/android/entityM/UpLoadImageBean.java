/*
 * Holds the single String fileId of one uploaded image; it is null until set.
 */
package com.braveno.app.android.entityM;

/**
 * 上传的一张售后凭证图片（/api/order/upload-file）。
 */
public class UpLoadImageBean {
    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
