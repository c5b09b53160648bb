/*
 * Wraps the advertisement entries under list rather than data. Each entry gives an ad id, a type
 * string and an image address.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 商城广告（/api/mall/fAdvertisement）。
 */
public class AdvertisementResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * A primitive int, so an id that was never set reads 0.
         */
        private int adId;
        private String adType;
        /**
         * Stored as given; nothing here loads or checks the image address.
         */
        private String imageURL;

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }
    }
}
