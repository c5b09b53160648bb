/*
 * Holds the list of malls or community shops. Each ListBean is Serializable, so one mall can be
 * passed on alone. Each holds the mall's id, name, city, description and pickup address, along
 * with two doubles for postage and the coin deduction ratio.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 商城 / 社区店列表（/api/mall/malls）。
 */
public class MallsListResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Numeric fields start at 0, so an unset mall reads as id 0 with no postage.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String mallName;
        /**
         * 所在城市
         */
        private String area;
        /**
         * A double, so money sums built from it can pick up binary rounding.
         */
        private double postage;
        /**
         * 慧盟币可抵扣的比例
         */
        private double hmcoinProportion;
        private String description;
        /**
         * 自提点地址
         */
        private String stationName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMallName() {
            return mallName;
        }

        public void setMallName(String mallName) {
            this.mallName = mallName;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        /**
         * Returns the ratio as stored; nothing here keeps it within 0 to 1.
         */
        public double getHmcoinProportion() {
            return hmcoinProportion;
        }

        public void setHmcoinProportion(double hmcoinProportion) {
            this.hmcoinProportion = hmcoinProportion;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }
    }
}
