/* Stand-in for the handmark PullToRefresh library (not served by Maven Central): a vertical bar holding a list view
 * that calls the refresh listeners when the list is pulled on past its start or its end, and shows "加载中..."
 * until onRefreshComplete(). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final String LOADING = "加载中...";

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			startLabel.setText(LOADING + "\n" + label);
			endLabel.setText(LOADING + "\n" + label);
		}
	}

	/** Shown above the list while a pull-down refresh runs; PullToRefreshListView puts it in the list's header. */
	final TextView startLabel;
	private final TextView endLabel;
	private final T refreshableView;
	private final AbsListView list;
	private final float pullDistance;
	// The layouts carry no mode attribute: both ends pull unless the code sets a mode.
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart;
	private boolean downAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 48 * getResources().getDisplayMetrics().density;
		startLabel = newLabel(context);
		endLabel = newLabel(context);
		// The list takes the layout's attributes (columns, divider...), but the id stays with this view.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(NO_ID);
		list = (AbsListView) refreshableView;
		if (startLabel.getParent() == null) {
			addView(startLabel);
		}
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(endLabel);
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 16, 0, 16);
		label.setText(LOADING);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		listener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		listener2 = listener;
		this.listener = null;
	}

	/**
	 * Refreshes as a pull past the start (pull-down) or the end (pull-up) does: shows the indicator and calls
	 * the listener, unless the mode bars that end or a refresh still runs.
	 */
	public void refresh(boolean fromStart) {
		if (refreshing || mode == (fromStart ? Mode.PULL_FROM_END : Mode.PULL_FROM_START)) {
			return;
		}
		refreshing = true;
		(fromStart ? startLabel : endLabel).setVisibility(VISIBLE);
		if (listener2 == null) {
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (fromStart) {
			listener2.onPullDownToRefresh(this);
		} else {
			listener2.onPullUpToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		startLabel.setVisibility(GONE);
		endLabel.setVisibility(GONE);
	}

	/** A touch that starts with the list at its start and moves down far enough pulls down; at its end, up. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtStart = shows(true);
			downAtEnd = shows(false);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float pulled = ev.getY() - downY;
			if (pulled > pullDistance && downAtStart) {
				refresh(true);
			} else if (-pulled > pullDistance && downAtEnd) {
				refresh(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Whether the list shows its first (start) or last item in full. */
	private boolean shows(boolean start) {
		int n = list.getChildCount();
		if (n == 0) {
			return true;
		}
		return start ? list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop()
				: list.getLastVisiblePosition() == list.getCount() - 1
						&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
