/*
 * Draws one timeline entry: a date label, a vertical line with a node icon beside it, and to its
 * right a grid of square thumbnails. The key-taking constructor builds the fixed parts once in
 * addLayout and keeps them in a PhotoLayoutHolder stored as the view tag. Each setData call
 * rebuilds the grid rows for the new list and binds thumbnails through the image loader. A
 * thumbnail's checkbox and its tap-to-open pager are enabled only once the thumbnail loads.
 * Ticking the checkbox adds or removes the photo in the shared ProductService image list.
 */
package com.jalmevel.kencoo.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.activity.DiyPhotoListActivity;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.DisplayUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PhotoRelativeLayout extends RelativeLayout {
	private static final int NUM_VERTICAL = 3;
	private static final int NUM_HORIZONTAL = 2;
	private static final String TYPE_VERTICAL = "vertical";
	private static final String TYPE_HORIZONTAL = "horizontal";
	/**
	 * This is the column count used by every grid calculation below: row count, cell width and
	 * data index.
	 */
	private int mNumColumns = NUM_VERTICAL;
	private Context mContext;
	/**
	 * Read when a thumbnail finishes loading: if false, the checkbox stays hidden. It is also
	 * passed on to the pager.
	 */
	public boolean ifshowSelect = true;

	private String mType;
	private List<PhotoInfo> mData;

	private ImageLoader imageLoader;

	private String key;

	private List<PhotoInfo> allyunPhotos;

	/**
	 * Only the four-argument constructor sets the context, key and loader and builds the children.
	 * A view made any other way has no holder tag, so calling setData with a non-null list would
	 * fail on it.
	 */
	public PhotoRelativeLayout(Context context) {
		super(context);
	}

	public PhotoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoRelativeLayout(Context context, String key, List<PhotoInfo> allyunPhotos) {
		// Chains to the one-argument constructor first, so the RelativeLayout is set up before any
		// children are added.
		this(context);
		this.mContext = context;
		this.key = key;
		this.imageLoader = ImgFileUtil.getImageLoader(context);
		this.allyunPhotos = allyunPhotos;
		this.initImageLoader();
		addLayout();
	}

	/**
	 * Initialises the library-wide ImageLoader.getInstance() singleton. The imageLoader field used
	 * for display is obtained separately from ImgFileUtil.
	 */
	public void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().
				build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * This no-argument overload is separate from ViewGroup.addView(View); it only rebuilds the
	 * photo grid.
	 */
	public void addView() {
		addGridView();
	}

	public void addLayout() {
		PhotoLayoutHolder photoLayoutHolder = new PhotoLayoutHolder();
		// Only the first dash becomes a line break, so "a-b-c" shows as "a" above "b-c". fillData
		// later also turns the remaining dashes into slashes.
		String dataCreated = key.replaceFirst("-", "\n");
		TextView dateCreate = new TextView(mContext);
		DisplayUtils.getScreenW(mContext);
		LayoutParams dateCreateLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateCreateLayoutParams.setMargins(10, 10, 10, 0);
		dateCreate.setLayoutParams(dateCreateLayoutParams);
		dateCreate.setTextColor(0xffd2d2d2);
		dateCreate.setText(dataCreated);
		dateCreate.setMaxLines(3);
		dateCreate.setEllipsize(null);
		dateCreate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// The RIGHT_OF rules on the line and the grid refer to these ids, so they must be set
		// before layout.
		dateCreate.setId(R.id.data_created);
		photoLayoutHolder.dateCreated = dateCreate;
		this.addView(dateCreate);

		RelativeLayout virtcialLine = new RelativeLayout(mContext);
		LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lineParams.addRule(RelativeLayout.RIGHT_OF, R.id.data_created);
		virtcialLine.setLayoutParams(lineParams);
		virtcialLine.setId(R.id.virtcial_lLine);

		View view = new View(mContext);
		view.setBackgroundColor(0xffd2d2d2);
		// The visible line is 2 dp wide and takes its height from its container, whose height
		// addGridView sets to match the grid.
		LayoutParams viewParams = new LayoutParams(DisplayUtils.dip2px(mContext, 2), LayoutParams.WRAP_CONTENT);
		viewParams.addRule(CENTER_HORIZONTAL);
		view.setLayoutParams(viewParams);
		virtcialLine.addView(view);
		// 时间节点
		ImageView imageView = new ImageView(mContext);
		LayoutParams imageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageViewParams.setMargins(0, 20, 0, 0);
		imageView.setLayoutParams(imageViewParams);
		imageView.setImageResource(R.drawable.shijianjiedian_icon_normal1);
		virtcialLine.addView(imageView);

		this.addView(virtcialLine);
		photoLayoutHolder.virtcialLine = virtcialLine;

		LinearLayout photoGridView = new LinearLayout(mContext);

		photoGridView.setOrientation(LinearLayout.VERTICAL);
		LayoutParams photoListParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This 50 px top margin is the same 50 that addGridView adds to the line height.
		photoListParam.topMargin = 50;
		photoListParam.addRule(RelativeLayout.RIGHT_OF, R.id.virtcial_lLine);
		photoGridView.setGravity(Gravity.CENTER_HORIZONTAL);
		photoGridView.setLayoutParams(photoListParam);

		this.addView(photoGridView);
		photoLayoutHolder.photoGridView = photoGridView;

		// addGridView and fillData both read the children back from this tag, so it must be set
		// before the first setData.
		this.setTag(photoLayoutHolder);

	}

	public void setData(List<PhotoInfo> mData, String key) {
		this.mData = mData;
		this.key = key;
		// The order matters: fillData walks the rows and cells just built and matches them to
		// mData by position.
		addView();
		System.gc();
		fillData(this.mData, key);

	}

	private void addGridView() {
		if (mData != null) {
			PhotoLayoutHolder photoLayoutHolder = (PhotoLayoutHolder) this.getTag();
			photoLayoutHolder.photoGridView.removeAllViews();
			// The date label and line container are measured with no size limit, so their natural
			// widths can be subtracted from the screen width.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			photoLayoutHolder.dateCreated.measure(w, h);
			// Passing 0 for both parent specs equals an UNSPECIFIED spec of size 0, the same as
			// the one used for the date label.
			this.measureChild(photoLayoutHolder.virtcialLine, 0, 0);
			int dataCreatedWidth = photoLayoutHolder.dateCreated.getMeasuredWidth();
			System.out.println("-------------------" + dataCreatedWidth);
			int virtcialLineWidth = photoLayoutHolder.virtcialLine.getMeasuredWidth();
			// The width left over after 4 dp on each side of three cells is split three ways. For
			// example, with a 1080 px screen, a 150 px label, a 30 px line and 4 dp = 12 px:
			// 1080-150-30-72 = 828, so each cell is 276 px square.
			int width = DisplayUtils.getScreenW(mContext) - dataCreatedWidth - virtcialLineWidth
					- DisplayUtils.dip2px(mContext, 4) * 2 * 3;
			int size = mData.size();
			// This is ceiling division: 7 photos in 3 columns give 2 full rows plus 1 partial row,
			// so 3 rows.
			int numRow = size / mNumColumns + (size % mNumColumns == 0 ? 0 : 1); // 行数。
			int numWidth = width / mNumColumns;
			// The line height covers each row's square cells, their vertical padding and the
			// grid's 50 px top margin. With 3 rows of 276 px and 12 px padding: 828+72+50 = 950.
			int totalHeight = numRow * numWidth + DisplayUtils.dip2px(mContext, 4) * numRow * 2 + 50;

			LayoutParams lineParams = (LayoutParams) photoLayoutHolder.virtcialLine.getLayoutParams();
			lineParams.height = totalHeight;

			for (int i = 0; i < numRow; i++) {
				LinearLayout linear = new LinearLayout(mContext);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < mNumColumns; j++) {
					// Skips the empty slots past the end of mData, so the last row can hold fewer
					// than three cells.
					if (mNumColumns * i + j < size) {
						View view = LayoutInflater.from(mContext).inflate(R.layout.photo_imgscheckbox_item, null);
						ViewHolder holder = new ViewHolder();
						holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
						holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
						PhotoInfo info = mData.get(mNumColumns * i + j);
						holder.checkBox.setChecked(info.checked);
						// The checkbox starts hidden; fillData's load callback shows it only after
						// a successful load while ifshowSelect is true.
						holder.checkBox.setVisibility(View.GONE);
						holder.checkBox.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								CheckBox checkBox = (CheckBox) v;
								PhotoInfo photoInfo = (PhotoInfo) v.getTag();
								photoInfo.checked = checkBox.isChecked();
								if (photoInfo.checked) {
									// This is the shared selection list. mContext is a
									// BaseActivity or DiyPhotoListActivity for updateTitle.
									ProductService.getImageList().add(photoInfo);
								} else {
									ProductService.getImageList().remove(photoInfo);
								}
								if (mContext instanceof DiyPhotoListActivity) ((DiyPhotoListActivity) mContext).updateTitle(); else ((BaseActivity) mContext).updateTitle();

							}
						});
						holder.checkBox.setTag(info);
						// The image's tag is its index in mData, which ImageOnClickListener reads
						// back. The checkbox's tag is the PhotoInfo itself.
						holder.imageView.setTag(mNumColumns * i + j);
						// This cast assumes the item layout puts the image inside a
						// RelativeLayout. fillData's callbacks rely on the same parent, with the
						// image at child 0 and the checkbox at child 1.
						LayoutParams layoutParams = (LayoutParams) holder.imageView.getLayoutParams();
						layoutParams.width = numWidth;
						layoutParams.height = numWidth;
						view.setTag(holder);
						linear.addView(view, j);
					}

				}
				photoLayoutHolder.photoGridView.addView(linear);
			}
		}
	}

	private void fillData(List<PhotoInfo> data, String key) {
		if (data != null) {
			String dataCreated = key.replaceFirst("-", "\n");
			dataCreated = dataCreated.replaceAll("-", "/");
			System.out.println("------------------------------------" + dataCreated);
			PhotoLayoutHolder photoLayoutHolder = (PhotoLayoutHolder) this.getTag();
			LinearLayout photoGridView = photoLayoutHolder.photoGridView;
			int childCount = photoGridView.getChildCount();
			photoLayoutHolder.dateCreated.setText(dataCreated);
			photoLayoutHolder.dateCreated.invalidate();
			for (int i = 0; i < childCount; i++) {
				ViewGroup linear = (ViewGroup) photoGridView.getChildAt(i);
				int itemCount = linear.getChildCount();
				int dataIndex = 0;
				for (int j = 0; j < itemCount; j++) {
					// Uses the same row-major index as addGridView: row i, column j maps to i*3+j.
					dataIndex = i * mNumColumns;
					dataIndex = dataIndex + j;
					if (dataIndex >= mData.size())
						break;

					PhotoInfo info = mData.get(dataIndex);

					ViewHolder holder = (ViewHolder) linear.getChildAt(j).getTag();
					try {
						imageLoader.displayImage(info.getSmallThumb(), holder.imageView, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								((ImageView) view).setImageResource(R.drawable.noimage);
								super.onLoadingStarted(imageUri, view);

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// On failure the image loses its click handler and the checkbox is
								// hidden, so the photo can be neither opened nor selected. If the
								// callback gets a null view, it falls back to this cell's holder.
								if (view != null) {
									view.setOnClickListener(null);
									RelativeLayout rl = (RelativeLayout) view.getParent();
									if (rl != null) {
										View view2 = rl.getChildAt(1);
										view2.setVisibility(View.GONE);
									}

								} else {
									holder.imageView.setOnClickListener(null);
									RelativeLayout rl = (RelativeLayout) holder.imageView.getParent();
									if (rl != null) {
										View view2 = rl.getChildAt(1);
										view2.setVisibility(View.GONE);
									}
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// A successful load is the only path that attaches the pager click
								// handler to the image.
								RelativeLayout rl = (RelativeLayout) view.getParent();
								if (rl != null) {
									View view2 = rl.getChildAt(0);
									view2.setOnClickListener(new ImageOnClickListener());
									if (ifshowSelect) {
										View view3 = rl.getChildAt(1);
										view3.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Re-tags the checkbox with the current PhotoInfo, so its click listener
					// updates the right item.
					holder.checkBox.setTag(info);
				}
			}
			System.gc();
			photoLayoutHolder.photoGridView.invalidate();
		}
	}

	/**
	 * Opens the pager on a tapped thumbnail. The image's tag gives the photo's index in mData, and
	 * that photo's id gives its index in the full list.
	 */
	public class ImageOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			ImageView iView = (ImageView) v;
			Integer position = (Integer) iView.getTag();
			PhotoInfo photoInfo = mData.get(position);
			int pos = getPhotoInfo(photoInfo);
			ImagePagerUtil imagPagerUtil = new ImagePagerUtil((Activity) mContext, allyunPhotos, pos, ifshowSelect);
			imagPagerUtil.show();
		}

	}

	/**
	 * Does a linear search by id over the full list and returns the first match, or -1 if the
	 * photo is not there.
	 */
	public int getPhotoInfo(PhotoInfo photoInfo) {
		int ret = -1;
		for (int i = 0; i < allyunPhotos.size(); i++) {
			PhotoInfo info = allyunPhotos.get(i);
			if (info.getId() == photoInfo.getId()) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Stored as this view's tag, so rebinding can reach the fixed children without searching for
	 * them.
	 */
	public class PhotoLayoutHolder {
		public LinearLayout photoGridView;
		public TextView dateCreated;
		public RelativeLayout virtcialLine;
	}

	/**
	 * Stored as each grid cell's tag; fillData reads it to find the cell's image.
	 */
	public class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

}
