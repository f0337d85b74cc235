/*
 * Lists the products of one fixed catalog category as full-width images and opens a
 * photo-selection screen for the product that is tapped. onCreate starts a ContentTask that
 * fetches one page of product JSON over HTTP in the background and parses it into ProductInfo
 * objects. On the main thread the task appends them to mData. mData is the one list shared by the
 * task, the ImageListAdapter that draws each row's picture, and the click listener that reads the
 * tapped product. Each row's height is recomputed from its loaded bitmap's aspect ratio.
 */
package com.jalmevel.kencoo.timeline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.DisplayUtils;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.NetworkUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineProducsActivity extends BaseActivity {

	private static final Logger log = Logger
			.getLogger(TimeLineProducsActivity.class);

	/**
	 * Backing list for the adapter and the click listener. It only grows, through onPostExecute,
	 * and becomes null in onDestroy.
	 */
	private List<ProductInfo> mData;
	private ImageListAdapter mAdapter;
	private ListView mPullRefreshListView;

	/**
	 * Fixed category whose products are requested. The same value is copied into every parsed
	 * ProductInfo and forwarded as the categoryId extra.
	 */
	private int categoryId = 333;
	/**
	 * Nothing in this class changes offset, so only the first page is requested (offset 0, up to
	 * PAGE_SIZE items).
	 */
	private int offset = 0;
	private static final int PAGE_SIZE = 10;

	private ProductService productService;
	private ContentTask task;
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_timeline_products);
        mData = new ArrayList<ProductInfo>();
		PropertiesUtil.context = getApplicationContext();
		productService = new ProductService();
		// The task starts before initPage creates mAdapter. This works because onPostExecute is
		// delivered on the main thread, which cannot happen until onCreate has returned.
		AddItemToContainer(offset, 1);

		initPage();
		// mData is still empty here, so this only refreshes the list with zero rows.
		mAdapter.notifyDataSetChanged();
	}
    
	private void initPage() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unregisters from the ExitApplication registry before finishing, balancing the
				// addActivity call in onCreate.
				ExitApplication.getInstance().removeActivity(
						TimeLineProducsActivity.this);
				TimeLineProducsActivity.this.finish();
			}
		});

		TextView titleTextVew = (TextView) findViewById(R.id.titleTextView);
		titleTextVew.setText("选择产品");

		mPullRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
		mAdapter = new ImageListAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView
				.setOnItemClickListener(categoryInfoListViewOnItemClickListener);
	}

	/**
	 * Builds the relative URL and starts a ContentTask. For example, categoryId 333 and pageindex
	 * 0 give "/api/catalog/category/333/products?limit=10&offset=0".
	 */
	private void AddItemToContainer(int pageindex, int type) {

		// Drops the call if a previous task is still running, so two requests never append to
		// mData concurrently.
		if (task != null
				&& task.getStatus() == ContentTask.Status.RUNNING) {
			return;
		}

		String url = "/api/catalog/category/" + categoryId + "/products?"
				+ "limit=" + PAGE_SIZE + "&offset=" + pageindex;

		Log.d("MainActivity", "current url:" + url);
		task = new ContentTask(this);
		task.execute(url);
		task.onPreExecute();
	}

	@Override
	protected void onDestroy() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
		// Swapping in an empty layout detaches the list views before the references to them are
		// released.
		setContentView(R.layout.activity_null);
		mData = null;
		super.onDestroy();
	}

	// 不保存状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Takes one relative URL and returns the parsed products for it. Parsing runs off the main
	 * thread and the result is applied on it.
	 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<ProductInfo>> {
		private Context mContext;

		public ContentTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<ProductInfo> doInBackground(String... params) {
			// This stays null only if an IOException escapes parseNewsJSON. onPostExecute's addAll
			// then throws, and that failure is caught there.
			List<ProductInfo> categoryList = null;
			try {
				System.out.println(params[0]);
				categoryList = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return categoryList;
		}

		@Override
		protected void onPostExecute(List<ProductInfo> result) {
			// Any failure while appending is caught, for example a null result or mData already
			// cleared by onDestroy. Its message is shown as the window title instead of crashing.
			try {
				System.out.println("--------------------------------------");
				mData.addAll(result);
				System.out.println("------------------onPostExecute----------------------------");
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				setTitle(e.getMessage());
			}
			super.onPostExecute(result);
		}

		/**
		 * Returns an empty list when there is no connection, the status is not 200, or the body is
		 * not a JSON array. If an item fails to parse, the items parsed before it are still
		 * returned.
		 */
		public List<ProductInfo> parseNewsJSON(String url) throws IOException {
			List<ProductInfo> categoryList = new ArrayList<ProductInfo>();

			JSONArray categoryArray = null;

			ProductInfo categoryInfo = null;
			System.out.println(url);
			if (NetworkUtil.checkConnection(TimeLineProducsActivity.this)) {
				HttpUtilsResponse response = null;

				try {
					HttpUtils.setHttpClient();
					response = HttpUtils.getFromWebsite(url);

					Log.e("response", response.getBody().toString());
					if (response.getStatusCode() == 200) {
						categoryArray = new JSONArray(
								(String) response.getBody());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					log.error("Get products failed, response: " + response, e);
					return categoryList;
				} catch (IOException e) {
					// 打印输出异常对象
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return categoryList;
				}

			}
			if (categoryArray != null) {
				try {
					// Each element must have id, name, defaultSku.id, a media array and a
					// productAttributes array. Any missing key throws JSONException, which ends
					// the loop at the catch below.
					for (int i = 0; i < categoryArray.length(); i++) {
						JSONObject categoryJson = categoryArray
								.getJSONObject(i);
						categoryInfo = new ProductInfo();
						categoryInfo.setId(categoryJson.getInt("id"));
						categoryInfo.setName(categoryJson.getString("name"));
						JSONObject skuJson = categoryJson
								.getJSONObject("defaultSku");
						categoryInfo.setSkuId(skuJson.getInt("id"));
						categoryInfo.setCategroyid(categoryId);
						JSONArray mediaJson = categoryJson
								.getJSONArray("media");
						if (mediaJson.length() > 0) {
							for (int j = 0; j < mediaJson.length(); j++) {
								// Only the first media entry whose tags string is exactly
								// "primary" is used. Without one, the product keeps no small
								// image.
								if (((JSONObject) mediaJson.get(j))
										.getString("tags").equals("primary")) {
									String mediaUrl = ((JSONObject) mediaJson.get(j))
											.getString("url");
									// When both the base URL and the media URL contain "eternal",
									// the first 8 characters of the media URL are dropped before
									// the base URL is prefixed. In every case the base URL is then
									// prepended.
									if (HttpUtils.getWebBaseUrl().contains(
											"eternal")
											&& mediaUrl.contains("eternal")) {
										mediaUrl = mediaUrl.substring(8);
									}
									mediaUrl = HttpUtils.getWebBaseUrl() + mediaUrl;

									categoryInfo.setSmalImage(mediaUrl);
									break;
								}
							}
						}
						JSONArray productAttr = categoryJson
								.getJSONArray("productAttributes");

						// These defaults survive if there is no VACANCY attribute, if its value is
						// null, or if the value has no dash.
						categoryInfo.setMinPage(20);
						categoryInfo.setMaxPage(40);

						for (int k = 0; k < productAttr.length(); k++) {
							JSONObject attr = productAttr.getJSONObject(k);
							if (attr.getString("attributeName").equals(
									"VACANCY")) {
								if (!attr.isNull("attributeValue")) {
									String attrValue = attr
											.getString("attributeValue");
									// "24-60" sets min 24 and max 60. "20-40-60" uses only the
									// first two parts. "30" splits to one part, so it is logged
									// and the defaults stay.
									String[] sValues = attrValue.split("-");
									if (sValues.length > 1) {
										categoryInfo.setMinPage(Integer
												.parseInt(sValues[0]));
										categoryInfo.setMaxPage(Integer
												.parseInt(sValues[1]));
									} else {
										log.error("照片数的属性不对，个数不大于1" + sValues.length);
									}
									// Stops at the first VACANCY attribute that has a value. A
									// VACANCY with a null value does not stop the search.
									break;
								}

							}
						}

						categoryList.add(categoryInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return categoryList;
		}
	}

	/**
	 * Caches the row's ImageView on the recycled view, so findViewById runs once per inflated row
	 * rather than on every bind.
	 */
	public final class ViewHolder {
		public ImageView img;
	}

	private class ImageListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private ImageLoader imageLoader;

		public ImageListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			imageLoader = ImgFileUtil.getImageLoader(getBaseContext());
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id -1, so clicks are resolved by position only.
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ProductInfo block = mData.get(position);
			ViewHolder holder;
			System.out.println(position + "----------------------"
					+ convertView);
			// convertView is reused when the list recycles a row. Only new rows are inflated and
			// tagged with a holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_image, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.detailSettingButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (imageLoader != null) {
				try {
					String imageUrl = block.getSmalImage();
					imageLoader.displayImage(imageUrl, holder.img,
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									((ImageView) view)
											.setImageResource(R.drawable.xiangxi02);
									super.onLoadingStarted(imageUri, view);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									if (loadedImage != null) {
										int screenW = DisplayUtils
												.getScreenW(mContext);
										// This assumes the ImageView's parent is a LinearLayout
										// that is the list row itself, because
										// AbsListView.LayoutParams are set on it.
										LinearLayout ll = (LinearLayout) view
												.getParent();
										int w = screenW;
										// The height scales the bitmap to the screen width. For a
										// 1080-pixel screen and a 540x800 bitmap, 1080/540 = 2.0
										// and 2.0 × 800 gives h = 1600, truncated by the int cast.
										int h = (int) (screenW
												* 1.0f
												/ loadedImage.getWidth() * loadedImage
												.getHeight());
										AbsListView.LayoutParams vlp = new AbsListView.LayoutParams(
												w, h);
										ll.setPadding(0, 0, 0, 0);

										ll.setLayoutParams(vlp);
									}
								}

							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

	}

	// 监听类
	private AdapterView.OnItemClickListener categoryInfoListViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			System.out.println("----------------------------" + view);
			if (position >= 0 && position <= mData.size()) {
				// Positions map straight onto mData, matching the adapter, which draws rows in
				// list order.
				ProductInfo pInfo = mData.get(position);
				Intent intent = new Intent(TimeLineProducsActivity.this,
						TimelineSelectPhotoes.class);

				Bundle bundle = new Bundle();
			

				// The int id and skuId are widened to long.
				bundle.putLong("productId", pInfo.getId());
				bundle.putString("productTitle", pInfo.getName());

				bundle.putLong("skuId", pInfo.getSkuId());
				bundle.putLong("categoryId", pInfo.getCategroyid());

				// The photo-count range parsed from VACANCY (or its 20/40 defaults) travels as
				// listNum and mostNum.
				bundle.putInt("listNum", pInfo.getMinPage());
				bundle.putInt("mostNum", pInfo.getMaxPage());

				// All values are nested in one Bundle under the extra key "bundle", so the
				// receiving activity must unpack that bundle first.
				intent.putExtra("bundle", bundle);
				startActivity(intent);

			}

		}
	};
}
