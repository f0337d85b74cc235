/*
 * First-run guide. A ScrollLayout of pages reports page changes through OnViewChange, which
 * updates an n/total counter. The start button saves the studio code, trimmed or replaced by the
 * default, to private SharedPreferences and to PropertiesUtil, then opens BabyolluHomeActivity and
 * closes this screen.
 */
package com.jalmevel.kencoo.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.PropertiesUtil;

import org.apache.log4j.Logger;

/**
 * 首次使用的引导页：左右滑动翻页，最后一页填写影楼推荐码后进入首页
 */
public class IntroActivity extends BaseActivity implements OnViewChangeListener {

	private static final Logger log = Logger.getLogger(IntroActivity.class);
	/**
	 * Used as the SharedPreferences file name; the code is stored there under the key referroCode.
	 */
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	/** 默认影楼推荐码 */
	private static final String DEFAULT_STUDIO_CODE = "KENCOO-JN03";
	private ScrollLayout scrollLayout;
	private TextView pageTextView;
	private EditText codeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_main);
		ExitApplication.getInstance().addActivity(this);

		scrollLayout = (ScrollLayout) findViewById(R.id.intro_scroll);
		scrollLayout.setOnViewChangeListener(this);
		pageTextView = (TextView) findViewById(R.id.intro_page);
		codeEditText = (EditText) findViewById(R.id.intro_code);
		// The field starts filled with the default, so accepting without editing keeps that value.
		codeEditText.setText(DEFAULT_STUDIO_CODE);
		// Called once by hand so the counter shows 1/total before any swipe.
		OnViewChange(0);

		Button startButton = (Button) findViewById(R.id.intro_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHome();
			}
		});
	}

	@Override
	public void OnViewChange(int view) {
		// The page index is zero-based: on the third of five pages the counter shows 3/5.
		pageTextView.setText((view + 1) + "/" + scrollLayout.getChildCount());
	}

	/**
	 * 保存影楼推荐码（未填写则用默认值），进入首页
	 */
	private void startHome() {
		String code = codeEditText.getText().toString().trim();
		// An entry of only spaces trims to empty and also falls back to the default.
		if ("".equals(code)) {
			code = DEFAULT_STUDIO_CODE;
		}
		SharedPreferences.Editor editor = getSharedPreferences(APP_PACKAGE, MODE_PRIVATE).edit();
		editor.putString("referroCode", code);
		// commit writes synchronously, so the value is stored before the home screen starts.
		editor.commit();
		PropertiesUtil.setReferCode(code);
		log.debug("Studio code: " + code);

		startActivity(new Intent(IntroActivity.this, BabyolluHomeActivity.class));
		ExitApplication.getInstance().removeActivity(IntroActivity.this);
		finish();
	}
}
