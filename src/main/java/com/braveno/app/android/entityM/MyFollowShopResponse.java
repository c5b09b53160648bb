/*
 * Holds the shops the user follows, each a ListBean with a supplier id, shop name, logo URL and
 * degree value.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 我关注的店铺（/api/mall/shop）。
 */
public class MyFollowShopResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * The shop is keyed by supplierId, an int that reads 0 when unset.
         */
        private int supplierId;
        private String shopName;
        /**
         * Spelled shopLogoUrl, unlike brandLogoURL in BrandResponse.
         */
        private String shopLogoUrl;
        /**
         * Same int name as MyFollowGoodsResponse.ListBean.degree; nothing here limits its range.
         */
        private int degree;

        public int getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(int supplierId) {
            this.supplierId = supplierId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopLogoUrl() {
            return shopLogoUrl;
        }

        public void setShopLogoUrl(String shopLogoUrl) {
            this.shopLogoUrl = shopLogoUrl;
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }
    }
}
