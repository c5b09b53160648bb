/*
 * Pairs one attribute name, fuName, with a list of option entries, each holding a single chindName
 * string. The sample in the class comment repeats the same value three times, and nothing here
 * removes duplicates.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class AttributeResponse {

    /**
     * {"fuName":"颜色","advertisementsBeen":[{"chindName":"白色"},{"chindName":"白色"},{"chindName":"白色"}]}
     */
  private String fuName;
    private List<AdvertisementsBean> advertisementsBeen;

    public String getFuName() {
        return fuName;
    }

    public void setFuName(String fuName) {
        this.fuName = fuName;
    }

    public List<AdvertisementsBean> getAdvertisementsBeen() {
        return advertisementsBeen;
    }

    public void setAdvertisementsBeen(List<AdvertisementsBean> advertisementsBeen) {
        this.advertisementsBeen = advertisementsBeen;
    }

    /**
     * Wraps only a String, so an option has no id or price of its own here.
     */
    public static class AdvertisementsBean {
        /**
         * chindName : 白色
         */

        private String chindName;

        public String getChindName() {
            return chindName;
        }

        public void setChindName(String chindName) {
            this.chindName = chindName;
        }
    }
}
