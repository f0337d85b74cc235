package com.jalmevel.kencoo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.PropertiesUtil;

import org.apache.log4j.Logger;

/**
 * 使用Fragment的界面的基类。在子类的onCreate之前设置配置文件的context并建立HTTP连接。
 */
public class BaseFragmentActivity extends FragmentActivity {

	private static final Logger log = Logger.getLogger(BaseFragmentActivity.class);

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
}
