// Stand-in for PullToRefreshLayout (not served from a registry): called when the content is pulled down (refresh) or up (loadMore).
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
