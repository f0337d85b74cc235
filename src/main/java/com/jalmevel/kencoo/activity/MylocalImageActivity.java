/*
 * Lists the device's local image folders so the user can open one and pick photos. getLocalIMage
 * turns ImgFileUtil's folder list into rows holding the image count, the first image path and the
 * folder name for ImgFileListAdapter. Tapping a row starts DiyPhotoSelectImageActivity with the
 * folder, stepName and product info. The title then shows the size of the selection list shared
 * through ProductService, which the back button and the back key clear.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.gallery.CustomGalleryActivity;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.layout.ImgFileListAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MylocalImageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView titleTextView;
	private ProductInfo info;

	/**
	 * Same order as the listdata rows, so a row position indexes both lists.
	 */
	private List<FileTraversal> localImageList;
	List<HashMap<String, String>> listdata;
	private ImgFileListAdapter listAdapter;
	private ListView listView;
	private ImgFileUtil imgFileUtil;

	private String stepName;

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylocal_image);
		info = (ProductInfo) getIntent().getParcelableExtra("info");

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.getString("stepName") != null) {
				stepName = bundle.getString("stepName");
			}
		}

		initPage();
	}

	private void initPage() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(
						MylocalImageActivity.this);
				finish();
				ProductService.getImageList().clear();

			}
		});
		listView = (ListView) findViewById(R.id.listView1);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("选择相册");

		listdata = new ArrayList<HashMap<String, String>>();
		getLocalIMage();
		listAdapter = new ImgFileListAdapter(this, listdata);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new ItemClickListener());

	}

	/**
	 * With 3 images selected and an info page number of 20, the title shows the count and the
	 * suggested 20. Without info it shows only the count, and an empty selection restores the
	 * default title.
	 */
	public void updateTitle() {
		if (ProductService.getImageList().size() > 0) {
			if (info != null) {
				titleTextView.setText("已选择" + ProductService.getImageList().size()
						+ "张/建议" + info.getPageNumber() + "张");
			} else {
				titleTextView.setText("已选择" + ProductService.getImageList().size()
						+ "张");
			}

		} else {
			titleTextView.setText("选择相册");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 3 is the picker started in ItemClickListener; only result code 1 refreshes the
		// title.
		case 3:
			if (resultCode == 1) {

				updateTitle();
			}
			break;
		}
	}

	private void getLocalIMage() {
		ImgFileUtil imgFileUtil = new ImgFileUtil(this);
		localImageList = imgFileUtil.getLocalImageFileList();
		if (localImageList != null) {
			for (int i = 0; i < localImageList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The count is stored as text with a suffix, and imgpath holds the folder's first
				// file path.
				map.put("filecount", localImageList.get(i).getFilecontent()
						.size()
						+ "张");
				map.put("imgpath",
						localImageList.get(i).getFilecontent().get(0) == null ? null
								: localImageList.get(i).getFilecontent().get(0));
				map.put("filename", localImageList.get(i).getFilename());
				listdata.add(map);
			}

		}
	}

	/**
	 * Clears the shared selection before normal back handling, as the title-bar back button does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ProductService.getImageList().clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume because the selection list is shared and may change in the
		// picker screen.
		updateTitle();
	}

	/**
	 * This is the listener set on listView in initPage.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			System.out.println("--------------------------------" + position);

			Intent intent = new Intent(MylocalImageActivity.this,
					DiyPhotoSelectImageActivity.class);

			Bundle bundle = new Bundle();

			bundle.putParcelable("data", localImageList.get(position));
			bundle.putBoolean("ifGetWeb", false);
			bundle.putString("stepName", stepName);
			bundle.putParcelable("info", info);

			intent.putExtras(bundle);

			startActivityForResult(intent, 3);
		}
	}

	/**
	 * The activity's own listener opens CustomGalleryActivity for the folder at arg2; the list
	 * view in initPage uses ItemClickListener instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(MylocalImageActivity.this, CustomGalleryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", localImageList.get(arg2));
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
