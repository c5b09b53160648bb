/*
 * Wraps the data list of PicIdandUrl entries from the upload response; getData returns null if the
 * field was never set.
 */
package com.braveno.app.android.entity;

import java.util.List;

/**
 * 图片上传（/api/file/ImgFileUpload）的返回。
 */
public class ImgFileUpload {
    private List<PicIdandUrl> data;

    public List<PicIdandUrl> getData() {
        return data;
    }

    public void setData(List<PicIdandUrl> data) {
        this.data = data;
    }
}
