/*
 * Shows a product chooser with three fixed image buttons, each tied to one hard-coded product id.
 * On creation it shows a progress dialog and fetches one page of products in category 332 on a
 * background thread. Back on the UI thread, it files each product whose id matches a button into
 * buttonMap, keyed by that button's name. Clicking a button whose entry has arrived opens
 * TimelineSelectPhotoes with the product's id, title, sku id, category and two per-product limits.
 * Clicks that come before the data arrives, or after a failed load, do nothing. onDestroy clears
 * the fields, and the UI callbacks check buttonMap for null before touching it.
 */
package com.jalmevel.kencoo.timeline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TimelineProductSelectActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(TimelineProductSelectActivity.class);
	/**
	 * This is the page size sent to getProducts; only products on the fetched page can enable a
	 * button.
	 */
	private static final int PAGE_SIZE = 10;

	private RelativeLayout createRelativeLayout;
	private Button backButton;
	private LinearLayout productButtonLayout;
	private ImageView product1Button;
	private ImageView product2Button;
	private ImageView product3Button;

	/**
	 * A fixed category, used both for the product query and in the bundle passed to the next
	 * screen.
	 */
	private Long categoryId = Long.valueOf(332);
	private ProgressDialog myDialog;
	private ProductService productService;
	// 装载product button的产品id,名称,skuid
	private Map<String, Object> buttonMap;

	/**
	 * Used as the page offset only when loadData is called with refresh false; onCreate passes
	 * true, so its first request starts at 0.
	 */
	private int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the listeners and the load are set up, so click handlers and the load
		// callback find a map here.
		buttonMap = new HashMap<String, Object>();
		setContentView(R.layout.activity_timeline_product_select);
		// Keeps the screen on while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 将当前activity添加到栈中
		ExitApplication.getInstance().addActivity(this);

		// 设置标题
		TextView textViewTitle = (TextView) findViewById(R.id.titleTextView);
		textViewTitle.setText("选择产品");

		createRelativeLayout = (RelativeLayout) findViewById(R.id.timeline_create_product_Layout);

		// 取得返回键
		backButton = (Button) createRelativeLayout.findViewById(R.id.leftButton);
		backButton.setOnClickListener(new BackClickListener());

		// 创建产品按钮布局
		productService = new ProductService();
		productButtonLayout = (LinearLayout) findViewById(R.id.layout_products);
		product1Button = (ImageView) productButtonLayout.findViewById(R.id.ShishangBookButton);
		product1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is missing until loadData's UI callback stores it, so an early click
				// falls through silently.
				if (buttonMap != null && buttonMap.get("product1Button") != null) {
					Map<String, Object> map = (Map<String, Object>) buttonMap.get("product1Button");
					// Re-checks that the stored product is the one this button stands for (2444)
					// before launching.
					if (map != null && map.get("productId").toString().equals("2444")) {
						Intent intent = new Intent(TimelineProductSelectActivity.this, TimelineSelectPhotoes.class);
						/*
						 * public void onActivityResult(int requestCode, int
						 * resultCode, Intent data)回调函数中的data.getBundleExtra(
						 * arg0)中arg0需为startActivity(intent);中intent.
						 * putExtra(arg0,bundle)的arg0;否则无法获取Bundle
						 */
						Bundle bundle = new Bundle();
						// 装载产品信息
						bundle.putLong("productId", Long.valueOf(map.get("productId").toString()));
						bundle.putString("productTitle", map.get("productTitle").toString());
						bundle.putLong("skuId", Long.valueOf(map.get("skuId").toString()));
						bundle.putLong("categoryId", categoryId);
						// The values 20 and 40 go to TimelineSelectPhotoes as they are; the other
						// two buttons send 20 with 50 and 20 with 35.
						bundle.putInt("listNum", 20);
						bundle.putInt("mostNum", 40);
						intent.putExtra("bundle", bundle); // Bundle数据以bundle为键装入intent
						// This is a plain startActivity, not a request for a result, so this
						// screen stays on the stack underneath.
						startActivity(intent);
					}
				}
			}

		});
		product2Button = (ImageView) productButtonLayout.findViewById(R.id.JingzhuangBookButton);
		product2Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonMap != null && buttonMap.get("product2Button") != null) {
					Map<String, Object> map = (Map<String, Object>) buttonMap.get("product2Button");
					if (map != null && map.get("productId").toString().equals("2442")) {
						Intent intent = new Intent(TimelineProductSelectActivity.this, TimelineSelectPhotoes.class);
						/*
						 * public void onActivityResult(int requestCode, int
						 * resultCode, Intent data)回调函数中的data.getBundleExtra(
						 * arg0)中arg0需为startActivity(intent);中intent.
						 * putExtra(arg0,bundle)的arg0;否则无法获取Bundle
						 */
						Bundle bundle = new Bundle();
						// 装载产品信息
						bundle.putLong("productId", Long.valueOf(map.get("productId").toString()));
						bundle.putString("productTitle", map.get("productTitle").toString());
						bundle.putLong("skuId", Long.valueOf(map.get("skuId").toString()));
						bundle.putLong("categoryId", categoryId);
						bundle.putInt("listNum", 20);
						bundle.putInt("mostNum", 50);
						intent.putExtra("bundle", bundle); // Bundle数据以bundle为键装入intent
						startActivity(intent);
					}
				}
			}

		});
		product3Button = (ImageView) productButtonLayout.findViewById(R.id.LemocardBookButton);
		product3Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonMap != null && buttonMap.get("product3Button") != null) {
					Map<String, Object> map = (Map<String, Object>) buttonMap.get("product3Button");
					if (map != null && map.get("productId").toString().equals("2441")) {
						Intent intent = new Intent(TimelineProductSelectActivity.this, TimelineSelectPhotoes.class);
						/*
						 * public void onActivityResult(int requestCode, int
						 * resultCode, Intent data)回调函数中的data.getBundleExtra(
						 * arg0)中arg0需为startActivity(intent);中intent.
						 * putExtra(arg0,bundle)的arg0;否则无法获取Bundle
						 */
						Bundle bundle = new Bundle();
						// 装载产品信息
						bundle.putLong("productId", Long.valueOf(map.get("productId").toString()));
						bundle.putString("productTitle", map.get("productTitle").toString());
						bundle.putLong("skuId", Long.valueOf(map.get("skuId").toString()));
						bundle.putLong("categoryId", categoryId);
						bundle.putInt("listNum", 20);
						bundle.putInt("mostNum", 35);
						intent.putExtra("bundle", bundle); // Bundle数据以bundle为键装入intent
						startActivity(intent);
					}
				}
			}

		});

		// 加载产品数据
		myDialog = DialogUtil.showProgressDialog(TimelineProductSelectActivity.this, myDialog, "加载产品", "请稍等片刻...", true);
		// With refresh true the offset is 0, so this fetches the first page.
		loadData(true);
	}

	/**
	 * 加载数据
	 */
	private void loadData(final boolean refresh) {
		// Runs the service call on a new thread so the UI thread is not blocked; every UI change
		// is posted back with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 分页加载详情
					final List<Map<String, Object>> products = productService.getProducts(categoryId, PAGE_SIZE, refresh ? 0 : offset);

					// buttonMap is changed only inside this UI-thread runnable, so click handlers
					// never see it half-filled.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 取得所有产品的id列表,按id装载产品信息
							if (buttonMap != null && products.size() > 0) {
								// Each product is sorted by id, ids other than the three known
								// ones are ignored, and a later duplicate overwrites an earlier
								// one. For example, ids 2441, 9999 and 2444 fill product3Button
								// and product1Button, while product2Button stays empty and its
								// clicks do nothing.
								for (int i = 0; i < products.size(); i++) {
									Map<String, Object> map = products.get(i);

									String productId = map.get("productId").toString();
									if (productId != null && productId.equals("2444")) {
										buttonMap.put("product1Button", map);
									} else if (productId != null && productId.equals("2442")) {
										buttonMap.put("product2Button", map);
									} else if (productId != null && productId.equals("2441")) {
										buttonMap.put("product3Button", map);
									}
								}
							}
						}

					});
				} catch (Exception ex) {
					ex.printStackTrace();
					log.error("Failed to get products", ex);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(TimelineProductSelectActivity.this, "获取产品失败", Toast.LENGTH_SHORT).show();
						}

					});
					// The finally block still runs after this return, so the progress dialog is
					// dismissed on failure too.
					return;
				} finally {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// This is posted after the result or error runnable, so the dialog
							// closes once buttonMap has already been filled.
							DialogUtil.dismissDialog(myDialog);
						}

					});
				}
			}

		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing buttonMap here makes any load callback still pending skip its fill step,
		// because of its null check.
		backButton = null;
		createRelativeLayout = null;
		productButtonLayout = null;
		product1Button = null;
		product2Button = null;
		product3Button = null;
		productService = null;
		buttonMap = null;
		myDialog = null;

		// 将布局文件设置成空
		TimelineProductSelectActivity.this.setContentView(R.layout.activity_null);
	}

	private class BackClickListener implements OnClickListener {

		/**
		 * 函数功能：当返回键被点击时，将当前activity结束
		 */
		@Override
		public void onClick(View v) {
			// The back button cancels without data and removes this activity from the
			// ExitApplication registry before finishing.
			Intent intent = new Intent(TimelineProductSelectActivity.this, TimelineProductSelectActivity.class);
			TimelineProductSelectActivity.this.setResult(RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineProductSelectActivity.this);
			TimelineProductSelectActivity.this.finish();
		}
	}

}
