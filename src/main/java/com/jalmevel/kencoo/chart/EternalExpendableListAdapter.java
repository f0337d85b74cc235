/*
 * Expandable list adapter with at most one group. Callers fill the list returned by getList. The
 * group appears only while that list is non-empty, and each string becomes one child row under the
 * fixed group title. Rows use the platform's simple list item layouts and reuse convertView when
 * one is given.
 */
package com.jalmevel.kencoo.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 出货统计的可展开列表：一个以标题命名的分组，子项为统计文字（如"2020年 共12本"）。列表为空时没有分组。
 */
public class EternalExpendableListAdapter extends BaseExpandableListAdapter {

	private static final Logger log = Logger.getLogger(EternalExpendableListAdapter.class);
	private final LayoutInflater inflater;
	private final String groupTitle;
	private final List<String> list = new ArrayList<String>();

	public EternalExpendableListAdapter(Context context, String groupTitle) {
		this.inflater = LayoutInflater.from(context);
		this.groupTitle = groupTitle;
	}

	/**
	 * Returns the live list, not a copy. Callers add items to it and then notify the adapter so
	 * the view updates.
	 */
	public List<String> getList() {
		return list;
	}

	@Override
	public int getGroupCount() {
		// With zero groups when the list is empty, the title is hidden too. Otherwise group 0
		// holds every item.
		return list.isEmpty() ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groupPosition is ignored because there is only ever group 0.
		return list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitle;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, which shift when items change, so they are reported as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(groupTitle);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
