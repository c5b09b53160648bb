/*
 * Lists the after-sales handling options under list. Each entry has a name, a value, a description
 * and a needRefund flag.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 售后处理方式（/api/order/afterOrderType）。
 */
public class AfterSaleTypeResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One handling option. The refund decision is carried by needRefund, separately from the name
     * string.
     */
    public static class ListBean {
        /**
         * 处理方式，如 RETURN / EXCHANGE / REFUND / REPAIR
         */
        private String name;
        /**
         * Kept apart from name; nothing here links the two, so callers must pick the one they need
         * to send or show.
         */
        private String value;
        private String description;
        /**
         * A primitive boolean, so an entry where the flag was never set reads false, meaning no
         * refund.
         */
        private boolean needRefund;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean getNeedRefund() {
            return needRefund;
        }

        public void setNeedRefund(boolean needRefund) {
            this.needRefund = needRefund;
        }
    }
}
