/*
 * Fragment-based counterpart of BaseActivity. After the framework's onCreate it runs the same
 * static init, so subclasses find the context and HTTP clients ready.
 */
package com.jalmevel.kencoo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 使用Fragment的界面的基类。在子类的onCreate之前设置配置文件的context并建立HTTP连接。
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.init(getApplicationContext());
	}
}
