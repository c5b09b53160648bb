/*
 * Holds the products the user follows. Each entry pairs the product's display data and current
 * prices with priceGap, the change since it was followed, plus two int codes, promotionType and
 * degree.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 我关注的商品（/api/mall/myConcernProduct）。
 */
public class MyFollowGoodsResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int productId;
        private String productName;
        /**
         * Named listPictureUrl here, while ListGoodsResponse.ListBean spells it listPictureURL, so
         * code shared between the two views must call each getter by its own name.
         */
        private String listPictureUrl;
        /**
         * The prices are doubles, so arithmetic on them can carry binary rounding.
         */
        private double discountPrice;
        private double marketPrice;
        /**
         * 关注后的价格变化，正为涨价
         */
        private double priceGap;
        private int promotionType;
        /**
         * An int stored as given; nothing here limits its range.
         */
        private int degree;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getListPictureUrl() {
            return listPictureUrl;
        }

        public void setListPictureUrl(String listPictureUrl) {
            this.listPictureUrl = listPictureUrl;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        /**
         * For example, 5.0 means the price rose by 5 since the product was followed, and -3.0
         * means it fell by 3; 0 is also what an unset value reads as.
         */
        public double getPriceGap() {
            return priceGap;
        }

        public void setPriceGap(double priceGap) {
            this.priceGap = priceGap;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }
    }
}
