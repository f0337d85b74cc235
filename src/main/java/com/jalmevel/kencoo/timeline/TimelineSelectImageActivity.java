/*
 * Lets the user pick one image from a folder's files and hands its path back to the calling
 * screen. onCreate reads a FileTraversal from the "data" extra and feeds its file list to a
 * ChoiseImgsAdapter grid. Grid taps reach onItemClickClass, which keeps four things in step: the
 * grid checkboxes, the thumbnail strip select_layout, the path list filelist and the
 * position-to-thumbnail map hashImage. Only one image is held at a time, because picking a new one
 * first drops the old one. The finish button returns filelist under "files" inside a "bundle"
 * extra with RESULT_OK, and the back button returns RESULT_CANCELED.
 */
package com.jalmevel.kencoo.timeline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.jalmevel.kencoo.layout.ChoiseImgsAdapter;
import com.jalmevel.kencoo.layout.ChoiseImgsAdapter.OnItemClickClass;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 描述:多选照片activity
 * 
 * 
 */
public class TimelineSelectImageActivity extends BaseActivity {
	private static final Logger log = Logger.getLogger(TimelineSelectImageActivity.class);
	private RelativeLayout relativeLayout1;// 操作栏

	private Button btn_back;// 返回
	private Button btn_saveimgs;// 完成按钮
	private Bundle bundle;
	private FileTraversal fileTraversal;
	private GridView imgGridView;// 图片框
	/**
	 * Maps a grid position to the thumbnail shown for it, so that unchecking that cell can remove
	 * the right view from the strip.
	 */
	private HashMap<Integer, ImageView> hashImage;
	private LinearLayout select_layout;
	/**
	 * Paths of the selected images in the order they were added; it holds zero or one entry, since
	 * selecting replaces the previous pick.
	 */
	private ArrayList<String> filelist;// 返回的图片list
	private ChoiseImgsAdapter imgsAdapter;
	private RelativeLayout relativeLayout2;// 判断底部显示
	private Button choise_button;// 唯一按钮
	private ImgFileUtil util;// 图片添加方法类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_select_image);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置屏幕显示常亮
		ExitApplication.getInstance().addActivity(this); // 保存Activity到堆栈管理

		bundle = getIntent().getExtras();
		// The adapter below reads fileTraversal's content, so callers are expected to pass a
		// FileTraversal under "data".
		if (bundle != null && bundle.getParcelable("data") != null) {
			fileTraversal = (FileTraversal) bundle.getParcelable("data");
		}
		imgGridView = (GridView) findViewById(R.id.gridView1);
		// onItemClickClass is a field initializer, so it is already set when onCreate runs and can
		// be handed to the adapter here.
		imgsAdapter = new ChoiseImgsAdapter(this, fileTraversal.getFilecontent(), onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		// 各个控件
		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		choise_button = (Button) relativeLayout2.findViewById(R.id.btn_choisesize);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		btn_saveimgs = (Button) relativeLayout1.findViewById(R.id.rightButton);
		btn_saveimgs.setVisibility(View.VISIBLE);
		btn_saveimgs.setText("完成");
		btn_saveimgs.setOnClickListener(new ButtonSaveClickListener());
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("选择照片");
		btn_back = (Button) relativeLayout1.findViewById(R.id.leftButton);
		btn_back.setOnClickListener(new ButtonBackClickListener());

		// These are created after the adapter is attached; the click handler that uses them runs
		// only on user taps, which come after onCreate returns.
		hashImage = new HashMap<Integer, ImageView>();
		filelist = new ArrayList<String>();
		util = new ImgFileUtil(this);
	}

