/*
 * Pairs a promotion window with a list of PromotionResponseIndex.ListBean entries; both are stored
 * and returned by reference with no processing.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class PromotionOuterResponse {

    private PromotionDateBean promotionDate;
    /**
     * Holds whatever list the setter received, null included.
     */
    private List<PromotionResponseIndex.ListBean> promotionInfo;

    public PromotionDateBean getPromotionDate() {
        return promotionDate;
    }

    public void setPromotionDate(PromotionDateBean promotionDate) {
        this.promotionDate = promotionDate;
    }

    public List<PromotionResponseIndex.ListBean> getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(List<PromotionResponseIndex.ListBean> promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    /**
     * A separate type from ProductDetailResponse.PromotionDateBean: its dates are named
     * promotionStartDate and promotionEndDate, and it does not implement Serializable, so the two
     * cannot be swapped for each other.
     */
    public static class PromotionDateBean {

        private boolean isPromotion;
        private String promotionEndDate;
        private String promotionStartDate;

        /**
         * Named isIsPromotion after the field isPromotion; false until set.
         */
        public boolean isIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(boolean isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getPromotionEndDate() {
            return promotionEndDate;
        }

        public void setPromotionEndDate(String promotionEndDate) {
            this.promotionEndDate = promotionEndDate;
        }

        public String getPromotionStartDate() {
            return promotionStartDate;
        }

        public void setPromotionStartDate(String promotionStartDate) {
            this.promotionStartDate = promotionStartDate;
        }
    }
}
