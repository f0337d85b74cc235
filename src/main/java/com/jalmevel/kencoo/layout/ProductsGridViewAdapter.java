/*
 * Binds a list of product maps to grid cells, each showing a thumbnail loaded by Universal Image
 * Loader from the entry's "mediaUrl" and a title from its "productTitle". Cells are reused through
 * a holder stored in the view's tag, and a reused cell that already holds the same URL skips the
 * image request. Images appear only after setImageLoader has been called; until then getView sets
 * titles only.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProductsGridViewAdapter extends BaseAdapter {

	private static final Logger log = Logger.getLogger(ProductsGridViewAdapter.class);
	/**
	 * Stays null until setImageLoader is called, and while it is null getView skips the image
	 * request entirely.
	 */
	private ImageLoader imageLoader;

	private Context mContext = null;

	private LayoutInflater mLayoutInflater = null;

	/**
	 * Each map is read by key: "productId", "skuId" and "categoryId" are cast to Long, and
	 * "mediaUrl" and "productTitle" to String, so a value of another type throws
	 * ClassCastException in getView.
	 */
	private List<Map<String, Object>> mList;

	private Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public ProductsGridViewAdapter(final Context context, final List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public void setImageLoader(final ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		String strImage = "";

		Map<String, Object> columnMap = mList.get(position);
		if (columnMap != null) {
			strImage = (String) columnMap.get("mediaUrl");// path
		}
		MyGridViewHolder holder = null;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			// The ids are copied into the holder only when a cell is created, while mediaUrl is
			// refreshed on every bind further down.
			holder.productId = (Long) mList.get(position).get("productId");
			holder.skuId = (Long) mList.get(position).get("skuId");
			holder.categoryId = (Long) mList.get(position).get("categoryId");
			holder.mediaUrl = (String) mList.get(position).get("mediaUrl");

			// The view is inflated with no parent, so the root layout params from the XML are not
			// resolved against the grid.
			convertView = mLayoutInflater.inflate(R.layout.activity_products_product, null);
			holder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.productButton);
			holder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
			// A recycled row whose holder.mediaUrl equals this entry's URL only gets its title set,
			// so no image is requested for it again.
			if (holder != null) {
				// the recycled view already shows this image
				if (strImage != null && strImage.equals(holder.mediaUrl)) {
					holder.productTitle.setText((String) columnMap.get("productTitle"));
					return convertView;
				}
			} else {
				// A reused view whose tag holds no holder is discarded and a fresh cell is
				// inflated in its place, starting with the loading drawable.
				holder = new MyGridViewHolder();
				holder.productId = (Long) mList.get(position).get("productId");
				holder.skuId = (Long) mList.get(position).get("skuId");
				holder.categoryId = (Long) mList.get(position).get("categoryId");
				holder.mediaUrl = (String) mList.get(position).get("mediaUrl");
				convertView = mLayoutInflater.inflate(R.layout.activity_products_product, null);
				holder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.productButton);
				holder.imageview_thumbnail.setImageResource(R.drawable.dengdaijiazai);

				holder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
				convertView.setTag(holder);
			}
		}

		if (imageLoader != null) {
			try {
				// onLoadingStarted puts the no_media drawable in first, so a reused cell does not
				// keep showing the previous product's picture while the new one loads.
				imageLoader.displayImage(strImage, holder.imageview_thumbnail, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(final String imageUri, final View view) {
						((ImageView) view).setImageResource(R.drawable.no_media);
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingComplete(final String imageUri, final View view, Bitmap loadedImage) {
					}
				});

			} catch (Exception e) {
				// A failed request is printed and logged, and the title is still set below, so the
				// cell is never left without text.
				e.printStackTrace();
				log.error("Failed to load image: " + strImage, e);
			}
		}
		// Storing the URL that was just requested feeds the early return above: a cell bound to
		// URL A and reused for A returns early, while reused for B it requests B and then stores
		// B.
		holder.mediaUrl = (String) columnMap.get("mediaUrl");
		String str = (String) columnMap.get("productTitle");
		holder.productTitle.setText(str);

		return convertView;
	}

	/**
	 * Kept as the view's tag so that findViewById runs only once per inflated cell.
	 */
	public class MyGridViewHolder {
		public Long productId;
		public Long skuId;
		public Long categoryId;
		public ImageView imageview_thumbnail;
		public String mediaUrl;
		public TextView productTitle;
	}
}
