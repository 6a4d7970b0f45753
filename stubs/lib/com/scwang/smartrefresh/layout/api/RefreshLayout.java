// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout
// (not served): the calls the app makes on its refresh layouts.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Ends the refresh in progress; load-more works again after a no-more-data end. */
    RefreshLayout finishRefresh();

    /** Ends the load-more in progress; more may follow. */
    RefreshLayout finishLoadMore();

    /** Ends the load-more in progress; no further load-more until the next finished refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh as if pulled down; false while busy. */
    boolean autoRefresh();

    /** Starts a load-more as if pulled up at the end; false while busy or with no more data. */
    boolean autoLoadMore();
}
