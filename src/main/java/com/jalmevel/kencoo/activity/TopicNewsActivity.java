/*
 * Carousel screen. It copies the slide image and link lists, sizes a ViewPager to the screen width
 * and to that width times the ratio extra, and lets SlideAdapter build one ImageView per slide.
 * Each image string is either a drawable resource id written in digits or an address handed to the
 * image loader. A slide with a non-empty link opens WebActivity when tapped.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.parser.NewsXmlParser;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 嵌入首页和产品详情页的轮播图。图片和链接取自NewsXmlParser的静态列表：图片为drawable资源id或网址，
 * 点击有链接的图片在WebActivity中打开。高度 = 屏幕宽度 × ratio。
 */
public class TopicNewsActivity extends Activity {

	private static final Logger log = Logger.getLogger(TopicNewsActivity.class);
	private ImageLoader imageLoader;
	private List<String> images;
	private List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_news_pager);
		imageLoader = ImgFileUtil.getImageLoader(this);
		// 静态列表会被其他页面清空，这里取一份副本
		images = new ArrayList<String>(NewsXmlParser.slideImagesList);
		urls = new ArrayList<String>(NewsXmlParser.slideUrlsList);

		// Defaults to 0.84375 when there is no ratio extra. On a 640-pixel-wide screen the pager
		// is then 540 pixels tall.
		float ratio = getIntent().getFloatExtra("ratio", 0.84375f);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ViewPager viewPager = (ViewPager) findViewById(R.id.topic_news_pager);
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width * ratio)));
		viewPager.setAdapter(new SlideAdapter());
	}

	private class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the image list, and urls is read at the same index, so the
			// two lists are matched by position.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its ImageView, which is the object instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(TopicNewsActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final String image = images.get(position);
			// An all-digit string is parsed as a resource id. Anything else goes to the image
			// loader.
			if (TextUtils.isDigitsOnly(image)) {
				imageView.setImageResource(Integer.parseInt(image));
			} else {
				imageLoader.displayImage(image, imageView);
			}
			final String url = urls.get(position);
			if (!TextUtils.isEmpty(url)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TopicNewsActivity.this, WebActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("webUrl", url);
						bundle.putString("title", "");
						// The slide's image string is passed along as thumbnailImg, next to the
						// link.
						bundle.putString("thumbnailImg", image);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				});
			}
			// The view must be added to the container here. destroyItem later removes the same
			// object.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
