/*
 * Lists video entries in rows showing a shortened name, a date taken from the order number, and a
 * status label. setList must be called before the adapter is used, because it sets both the list
 * and the inflater that getCount and getView rely on.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.parser.GridItemInfo;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GridItemInfo> list;
	private Context context;

	public VideoListAdapter(Context c) {
		this.context = c;
	}

	/**
	 * The inflater is obtained here rather than in the constructor, so calling getView before
	 * setList fails on a null inflater.
	 */
	public void setList(List<GridItemInfo> list) {
		this.list = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder gridHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.videolist_listview_item, null);
			gridHolder = new GridHolder();
			gridHolder.videoName = (TextView) convertView.findViewById(R.id.videoName);
			gridHolder.videoDate = (TextView) convertView.findViewById(R.id.videoDate);
			gridHolder.videoButton = (TextView) convertView.findViewById(R.id.videoButton);
			convertView.setTag(gridHolder);

		} else {
			gridHolder = (GridHolder) convertView.getTag();
		}
		GridItemInfo info = (GridItemInfo) list.get(position);
		if (info != null) {
			String infoname = info.getName();
			// Names longer than 10 characters are cut to their first 10 plus "..", so a
			// 12-character name is shown as 10 characters followed by "..".
			if (info.getName().length() > 10) {
				infoname = info.getName().substring(0, 10) + "..";
			}
			gridHolder.videoName.setText(infoname);

			// The first 8 characters of the order number serve as the date, so an order number
			// shorter than 8 characters throws StringIndexOutOfBoundsException.
			gridHolder.videoDate.setText(info.getOrderno().substring(0, 8));
			// Any status other than 1 or 2 clears the button text.
			if (info.getStatus() == 1) {
				// Status 1 shows the queued label and status 2 shows the play label.
				gridHolder.videoButton.setText("排队中..");
			} else if (info.getStatus() == 2) {
				gridHolder.videoButton.setText("播放");
			} else {
				gridHolder.videoButton.setText("");
			}

		}
		return convertView;
	}

	private class GridHolder {
		TextView videoName;
		TextView videoDate;
		TextView videoButton;
	}

	public List<GridItemInfo> getList() {
		return this.list;
	}
}
