/*
 * Holds a list of time slots, each with a start and end string and an isPromotion flag; the outer
 * class and its nested SeckillTimeBean both implement Serializable.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class PromotionTimeResponse implements Serializable{

    private List<SeckillTimeBean> seckillTime;

    public List<SeckillTimeBean> getSeckillTime() {
        return seckillTime;
    }

    public void setSeckillTime(List<SeckillTimeBean> seckillTime) {
        this.seckillTime = seckillTime;
    }

    public static class SeckillTimeBean  implements Serializable {

        /**
         * Times are plain strings; nothing parses them or checks their order.
         */
        private String startTime;
        private boolean isPromotion;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * Returns isPromotion, false by default.
         */
        public boolean isIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(boolean isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
