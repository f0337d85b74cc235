/*
 * Shows the detail screen for one category passed in as the parcelable "info" extra. Its non-empty
 * content image strings are copied into the static slide lists of NewsXmlParser. A
 * TopicNewsActivity is then started through the local activity manager, and its window is embedded
 * in this layout. The choose button forwards the same info to DiyProductListActivity. The embedded
 * activity is created under the id "TopicNewsActivity", and onDestroy tears it down under that
 * same id.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.CategoryInfo;
import com.jalmevel.kencoo.parser.NewsXmlParser;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.log4j.Logger;

public class DiyCategoryContentActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(DiyCategoryContentActivity.class);
	private Button choiseCategoryBtn;
	private ImageLoader imageLoader;
	private CategoryInfo info;
	private ImageView contentImageView;
	private Intent mIntent;
	private View mNewsMain;
	private RelativeLayout mNewsMainLayout;
	private ImageView noNewsMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ExitApplication here and removed again by the back button before
		// finishing.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_category_content);
		PropertiesUtil.context = getApplicationContext();
		imageLoader = ImgFileUtil.getImageLoader(this);
		Bundle bundle = getIntent().getExtras();
		
		// initPage dereferences info, so the extras must carry "info" for the page to build.
		if (bundle.containsKey("info")) {
			info = bundle.getParcelable("info");
		}
		
		initPage();
		
		choiseCategoryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DiyCategoryContentActivity.this, DiyProductListActivity.class);
				// The same category object is handed on, so the product list works on the category
				// shown here.
				intent.putExtra("info", info);
				startActivity(intent);
			}
		});
	}
	
	private void initPage() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(DiyCategoryContentActivity.this);
				DiyCategoryContentActivity.this.finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("产品详情");
		
		choiseCategoryBtn = (Button) findViewById(R.id.choiseCategoryBtn);
	
		
		// The slide lists are static and shared, so they are cleared first. Each kept image gets
		// an empty URL at the same index, so the two lists stay the same length; for contents
		// {"a", "", "b"} both lists end with two entries.
		String[] contents = info.getContentImage();
		NewsXmlParser.slideImagesList.clear();
		NewsXmlParser.slideUrlsList.clear();
		for(int i=0;i<contents.length;i++){
			if(!TextUtils.isEmpty(contents[i])){
				NewsXmlParser.slideImagesList.add(contents[i]);
				NewsXmlParser.slideUrlsList.add("");
			}
		}
		// Called after the slide lists are filled, so the embedded activity is started only once
		// they hold this category's images.
		initNoNews();
	}
	
	private void initNoNews() {
		mIntent = new Intent(this, TopicNewsActivity.class);
		mIntent.putExtra("ratio", 1.33f);
		mIntent.putExtra("theme", 2);
		mNewsMain = getLocalActivityManager().startActivity("TopicNewsActivity", mIntent).getDecorView();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mNewsMainLayout = (RelativeLayout) findViewById(R.id.layout_news_main);
		mNewsMainLayout.addView(mNewsMain, params);
	}
	
	private int getScreenWidth() {
		WindowManager wm = getWindowManager();  
		Display display = wm.getDefaultDisplay();
	    int screenWidth = display.getWidth();
	    return screenWidth;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onDestroy() {
		// The embedded activity is destroyed by the same id it was started with; the content view
		// is then swapped for an empty layout before super.onDestroy runs.
		getLocalActivityManager().destroyActivity("TopicNewsActivity", true);
		
		info = null;
		choiseCategoryBtn = null;
		contentImageView = null;
		imageLoader = null;
		
		mNewsMainLayout.removeAllViews();
		mNewsMainLayout = null;
		noNewsMain = null;
		mIntent = null;
		mNewsMain = null;
		
		setContentView(R.layout.activity_null);
		
		super.onDestroy();
	}
}
