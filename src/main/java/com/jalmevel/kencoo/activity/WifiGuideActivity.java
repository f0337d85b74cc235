/*
 * Static screen that only inflates the wifi_guide layout. It holds no state and registers no
 * listeners, so all of its content comes from that layout.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalmevel.kencoo.R;

import org.apache.log4j.Logger;

/**
 * 嵌入Wifi传片页的说明：如何连接照片亭的Wifi并发送照片
 */
public class WifiGuideActivity extends Activity {

	private static final Logger log = Logger.getLogger(WifiGuideActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_guide);
	}
}
