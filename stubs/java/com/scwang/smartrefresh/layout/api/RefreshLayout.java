// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served):
// com.scwang.smartrefresh.layout.api.RefreshLayout, what a refresh/load listener and its screen
// may ask of the pull-to-refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /**
     * Starts a refresh as if the user had pulled down; false when refresh is off or running.
     */
    boolean autoRefresh();

    /**
     * Ends the refresh; the argument is the delay of the closing animation in ms.
     */
    void finishRefresh(int delayed);

    void finishLoadmore();

    /**
     * Ends the load; the argument is the delay of the closing animation in ms.
     */
    void finishLoadmore(int delayed);

    boolean isLoading();

    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);
}
