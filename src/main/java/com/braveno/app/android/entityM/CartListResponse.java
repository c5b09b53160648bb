/*
 * Models a shopping cart split into two groups, COMMUNITY and HM, each a COMMUNITYBean holding a
 * distribution text, a product list and a selection flag. Each product carries ids, a name,
 * picture URLs, four prices, stock, quantity and its own selection flag. The classes only store
 * values. Selecting a group does not select its products, and no total, stock or quantity rule is
 * enforced here, so any such logic must update the flags and read the prices itself.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class CartListResponse {

    private COMMUNITYBean COMMUNITY;
    /**
     * HM has the same type as COMMUNITY, so code written for one group works on the other; either
     * is null when absent.
     */
    private COMMUNITYBean HM;

    public COMMUNITYBean getCOMMUNITY() {
        return COMMUNITY;
    }

    public void setCOMMUNITY(COMMUNITYBean COMMUNITY) {
        this.COMMUNITY = COMMUNITY;
    }

    public COMMUNITYBean getHM() {
        return HM;
    }

    public void setHM(COMMUNITYBean HM) {
        this.HM = HM;
    }

    /**
     * Has the same distribution and product fields as COMMUNITYBean, with
     * COMMUNITYBean.ProductBean items, but no selection flag.
     */
    public static class HMBean {

        private String distribution;
        private List<COMMUNITYBean.ProductBean> product;

        public String getDistribution() {
            return distribution;
        }

        public void setDistribution(String distribution) {
            this.distribution = distribution;
        }

        public List<COMMUNITYBean.ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<COMMUNITYBean.ProductBean> product) {
            this.product = product;
        }

    }

    public static class COMMUNITYBean {

        private String distribution;
        private List<ProductBean> product;
        /**
         * Initialised to false explicitly. The accessors are isChoice and setChoice, so the bean
         * property is named choice.
         */
        private boolean isChoice = false;

        public boolean isChoice() {
            return isChoice;
        }

        public void setChoice(boolean choice) {
            isChoice = choice;
        }

        public String getDistribution() {
            return distribution;
        }

        public void setDistribution(String distribution) {
            this.distribution = distribution;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<ProductBean> product) {
            this.product = product;
        }

        public static class ProductBean {

            private String distribution;
            private int productId;
            private int skuProductId;
            private String productName;
            /**
             * A list of picture URLs; callers that take the first one should check for null and
             * empty.
             */
            private List<String> mainPictureURL;
            /**
             * Four separate prices are kept as doubles and none is derived from another; choosing
             * which one to show or charge happens outside this class.
             */
            private double marketPrice;
            private double discountPrice;
            private double hmcoinPrice;
            /**
             * Nothing ties quantity to onHandStock, so a quantity of 5 with a stock of 3 is stored
             * as is.
             */
            private int onHandStock;
            private double vipPrice;
            private int quantity;
            /**
             * Defaults to false. Changing it does not touch the enclosing group's flag, and
             * changing the group's flag does not touch it.
             */
            private boolean isChoice;

            public boolean isChoice() {
                return isChoice;
            }

            public void setChoice(boolean choice) {
                isChoice = choice;
            }

            public double getDiscountPrice() {
                return discountPrice;
            }

            public void setDiscountPrice(double discountPrice) {
                this.discountPrice = discountPrice;
            }

            public String getDistribution() {
                return distribution;
            }

            public void setDistribution(String distribution) {
                this.distribution = distribution;
            }

            public double getHmcoinPrice() {
                return hmcoinPrice;
            }

            public void setHmcoinPrice(double hmcoinPrice) {
                this.hmcoinPrice = hmcoinPrice;
            }

            public List<String> getMainPictureURL() {
                return mainPictureURL;
            }

            public void setMainPictureURL(List<String> mainPictureURL) {
                this.mainPictureURL = mainPictureURL;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public int getOnHandStock() {
                return onHandStock;
            }

            public void setOnHandStock(int onHandStock) {
                this.onHandStock = onHandStock;
            }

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

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public int getSkuProductId() {
                return skuProductId;
            }

            public void setSkuProductId(int skuProductId) {
                this.skuProductId = skuProductId;
            }

            public double getVipPrice() {
                return vipPrice;
            }

            public void setVipPrice(double vipPrice) {
                this.vipPrice = vipPrice;
            }
        }
    }
}
