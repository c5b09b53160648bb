/*
 * Wraps a list of recommended categories, each with a display name, an icon URL and a
 * service-module string. There is no paging flag here, unlike the paged responses, so one object
 * holds the whole list.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 推荐商品分类（/api/mall/FCategory-recommend）。
 */
public class RecommendedCategoryResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String categoryName;
        private String iconUrl;
        /**
         * A free-form String with no check on its value.
         */
        private String serviceModule;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public void setServiceModule(String serviceModule) {
            this.serviceModule = serviceModule;
        }
    }
}
