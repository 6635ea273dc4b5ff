/*
 * Callback that PullToRefreshListView's header click fires right after it shows its spinner.
 */
package com.syledor.tapatalkpro.view;

/**
 * Hears that a PullToRefreshListView asks for earlier items.
 */
public interface OnRefreshListener {
    void onRefresh();
}
