package com.jalmevel.kencoo.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全屏翻页预览图片（本地路径String或云端PhotoInfo），点击图片关闭。
 * showSelect为true时可在预览中勾选，勾选结果记入ProductService.getImageList()。
 */
public class ImagePagerUtil {
	private Activity activity;
	private List<?> data;
	/**
	 * Index of the page shown; onPageSelected updates it, and the checkbox listener reads it to
	 * know which item to select.
	 */
	private int position;
	private boolean showSelect;
	private ImageLoader imageLoader;

	public ImagePagerUtil(Activity activity, List<?> data, int position, boolean showSelect) {
		this.activity = activity;
		this.data = data;
		this.position = position;
		this.showSelect = showSelect;
		this.imageLoader = ImgFileUtil.getImageLoader(activity);
	}

	public void show() {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(activity);
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		final TextView indexText = new TextView(activity);
		indexText.setTextColor(Color.WHITE);
		indexText.setPadding(20, 20, 20, 20);
		root.addView(indexText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		final CheckBox selectBox = new CheckBox(activity);
		selectBox.setText("选择");
		selectBox.setTextColor(Color.WHITE);
		// The checkbox is always created and wired but hidden when selection is off; the dismiss
		// listener then skips the title refresh.
		selectBox.setVisibility(showSelect ? View.VISIBLE : View.GONE);
		root.addView(selectBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int index) {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Pages are built only when the pager asks for them, and the image loader fills
				// each view.
				imageLoader.displayImage(getUri(data.get(index)), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int index, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// position is set before setChecked below, because setChecked fires the checked
				// listener, which reads position.
				position = index;
				indexText.setText((index + 1) + "/" + data.size());
				// Checking the box to match the stored state makes the listener call select with
				// the same value, which returns early, so nothing changes in the list.
				selectBox.setChecked(isSelected(data.get(index)));
			}
		});
		selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				select(data.get(position), isChecked);
			}
		});
		// 找不到的照片（-1）从第一张开始
		position = Math.max(position, 0);
		// The counter and checkbox are set by hand, so the first page is right even without a
		// page-change callback; e.g. position 2 of 5 shows "3/5".
		indexText.setText((position + 1) + "/" + data.size());
		selectBox.setChecked(isSelected(data.get(position)));
		pager.setCurrentItem(position);

		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// 勾选可能有变化，刷新标题中的张数
				if (showSelect && activity instanceof BaseActivity) {
					((BaseActivity) activity).updateTitle();
				}
			}
		});
		dialog.show();
	}

	private String getUri(Object item) {
		if (item instanceof PhotoInfo) {
			return ((PhotoInfo) item).getUrl();
		}
		return "file://" + item;
	}

	/**
	 * Cloud photos keep their state on the object itself; local paths are looked up in
	 * ProductService by their string.
	 */
	private boolean isSelected(Object item) {
		if (item instanceof PhotoInfo) {
			return ((PhotoInfo) item).checked;
		}
		return ProductService.isChecked(item.toString());
	}

	@SuppressWarnings("unchecked")
	private void select(Object item, boolean checked) {
		// Skips the update when the state already matches, so the same item is never added twice
		// or removed when absent.
		if (isSelected(item) == checked) {
			return;
		}
		List<Object> imageList = ProductService.getImageList();
		if (item instanceof PhotoInfo) {
			((PhotoInfo) item).checked = checked;
		}
		if (checked) {
			// The item is stored as is, whether a String path or a PhotoInfo.
			imageList.add(item);
		} else {
			imageList.remove(item);
		}
	}
}
