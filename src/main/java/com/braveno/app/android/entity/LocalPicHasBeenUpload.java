/*
 * Pairs the local path of a picked image with the id kept for it, under a nullable Long row id;
 * DaoSession registers a DAO for this class, so records are kept in the local database. The
 * three-argument constructor fills every field, while the empty one leaves them for the setters.
 */
package com.braveno.app.android.entity;

//已上传的本地图片：保存图片的本地路径及服务器返回的图片id
public class LocalPicHasBeenUpload {
    private Long id;
    private String selectImgPath;
    private String selectImgId;

    public LocalPicHasBeenUpload(Long id, String selectImgPath, String selectImgId) {
        this.id = id;
        this.selectImgPath = selectImgPath;
        this.selectImgId = selectImgId;
    }

    public LocalPicHasBeenUpload() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSelectImgPath() {
        return selectImgPath;
    }

    public void setSelectImgPath(String selectImgPath) {
        this.selectImgPath = selectImgPath;
    }

    public String getSelectImgId() {
        return selectImgId;
    }

    public void setSelectImgId(String selectImgId) {
        this.selectImgId = selectImgId;
    }
}
