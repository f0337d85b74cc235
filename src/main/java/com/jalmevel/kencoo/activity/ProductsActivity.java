/*
 * Shows a paged grid of products for one category, whose id and title come from a Bundle stored
 * under the intent extra "bundle". onCreate binds the pull-to-refresh grid to an adapter backed by
 * productList and loads the first page behind a progress dialog. loadData fetches each page from
 * ProductService on a background thread, updates the offset and hasMore paging state there, and
 * posts list changes back to the UI thread. Tapping a product opens EditProductActivity, and the
 * back button opens MainActivity; both then finish this screen.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.layout.ProductsGridViewAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProductsActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(ProductsActivity.class);

	private ProductService productService;

	private ProgressDialog myDialog;

	/**
	 * Shared with the adapter and changed only inside runOnUiThread blocks, each followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> productList = new ArrayList<Map<String, Object>>();

	private Long categoryId = null;

	private PullToRefreshGridView productsGridView;

	private ProductsGridViewAdapter adapter = null;

	private ImageLoader imageLoader;

	/**
	 * A page that comes back with exactly this many products is what signals that another page may
	 * exist.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Start index of the next pull-up request, equal to the number of products fetched since the
	 * last refresh.
	 */
	private int offset = 0;

	/**
	 * Once this is false, a pull-up only ends the spinner and sends no request.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);

		imageLoader = ImgFileUtil.getImageLoader(getBaseContext());

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// getLong returns 0 when the key is absent, so a missing id becomes category 0.
		categoryId = bundle.getLong("categoryId");
		String title = bundle.getString("title");
		productService = ProductService.getInstance();

		Button backButton = (Button) findViewById(R.id.leftButton);
		backButton.setOnClickListener(backButtonListener);

		TextView productsTitleTextView = (TextView) findViewById(R.id.titleTextView);
		productsTitleTextView.setText(title);

		productsGridView = (PullToRefreshGridView) findViewById(R.id.productsGridView);
		adapter = new ProductsGridViewAdapter(this, productList);
		adapter.setImageLoader(imageLoader);
		productsGridView.setAdapter(adapter);
		productsGridView.setOnItemClickListener(new ItemClickListener());
		productsGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						loadData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (hasMore) {
							loadData(false);
						} else {
							// Without this call the pull-up indicator would keep spinning, because
							// no load runs to complete it.
							productsGridView.onRefreshComplete();
						}
					}

				});

		// Show loading dialog
		myDialog = DialogUtil.showProgressDialog(ProductsActivity.this,
				myDialog, "加载产品", "请稍等片刻...", true);

		loadData(true);

	}

	/**
	 * A refresh always requests offset 0 and replaces the list; otherwise the page at the current
	 * offset is appended.
	 */
	private void loadData(final boolean refresh) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final List<Map<String, Object>> products = productService
							.getProducts(categoryId, PAGE_SIZE,
									refresh ? 0 : offset);

					// Example: a refresh returning 10 items sets offset 10 and hasMore true; a
					// pull-up returning 4 moves offset to 14 but leaves hasMore true, so the next
					// pull-up still sends a request and only its empty result clears the flag.
					if (refresh) {
						offset = products.size();
						hasMore = (products.size() == PAGE_SIZE);
					} else {
						offset += products.size();
						if (products.size() == 0) {
							hasMore = false;
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The list is cleared here, on the UI thread, rather than before the
							// request, so old products stay visible until the new page arrives.
							if (refresh) {
								productList.clear();
							}
							productList.addAll(products);
							adapter.notifyDataSetChanged();
							productsGridView.onRefreshComplete();
						}
					});

				} catch (Exception e) {
					// Any failure lands here, including a null products list failing at size();
					// the grid keeps its old contents.
					e.printStackTrace();
					log.error("Failed to get products", e);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ProductsActivity.this, "获取产品失败",
									Toast.LENGTH_SHORT).show();
							productsGridView.onRefreshComplete();
						}
					});

				} finally {
					// Posted after the success or failure runnable on both paths, so the dialog
					// closes only once the grid is updated or the error is shown.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Dismiss progress dialog
							DialogUtil.dismissDialog(myDialog);
						}
					});
				}
			}

		}).start();

	}

	/**
	 * There is no super call, so nothing is saved into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	// Back Button Event Listener
	private View.OnClickListener backButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(ProductsActivity.this,
					MainActivity.class);
			startActivity(intent);
			ExitApplication.getInstance().removeActivity(ProductsActivity.this);
			finish();
		}
	};

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) arg0
					.getItemAtPosition(arg2);

			Intent intent = new Intent();
			// A tap in category 309 does nothing; in any other category it opens the product
			// editor.
			if (categoryId != 309) {
				intent.setClass(ProductsActivity.this,
						EditProductActivity.class);
			} else {
				return;
			}

			Bundle bundle = new Bundle();
			// These casts expect Long ids and a String title in each map; a missing productId or
			// skuId fails when putLong unboxes it.
			bundle.putLong("productId", (Long) item.get("productId"));
			bundle.putString("productTitle", (String) item.get("productTitle"));
			bundle.putLong("skuId", (Long) item.get("skuId"));
			bundle.putLong("categoryId", categoryId);

			intent.putExtra("bundle", bundle);

			startActivity(intent);

			ExitApplication.getInstance().removeActivity(ProductsActivity.this);
			finish();
		}
	}

	@Override
	public void onPause() {
		// Dismiss progress dialog
		DialogUtil.dismissDialog(myDialog);
		// The progress dialog is dismissed first, so it is not left showing if the screen leaves
		// while a load is running.
		super.onPause();
	}

}
