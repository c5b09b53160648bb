/*
 * Region row with a database id, a code and a name. The DAO fills it through the three-argument
 * constructor when it reads rows.
 */
package com.braveno.app.android.entity;

/**
 * 省/市/区的一级区域（code 为区域编码），服务器返回后缓存在本地表 SHENG_SHI_QU。
 */
public class ShengShiQu {
    /**
     * Null until the row is inserted; after that the DAO writes the new row id back here.
     */
    private Long id;
    private String code;
    private String name;

    public ShengShiQu(Long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public ShengShiQu() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
