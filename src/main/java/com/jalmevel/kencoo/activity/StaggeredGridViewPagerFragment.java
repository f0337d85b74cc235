/*
 * Hosts a single pull-to-refresh staggered grid around an adapter and tab string supplied by the
 * caller. The caller sets the adapter, column count, item-click listener and refresh listener
 * through setters before the view is created, because onCreateView reads them only at that point.
 * The fragment also holds paging state in hasMore, pageNum and offset, which it never reads
 * itself; the owner updates these while loading and calls stopRefresh or stopLoadMore when a load
 * ends.
 */
package com.jalmevel.kencoo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jalmevel.kencoo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/**
 * The no-argument constructor lets the framework re-create this fragment from saved state; the
 * lint check on the other constructor is silenced.
 */
@SuppressLint("ValidFragment")
public class StaggeredGridViewPagerFragment extends Fragment
{
	/**
	 * Null until onCreateView runs, which is why both stop methods check it first.
	 */
	private PullToRefreshStaggeredGridView gridView;
	private boolean hasMore = true;
	private int pageNum = 1;
	/**
	 * Starts at 20; only the setter changes it.
	 */
	private int offset = 20;
	private int numColumns = 3;
	private String tab;
	private BaseAdapter adapter;
	private PullToRefreshBase.OnRefreshListener2 onRefreshListener;
	private AdapterView.OnItemClickListener onItemClickListener;

	public StaggeredGridViewPagerFragment()
	{
	}

	public StaggeredGridViewPagerFragment(Context context, String tab, BaseAdapter adapter)
	{
		this.tab = tab;
		this.adapter = adapter;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The column count picks one of three grid layouts; any value other than 1, 2 or 3 returns
		// null, and the fragment then has no view.
		if (numColumns == 1)
			gridView = (PullToRefreshStaggeredGridView) inflater.inflate(R.layout.pull_to_refresh_staggered_grid_one,	 container, false);
		else if (numColumns == 2)
			gridView = (PullToRefreshStaggeredGridView) inflater.inflate(R.layout.pull_to_refresh_staggered_grid_two,container, false);
		else if (numColumns == 3)
			gridView = (PullToRefreshStaggeredGridView) inflater.inflate(R.layout.pull_to_refresh_staggered_grid_three,container, false);
		else
			return null;

		gridView.setAdapter(adapter);
		// A listener set after this point does not reach a grid that already exists, since only
		// this method applies the stored listeners.
		if (onItemClickListener != null)
			gridView.setOnItemClickListener(onItemClickListener);
		if (onRefreshListener != null)
			gridView.setOnRefreshListener(onRefreshListener);
		return gridView;
	}

	public BaseAdapter getAdapter()
	{
		return adapter;
	}

	public String getTab()
	{
		return tab;
	}

	public boolean hasMore()
	{
		return hasMore;
	}

	public void setHasMore(boolean hasMore)
	{
		this.hasMore = hasMore;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void setTab(String tab)
	{
		this.tab = tab;
	}

	public PullToRefreshStaggeredGridView getGridView()
	{
		return gridView;
	}

	public void setGridView(PullToRefreshStaggeredGridView gridView)
	{
		this.gridView = gridView;
	}

	public void setNumColumns(int numColumns)
	{
		this.numColumns = numColumns;
	}

	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener)
	{
		this.onRefreshListener = onRefreshListener;
	}

	public void stopRefresh()
	{
		if (gridView != null)
		{
			gridView.onRefreshComplete();
		}
	}
	
	/**
	 * Makes the same onRefreshComplete call as stopRefresh, which ends a pull-down refresh or a
	 * pull-up load alike.
	 */
	public void stopLoadMore() {
		if (gridView != null)
		{
			gridView.onRefreshComplete();
		}	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
}
