/* Stand-in for the handmark PullToRefresh library's PullToRefreshListView (not served by Maven Central). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** As in the library, the pull-down indicator is the list's first (unselectable) row: items start at position 1. */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		FrameLayout header = new FrameLayout(context);
		header.addView(startLabel);
		list.addHeaderView(header, null, false);
		return list;
	}
}
