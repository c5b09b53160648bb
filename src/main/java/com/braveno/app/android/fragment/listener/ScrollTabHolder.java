package com.braveno.app.android.fragment.listener;

import android.widget.AbsListView;

/**
 * ViewPager 中各页的列表滚动时通知外层，pagePosition 是该页在 ViewPager 中的位置。
 */
public interface ScrollTabHolder {
    void onScroll(AbsListView view, int pagePosition);
}
