package com.jalmevel.kencoo.activity;

import android.app.ActivityGroup;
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
		if (PropertiesUtil.context == null) {
			PropertiesUtil.context = getApplicationContext();
		}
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
