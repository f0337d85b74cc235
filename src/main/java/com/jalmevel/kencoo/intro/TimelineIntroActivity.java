/*
 * Shows the timeline intro page from a bundled HTML asset. The start button builds the timeline
 * entry URL from the web base URL and opens TimelineWebActivity with it, passed as "webUrl". It
 * then removes itself from the ExitApplication registry and finishes.
 */
package com.jalmevel.kencoo.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.timeline.TimelineWebActivity;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 让爱成书的引导页：显示时光日记介绍，点击开始后进入时光日记
 */
public class TimelineIntroActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(TimelineIntroActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_timeline);
		// Registering with ExitApplication lets it close this screen together with the others;
		// onClick removes it again before finish().
		ExitApplication.getInstance().addActivity(this);

		WebView webView = (WebView) findViewById(R.id.intro_timeline_web);
		webView.loadUrl("file:///android_asset/timeline_intro.html");

		Button startButton = (Button) findViewById(R.id.intro_timeline_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimelineIntroActivity.this, TimelineWebActivity.class);
				Bundle bundle = new Bundle();
				// If the base URL cannot be read, the click returns without navigating, and the
				// intro page stays open for another try.
				try {
					bundle.putString("webUrl", HttpUtils.getWebBaseUrl() + "/timeline/entry");
				} catch (IOException e) {
					e.printStackTrace();
					log.error("", e);
					return;
				}
				intent.putExtras(bundle);
				startActivity(intent);
				// Unregistering before finish keeps the ExitApplication list from holding a
				// finished activity.
				ExitApplication.getInstance().removeActivity(TimelineIntroActivity.this);
				finish();
			}
		});
	}
}
