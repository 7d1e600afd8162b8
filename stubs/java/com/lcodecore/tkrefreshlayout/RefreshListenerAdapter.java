// A small replacement for the tkrefreshlayout library's RefreshListenerAdapter, written from this app's calls:
// the app subclasses it anonymously and overrides both callbacks.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
