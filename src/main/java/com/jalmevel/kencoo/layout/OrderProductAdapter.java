/*
 * Adapts order products to rows showing a thumbnail, name, subtotal and quantity, reusing
 * convertView through a tagged holder. Thumbnails come from the shared loader from ImgFileUtil
 * unless setImageLoader replaces it. OrderInfoAdapter measures these rows by calling getView with
 * a null convertView, so each measuring call inflates a fresh row and starts another image load.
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
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * @note 订单商品列表Adapter
 * */
public class OrderProductAdapter extends BaseAdapter{
	private static final Logger log = Logger.getLogger(OrderProductAdapter.class);
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;	//列表布局
	private List<ProductInfo> mList; // 商品列表
	/**
	 * Set in the constructor from ImgFileUtil.getImageLoader, so getView has a loader from the
	 * start.
	 */
	private ImageLoader imageLoader;

	public class MyGridViewHolder {
		public ImageView imageview_thumbnail;
		public TextView productTitle;
		public TextView productPrice;
		public TextView productCount;
		public int productId;
	}
	
	public OrderProductAdapter(Context context, List<ProductInfo> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
		imageLoader = ImgFileUtil.getImageLoader(mContext);
	}

	/**
	 * The new list shows only after the owning view redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setmList(List<ProductInfo> mList) {
		this.mList = mList;
	}

	public List<ProductInfo> getmList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Every call rebinds the image, name, subtotal and count, so a recycled row shows only the
	 * current product. productId in the holder is set only when the row is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		// 获取缩略图信息
		String thumbnailUrl = "";
		ProductInfo item = mList.get(position);

		// 创建
		OrderProductAdapter.MyGridViewHolder viewHolder ;
		if(convertView==null){
			convertView = mLayoutInflater.inflate(R.layout.activity_order_product, null);
			viewHolder = new OrderProductAdapter.MyGridViewHolder();
			viewHolder.productId = item.getId();
			viewHolder.imageview_thumbnail = (ImageView)convertView.findViewById(R.id.productImageView);
			viewHolder.productTitle = (TextView)convertView.findViewById(R.id.productTitle);
			viewHolder.productPrice = (TextView)convertView.findViewById(R.id.productPrice);
			viewHolder.productCount = (TextView)convertView.findViewById(R.id.productCount);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (OrderProductAdapter.MyGridViewHolder) convertView.getTag();
		}

		// 完成视图的创建，加载图片
		try {
			System.out.println(item.getSmalImage());
			imageLoader.displayImage(item.getSmalImage(), viewHolder.imageview_thumbnail,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							((ImageView) view).setImageResource(R.drawable.noimage);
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

		viewHolder.productTitle.setText(item.getName());
		// Prefixes the total price with the subtotal label and yuan sign, and the count with X, as
		// in X2.
		viewHolder.productPrice.setText("小计:￥"+item.getTotalPrice());

		viewHolder.productCount.setText("X"+item.getProductCount());

		return convertView;
	}

}
