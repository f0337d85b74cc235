/*
 * Asks the user to name a new MV and passes that name on to the image-picking screen. The next
 * button removes all spaces from the entered text, rejects an empty result with a toast, and
 * otherwise starts the image screen with the name and a fixed step marker. The activity registers
 * itself with the shared activity list on create and unregisters on each way it closes.
 */
package com.jalmevel.kencoo.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.util.ExitApplication;

public class VideoNameActivity extends BaseActivity {
	private Button video_back;
	private Button video_next;
	private LinearLayout video_linear_Layout1;
	private LinearLayout video_linear_Layout2;
	private RelativeLayout video_relative_Layout1;
	private EditText newVideoNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_name);

		// Matched by removeActivity in onBackPressed, the back button and the next button, so
		// every exit path unregisters it.
		ExitApplication.getInstance().addActivity(this);

		// 设置标题栏
		video_linear_Layout1 = (LinearLayout) findViewById(R.id.video_linear_Layout1);
		video_relative_Layout1 = (RelativeLayout) video_linear_Layout1
				.findViewById(R.id.video_relative_Layout1);
		TextView title = (TextView) video_linear_Layout1
				.findViewById(R.id.titleTextView);
		title.setText("MV");

		video_next = (Button) video_relative_Layout1
				.findViewById(R.id.rightButton);
		video_next.setVisibility(View.VISIBLE);
		video_next.setText("下一步");
		video_next.setOnClickListener(new video_name_ClickListener());

		video_back = (Button) video_relative_Layout1
				.findViewById(R.id.leftButton);
		video_back.setOnClickListener(new video_back_ClickListener());
		
		video_linear_Layout2 = (LinearLayout) video_linear_Layout1
				.findViewById(R.id.video_linear_Layout2);
		newVideoNameEdit = (EditText)video_linear_Layout2
				.findViewById(R.id.video_name);
	}

	// Instance state is intentionally not saved
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
		ExitApplication.getInstance().removeActivity(VideoNameActivity.this);
		super.onBackPressed();
	}
	
	private class video_back_ClickListener implements
			Button.OnClickListener {
		public void onClick(View v) {
			ExitApplication.getInstance().removeActivity(VideoNameActivity.this);
			VideoNameActivity.this.finish();
		}
	}
	
	private class video_name_ClickListener implements
			Button.OnClickListener {
		public void onClick(View v) {
			// Only plain spaces are stripped, even between words. Example: "My MV 1" becomes
			// "MyMV1", and input of only spaces becomes empty and shows the toast.
			String newVideoName = newVideoNameEdit.getText().toString().replace(" ", "");
			if (newVideoName.equals("")){
				Toast.makeText(VideoNameActivity.this, "请为您的MV起名字", Toast.LENGTH_SHORT).show();
			}
			else{
				Intent intent = new Intent(VideoNameActivity.this, ImgFileListActivity.class);
				Bundle bundle = new Bundle();
	            // The image screen receives the name and the step marker "videoAlbum" as extras.
	            bundle.putString("newVideoName", newVideoName); 
	            bundle.putString("stepName", "videoAlbum"); 
	            intent.putExtras(bundle);
				// Unregistered before the next screen starts, and then finished so back does not
				// return here.
				ExitApplication.getInstance().removeActivity(VideoNameActivity.this);
				VideoNameActivity.this.startActivity(intent);
				VideoNameActivity.this.finish();
			}
		}
	}
}
