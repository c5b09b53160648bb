/*
 * Swaps state views into the content view's place in its parent. The first show call records the
 * content view's parent, index and layout params. Every later switch removes whatever sits at that
 * index and inserts the requested view there with those params. The Builder collects the views and
 * one refresh listener, which the constructor attaches to the empty, error and two network views.
 */
package com.braveno.app.android.view.varyview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在内容 View 的位置上切换显示加载中、空数据、加载失败的 View（放到内容 View 原来的父布局、位置，
 * 用它的布局参数），restore() 换回内容。空数据和各种失败 View 点击时回调 refreshListener 重新加载。
 */
public class VaryViewHelperController {

    private final View contentView;
    private final View emptyView;
    private final View loadingView;
    private final View errorView;

    /**
     * Captured on the first showView call, not at build time, so the content view must be attached
     * to a parent by then.
     */
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    /**
     * The view now in the slot; it starts as the content view when the slot is first captured.
     */
    private View currentView;

    private VaryViewHelperController(Builder builder) {
        contentView = builder.contentView;
        emptyView = builder.emptyView;
        loadingView = builder.loadingView;
        errorView = builder.errorView;
        setRefreshListener(builder.refreshListener, emptyView, errorView, builder.networkErrorView, builder.networkPoorView);
    }

    /**
     * Null views are skipped, so unset views get no listener. A null listener clears any listener
     * already on the given views.
     */
    private static void setRefreshListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void showEmptyView() {
        showView(emptyView);
    }

    public void showLoadingView() {
        showView(loadingView);
    }

    public void showErrorView() {
        showView(errorView);
    }

    /**
     * 换回内容 View
     */
    public void restore() {
        showView(contentView);
    }

    private void showView(View view) {
        if (parentView == null) {
            params = contentView.getLayoutParams();
            parentView = (ViewGroup) contentView.getParent();
            viewIndex = parentView.indexOfChild(contentView);
            currentView = contentView;
        }
        // Showing the current view again returns early, so repeated calls do not remove and re-add
        // it.
        if (view == currentView) {
            return;
        }
        // The remove comes before the add so the index still points at the slot. A state view must
        // have no other parent, or addView rejects it.
        parentView.removeViewAt(viewIndex);
        parentView.addView(view, viewIndex, params);
        currentView = view;
    }

    public static class Builder {
        private View contentView;
        private View emptyView;
        private View loadingView;
        private View errorView;
        private View networkErrorView;
        private View networkPoorView;
        private View.OnClickListener refreshListener;

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            this.emptyView = emptyView;
            return this;
        }

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder setNetworkErrorView(View networkErrorView) {
            this.networkErrorView = networkErrorView;
            return this;
        }

        public Builder setNetworkPoorView(View networkPoorView) {
            this.networkPoorView = networkPoorView;
            return this;
        }

        public Builder setRefreshListener(View.OnClickListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }

        /**
         * Fields left unset stay null, and only states whose view was given can be shown.
         */
        public VaryViewHelperController build() {
            return new VaryViewHelperController(this);
        }
    }
}
