/*
 * Shows the Wi-Fi photo transfer screen with a back button and a transfer button. A guide view
 * comes from WifiGuideActivity, started through the local activity manager and inserted into
 * layout_news_main. The transfer button opens ImgFileListActivity with stepName "wifi". Both
 * buttons unregister this activity from ExitApplication and finish it.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.video.ImgFileListActivity;
import com.jalmevel.kencoo.util.ExitApplication;

public class WifiActivity extends BaseActivity {

	private RelativeLayout mNewsMainLayout = null;
	private RelativeLayout.LayoutParams params = null;
	private Intent mIntent = null;
	private View mNewsMain = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wifi);
		ExitApplication.getInstance().addActivity(WifiActivity.this);
		// Must follow setContentView, because initTopicNews looks up layout_news_main in that
		// layout.
		this.initTopicNews();
	
		Button backButton = (Button) this.findViewById(R.id.leftButton);
		backButton.setOnClickListener(backButtonClickListener);
		TextView tv = (TextView)this.findViewById(R.id.titleTextView);
		tv.setText("Wifi传片");
		
		Button wifiButton = (Button) this.findViewById(R.id.wifiButton);
		wifiButton.setOnClickListener(wifiButtOnClickListener);
		
	}

	private void initTopicNews() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The guide is started under the id "WifiGuideActivity", and its window's decor view
		// becomes a child of layout_news_main.
		mIntent = new Intent(WifiActivity.this,WifiGuideActivity.class);
		// 嵌入引导页的视图
		mNewsMain = getLocalActivityManager().startActivity(
				"WifiGuideActivity", mIntent).getDecorView();
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mNewsMainLayout = (RelativeLayout) this.findViewById(R.id.layout_news_main);
		mNewsMainLayout.addView(mNewsMain, params);
	}
	
	/**
	 * 不保存状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ExitApplication.getInstance().removeActivity(WifiActivity.this);
			WifiActivity.this.finish();
		}
	};	
	
	private View.OnClickListener wifiButtOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Sends an empty newVideoName and stepName "wifi". This screen then finishes, so
			// pressing back from the file list skips it.
			Intent syncIntent = new Intent(WifiActivity.this,ImgFileListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("newVideoName", "");
			bundle.putString("stepName", "wifi");
			syncIntent.putExtras(bundle);
			WifiActivity.this.startActivity(syncIntent);
			ExitApplication.getInstance().removeActivity(WifiActivity.this);
			WifiActivity.this.finish();
		}
	};

}
