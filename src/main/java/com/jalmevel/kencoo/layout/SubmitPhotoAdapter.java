/*
 * Shows the photos waiting for upload in a grid, each with a delete checkbox; a PhotoInfo entry
 * has its small thumbnail loaded by Universal Image Loader, and any other entry's toString is used
 * as a file path for ImgFileUtil to decode. Each image view's tag holds the position it is
 * currently bound to, and both the delete handler and the preview listener read it. A delete
 * removes the entry from the shared list, clears a PhotoInfo's checked flag, asks the host
 * activity to update its title and redraws the grid.
 */
package com.jalmevel.kencoo.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.DiyChoiseFinishedActivity;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SubmitPhotoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is stored as is, not copied, so a delete here also removes the entry from
	 * the caller's list.
	 */
	private List data;
	private Bitmap[] bitmaps;
	private List<View> holderlist;
	/**
	 * Set to the position of the most recently inflated cell unless setIndex overrides it.
	 */
	private int index = -1;
	private ImgFileUtil util;
	private ImageLoader imageLoader;

	public SubmitPhotoAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
		this.util = new ImgFileUtil(context);
		this.imageLoader = ImgFileUtil.getImageLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Holder holder;
		if (view == null) {
			index = position;
			view = LayoutInflater.from(context).inflate(R.layout.photo_imgscheckbox_item, null);
			holder = new Holder();
			holder.imageView = (DynamicHeightImageView) view.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			holder.checkBox.setBackgroundResource(R.drawable.button_delete_icon);
			// The listener is attached once per inflated cell but reads the image view's tag at
			// click time, so it removes whichever entry the cell shows now; a cell reused for
			// position 3 removes data.remove(3), the index overload because of intValue.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 将当前的图片从待上传数据中删除
					Object object = data.remove(((Integer) holder.imageView.getTag()).intValue());
					// The checked flag is cleared so the photo no longer counts as selected once
					// it is dropped; this cast requires the context to be
					// DiyChoiseFinishedActivity.
					if (object instanceof PhotoInfo) {
						((PhotoInfo) object).checked = false;
					}
					((DiyChoiseFinishedActivity) context).updateTitle();
					// 界面重新刷新
					notifyDataSetChanged();
				}
			});
			// A ratio of 1.0 keeps each cell as tall as it is wide.
			holder.imageView.setHeightRatio(1.0);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		if (data.get(position) instanceof PhotoInfo) {
			PhotoInfo photoInfo = (PhotoInfo) data.get(position);
			// The thumbnail is requested only when the image view currently has a drawable.
			if (holder.imageView.getDrawable() != null) {
				try {
					// While loading, the noimage drawable is shown so a reused cell does not keep
					// the old photo.
					imageLoader.displayImage(photoInfo.getSmallThumb(), holder.imageView, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(final String imageUri, final View view) {
							((ImageView) view).setImageResource(R.drawable.noimage);
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Any entry that is not a PhotoInfo is taken as a file path via toString.
			String filepath = data.get(position).toString();
			if (holder.imageView.getDrawable() != null) {
				// The callback puts the decoded bitmap on the image view handed back to it.
				util.imgExcute(holder.imageView, new ImgCallBack() {
					public void resultImgCall(ImageView imageView, Bitmap imgBitmap) {
						imageView.setImageBitmap(imgBitmap);
					}
				}, filepath);
			}
		}

		// 记录当前位置，供预览和删除使用
		holder.imageView.setTag(position);
		// The listener reads the position from the tag set just above, so it must be attached
		// after that tag.
		holder.imageView.setOnClickListener(new ImageOnClickListener());
		return view;
	}

	public class Holder {
		public DynamicHeightImageView imageView;
		public CheckBox checkBox;
	}

	/**
	 * 点击图片打开预览.
	 */
	public class ImageOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			ImageView imageView = (ImageView) view;
			Integer position = (Integer) imageView.getTag();

			// The whole list and the tapped position are passed, and the context must be an
			// Activity for this cast.
			ImagePagerUtil imagPagerUtil = new ImagePagerUtil((Activity) context, data, position, true);
			imagPagerUtil.show();
		}
	}
}
