/*
 * Pairs one payment month string with the list of WeiJiaoFei items still unpaid in that month; the
 * accessors only read and write these two fields.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class AllMonthEntity {
    /**
     * 缴费时间
     */
    private String jiaofeishijian;
    /**
     * 该缴费月份的未缴费项目
     */
    private List<WeiJiaoFei> jiaofeixiangmu;

    public String getJiaofeishijian() {
        return jiaofeishijian;
    }

    public void setJiaofeishijian(String jiaofeishijian) {
        this.jiaofeishijian = jiaofeishijian;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<WeiJiaoFei> getJiaofeixiangmu() {
        return jiaofeixiangmu;
    }

    public void setJiaofeixiangmu(List<WeiJiaoFei> jiaofeixiangmu) {
        this.jiaofeixiangmu = jiaofeixiangmu;
    }
}
