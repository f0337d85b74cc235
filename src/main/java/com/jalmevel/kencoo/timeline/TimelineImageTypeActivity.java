/*
 * Lets the user choose an image source, either taking a new photo with the camera or going through
 * the album screens, and hands the chosen result back to its caller. For the camera, it builds a
 * timestamped file path, keeps it in imagePath and asks the camera app to write there. On success
 * it returns that path in a one-item "files" list under the "bundle" extra. For the album, it
 * starts TimelineSelectGalleryActivity and passes that screen's "bundle" extra on unchanged. The
 * on-screen back button and the hardware back key both return RESULT_CANCELED, unregister from
 * ExitApplication and finish.
 */
package com.jalmevel.kencoo.timeline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

public class TimelineImageTypeActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(TimelineImageTypeActivity.class);
	/**
	 * Request codes let onActivityResult tell which sub-activity is answering.
	 */
	private static final int REQUEST_CODE_ALBUM = 1;
	private static final int REQUEST_CODE_CAPTURE = 2;

	/**
	 * This is set just before the camera starts and read when its result arrives, so it has to
	 * survive the activity being recreated while the camera app is in front.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending capture path saved by onSaveInstanceState, so a camera result
		// delivered after recreation still knows its file.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}
		setContentView(R.layout.activity_timeline_image_type);
		// Registers with ExitApplication; every exit path below calls removeActivity before finish
		// so the registry stays in step.
		ExitApplication.getInstance().addActivity(this);

		RelativeLayout relative_Layout = (RelativeLayout) findViewById(R.id.timeline_image_type_relative_Layout);
		// 取得返回键
		Button btn_back = (Button) relative_Layout.findViewById(R.id.leftButton);
		btn_back.setOnClickListener(new BackClickListener());

		// 设置标题
		TextView textViewTitle = (TextView) findViewById(R.id.titleTextView);
		textViewTitle.setText("选择照片");

		LinearLayout createTimelineLinearLayout = (LinearLayout) findViewById(R.id.timeline_image_type_buttons_linear_layout);
		Button captureButton = (Button) createTimelineLinearLayout.findViewById(R.id.capture);
		captureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The IOException caught below can only come from FileUtils.getDataPath,
					// because no other call in this block declares it.
					File casePath = new File(FileUtils.getDataPath() + "/kencooCamera");
					if (casePath != null && !casePath.exists()) {
						casePath.mkdirs();
					}
					// The file name is the current epoch milliseconds, giving a path like
					// <dataPath>/kencooCamera/<millis>.jpg.
					imagePath = casePath.getAbsolutePath() + "/" + (new Date().getTime()) + ".jpg";

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes the image to this file, so the result
					// handler takes the path from imagePath rather than from the returned intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
					startActivityForResult(intent, REQUEST_CODE_CAPTURE);
				} catch (IOException ex) {
					ex.printStackTrace();
					log.error("Failed to capture", ex);
					Toast.makeText(TimelineImageTypeActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
				}
			}

		});

		Button albumButton = (Button) createTimelineLinearLayout.findViewById(R.id.album);
		albumButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimelineImageTypeActivity.this, TimelineSelectGalleryActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 相册
		case REQUEST_CODE_ALBUM:
			// Only a successful pick closes this screen; on cancel it stays open so the user can
			// choose again.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, TimelineSelectGalleryActivity.class);
				// The gallery's "bundle" is forwarded as is, under the same key, so the caller
				// reads both sources from one place.
				Bundle bundleSend = data.getBundleExtra("bundle");
				intent.putExtra("bundle", bundleSend);
				setResult(RESULT_OK, intent);
				ExitApplication.getInstance().removeActivity(this);
				finish();
			}
			break;
		// 拍照
		case REQUEST_CODE_CAPTURE:
			if (resultCode == RESULT_OK) {
				// Wraps the single captured path in a list under "files", inside a bundle stored
				// as the "bundle" extra.
				Intent intent = new Intent(this, TimelineContentImageRequest.class);
				Bundle bundle = new Bundle();
				ArrayList<String> files = new ArrayList<String>();
				files.add(imagePath);
				bundle.putStringArrayList("files", files);
				intent.putExtra("bundle", bundle);
				setResult(RESULT_OK, intent);
				ExitApplication.getInstance().removeActivity(this);
				finish();
			}
			break;
		}
	}

	private class BackClickListener implements OnClickListener {

		/**
		 * 函数功能： 当返回按键被点击时，取消选择并结束当前activity
		 */
		@Override
		public void onClick(View v) {
			// Cancels without data, letting the caller tell this apart from a real selection.
			Intent intent = new Intent(TimelineImageTypeActivity.this, TimelineImageTypeActivity.class);
			setResult(RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineImageTypeActivity.this);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 stops the repeated events of a held back key from
		// running this again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, TimelineImageTypeActivity.class);
			setResult(RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the pending capture path for onCreate to restore.
		savedInstanceState.putString("imagePath", imagePath);
	}
}
