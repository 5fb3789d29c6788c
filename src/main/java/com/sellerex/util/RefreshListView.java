/*
 * A ListView with a pull-down header and a load-more footer, each hidden by a negative top padding
 * equal to its measured height. Touch moves at the top drive pull, which reveals the header and
 * switches currentState between pull and release. Lifting the finger in the release state starts
 * refreshing and calls onDownPullRefresh. Coming to rest on the last row shows the footer and
 * calls onLoadingMore. The owner must call hideHeaderView or hideFooterView when its work ends,
 * since only those leave the refreshing and loading states.
 */
package com.sellerex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellerex.mylawyer.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部和底部不占数据位置：OnItemClickListener收到的position就是数据的下标
 */
public class RefreshListView extends ListView implements OnScrollListener {
	private static final int PULL_REFRESH = 0; // 下拉刷新
	private static final int RELEASE_REFRESH = 1; // 松开刷新
	private static final int REFRESHING = 2; // 正在刷新

	private View headerView;
	private View footerView;
	private ImageView ivArrow;
	private ProgressBar mProgressBar;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	private int headerViewHeight;
	private int footerViewHeight;
	/**
	 * Finger y at the last ACTION_DOWN, the origin of the pull distance.
	 */
	private int downY;
	private int currentState = PULL_REFRESH;
	private boolean isLoadingMore = false;
	private OnRefreshListener mOnRefreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		// Measuring with unspecified specs gives the header's natural height, which is used both
		// to hide it and to scale the pull.
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		addHeaderView(headerView, null, false);
		hideHeaderView();
	}

	private void initFooterView() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.loadmore_footer, null);
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		addFooterView(footerView, null, false);
		hideFooterView();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header so the position is a data index; the id is passed
				// unchanged.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Also recorded here, because a down event taken by a child row may never reach
			// onTouchEvent.
			downY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			pull((int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			// The final finger position settles the state before it is acted on.
			pull((int) ev.getY());
			if (currentState == RELEASE_REFRESH) {
				currentState = REFRESHING;
				refreshHeaderView();
				// Zero padding shows the whole header while refreshing.
				headerView.setPadding(0, 0, 0, 0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onDownPullRefresh();
				}
			} else if (currentState == PULL_REFRESH) {
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 在顶部下拉时，头部随手指露出，露出全部后松开即刷新
	private void pull(int y) {
		// Ignored while refreshing or once the list is scrolled past its first item, so only a
		// pull at the very top has an effect.
		if (currentState == REFRESHING || getFirstVisiblePosition() != 0) {
			return;
		}
		// Half the finger travel minus the header height, never below fully hidden. With a 100 px
		// header, a 300 px drag gives 150 - 100 = 50, which is positive, so the state is release;
		// a 100 px drag gives -50, so it is still pull.
		int paddingTop = Math.max(-headerViewHeight, (y - downY) / 2 - headerViewHeight);
		headerView.setPadding(0, paddingTop, 0, 0);
		int state = paddingTop > 0 ? RELEASE_REFRESH : PULL_REFRESH;
		if (state != currentState) {
			currentState = state;
			refreshHeaderView();
		}
	}

	private void refreshHeaderView() {
		ivArrow.setRotation(currentState == RELEASE_REFRESH ? 180 : 0);
		ivArrow.setVisibility(currentState == REFRESHING ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(currentState == REFRESHING ? View.VISIBLE : View.GONE);
		if (currentState == PULL_REFRESH) {
			tvState.setText(R.string.pull_to_refresh_pull_label);
		} else if (currentState == RELEASE_REFRESH) {
			tvState.setText(R.string.pull_to_refresh_release_label);
		} else {
			tvState.setText(R.string.pull_to_refresh_refreshing_label);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && currentState != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last visible position equals
			// getCount() - 1 only when the footer row is on screen. The flag blocks further loads
			// until hideFooterView.
			isLoadingMore = true;
			footerView.setPadding(0, 0, 0, 0);
			// Scrolls to the end so the footer, now revealed, is in view.
			setSelection(getCount());
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void hideHeaderView() {
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		currentState = PULL_REFRESH;
		refreshHeaderView();
		// The last-update label is stamped at every hide, including the one at construction.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		tvLastUpdateTime.setText(getContext().getString(R.string.pull_to_refresh_updated_at_label, time));
	}

	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		isLoadingMore = false;
	}
}
