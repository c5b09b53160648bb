// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served):
// com.scwang.smartrefresh.layout.listener.OnRefreshListener, told when a refresh starts (pull
// down or autoRefresh).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
