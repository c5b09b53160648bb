// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served):
// com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, told when a load of more data starts
// (pull up at the end of the content).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
