/*
 * Feeds a grid of product cards from a list of ProductInfo; each card shows a thumbnail, name,
 * price and page count. A card is inflated once and reused through a MyGridViewHolder tag. Each
 * bind starts an asynchronous thumbnail load, which then sizes the image view to half the screen
 * width, keeping the picture's aspect ratio.
 */
package com.jalmevel.kencoo.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.util.DisplayUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.apache.log4j.Logger;

public class ProductInfoAdapter extends BaseAdapter {

	private static final Logger log = Logger.getLogger(ProductInfoAdapter.class);

	public class MyGridViewHolder {
		public int productId;
		public ImageView imageview_thumbnail;
		public TextView productTitle;
		public TextView productPrice;
		public TextView productSpecial;
	}

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * This list must be non-null, since getCount and getView read it directly. setList only swaps
	 * the reference.
	 */
	private List<ProductInfo> mList;
	private ImageLoader imageLoader;

	public ProductInfoAdapter(Context context, List<ProductInfo> list) {
		mContext = context;
		mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		imageLoader = ImgFileUtil.getImageLoader(mContext);
	}

	public List<ProductInfo> getList() {
		return mList;
	}

	public void setList(List<ProductInfo> list) {
		this.mList = list;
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
	public long getItemId(int index) {
		return index;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = "";
		View ret;
		MyGridViewHolder viewHolder = null;
		ProductInfo info = mList.get(position);
		// Only a new card gets its width and holder set up. A recycled card keeps both and is
		// simply rebound with this position's data below.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.activity_products_info, null);
			// 总的宽度
			int sw = DisplayUtils.getScreenW(mContext);

			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.productRelayout);

			// Each card is half the screen wide, for example 540 px on a 1080 px screen, with 10
			// px margins on the left and top.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sw / 2,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 0, 0);
			relativeLayout.setLayoutParams(layoutParams);
			viewHolder = new MyGridViewHolder();
			viewHolder.productId = info.getId();
			viewHolder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.productImageView);
			viewHolder.productTitle = (TextView) convertView.findViewById(R.id.productTitle);
			viewHolder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
			viewHolder.productSpecial = (TextView) convertView.findViewById(R.id.productSpecial);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = ((MyGridViewHolder) convertView.getTag());

		}

		try {

			System.out.println(info.getSmalImage());

			imageLoader.displayImage(info.getSmalImage(), viewHolder.imageview_thumbnail,
					new SimpleImageLoadingListener() {
						// A placeholder image shows while the thumbnail downloads.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							((ImageView) view).setImageResource(R.drawable.noimage);
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Keeps the loaded picture's aspect ratio: with a 540 px width and a
							// 400×600 image, the factor is 1.35 and the height is 810 px.
							int sw = DisplayUtils.getScreenW(mContext);
							// This cast assumes the image view sits inside a RelativeLayout in the
							// card layout.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
							params.width = sw / 2;
							float hv = (float) (params.width * 1.00f / loadedImage.getWidth());
							params.height = (int) (hv * loadedImage.getHeight());
							view.setLayoutParams(params);
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
			log.error("Failed to load image: " + url, e);
		}

		String price = info.getRealPrice();
		// A non-empty sale price replaces the regular price; a null or empty one falls back to
		// getRealPrice.
		if (info.getSalePrice() != null && !TextUtils.equals("", info.getSalePrice())) {
			price = info.getSalePrice();
		}

		viewHolder.productTitle.setText(info.getName());
		viewHolder.productPrice.setText("￥" + price);
		// Shows the page number between a fixed label prefix and a unit suffix.
		viewHolder.productSpecial.setText("规格：" + "    " + info.getPageNumber() + "张");

		ret = convertView;
		return ret;
	}

}
