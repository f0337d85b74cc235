/*
 * Grid adapter over local photo files. addAll appends items and refreshes the grid. getView binds
 * each recycled cell through a ViewHolder, loading the thumbnail from the item's sdcard path and
 * showing the mark according to its isSeleted flag. Clicks are not handled here: they are
 * forwarded, with the cell's position and mark view, to the OnItemClickClass callback, which can
 * call changeSelection to flip the flag and the mark together.
 */
package com.jalmevel.kencoo.activity.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmevel.kencoo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * 相册照片网格：显示本地照片缩略图，选中的照片显示选中标记，点击交给OnItemClickClass处理
 */
public class GalleryAdapter extends BaseAdapter {

	private static final Logger log = Logger.getLogger(GalleryAdapter.class);
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final OnItemClickClass onItemClickClass;
	/**
	 * Grows only through addAll; nothing in this class removes items.
	 */
	private final ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

	/**
	 * 照片点击回调
	 */
	public interface OnItemClickClass {
		void OnItemClick(View v, int position, ImageView imgQueueMultiSelected);
	}

	public GalleryAdapter(Context context, ImageLoader imageLoader, OnItemClickClass onItemClickClass) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.onItemClickClass = onItemClickClass;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		data.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * 切换选中状态并更新该格的选中标记
	 */
	public void changeSelection(View v, int position) {
		// Flips the flag on the data item as well as on the view, so a cell redrawn later by
		// getView shows the same state. v must be a cell made by getView, since its tag holds the
		// ViewHolder.
		CustomGallery item = data.get(position);
		item.isSeleted = !item.isSeleted;
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates only when there is no recycled view. Otherwise the holder stored in the view's
		// tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomGallery item = data.get(position);
		imageLoader.displayImage("file://" + item.sdcardPath, holder.imgQueue);
		holder.imgQueueMultiSelected.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so the captured position matches the item a
		// recycled cell now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickClass.OnItemClick(v, position, holder.imgQueueMultiSelected);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}
}
