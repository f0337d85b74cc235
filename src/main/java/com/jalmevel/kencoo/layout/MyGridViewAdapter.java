/*
 * Shows grid items as thumbnails that open their web page in WebActivity, plus a delete icon on
 * items whose status is above zero. A delete first asks for confirmation, then calls UserService
 * on a new thread. The result comes back to the UI thread through the Activity context, which
 * either drops the item from mList and refreshes or shows a failure toast. Thumbnails load only
 * after setImageLoader has supplied a loader.
 */
package com.jalmevel.kencoo.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.WebActivity;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.UserService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MyGridViewAdapter extends BaseAdapter {
	private static final Logger log = Logger.getLogger(MyGridViewAdapter.class);
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null; // 列表布局
	private List<GridItemInfo> mList; // 大明星链接
	private ImageLoader imageLoader;
	// 缓存列表
	public Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public class MyGridViewHolder {
		public ImageView imageview_thumbnail;
		public ImageView imageview_delete;
		public String thumbnailUrl;
	}

	public MyGridViewAdapter(Context context, List<GridItemInfo> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * A recycled view is returned as is only when its holder's URL equals this item's. Otherwise a
	 * new row is inflated rather than reusing convertView, so the delete icon starts from the
	 * layout's default visibility.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取缩略图信息
		String thumbnailUrl = "";
		GridItemInfo itemInfo = mList.get(position);

		if (itemInfo != null) {
			thumbnailUrl = itemInfo.getThumbnailurl();
		}

		// 优化项，如果视图象复用的，并且图标的URL没有改变则直接返回convertView
		if (convertView != null) {
			MyGridViewHolder oldViewHolder = (MyGridViewHolder) convertView.getTag();
			// When the URL matches, the row keeps its click tags and delete icon from the earlier
			// binding.
			if (null != oldViewHolder && null != thumbnailUrl && thumbnailUrl.equals(oldViewHolder.thumbnailUrl)) {
				return convertView;
			}
		}

		// 开始创建
		MyGridViewHolder viewHolder = new MyGridViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.articlelist_listview_item, null);
		viewHolder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.imgQueue);
		viewHolder.thumbnailUrl = thumbnailUrl;

		final GridItemInfo info = mList.get(position);
		// The clicked item travels in the view tag, and the listener reads it back from there.
		viewHolder.imageview_thumbnail.setTag(info);
		viewHolder.imageview_thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GridItemInfo info = (GridItemInfo) v.getTag();
				Intent intent = new Intent(mContext, WebActivity.class);
				Bundle bundle = new Bundle();
				// WebActivity receives these three strings inside a nested Bundle stored under the
				// "bundle" extra.
				bundle.putString("webUrl", info.getWebUrl());
				bundle.putString("title", info.getName());
				bundle.putString("thumbnailImg", info.getThumbnailurl());
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}

		});
		viewHolder.imageview_delete = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
		if (info.getStatus() > 0) {
			viewHolder.imageview_delete.setTag(info);
			viewHolder.imageview_delete.setVisibility(View.VISIBLE);
			viewHolder.imageview_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Kept in a local so the worker thread and the UI callback reach the item
					// tapped here, whatever is tapped later.
					final GridItemInfo item = (GridItemInfo) v.getTag();

					new AlertDialog.Builder(mContext).setTitle("系统提示").setMessage("确定要删除吗")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// removeBarcodeOrder can throw IOException and may block, so
									// it runs on a new thread rather than the UI thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											boolean result = false;
											try {
												UserService userService = new UserService(mContext);
												result = userService.removeBarcodeOrder(item);
												// Copied into an effectively final local because
												// result is reassigned and so cannot be captured by
												// the anonymous Runnable.
												boolean mResult = result;
												((Activity) mContext).runOnUiThread(new Runnable() {
													boolean result = mResult;

													@Override
													public void run() {
														// mList changes only on the UI thread, the same
														// thread getView reads it on, and
														// notifyDataSetChanged follows to redraw.
														if (result) {
															for (Iterator<GridItemInfo> it = mList.iterator(); it
																	.hasNext();) {
																GridItemInfo value = it.next();
																// Matches by order number and removes only the first
																// match; items checked before the match need a
																// non-null order number or equals throws.
																if (value.getOrderno().equals(item.getOrderno())) {
																	it.remove();
																	break;
																}
															}
															MyGridViewAdapter.this.notifyDataSetChanged();
														} else {
															Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
																	.show();
														}

													}
												});
											} catch (IOException e) {
												e.printStackTrace();
												// The failure toast is also posted through
												// runOnUiThread, since the worker thread is not the
												// UI thread.
												log.error("Failed to remove barcode order", e);
												((Activity) mContext).runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(mContext, "删除大明星失败", Toast.LENGTH_SHORT)
																.show();
													}
												});
											}

										}
									}).start();
								}
							}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			});
		}
		
		// The stored holder URL is what the shortcut at the top compares on the next recycle.
		convertView.setTag(viewHolder);

		// 完成视图的创建，加载图片
		if (null != imageLoader) {
			try {
				imageLoader.displayImage(thumbnailUrl, viewHolder.imageview_thumbnail,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								((ImageView) view).setImageResource(R.drawable.no_media);
								super.onLoadingStarted(imageUri, view);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
				log.error("Failed to load image: " + thumbnailUrl, e);
			}
		}

		return convertView;
	}

	public List<GridItemInfo> getList() {
		return mList;
	}

	public void setList(List<GridItemInfo> list) {
		this.mList = list;
	}
}
