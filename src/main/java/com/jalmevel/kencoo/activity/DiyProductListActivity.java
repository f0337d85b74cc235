/*
 * Shows the products of one category as swipeable tabs, one tab per theme. onCreate reads the
 * current user, a referral code and the CategoryInfo from the launching intent, then initPage
 * wires the back button and title and starts a worker thread. That thread posts the user's fields
 * to a product endpoint built from the referral code, category id, page size and page index. It
 * parses the JSON into themeProducts keyed by theme and then hands off to the UI thread, where
 * getTab builds one grid fragment per theme. Tapping a product opens the photo step with that
 * product attached, and onDestroy drops held references and views.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.CategoryInfo;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.ProductInfoAdapter;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.NetworkUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiyProductListActivity extends BaseFragmentActivity {

	private static final int REQUEST_IMAGE = 2;
	private static final Logger log = Logger.getLogger(DiyProductListActivity.class);
	private ProductInfo curritem = null;
	private CategoryInfo info;
	private ArrayList<String> mSelectPath;
	private UserBean userBean;
	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	private String referralCode;

	private Set<String> themes;
	/**
	 * Written by the worker thread and read on the UI thread only after runOnUiThread. Being a
	 * HashMap, its tab order follows hash iteration, not the order in the response.
	 */
	private Map<String, List<ProductInfo>> themeProducts = new HashMap<String, List<ProductInfo>>();
	private ProgressDialog myDialog;
	/**
	 * Goes into the request path as the page size, so the path carries 2147483647.
	 */
	private static final int PAGE_SIZE = Integer.MAX_VALUE;
	/**
	 * Starts at 0 for the first request and is overwritten from the response's "page" only when
	 * "totalResults" is above zero.
	 */
	private int pageIndex;

	private StaggeredTabFragmentPagerAdapter pagerAdapter;

	private boolean isInit = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_product_list);

		userBean = new UserService(this).getCurrentUser();
		referralCode = PropertiesUtil.getPhotoStudioCode();
		// Must be present, because the worker thread calls info.getId() both in the URL and on
		// every parsed product.
		info = (CategoryInfo) getIntent().getParcelableExtra("info");
		initPage();
	}

	private void initPage() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(DiyProductListActivity.this);
				finish();
			}
		});

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("选择产品");

		// The request runs off the main thread because Android rejects network I/O on it.
		Thread getProductThread = new Thread(new GetProductDataThread());
		getProductThread.start();

	}

	private void getTab() {

		pagerAdapter = new StaggeredTabFragmentPagerAdapter(getSupportFragmentManager());
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		viewPager.setAdapter(pagerAdapter);
		
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabPageIndicator.setVisibility(View.VISIBLE);

		// This is a live view of the map's keys, so it reflects whatever the worker thread stored.
		themes = themeProducts.keySet();

		for (String theme : themes) {
			System.out.println(theme);
			List<ProductInfo> list = themeProducts.get(theme);
			ProductInfoAdapter adapter = new ProductInfoAdapter(this, list);
			// Each theme key is passed both to its fragment and to addFragment, and each fragment
			// gets its own adapter over that theme's list.
			StaggeredGridViewPagerFragment fragment = new StaggeredGridViewPagerFragment(this, theme, adapter);
			fragment.setNumColumns(2);
			fragment.setOnItemClickListener(new ItemClickListener());
			// Pulling in either direction only stops the loading indicator, and no further page is
			// requested.
			fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshStaggeredGridView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
					fragment.stopLoadMore();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {

					fragment.stopLoadMore();

				}
			});
			
			pagerAdapter.addFragment(theme, fragment);
		}
		// Called after every fragment is added, so the indicator is bound to the full set of
		// pages.
		tabPageIndicator.setViewPager(viewPager);

		tabPageIndicator.setOnPageChangeListener(new OnPageChangedListener());
	}
	
	class OnPageChangedListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int i) {
			
		}
		
	} 
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The product is resolved through the pager's current page rather than through parent,
			// and id is used as the adapter index; for example, id 3 on page 1 gives page 1's
			// adapter.getItem(3).
			int selected = viewPager.getCurrentItem();
			StaggeredGridViewPagerFragment fragment = (StaggeredGridViewPagerFragment) pagerAdapter.getItem(selected);
			ProductInfoAdapter adapter = (ProductInfoAdapter) fragment.getAdapter();
			curritem = (ProductInfo) adapter.getItem((int) id);
			
			Intent intent = new Intent();
			intent.setClass(DiyProductListActivity.this, myWebPhotoesActivity.class);
			Bundle bundle = new Bundle();
			// The next activity receives "stepName" set to "product" together with the chosen
			// ProductInfo under "info".
			bundle.putString("stepName", "product");
			intent.putExtras(bundle);
			intent.putExtra("info", curritem);
			startActivity(intent);
		}
	}

	public class GetProductDataThread implements Runnable {

		@Override
		public void run() {
			List<ProductInfo> products = new ArrayList<ProductInfo>();
			String json = "";
			// Without a connection nothing is requested or parsed, the tabs are never built, and
			// only the empty json is logged.
			if (NetworkUtil.checkConnection(DiyProductListActivity.this)) {

				try {
					HttpUtils.setHttpClient();
					Map<String, Object> data = HttpUtils.convertUserBeanToMap(userBean);

					// With referral code "ABC", category 7 and pageIndex 0, the path is
					// "/api/etnChosen/product/ABC/7/2147483647/0".
					HttpUtilsResponse response = HttpUtils.postUrlEncodedFromWebsite("/api/etnChosen/product/" + referralCode + "/"
							+ info.getId() + "/" + PAGE_SIZE + "/" + pageIndex, data);
					Log.e("response", response.getBody().toString());
					if (response.getStatusCode() == 200) {
						json = (String) response.getBody();
						if (json != null) {
							JSONObject responseJson = new JSONObject(json);

							if (responseJson.getInt("totalResults") > 0) {
								pageIndex = responseJson.getInt("page");
							}
							JSONObject themeProductsJson = responseJson.getJSONObject("products");
							// Each key under "products" is a theme. Its array becomes a fresh
							// list, and put replaces any earlier list for the same key.
							for (Iterator<String> iter = themeProductsJson.keys(); iter.hasNext();) {

								String key = iter.next();
								JSONArray productsJson = themeProductsJson.getJSONArray(key);
								products = new ArrayList<ProductInfo>();
								for (int i = 0; i < productsJson.length(); i++) {
									JSONObject productJson = productsJson.getJSONObject(i);
									ProductInfo newInfo = new ProductInfo();
									// Null fields fall back to -1 for the id and "" for text.
									// Prices come from the nested "amount" of each price object.
									newInfo.setId(productJson.isNull("id") ? -1 : productJson.getInt("id"));
									newInfo.setName(productJson.isNull("name") ? "" : productJson.getString("name"));
									newInfo.setDescription(productJson.isNull("longDescription") ? "" : productJson.getString("longDescription"));
									newInfo.setRealPrice(productJson.isNull("retailPrice") ? "" : productJson.getJSONObject("retailPrice").getString("amount"));
									newInfo.setSalePrice(productJson.isNull("salePrice") ? "" : productJson.getJSONObject("salePrice").getString("amount"));
									
									// "productAttributes" must exist, or getJSONArray throws and
									// the catch below abandons the rest of the parse. Only the
									// first VACANCY attribute with a non-null value sets the page
									// number.
									JSONArray productAltr = productJson.getJSONArray("productAttributes");
									for (int j = 0; j < productAltr.length(); j++) {
										JSONObject altrubute = productAltr.getJSONObject(j);
										if (altrubute.getString("attributeName").equals("VACANCY")&& !altrubute.isNull("attributeValue")) {
											newInfo.setPageNumber(altrubute.getString("attributeValue"));
											break;
										}
									}
									
									newInfo.setCategroyid(info.getId());
									// Every product gets the same 40 to 100 page bounds, whatever
									// the response holds.
									newInfo.setMaxPage(100);
									newInfo.setMinPage(40);
									
									if (!productJson.isNull("defaultSku")) {

										JSONObject defaultSkuInfo = productJson.getJSONObject("defaultSku");
										if (!defaultSkuInfo.isNull("media")) {
											JSONArray medias = defaultSkuInfo.getJSONArray("media");
											for (int j = 0; j < medias.length(); j++) {
												JSONObject mediaInfo = medias.getJSONObject(j);
												if (!mediaInfo.isNull("tags")) {
													String tags = mediaInfo.getString("tags");
													// The tags must equal "thumbnail" exactly, and the
													// URL is prefixed with the web base URL. If several
													// media match, the last one wins.
													if (TextUtils.equals(tags, "thumbnail")) {
														newInfo.setSmalImage(HttpUtils.getWebBaseUrl() + mediaInfo.getString("url"));
													}
												}
											}
										}

									}
									products.add(newInfo);

								}
								themeProducts.put(key, products);
							}
							

						}

						// Views may only be touched on the main thread. This is posted for any 200
						// response, so a null body leads to getTab with an empty map and no tabs.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 这里写要在主线程中运行的代码
								if (!isInit && themeProducts != null) {
									getTab();
								}

							}
						});
					}

				} catch (Exception e) {
					// Any failure, including a missing JSON key, is logged and swallowed. Themes
					// stored before the failure stay in the map, but the tabs are not built.
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();

				}

			}
			Log.d("MainActiivty", "json:" + json);
		}

	}

	/**
	 * Because super is not called, no fragment or view state is written into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onDestroy() {
		userBean = null;
		curritem = null;
		info = null;
		pagerAdapter = null;
		// the tabs are only built once product data has loaded
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
		viewPager = null;
		if (tabPageIndicator != null) {
			tabPageIndicator.removeAllViews();
		}
		tabPageIndicator = null;
		themes = null;
		myDialog = null;
		referralCode = null;
		// Clearing the map before dropping it empties the shared lists that the fragments'
		// adapters were given.
		themeProducts.clear();
		themeProducts = null;
		// Swapping in an empty layout before super.onDestroy detaches this screen's views from the
		// window.
		setContentView(R.layout.activity_null);
		super.onDestroy();
	}

}
