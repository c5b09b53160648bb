/*
 * Holds one page of the coin bill: a list of entries plus hasNextPage, which tells the caller
 * whether another page can be requested. Each entry has a title, a bill type and the signed change
 * as text.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 金豆账单（/api/order/page/bills/hmcoin）的一页。
 */
public class HMBillsResponse {
    private List<ListBean> list;
    /**
     * Defaults to false, so a response where it was never set reads as the last page.
     */
    private boolean hasNextPage;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public static class ListBean {
        private String title;
        private String billType;
        /**
         * 变动的慧盟币，如 "+100"、"-20"
         */
        private String hmcoin;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public String getHmcoin() {
            return hmcoin;
        }

        public void setHmcoin(String hmcoin) {
            this.hmcoin = hmcoin;
        }
    }
}
