/*
 * Wraps a tree of product categories. Each ListBean has an id, a name and a childList of the same
 * type, so the tree can nest as deep as the data goes. Every node carries the checked flag, but
 * nothing here keeps only one node checked; that is left to the caller.
 */
package com.braveno.app.android.entityM;

import java.util.List;

/**
 * 商品分类列表（/api/mall/FCategory、FCategorys）。
 */
public class RecommendedProductsResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Primitive int, so an unset id reads as 0.
         */
        private int categoryId;
        private String categoryName;
        /**
         * 下一级分类
         */
        private List<ListBean> childList;
        /**
         * 左侧列表的选中状态，只在本地使用
         */
        private boolean checked;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        /**
         * May be null for a leaf or an unfilled node, so recursion over the tree must stop on null
         * as well as on an empty list.
         */
        public List<ListBean> getChildList() {
            return childList;
        }

        public void setChildList(List<ListBean> childList) {
            this.childList = childList;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
