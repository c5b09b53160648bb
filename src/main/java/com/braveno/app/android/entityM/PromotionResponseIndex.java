/*
 * Models one page of promoted products: the products on the page and whether another page follows.
 * Each ListBean holds a product id, a name, a list picture URL, a market price as a double and a
 * promotion price as a String.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 时间段促销商品的一页（/api/mall/promotion-product）。
 */
public class PromotionResponseIndex {
    private List<ListBean> list;
    /**
     * A primitive, so false when unset, and the page then counts as the last one.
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
        private int productId;
        private String productName;
        private String listPictureURL;
        private double marketPrice;
        /**
         * Unlike marketPrice, this is a String, so comparing or subtracting the two prices first
         * needs it parsed, for example with Double.parseDouble, which throws NumberFormatException
         * on non-numeric text and NullPointerException on null.
         */
        private String promotionPrice;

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

        public String getListPictureURL() {
            return listPictureURL;
        }

        public void setListPictureURL(String listPictureURL) {
            this.listPictureURL = listPictureURL;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }
    }
}
