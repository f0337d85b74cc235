/*
 * Backs a grid of selectable photos, one cell per path string. Each position inflates its own cell
 * once and keeps it in holderlist, so later calls return that same view instead of using
 * convertView. Checkbox state is read from and written to the shared selection list in
 * ProductService. Bitmaps are cached per position by the asynchronous loader callback.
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
import com.jalmevel.kencoo.activity.DiyPhotoSelectImageActivity;
import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @note 选择图片的Grid适配器
 * */
public class DiyChoisePhotoAdapter extends BaseAdapter {

	private Context context;// 上下文
	/**
	 * Photo paths; the bitmap cache below is sized from this list's length at construction.
	 */
	private List<String> data;// 数据
	private Bitmap[] bitmaps;// 图片

	public class Holder {
		public DynamicHeightImageView imageView;// 图片
		public CheckBox checkBox;// 选择框
	}

	private ImgFileUtil util;
	private List<View> holderlist;
	/**
	 * Highest position inflated so far, starting at -1; setIndex overwrites it from outside.
	 */
	private int index = -1;

	public DiyChoisePhotoAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
		bitmaps = new Bitmap[data.size()];
		util = new ImgFileUtil(context);
		holderlist = new ArrayList<View>();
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
	
	public void setIndex(int index){
		this.index = index;
	}

	/**
	 * Example: with index -1, the first call for position 0 inflates a cell, sets index to 0 and
	 * stores the cell in holderlist slot 0. A second call for 0 finds 0 not above index and a
	 * non-null slot, so it reuses that cell.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		// 首先判断index
		if ((position != index && position > index)
				|| position >= holderlist.size()
				|| holderlist.get(position) == null) {
			index = Math.max(index, position);
			// 获取view对象
			view = LayoutInflater.from(context).inflate(
					R.layout.photo_imgscheckbox_item, null);
			holder = new Holder();
			holder.imageView = (DynamicHeightImageView) view
					.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			holder.imageView.setHeightRatio(1);
			view.setTag(holder);
			// Pads holderlist with nulls so set(position) works when positions arrive out of
			// order, for example 5 before 3 and 4.
			while (holderlist.size() <= position) {
				holderlist.add(null);
			}
			holderlist.set(position, view);
		} else {
			holder = (Holder) holderlist.get(position).getTag();
			view = holderlist.get(position);
		}

		// 绑定checkbox事件
		holder.checkBox.setTag(data.get(position));
		holder.checkBox
				.setChecked(ProductService.isChecked(data.get(position)));
		// The adapter's context must be a DiyPhotoSelectImageActivity, because each toggle asks it
		// to refresh its title.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox check = (CheckBox) v;
				String tag = (String) check.getTag();
				// The click has already toggled the box, so isChecked gives the new state and
				// decides between adding and removing the path.
				if (check.isChecked()) {
					ProductService.getImageList().add(tag);
				} else {
					ProductService.getImageList().remove(tag);
				}
				((DiyPhotoSelectImageActivity) context).updateTitle();
			}
		});

		// 线程加载图片
		System.out.println(data.get(position));
		// A null slot means no bitmap has arrived yet; the callback fills it, so later calls set
		// the image directly.
		if (this.bitmaps[position] == null) {
			util.imgExcute(holder.imageView, new ImgClallBackLisner(position),
					data.get(position));
		} else {
			holder.imageView.setImageBitmap(bitmaps[position]);
		}

		// 绑定点击事件
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(new ImageOnClickListener());
		return view;
	}

	// 绑定点击事件
	public class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView) v;
			Integer position = (Integer) imageView.getTag();
			// Opens the pager with the whole path list at the tapped position.
			ImagePagerUtil util = new ImagePagerUtil(
					(Activity) context,
					data, position,true);
			util.show();
		}
	}

	// 加载图片
	public class ImgClallBackLisner implements ImgCallBack {

		int num;

		public ImgClallBackLisner(int num) {
			this.num = num;
		}

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			bitmaps[this.num] = bitmap;
			imageView.setImageBitmap(bitmap);
		}
	}
}