	/**
	 * Returning without calling super means nothing is written into outState, so view state such
	 * as checked boxes is not kept for recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		return;
	}

	/**
	 * 返回按钮
	 * 
	 */
	private class ButtonBackClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(TimelineSelectImageActivity.this, TimelineSelectGalleryActivity.class);
			setResult(Activity.RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineSelectImageActivity.this);
			finish();
		}
	}

	/**
	 * 完成按钮
	 * 
	 */
	private class ButtonSaveClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// An empty selection only shows a toast, and the screen stays open.
			if (filelist.isEmpty() || filelist.size() < 1) {
				Toast.makeText(TimelineSelectImageActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(TimelineSelectImageActivity.this, TimelineSelectGalleryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("files", filelist);
				intent.putExtra("bundle", bundle);
				setResult(Activity.RESULT_OK, intent);
				ExitApplication.getInstance().removeActivity(TimelineSelectImageActivity.this);
				finish();
			}
		}
	}

	/**
	 * Passed to ImgFileUtil.imgExcute, which calls it with the target view and the loaded bitmap
	 * once loading is done.
	 */
	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView imageView, Bitmap mBitmap) {
			imageView.setImageBitmap(mBitmap);
		}
	};

	/**
	 * 点击事件接口外部实现方法
	 * 
	 */
	OnItemClickClass onItemClickClass = new OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			// Tapping a checked cell deselects it: its thumbnail is found through hashImage, and
			// its path is removed by value.
			String filapath = fileTraversal.getFilecontent().get(Position);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				// 移除图片并重置按钮
				select_layout.removeView(hashImage.get(Position));
				filelist.remove(filapath);
				choise_button.setText("每次仅限一张精美图片");
			} else {
				try {
					// With one image already selected, the old pick is cleared first: the strip's
					// only view and filelist's only entry are removed, and every other visible
					// grid checkbox is unchecked. For example, with cell 3 picked and cell 7
					// tapped, cell 3's thumbnail, path and checkbox are cleared before cell 7 is
					// added below.
					if (select_layout.getChildCount() == 1) {
						select_layout.removeViewAt(0);
						// remove(0) takes an index here, unlike remove(filapath) above, which
						// removes by value.
						filelist.remove(0);
						ChoiseImgsAdapter.Holder holder;
						List<View> holderList = imgsAdapter.getHolders();
						View view;
						for (int i = 0; i < holderList.size(); i++) {
							view = holderList.get(i);
							holder = (ChoiseImgsAdapter.Holder) view.getTag();
							CheckBox cb = holder.checkBox;
							if (cb != checkBox) {
								if (cb.isChecked()) {
									cb.setChecked(false);
								}
							}
						}
					}
					// The strip is empty at this point on both paths, so the tapped cell is
					// checked, given a thumbnail and has its path recorded.
					if (select_layout.getChildCount() < 1) {
						checkBox.setChecked(true);
						ImageView imageView = iconImage(filapath, Position, checkBox);
						if (imageView != null) {
							hashImage.put(Position, imageView);
							filelist.add(filapath);
							select_layout.addView(imageView);
							choise_button.setText("每次仅限一张精美图片");
						}
					}
				} catch (FileNotFoundException e) {
					// A file that cannot be opened is only logged, and nothing is added to the
					// strip or to filelist.
					e.printStackTrace();
					log.error("Failed to get image, path: " + filapath, e);
				}
			}
		}
	};

	/**
	 * 产生一个ImageView
	 * 
	 * @param filepathString
	 * @param Position
	 * @param checkBox
	 * @return
	 */
	public ImageView iconImage(String filepathString, int Position, CheckBox checkBox) throws FileNotFoundException {

		// The thumbnail is a square of the choice button's measured height plus 100 pixels, so a
		// 60 px button gives 160 by 160. The bitmap loads asynchronously and imgCallBack sets it
		// later, so the view is returned empty.
		LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(choise_button.getMeasuredHeight() + 100,
				choise_button.getMeasuredHeight() + 100);
		ImageView image = new ImageView(this);
		image.setLayoutParams(lp_image);
		// 异步加载图片
		util.imgExcute(image, imgCallBack, filepathString);
		image.setOnClickListener(new ImgOnclick(filepathString, checkBox));
		return image;
	}

	/**
	 * 图片的点击事件
	 * 
	 */
	class ImgOnclick implements OnClickListener {
		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String filepath, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		/**
		 * Tapping a thumbnail undoes the selection it stands for: its grid checkbox is unchecked,
		 * the view leaves the strip and its path is removed by value.
		 */
		public void onClick(View arg0) {
			// 当点击图片对应checBox时删除图片并改变钮样式，删除发布列表中图片
			checkBox.setChecked(false);
			select_layout.removeView(arg0);
			choise_button.setText("每次仅限一张精美图片");
			filelist.remove(filepath);
		}
	}
}
