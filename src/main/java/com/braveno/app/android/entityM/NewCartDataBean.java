/*
 * Holds one supplier's group of cart entries: supplier and store identity, group-level money
 * figures, FullCatBean entries borrowed from ProductDetailResponse, a selection flag, and the list
 * of CartItemsBean rows. Every method is a plain accessor, so no total, freight or selection state
 * is derived here. Whoever fills the object must keep totalPrice, fullCatPrice and the items
 * consistent. The group flag and each item's flag are separate fields, and nothing in this class
 * carries one over to the other.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class NewCartDataBean {
    private int supplierId;
    private String supplierName;
    private String storeName;
    /**
     * Stored, not computed: changing quantities or prices in cartItems leaves this value as it was
     * until setTotalPrice is called.
     */
    private double totalPrice;
    /**
     * Kept as text unlike the double price fields, so comparing it with totalPrice needs parsing
     * by the caller; null if never set.
     */
    private String freeShippingVolume;
    private double freight;
    /**
     * fullCat, fullCatBean and fullCatPrice are independent fields; setting the list does not pick
     * fullCatBean or fill fullCatPrice.
     */
    private List<ProductDetailResponse.FullCatBean> fullCat;
    private ProductDetailResponse.FullCatBean fullCatBean;
    private double fullCatPrice;

    private List<CartItemsBean> cartItems;

    public double getFullCatPrice() {
        return fullCatPrice;
    }

    public void setFullCatPrice(double fullCatPrice) {
        this.fullCatPrice = fullCatPrice;
    }

    public ProductDetailResponse.FullCatBean getFullCatBean() {
        return fullCatBean;
    }

    public void setFullCatBean(ProductDetailResponse.FullCatBean fullCatBean) {
        this.fullCatBean = fullCatBean;
    }

    public String getFreeShippingVolume() {
        return freeShippingVolume;
    }

    public void setFreeShippingVolume(String freeShippingVolume) {
        this.freeShippingVolume = freeShippingVolume;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through the result change this object;
     * null until set.
     */
    public List<ProductDetailResponse.FullCatBean> getFullCat() {
        return fullCat;
    }

    public void setFullCat(List<ProductDetailResponse.FullCatBean> fullCat) {
        this.fullCat = fullCat;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Group-level selection flag, false by Java default. Declared protected, so subclasses in
     * other packages can read it directly as well as through isChoosed.
     */
    protected boolean isChoosed;

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * Returns the same list reference that setCartItems stored, or null; there is no empty-list
     * fallback.
     */
    public List<CartItemsBean> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemsBean> cartItems) {
        this.cartItems = cartItems;
    }


    /**
     * One row in the group: ids for the cart entry, product and SKU, pricing, stock and quantity,
     * display data and its own selection flag. Fields are declared in two blocks, the later ones
     * after the first accessors, but all belong to the same object.
     */
    public static class CartItemsBean {
        private int promotionType;
        private int productId;
        private List<String> attributeStr;
        /**
         * A Long that may be null; it is separate from listPictureUrl, and both getListPicture and
         * getPicture read this one field.
         */
        private Long listPicture;
        /**
         * Boxed Boolean with no default, so it is null until set; unboxing a null result into
         * boolean throws NullPointerException.
         */
        private Boolean shelfed;
        private double freight;
        private int cartItemId;
        private int skuProductId;
        private String productName;
        /**
         * Starts false explicitly, matching the Java default; independent of the group's
         * isChoosed.
         */
        protected boolean isChoosed = false;

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public Long getListPicture() {
            return listPicture;
        }

        public void setListPicture(Long listPicture) {
            this.listPicture = listPicture;
        }

        public Boolean getShelfed() {
            return shelfed;
        }

        public void setShelfed(Boolean shelfed) {
            this.shelfed = shelfed;
        }

        /**
         * Alias of getListPicture: both return listPicture, and setPicture and setListPicture
         * overwrite the same field, so the last call through either name wins.
         */
        public Long getPicture() {
            return listPicture;
        }

        public void setPicture(Long listPicture) {
            this.listPicture = listPicture;
        }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public int getCartItemId() {
            return cartItemId;
        }

        public void setCartItemId(int cartItemId) {
            this.cartItemId = cartItemId;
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

        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        private double actualPrice;
        private double currentPrice;
        private String serviceModule;
        /**
         * Plain int with no range check, so zero, negative values or a quantity above stocks are
         * accepted as given.
         */
        private int quantity;
        private String listPictureUrl;
        private int stocks;

        public double getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(double actualPrice) {
            this.actualPrice = actualPrice;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(double currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public void setServiceModule(String serviceModule) {
            this.serviceModule = serviceModule;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getListPictureUrl() {
            return listPictureUrl;
        }

        public void setListPictureUrl(String listPictureUrl) {
            this.listPictureUrl = listPictureUrl;
        }

        public int getStocks() {
            return stocks;
        }

        public void setStocks(int stocks) {
            this.stocks = stocks;
        }

        public List<String> getAttributeStr() {
            return attributeStr;
        }

        public void setAttributeStr(List<String> attributeStr) {
            this.attributeStr = attributeStr;
        }
    }
}
