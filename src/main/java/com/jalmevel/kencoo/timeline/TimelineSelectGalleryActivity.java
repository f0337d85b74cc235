/*
 * Lists the device's local image folders, taken from ImgFileUtil.getLocalImageFileList, one row
 * per folder with its image count, first image path and name. Tapping a row opens
 * TimelineSelectImageActivity with that folder passed as the parcelable "data" extra. When that
 * screen returns RESULT_OK, this one passes the returned "bundle" extra to its own caller and
 * finishes. The back button returns RESULT_CANCELED instead.
 */
package com.jalmevel.kencoo.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.layout.ImgFileListAdapter;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class TimelineSelectGalleryActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * The request code for TimelineSelectImageActivity, checked in onActivityResult.
	 */
	public static final int REQUEST_IMAGE = 1;

	private static final Logger log = Logger.getLogger(TimelineSelectGalleryActivity.class);

	private ImgFileUtil imgFileUtil;
	private ListView listView;
	/**
	 * Kept as a field so onItemClick can turn a row position back into its folder object.
	 */
	private List<FileTraversal> localImageList;
	private ImgFileListAdapter listAdapter;
	private Button btn_imglist_back;
	private RelativeLayout relativeLayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_select_gallery);
		ExitApplication.getInstance().addActivity(this);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// 取得返回键
		btn_imglist_back = (Button) relativeLayout1.findViewById(R.id.leftButton);
		btn_imglist_back.setOnClickListener(new BackOnClickListener());

		// 设置标题
		TextView textViewTitle = (TextView) findViewById(R.id.titleTextView);
		textViewTitle.setText("选择相册");

		listView = (ListView) findViewById(R.id.listView1);
		imgFileUtil = new ImgFileUtil(this);
		// Rows are added in the same order as localImageList, so adapter position i matches list
		// index i.
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		localImageList = imgFileUtil.getLocalImageFileList();
		// If the list is null, the adapter gets no rows and no item can be clicked.
		if (localImageList != null) {
			for (int i = 0; i < localImageList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The count label is the folder's file count followed by "张", so a folder holding
				// 12 files shows "12张".
				map.put("filecount", localImageList.get(i).getFilecontent().size() + "张");
				// The folder's first file is used as the image shown for its row.
				map.put("imgpath", localImageList.get(i).getFilecontent().get(0) == null ? null : localImageList.get(i).getFilecontent().get(0));
				map.put("filename", localImageList.get(i).getFilename());
				listdata.add(map);
			}
		}

		listAdapter = new ImgFileListAdapter(this, listdata);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(TimelineSelectGalleryActivity.this, TimelineSelectImageActivity.class);
		Bundle bundle = new Bundle();
		// putParcelable needs FileTraversal to be Parcelable; the receiving screen reads it back
		// under the "data" key.
		bundle.putParcelable("data", localImageList.get(position));
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_IMAGE:
			// Only a successful selection is forwarded; on cancel the user stays on this list.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, TimelineImageTypeActivity.class);
				Bundle bundleSend = data.getBundleExtra("bundle");
				intent.putExtra("bundle", bundleSend);
				setResult(RESULT_OK, intent);
				ExitApplication.getInstance().removeActivity(this);
				finish();
			}
			break;
		}
	}

	private class BackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Returns RESULT_CANCELED so the calling screen stays open.
			Intent intent = new Intent(TimelineSelectGalleryActivity.this, TimelineImageTypeActivity.class);
			TimelineSelectGalleryActivity.this.setResult(RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineSelectGalleryActivity.this);
			TimelineSelectGalleryActivity.this.finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves nothing; onCreate rebuilds the folder list from storage each time the activity is
		// created.
		return;
	}
}
