/*
 * Supplies the adapter library's LoadMoreView with a footer layout and the ids of its loading,
 * failed and end views; the base class chooses which of these to show for each state.
 */
package com.braveno.app.android.view;

import com.braveno.app.android.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 列表底部的上拉加载样式：加载中 / 加载失败（点我重试）/ 没有更多了
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
