/*
 * Adapter for the home feature grid. Each cell shows an icon and a name from a GridItemInfo. The
 * icon resource id comes from getStatus(), and the icon side is one seventh of a display width set
 * by the caller. The layout's original text colours are saved in the view's tag, so recycled cells
 * can go back to them when an item has no colour of its own.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.parser.GridItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能宫格：每格一个图标（GridItemInfo的status为图标资源id）和名称
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list, so getCount() is 0 until setList is called.
	 */
	private List<GridItemInfo> list = new ArrayList<GridItemInfo>();
	// 屏幕宽度，图标边长取其七分之一
	private int displayWidth;

	public GridAdapter(Context context) {
		this.context = context;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public void setList(List<GridItemInfo> list) {
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item, null);
			// 布局中的文字颜色为默认颜色
			convertView.setTag(((TextView) convertView.findViewById(R.id.home_grid_name)).getTextColors());
		}
		GridItemInfo item = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.home_grid_icon);
		TextView name = (TextView) convertView.findViewById(R.id.home_grid_name);
		if (displayWidth > 0) {
			// With displayWidth 1080 the icon is 154×154 px; until setDisplayWidth gives a
			// positive value, the layout's own size stays.
			int size = displayWidth / 7;
			icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		}
		// status here is used as a drawable resource id, not as a status code.
		icon.setImageResource(item.getStatus());
		name.setText(item.getName());
		// 未开放的功能用灰色文字
		if (item.getColor() != 0) {
			name.setTextColor(item.getColor());
		} else {
			// A recycled cell may still carry another item's colour, so the default colours saved
			// in the tag are put back.
			name.setTextColor((ColorStateList) convertView.getTag());
		}
		return convertView;
	}
}
