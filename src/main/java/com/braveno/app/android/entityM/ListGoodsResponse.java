/*
 * Holds one page of products: a list of ListBean entries plus hasNextPage for paging. Only the
 * entries are Serializable, so a single product can be passed on alone but the page wrapper
 * cannot. Each product carries two ids, a name, a picture URL, prices in two forms, a promotion
 * type, a module string and a stock count.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表的一页（/api/mall/fproducts）。
 */
public class ListGoodsResponse {
    private List<ListBean> list;
    /**
     * Defaults to false, so an unset value reads as the last page.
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

    public static class ListBean implements Serializable {
        /**
         * Both ids are int and read 0 when unset, so 0 cannot be told apart from a missing id.
         */
        private int productId;
        private int skuProductId;
        private String productName;
        private String listPictureURL;
        /**
         * marketPrice and discountPrice are doubles, so sums built from them can carry binary
         * rounding: for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double marketPrice;
        private double discountPrice;
        /**
         * Unlike the other prices, this one is a String, so it must be parsed before any
         * arithmetic with marketPrice or discountPrice.
         */
        private String promotionPrice;
        private int promotionType;
        private String serviceModule;
        /**
         * The stock count is an int, and 0 is also what an unset value reads as.
         */
        private int stocks;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public int getSkuProductId() {
            return skuProductId;
        }

        public void setSkuProductId(int skuProductId) {
            this.skuProductId = skuProductId;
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

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public void setServiceModule(String serviceModule) {
            this.serviceModule = serviceModule;
        }

        public int getStocks() {
            return stocks;
        }

        public void setStocks(int stocks) {
            this.stocks = stocks;
        }
    }
}
