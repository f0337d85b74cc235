/*
 * Implements pull-to-refresh in a vertical LinearLayout. A text header sits above the content with
 * a negative top margin equal to its height, which keeps it hidden. When the content is at its top
 * and the finger moves down past the touch slop, the layout takes over the gesture, moves the
 * header down by half the drag, and switches its text between pull and release. Lifting in the
 * release state shows the whole header and calls the listener. Touches are then ignored until
 * finishRefreshing hides the header again.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.log4j.Logger;

/**
 * 下拉刷新容器：在其中的列表滚到顶部时向下拉，松手后刷新。
 * 列表由调用者addView加入，位于顶部的提示之下。
 */
public class RefreshableView extends LinearLayout {
	private static final Logger log = Logger.getLogger(RefreshableView.class);

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * Header states. status decides the header text and whether touch events are handled at all.
	 */
	private static final int STATUS_PULL = 0;
	private static final int STATUS_RELEASE = 1;
	private static final int STATUS_REFRESHING = 2;

	private TextView header;
	private int headerHeight;
	private int touchSlop;
	private float downY;
	private int status = STATUS_PULL;
	private PullToRefreshListener listener;
	/**
	 * Only written to the log when a refresh starts.
	 */
	private int id;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is 50 dp tall. The same value hides it and sets how far it must be pulled to
		// be fully shown.
		headerHeight = DisplayUtils.dip2px(context, 50);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A top margin of minus the full height pushes the header out of view above the layout.
		params.topMargin = -headerHeight;
		addView(header, params);
		showStatus(STATUS_PULL);
	}

	/**
	 * @param id 区分同一界面中的多个下拉刷新
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
		this.id = id;
	}

	// 刷新结束，收起提示
	public void finishRefreshing() {
		showStatus(STATUS_PULL);
		setHeaderTop(-headerHeight);
	}

	private void showStatus(int newStatus) {
		status = newStatus;
		header.setText(status == STATUS_REFRESHING ? "正在刷新…" : status == STATUS_RELEASE ? "释放立即刷新" : "下拉可以刷新");
	}

	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}

	// 列表是否已在顶部
	private boolean isListAtTop() {
		// Index 0 is the header, so the content is child 1. Without content there is nothing to
		// pull.
		if (getChildCount() < 2) {
			return false;
		}
		View child = getChildAt(1);
		if (!(child instanceof AbsListView)) {
			// A child that is not a list counts as at its top when it is not scrolled.
			return child.getScrollY() == 0;
		}
		AbsListView list = (AbsListView) child;
		// An empty list counts as at its top. Otherwise the first item must be visible and must
		// not be scrolled above the list's top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, returning false lets every touch pass to the children unchanged.
		if (status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where the press began. onTouchEvent measures the drag from this point once
			// the gesture is intercepted.
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over the gesture only for a downward move larger than the touch slop while the
			// content is at its top. Upward moves and scrolling inside the list stay with the
			// child.
			return event.getRawY() - downY > touchSlop && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child consumed the press. Returning true keeps the following move
			// and up events coming here.
			downY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离减半，显得有阻力
			int top = Math.max((int) (event.getRawY() - downY) / 2 - headerHeight, -headerHeight);
			// With a 100 px header, a 250 px drag gives 125 − 100 = 25, so release is offered; a
			// 150 px drag gives −25 and stays in pull. The max stops an upward move from lifting
			// the header above its hidden position.
			setHeaderTop(top);
			showStatus(top >= 0 ? STATUS_RELEASE : STATUS_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is handled like a lift, so a cancelled gesture past the threshold still
			// starts a refresh.
			if (status == STATUS_RELEASE) {
				// A top margin of 0 shows the whole header while refreshing. The listener must
				// later call finishRefreshing, or touches stay ignored.
				setHeaderTop(0);
				showStatus(STATUS_REFRESHING);
				log.debug("Refresh " + id);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setHeaderTop(-headerHeight);
			}
			return true;
		}
		return false;
	}
}
