/*
 * Row object for the LOCAL_DATA_HAS_BEEN_UPLOAD table, holding a nullable Long id that stays null
 * until an insert assigns one, and the stored hash string. The no-argument constructor leaves both
 * fields null.
 */
package com.braveno.app.android.entity;

/**
 * 已提交过的报修/投诉表单：保存表单参数串的 hashCode，防止重复提交。
 */
public class LocalDataHasBeenUpload {
    private Long id;
    private String hashCode;

    public LocalDataHasBeenUpload(Long id, String hashCode) {
        this.id = id;
        this.hashCode = hashCode;
    }

    public LocalDataHasBeenUpload() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }
}
