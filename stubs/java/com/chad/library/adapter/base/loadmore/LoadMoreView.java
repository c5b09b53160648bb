// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served):
// com.chad.library.adapter.base.loadmore.LoadMoreView, the look of the load-more row at the end of
// a BaseQuickAdapter list. A subclass names its layout and the three views in it that show
// "loading", "failed, tap to retry" and "no more data"; the adapter shows one of them at a time.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /**
     * Shows, in an inflated row of getLayoutId(), the view of the status and hides the other two.
     */
    public void showStatus(View row, int status) {
        // STATUS_DEFAULT shows the loading view here; the library hides all three then.
        show(row, getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT);
        show(row, getLoadFailViewId(), status == STATUS_FAIL);
        show(row, getLoadEndViewId(), status == STATUS_END);
    }

    private static void show(View row, int viewId, boolean visible) {
        // A subclass may have no view for a status (id 0).
        View view = row.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
