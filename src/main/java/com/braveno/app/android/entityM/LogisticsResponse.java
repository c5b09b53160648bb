/*
 * Holds tracking data for one shipment: the courier, the tracking number and a list of ItemBean
 * steps, each a time string with a remark.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 物流信息：快递公司、单号和物流轨迹。
 */
public class LogisticsResponse {
    private String company;
    private String no;
    /**
     * Kept in the order given; nothing here sorts the steps by datetime.
     */
    private List<ItemBean> list;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public List<ItemBean> getList() {
        return list;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    public static class ItemBean {
        /**
         * A plain String that is never parsed, so sorting or comparing times needs parsing first.
         */
        private String datetime;
        private String remark;

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
