/*
 * Base activity, an ActivityGroup, whose onCreate makes sure the shared configuration context and
 * the HTTP clients exist before any subclass code runs. init is static so that other base classes
 * can run the same one-time setup.
 */
package com.jalmevel.kencoo.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;

import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.PropertiesUtil;

import org.apache.log4j.Logger;

/**
 * 所有界面的基类（ActivityGroup，可嵌入子界面）。在子类的onCreate之前设置配置文件的context并建立HTTP连接。
 */
public class BaseActivity extends ActivityGroup {

	private static final Logger log = Logger.getLogger(BaseActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(getApplicationContext());
	}

	/**
	 * 设置配置文件的context，并在HTTP连接尚未建立时建立
	 */
	public static void init(Context context) {
		// Only the first context is kept. Later calls leave it unchanged.
		if (PropertiesUtil.context == null) {
			PropertiesUtil.context = context;
		}
		// A null image client is taken to mean that the clients have not been set up yet.
		if (HttpUtils.getHttpClientImage() == null) {
			log.debug("init http clients");
			HttpUtils.setHttpClient();
		}
	}

	/**
	 * 选中照片后更新标题，由子类实现
	 */
	public void updateTitle() {
	}
}
