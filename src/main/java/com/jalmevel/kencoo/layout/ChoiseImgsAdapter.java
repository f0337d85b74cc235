/*
 * Adapter for a multi-select grid of local image paths. Each position's view is inflated once and
 * cached in holderlist, so the checkbox state set by the click callback stays on that view. Clicks
 * on a cell go to OnItemClickClass with the cell's checkbox, and images load through ImgFileUtil.
 * getHolders exposes every view created so far, so callers can read each Holder's checkbox.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片多选宫格。每个位置只创建一次视图（勾选状态留在视图上），点击交给OnItemClickClass处理。
 */
public class ChoiseImgsAdapter extends BaseAdapter {
	/**
	 * data holds the image paths; its size is the item count, and each path is loaded into its own
	 * cell.
	 */
	private Context context;
	private List<String> data;
	private OnItemClickClass onItemClickClass;
	private ImgFileUtil util;
	// 已创建的视图，下标为位置
	private List<View> holderlist = new ArrayList<View>();

	public ChoiseImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		this.util = new ImgFileUtil(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Pads the cache with nulls up to this position, so get and set below never go out of
		// range, even when positions arrive out of order.
		while (holderlist.size() <= position) {
			holderlist.add(null);
		}
		// convertView is ignored; reusing the cached view keeps each position's checkbox state, at
		// the cost of one live view per position.
		View view = holderlist.get(position);
		if (view != null) {
			return view;
		}
		view = LayoutInflater.from(context).inflate(R.layout.photo_imgscheckbox_item, null);
		final Holder holder = new Holder();
		DynamicHeightImageView imageView = (DynamicHeightImageView) view.findViewById(R.id.imageView1);
		// Height ratio 1.0 makes every cell square.
		imageView.setHeightRatio(1.0);
		holder.imageView = imageView;
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		// 勾选由点击格子的回调决定
		holder.checkBox.setClickable(false);
		view.setTag(holder);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position and holder are captured per view; since views are never reused for
				// another position, the callback always gets the right item.
				onItemClickClass.OnItemClick(v, position, holder.checkBox);
			}
		});
		util.imgExcute(holder.imageView, new ImgCallBack() {
			@Override
			public void resultImgCall(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, data.get(position));
		holderlist.set(position, view);
		return view;
	}

	// 已创建的全部格子视图，其tag为Holder
	public List<View> getHolders() {
		// Returns only the created views, so its size can be smaller than getCount() and its
		// indexes are not positions.
		List<View> views = new ArrayList<View>();
		for (View view : holderlist) {
			if (view != null) {
				views.add(view);
			}
		}
		return views;
	}

	public static class Holder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

	public interface OnItemClickClass {
		void OnItemClick(View v, int position, CheckBox checkBox);
	}
}
