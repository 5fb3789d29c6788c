/*
 * Callbacks a RefreshListView fires when a pull at the top is released or the list comes to rest
 * at its end.
 */
package com.sellerex.util;

/**
 * RefreshListView的回调：下拉刷新和加载更多
 */
public interface OnRefreshListener {
	void onDownPullRefresh();

	void onLoadingMore();
}
