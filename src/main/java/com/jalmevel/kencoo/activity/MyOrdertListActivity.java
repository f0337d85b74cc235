/*
 * Shows the user's orders in a tabbed pager, with one pull-to-refresh grid for each order-status
 * title in orderStatus, and starts payment for an order. reflashOrderList runs on a worker thread.
 * It posts the tab's status set and page number, parses each returned order and its items into
 * OrderInfo objects, then fills that tab's adapter list and updates the fragment's paging state on
 * the UI thread. Tapping the pay button opens PayForDialog. Its result either reloads the list or
 * hands the order to PayforServer, and the pay callbacks and the pay status kept in
 * SharedPreferences reload the tab named by currentType.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.CategoryInfo;
import com.jalmevel.kencoo.bean.OrderInfo;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.OrderInfoAdapter;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.service.PayforServer;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.NetworkUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.jalmevel.kencoo.util.orderStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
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

public class MyOrdertListActivity extends BaseFragmentActivity implements
		OrderInfoAdapter.CallBack, com.jalmevel.kencoo.service.PayforServer.CallBack {

	private static final Logger log = Logger
			.getLogger(MyOrdertListActivity.class);

	private UserBean userBean;
	private CategoryInfo info;
	private ProductInfo curritem = null;
	private StaggeredTabFragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	/**
	 * Keyed by tab title; getTab creates each list and hands it to that tab's OrderInfoAdapter.
	 */
	private Map<String, List<OrderInfo>> themeProducts = new HashMap<String, List<OrderInfo>>();
	private ProgressDialog myDialog;
	private String referralCode;
	private int pageIndex;
	/**
	 * Sent as pageSize with every order request.
	 */
	private static final int PAGE_SIZE = 10;

	private IWXAPI m_api;
	/**
	 * Set in onCreate from the installed app's reported API support and passed to PayForDialog.
	 */
	private boolean isPaySupported = true;
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	private OrderInfo currentOrder;
	private static final int REQUEST_CODE = 1;
	private static final int REQUEST_IMAGE = 2;
	private PayforServer PayforServer;

	private int m_payType;
	/**
	 * Last category passed to reflashOrderList; the pay callbacks, onActivityResult and onResume
	 * reload this tab.
	 */
	private String currentType;
	private boolean useMardSucc;

	private orderStatus orderS;

	private ArrayList<String> mSelectPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_api = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		m_api.registerApp("YOUR_WEIXIN_APP_ID");
		// True only when the supported API value the installed app reports is at least the fixed
		// threshold.
		isPaySupported = m_api.getWXAppSupportAPI() >= 0x22000001;

		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_myorder_list);
		UserService US = new UserService(this);
		userBean = US.getCurrentUser();

		referralCode = PropertiesUtil.getPhotoStudioCode();
		info = (CategoryInfo) getIntent().getParcelableExtra("info");
		orderS = orderStatus.instance();
		// initPage needs orderS, set just above, because getTab iterates its titleList.
		initPage();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {

	}

	private void initPage() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(
						MyOrdertListActivity.this);
				finish();

			}
		});

		// Must run before the first reflashOrderList, which looks up the tab's fragment in
		// pagerAdapter by category.
		getTab();

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("我的订单");

		// Initial load of page 1; the literal must match one of the titles registered in getTab,
		// because both the fragment and the status set are looked up by it.
		reflashOrderList("待处理", true);
	}

	/**
	 * OrderInfoAdapter callback where v is the row's button. Only a button whose text equals the
	 * pay label stores the order in currentOrder and opens the pay dialog; any other label does
	 * nothing here.
	 */
	public void onClick(View v, OrderInfo contents) {
		Button continueBut = (Button) v;
		if (TextUtils.equals(continueBut.getText(), "立即支付")) {
			System.err.println("123");
			currentOrder = contents;
			startPayForDialog();
		}

	}

	@Override
	public void payforOK() {
		// After payment succeeds, the current tab reloads from page 1 so the order shows its new
		// status.
		reflashOrderList(currentType, true);

	}

	@Override
	public void payforFaile() {

	}

	/**
	 * totalPrice carries getOrderPrice, the server total or the price set from a discount result,
	 * while orderPrice carries getOrderTotalPrice, the sum of item prices computed while parsing.
	 */
	private void startPayForDialog() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(MyOrdertListActivity.this,
						PayForDialog.class);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isPaySupported", isPaySupported);
				bundle.putLong("orderId", currentOrder.getOrderId());
				bundle.putString("orderno", currentOrder.getOrderNum());
				bundle.putFloat("totalPrice", currentOrder.getOrderPrice());
				bundle.putFloat("orderPrice", currentOrder.getOrderTotalPrice());
				bundle.putString("payferNum", currentOrder.getPayReferNum());
				bundle.putString("fromActivity", "orderList");

				// Sum of item quantities; for example, two items with counts 2 and 3 give 5.
				int totalCount = 0;
				for (int i = 0; i < currentOrder.getProducts().size(); i++) {
					ProductInfo bInfo = (ProductInfo) currentOrder.getProducts().get(i);
					totalCount += bInfo.getProductCount();
				}

				bundle.putInt("totalCount", totalCount);
				intent.putExtras(bundle);
				// The dialog's result returns to onActivityResult under REQUEST_CODE.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	/**
	 * The resultCode from PayForDialog is used as the pay type. For 0, it reads errCode from the
	 * shared preferences file (default 0) and reloads the current tab unless that value is
	 * negative. For any other value, it first applies a returned discount code, then pays with
	 * that type.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			m_payType = resultCode;
			if (m_payType == 0) {
				SharedPreferences share = getSharedPreferences(APP_PACKAGE,
						MODE_PRIVATE);

				int code = share.getInt("errCode", 0);
				if (code >= 0) {
					reflashOrderList(currentType, true);
				}

			} else {
				if (data != null) {
					// When the dialog returns a "peferMard" code, the order price becomes the
					// returned mardPrice (0 if absent), and a non-empty code reloads the list
					// before payment starts.
					if (data.getStringExtra("peferMard") != null) {
						String mard = data.getStringExtra("peferMard")
								.toString();
						currentOrder.setOrderPrice(data.getFloatExtra(
								"mardPrice", 0f));

						useMardSucc = ((mard == null) || mard.isEmpty()) ? false
								: true;
						if (useMardSucc) {
							reflashOrderList(currentType, true);
						}
					}
				}

				// Created on first use and reused afterwards, with this activity as its callback.
				if (PayforServer == null) {
					PayforServer = new PayforServer(MyOrdertListActivity.this,
							this);
				}
				// The order must be set before payForOrder, which pays payOrderInfo using
				// m_payType.
				PayforServer.payOrderInfo = currentOrder;
				PayforServer.payForOrder(m_payType);
			}
			break;
		}
	}

	@Override
	public void getMardOK(float mardPrice) {

	}

	@Override
	public void getMardFaile(String erroStr) {

	}

	/**
	 * category is a tab title. refresh true loads page 1 and replaces the list; false appends the
	 * next page. The dialog and currentType are set on the calling thread, network work and
	 * parsing run on a new thread, and every view change is posted back with runOnUiThread.
	 */
	private void reflashOrderList(String category, final boolean refresh) {
		myDialog = DialogUtil.showProgressDialog(this, myDialog, "加载订单",
				"请稍等片刻...", true);

		currentType = category;

		new Thread(new Runnable() {

			@Override
			public void run() {
				StaggeredGridViewPagerFragment fragment = (StaggeredGridViewPagerFragment) pagerAdapter
						.getItem(category);
				// Pull-down and tab switches start again from page 1, while load-more uses the
				// page stored by the previous successful load.
				if (refresh) {
					fragment.setPageNum(1);
				}
				int pageNum = fragment.getPageNum();

				if (NetworkUtil.checkConnection(MyOrdertListActivity.this)) {
					try {

						HttpUtils.setHttpClient();

						Map userHeader = HttpUtils
								.convertUserBeanToMap(userBean);

						Map<String, Object> params = new HashMap<String, Object>();

						params.put("pageSize", Integer.valueOf(PAGE_SIZE));
						params.put("page", Integer.valueOf(pageNum));
						JSONArray orderStatuses = new JSONArray();

						// The server filter is the set of status strings that orderStatus maps to
						// this tab title, sent as a JSON array.
						Set<String> set = orderS.orderStatuMap.get(category);
						for (Iterator iterator = set.iterator(); iterator
								.hasNext();) {
							String status = (String) iterator.next();
							orderStatuses.put(status);
						}

						params.put("orderStatus", orderStatuses);

						HttpUtilsResponse httpResponse = HttpUtils
								.postJsonAndHeaderFromWebsite(
										"/api/etnOrder/orders/summary/page",
										userHeader, params);

						log.debug("response" + httpResponse.getBody()
								.toString());

						final List<OrderInfo> orderHisInfo = new ArrayList<OrderInfo>();
						int TotalPage = 0;
						// Only status 200 is parsed; any other status or an exception just logs
						// and closes the dialog, leaving the list unchanged.
						if (httpResponse.getStatusCode() == 200) {
							String data = (String) httpResponse.getBody();
							if (data != null) {
								JSONObject dataJson = new JSONObject(data);

								// A missing totalPages counts as 0.
								if (dataJson.isNull("totalPages")) {
									TotalPage = 0;
								} else {
									TotalPage = dataJson.getInt("totalPages");
								}

								JSONArray ordersJson = dataJson
										.getJSONArray("orders");

								for (int i = 0; i < ordersJson.length(); i++) {
									JSONObject orderJson = ordersJson
											.getJSONObject(i);
									OrderInfo newInfo = new OrderInfo();
									// Null fields get defaults: id -1, orderNo "", total 0, and -2
									// for the submit, payment and update dates.
									newInfo.setOrderId(orderJson
											.isNull("id") ? -1
											: orderJson.getInt("id"));

									newInfo.setOrderNum(orderJson
											.isNull("orderNo") ? ""
											: orderJson
													.getString("orderNo"));

									JSONArray offerCode = null;
									if (!orderJson.isNull("offerCodes")) {
										offerCode = orderJson
												.getJSONArray("offerCodes");
									}
									// Only the first offer code is kept as the pay refer number;
									// an empty or missing array leaves it unset.
									if (offerCode != null
											&& offerCode.length() > 0) {
										newInfo.setPayReferNum((String) offerCode
												.getString(0));
									}

									newInfo.setOrderPrice((float) (orderJson
											.isNull("total") ? 0.0
											: orderJson.getDouble("total")));
									newInfo.setOrderCreatTime(orderJson
											.isNull("submitDate") ? -2l
											: orderJson
													.getLong("submitDate"));

									newInfo.setOrderPayForTime(orderJson
											.isNull("paymentDate") ? -2l
											: orderJson
													.getLong("paymentDate"));

									newInfo.setOrderCancleTime(orderJson
											.isNull("updatedDate") ? -2l
											: orderJson
													.getLong("updatedDate"));

									Object status = orderJson.isNull("status") ? ""
											: orderJson.getString("status");
									newInfo.setStatusInOrder(status == null ? ""
											: status.toString());

									Object paymentStatus = orderJson
											.isNull("paymentStatus") ? ""
											: orderJson
													.getString("paymentStatus");
									newInfo.setPayStatus(paymentStatus == null ? ""
											: paymentStatus.toString());

									JSONArray orderItems = orderJson
											.getJSONArray("orderItems");

									// The order's item total accumulates here and is stored with
									// setOrderTotalPrice after the loop.
									float orderPrice = 0f;
									for (int i1 = 0; i1 < orderItems.length(); i1++) {
										ProductInfo prodctInfor = new ProductInfo();
										JSONObject product = orderItems
												.getJSONObject(i1);
										prodctInfor.setId(product
												.getInt("productId"));
										prodctInfor.setName(product
												.getString("name"));
										JSONArray orderP = product
												.getJSONArray("orderItemPriceDetails");

										if (orderP != null && orderP.length() > 0) {

											JSONObject orderItemPrice = orderP
													.getJSONObject(0);

											if (orderItemPrice != null) {

												prodctInfor
														.setProductCount(orderItemPrice
																.isNull("quantity") ? 1
																: orderItemPrice
																		.getInt("quantity"));

												// Item price is totalAdjustedPrice.amount plus
												// totalAdjustmentValue.amount, with a missing amount
												// counted as 0; for example, 50.0 and -5.0 give
												// 45.0, which is also added to the order sum.
												JSONObject priceObj = orderItemPrice
														.getJSONObject("totalAdjustedPrice");
												double price = 0;

												if (priceObj != null) {
													price = priceObj
															.isNull("amount") ? 0
															: priceObj
																	.getDouble("amount");

												} else {
													log.error("没找到总价信息");
												}

												priceObj = orderItemPrice
														.getJSONObject("totalAdjustmentValue");

												if (priceObj != null) {
													price += priceObj
															.isNull("amount") ? 0
															: priceObj
																	.getDouble("amount");
												} else {
													log.error("没找到总价信息");
												}

												orderPrice += price;

												prodctInfor.setTotalPrice(price);

											} else {
												log.error("没找到orderItemPrice0");
											}

										} else {
											log.error("没找到orderItemPriceDetails");
										}

										JSONObject productPrice = product
												.getJSONObject("retailPrice");
										if (productPrice != null) {
											prodctInfor
													.setRealPrice(productPrice
															.getString("amount"));
										}

										Object productMedia = product
												.isNull("productMedia") ? ""
												: product
														.getString("productMedia");

										// The image URL is the web base URL with productMedia
										// appended; a null productMedia leaves the base URL alone.
										String imageUrl = HttpUtils
												.getWebBaseUrl() + productMedia;

										prodctInfor.setSmalImage(imageUrl);

										newInfo.getProducts().add(prodctInfor);

									}

									newInfo.setOrderTotalPrice(orderPrice);
									orderHisInfo.add(newInfo);
								}
							}

							// With totalPages 3 and page 3 requested, hasMore becomes false and 4
							// is stored. With page 2 requested, hasMore stays true and the next
							// load asks for page 3.
							if (TotalPage == pageNum) {
								fragment.setHasMore(false);
							} else {
								fragment.setHasMore(true);
							}

							pageNum++;
							fragment.setPageNum(pageNum);

							// The adapter list changes on the UI thread; on refresh it is cleared
							// first, so page 1 replaces the old rows instead of adding to them.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);

									if (refresh) {
										((OrderInfoAdapter) fragment
												.getAdapter()).getmList()
												.clear();
									}
									((OrderInfoAdapter) fragment.getAdapter())
											.getmList().addAll(orderHisInfo);
									fragment.getAdapter()
											.notifyDataSetChanged();

									// The matching stop call ends whichever pull indicator started
									// this load.
									if (refresh) {
										fragment.stopRefresh();
									} else {
										fragment.stopLoadMore();
									}
								}
							});

						} else {
							log.error("获取订单出错："
									+ httpResponse.getStatusCode());

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);

								}
							});
						}

					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtil.dismissDialog(myDialog);
							}
						});
						log.error("IOException is : " + e.toString());
						e.printStackTrace();
					}
				} else {
					// Without a connection nothing is requested: the dialog and the indicator end.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.dismissDialog(myDialog);
							if (refresh) {
								fragment.stopRefresh();
							} else {
								fragment.stopLoadMore();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Builds one single-column fragment for each title in orderS.titleList, each with its own list
	 * and adapter. pagerAdapter keys the fragments by title, which is how reflashOrderList and the
	 * pull listeners find them. The indicator is bound to the pager only after all fragments are
	 * added.
	 */
	private void getTab() {
		pagerAdapter = new StaggeredTabFragmentPagerAdapter(
				getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabPageIndicator.setVisibility(View.VISIBLE);

		for (String title : orderS.titleList) {

			themeProducts.put(title, new ArrayList<OrderInfo>());
		}

		for (final String category : orderS.titleList) {
			System.out.println(category);

			List<OrderInfo> list = themeProducts.get(category);

			OrderInfoAdapter adapter = new OrderInfoAdapter(
					MyOrdertListActivity.this, list, this);

			final StaggeredGridViewPagerFragment fragment = new StaggeredGridViewPagerFragment(
					MyOrdertListActivity.this, category, adapter);
			fragment.setNumColumns(1);

			fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshStaggeredGridView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {

					// Pulling down reloads this tab from page 1.
					reflashOrderList(category, true);

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
					StaggeredGridViewPagerFragment f = (StaggeredGridViewPagerFragment) pagerAdapter
							.getItem(category);
					// Pulling up loads the next page only while the last response left hasMore
					// true; otherwise it just ends the indicator.
					if (f.hasMore()) {
						reflashOrderList(category, false);
					} else {
						fragment.stopLoadMore();
					}

				}

			});

			pagerAdapter.addFragment(category, fragment);
		}

		tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.setOnPageChangeListener(new OnPageChangedListener());

	}

	class OnPageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Tab position i maps to the i-th title in orderS.titleList, the order in which fragments
		 * were added; each selection reloads that tab from page 1.
		 */
		@Override
		public void onPageSelected(int i) {

			OrderInfoAdapter adapter = (OrderInfoAdapter) ((StaggeredGridViewPagerFragment) pagerAdapter
					.getItem(i)).getAdapter();
			String name = orderS.titleList.get(i);

			reflashOrderList(name, true);
		}
	}

	/**
	 * The pay status in the shared preferences file is consumed here. "success" clears it and
	 * reloads currentType, "error" only clears it, and other values are left in place.
	 */
	@Override
	protected void onResume() {

		SharedPreferences share = getSharedPreferences(APP_PACKAGE,
				MODE_PRIVATE);
		String PayStatus = share.getString("PayStatus", "");
		if (TextUtils.equals(PayStatus, "error")) {
			SharedPreferences.Editor shareData = share.edit();
			shareData.putString("PayStatus", "");
			if (TextUtils.equals(PayStatus, "Paying")) {
				shareData.putInt("errCode", -2);
			}
			shareData.commit();

		} else if (TextUtils.equals(PayStatus, "success")) {
			SharedPreferences.Editor shareData = share.edit();
			shareData.putString("PayStatus", "");
			shareData.commit();
			reflashOrderList(currentType, true);

		}
		super.onResume();
	}

	/**
	 * Drops references and views, then swaps in an empty layout before calling super.
	 */
	@Override
	protected void onDestroy() {

		this.userBean = null;
		this.curritem = null;
		this.info = null;
		this.pagerAdapter = null;

		viewPager.removeAllViews();
		viewPager = null;
		tabPageIndicator.removeAllViews();
		tabPageIndicator = null;

		this.myDialog = null;
		this.referralCode = null;

		themeProducts.clear();
		themeProducts = null;

		this.setContentView(R.layout.activity_null);
		super.onDestroy();

	}

}
