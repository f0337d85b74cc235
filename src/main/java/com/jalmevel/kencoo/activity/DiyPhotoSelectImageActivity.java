/*
 * Shows the images of one local folder in a grid for selection and saves ProductService's shared
 * selection through an upload. Saving registers this activity as the service's callback, starts
 * the upload and runs the add ticker on myHandler. Each uploadNumChange raises uploadedPercent,
 * and the ticker moves the shown percent toward it. At 100 the dialog closes, another activity may
 * open depending on stepName, the shared selection is cleared and this activity finishes. Back
 * returns result code 1 so the caller refreshes its own count.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.layout.DiyChoisePhotoAdapter;
import com.jalmevel.kencoo.layout.LoadingDialog;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DiyPhotoSelectImageActivity extends BaseActivity implements
		ProductService.CallBack {

	private static final Logger log = Logger
			.getLogger(DiyPhotoSelectImageActivity.class);

	private DiyChoisePhotoAdapter imgsAdapter;
	private LinearLayout select_layout;
	private GridView imgGridView;
	private Button btn_saveimgs;
	private ImgFileUtil util;
	private ArrayList<String> filelist;

	private Button btn_back;
	private FileTraversal fileTraversal;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private TextView titleTextView;
	public static final int REQUEST_FINISH_IMAGE = 3;

	// -----handler 控制进度条显示
	Handler myHandler = new Handler();
	/**
	 * Percent shown in the dialog, raised by add one step per tick.
	 */
	private int progressNum = 0;
	/**
	 * A float, so the percent division in uploadNumChange is not integer division.
	 */
	private float uploadedNum;
	private float uploadedPercent;
	private Bundle bundle;
	private ProductInfo info;
	ProductService productService;
	private ProgressDialog myDialog;

	private String stepName;

	public static final int REQUEST_LOCAL_IMAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_select_image);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
		ExitApplication.getInstance().addActivity(this);
		// The intent must carry a FileTraversal under "data", because the grid adapter is built
		// from its file list. stepName stays null when the caller does not pass one, as
		// DiyPhotoListActivity does not.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getParcelable("data") != null) {
				fileTraversal = (FileTraversal) bundle.getParcelable("data");
				info = bundle.getParcelable("info");
			}

			if (bundle.getString("stepName") != null) {
				stepName = bundle.getString("stepName");
			}

		}
		imgGridView = (GridView) findViewById(R.id.gridView1);
		imgsAdapter = new DiyChoisePhotoAdapter(this,
				fileTraversal.getFilecontent());
		imgGridView.setAdapter(imgsAdapter);

		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setVisibility(View.GONE);
		// 初始化按钮
		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttoinlayout);
		buttonLayout.setVisibility(View.VISIBLE);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		btn_saveimgs = (Button) buttonLayout.findViewById(R.id.uploadImages);
		btn_saveimgs.setOnClickListener(new ButtonSaveClickListener());

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("选择照片");
		// Must run after btn_saveimgs is bound, because updateTitle writes the count to that
		// button rather than to the title.
		updateTitle();

		btn_back = (Button) relativeLayout1.findViewById(R.id.leftButton);
		btn_back.setOnClickListener(new ButtonBackClickListener());

		filelist = new ArrayList<String>();
		util = new ImgFileUtil(this);
	}

	/**
	 * Without a product, the button shows the count with a confirm label instead of the suggested
	 * count.
	 */
	@Override
	public void updateTitle() {
		if (info != null) {
			btn_saveimgs.setText("已选择" + ProductService.getImageList().size() + "张/建议"+info.getPageNumber()+"张"); 
		} else {
			btn_saveimgs.setText("已选择" + ProductService.getImageList().size()
					+ "张,  确定");
		}
	}

	/**
	 * Called once per uploaded image; after 3 of 4 images, uploadedPercent is 3 / 4 * 100 = 75.
	 * The total is read from the shared list at each call, so that list must stay unchanged while
	 * an upload runs.
	 */
	@Override
	public void uploadNumChange() {
		uploadedNum++;
		uploadedPercent = uploadedNum / ProductService.getImageList().size() * 100;
	}

	/**
	 * Runs every 100 ms and raises the shown percent by at most 1 while it trails uploadedPercent.
	 * Reaching 100 therefore takes at least 100 ticks, about 10 seconds.
	 */
	Runnable add = new Runnable() {
		@Override
		public void run() {
			if (progressNum <= uploadedPercent) {
				progressNum++;
				System.out.println(progressNum + "---------------------------------");
				dialog.setProgressText(progressNum + "%");
			}

			// Reaching 100 ends the ticker. What follows depends on stepName: "justWebImage" is
			// forwarded unchanged, "productWebImage" is forwarded as "product", and any other
			// value, null included, only finishes.
			if (progressNum == 100) {
				myHandler.removeCallbacks(add);
				dialog.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_saveimgs.setEnabled(true);
						if ("justWebImage".equals(stepName)) {
							Intent intent = new Intent(
									DiyPhotoSelectImageActivity.this,
									myWebPhotoesActivity.class);
							Bundle bundle = new Bundle();

							bundle.putParcelable("info", info);
							bundle.putString("stepName", stepName);
							intent.putExtras(bundle);
							startActivity(intent);
							
						}else if("productWebImage".equals(stepName)){
							Intent intent = new Intent(
									DiyPhotoSelectImageActivity.this,
									myWebPhotoesActivity.class);
							Bundle bundle = new Bundle();

							bundle.putParcelable("info", info);
							bundle.putString("stepName", "product");
							intent.putExtras(bundle);
							startActivity(intent);
						}
						// Empties the shared selection after the upload, so a later screen starts
						// with none chosen.
						ProductService.getImageList().clear();
						ExitApplication.getInstance().removeActivity(
								DiyPhotoSelectImageActivity.this);
						DiyPhotoSelectImageActivity.this.finish();
						Toast.makeText(DiyPhotoSelectImageActivity.this,
								"上传图片成功", Toast.LENGTH_SHORT).show();

					}
				});
			} else {
				// Reschedules itself every 100 ms until 100 is reached.
				myHandler.postDelayed(add, 100);
			}
		}
	};
	private LoadingDialog dialog;

	@Override
	protected void onDestroy() {
		// Stops the ticker so it cannot touch the dialog or start activities after this activity
		// is gone.
		myHandler.removeCallbacks(add);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Result code 1 tells DiyPhotoListActivity to refresh its title and current tab.
		setResult(1, new Intent());
		ExitApplication.getInstance().removeActivity(this);
		finish();
	}

	private class ButtonBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FINISH_IMAGE:
			updateTitle();
			imgsAdapter.notifyDataSetChanged();
			break;
		}

	}

	private class ButtonSaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			int len = productService.getImageList().size();
			// An empty selection is rejected before any upload or dialog starts, which also keeps
			// uploadNumChange from dividing by zero.
			if (len == 0) {
				Toast.makeText(DiyPhotoSelectImageActivity.this, "选择的图片不能为空！",
						Toast.LENGTH_SHORT).show();
				return;

			} else {
				// Stays disabled until the ticker reaches 100, so a second tap cannot start
				// another upload.
				btn_saveimgs.setEnabled(false);
				productService = ProductService.getInstance();
				// Registered before the upload starts, so progress callbacks reach this activity.
				productService.setCallBack(DiyPhotoSelectImageActivity.this);
				productService.uploadWebImage(
						DiyPhotoSelectImageActivity.this, stepName);
				dialog = new LoadingDialog(
						DiyPhotoSelectImageActivity.this);
				dialog.setWarningTextView("亲，正在保存照片，请稍候...");
				dialog.show();
				// Reset on each save, so the percent counts only this upload's images.
				uploadedNum = 0;
				myHandler.postDelayed(add, 100);

			}

		}

	}

	/**
	 * Calls no super, so no state is saved for recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
}
