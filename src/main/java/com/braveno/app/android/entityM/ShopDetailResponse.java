/*
 * Models a shop's detail: its name and logo URL, an int degree, an attention flag, a
 * freeShippingVolume amount, a list of FullCatBean entries and a list of products. FullCatBean
 * keeps its full and cat values as Strings. SkuProductBean holds a product id, a name, a list
 * picture URL and a discount price, and it is also the row type of ShopListGoodsResponse, so both
 * responses share the same product rows.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺详情（/api/mall/fSupplier/{supplierId}）。
 */
public class ShopDetailResponse {
    private String shopName;
    private String shopLogoUrl;
    /**
     * 关注热度
     */
    private int degree;
    /**
     * A primitive, so false if it was never set.
     */
    private boolean attention;
    /**
     * 满额包邮
     */
    private double freeShippingVolume;
    /**
     * Null until set; each entry is a pair of strings (full, cat) that nothing here parses.
     */
    private List<FullCatBean> fullCat;
    private List<SkuProductBean> skuProduct;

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

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public double getFreeShippingVolume() {
        return freeShippingVolume;
    }

    public void setFreeShippingVolume(double freeShippingVolume) {
        this.freeShippingVolume = freeShippingVolume;
    }

    public List<FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }

    public List<SkuProductBean> getSkuProduct() {
        return skuProduct;
    }

    public void setSkuProduct(List<SkuProductBean> skuProduct) {
        this.skuProduct = skuProduct;
    }

    /**
     * Separate from ProductDetailResponse.FullCatBean, which OrderRequest uses, so an entry here
     * must be copied field by field to go into an order request.
     */
    public static class FullCatBean {
        private String full;
        private String cat;

        public String getFull() {
            return full;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public String getCat() {
            return cat;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }
    }

    /**
     * Serializable, unlike the enclosing ShopDetailResponse, so a single product can go into a
     * Bundle, but a whole shop cannot.
     */
    public static class SkuProductBean implements Serializable {
        private int productId;
        private String productName;
        private String listPictureUrl;
        /**
         * The only price kept per product here; unlike PromotionResponseIndex.ListBean, there is
         * no market price beside it.
         */
        private double discountPrice;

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
    }
}
