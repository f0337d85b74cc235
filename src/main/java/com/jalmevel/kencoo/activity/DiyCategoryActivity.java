/*
 * Lists product categories to pick from when creating a DIY item and opens the chosen one.
 * AddItemToContainer starts a ContentTask for /api/etnChosen/category/{referralCode}/500/{page};
 * the task runs parseNewsJSON in the background, which posts the current user's fields, turns the
 * JSON into CategoryInfo objects and updates pageIndex, and onPostExecute appends them to mData
 * and refreshes ImageListAdapter. Pulling up from the list end loads pageIndex + 1, and a tap
 * passes the chosen CategoryInfo to DiyCategoryContentActivity as a parcelable. On the first
 * visit, tracked by a counter in this activity's preferences, the help screen also opens.
 */
package com.jalmevel.kencoo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.jalmevel.kencoo.bean.CategoryInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DisplayUtils;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.NetworkUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * @description  DIY创建时的产品类项
  */
public class DiyCategoryActivity extends BaseActivity {

	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	private static final Logger log = Logger.getLogger(DiyCategoryActivity.class);
	private PullToRefreshListView mPullRefreshListView;
	private List<CategoryInfo> mData;
	private ImageListAdapter mAdapter;
	private ContentTask task;
	/**
	 * Last page number reported by the server; stays 0 until a response with totalResults > 0
	 * arrives, and is written from the background thread in parseNewsJSON.
	 */
	public int pageIndex;
	private String referralCode;
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_diy_category);

		referralCode = PropertiesUtil.getPhotoStudioCode();
		UserService userService = new UserService(this);
		userBean = userService.getCurrentUser();
		mData = new ArrayList<CategoryInfo>();
		PropertiesUtil.context = getApplicationContext();
		// The first page is requested before initPage creates mAdapter and the list; this works
		// because onPostExecute runs on the UI thread only after onCreate has returned.
		AddItemToContainer(1, 1);
		initPage();

		// getPreferences is private to this activity; diycount is 0 only before the help screen
		// has been shown, and writing 1 keeps it from opening again.
		SharedPreferences prefer = getPreferences(Context.MODE_PRIVATE);
		int count = prefer.getInt("diycount", 0);

		if (count == 0) {
			SharedPreferences.Editor edit = prefer.edit();
			edit.putInt("diycount", count + 1);
			edit.commit();
			Intent intent2 = new Intent(this, DiyHelpActivity.class);
			startActivity(intent2);
		}
	}

	/**
	 * @Title: initPage
	 * @Description: 初始化页面组件
	 * @return void 返回类型
	 */
	private void initPage() {
		Button btn_back = (Button) findViewById(R.id.leftButton);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(
						DiyCategoryActivity.this);
				DiyCategoryActivity.this.finish();
				// onDestroy is left to the system after finish.
			}
		});

		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText("产品类");

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Asks for the page after the last one the server returned; while a task
						// is still running the call is skipped and that task's onPostExecute
						// completes the refresh.
						AddItemToContainer(pageIndex + 1, 1);
					}
				});

		// 设置上拉刷新
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new ImageListAdapter(this);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(categoryInfoListViewOnItemClickListener);
	}

	private AdapterView.OnItemClickListener categoryInfoListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("----------------------------"+view);
			// 列表带下拉头部，位置需减一
			if (position > 0 && position <= mData.size()) {
				CategoryInfo info = mData.get(position - 1);
				System.out.println(info.toString());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("info", info);
				intent.setClass(DiyCategoryActivity.this,
						DiyCategoryContentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * @Title: AddItemToContainer
	 * @Description: 获取图片地址
	 * @return void 返回类型
	 */
	private void AddItemToContainer(int pageindex, int type) {
		// Only one load runs at a time; a request made while a task is RUNNING is dropped, not
		// queued.
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			// For code ABC and page 2 the path is /api/etnChosen/category/ABC/500/2; type is
			// handed to the task unchanged.
			String path = "/api/etnChosen/category/" + referralCode + "/" + 500
					+ "/" + pageindex;
			Log.d("MainActivity", "current url:" + path);
			task = new ContentTask(DiyCategoryActivity.this, type, userBean);
			task.execute(path);
			task.onPreExecute();
		}
	}

	/**
	 * @Title: parseNewsJSON
	 * @Description: 获取产品类项信息
	 * @param url 路径
	 * @return List<CategoryInfo> 返回类型
	 * @throws IOException 输入异常
	 */
	public List<CategoryInfo> parseNewsJSON(String url) throws IOException {
		// json stays "" when offline or on a non-200 or bodiless reply; new JSONObject("") then
		// throws JSONException, which is caught, so the method returns an empty list.
		List<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
		String json = "";

		if (NetworkUtil.checkConnection(this)) {
			HttpUtilsResponse result;
			Map<String, Object> userMap = HttpUtils
					.convertUserBeanToMap(userBean);
			result = HttpUtils.postUrlEncodedFromWebsite(url, userMap);
			if (result != null) {
				if (result.getStatusCode() == 200 && result.getBody() != null) {
					json = (String) result.getBody();
				} else {
					Log.d("DiyCategoryActivity", "json:" + json);
				}
			}
		}

		Log.d("DiyCategoryActivity", "json:" + json);

		if (json != null) {
			try {
				// 根节点为对象
				JSONObject newsObject = new JSONObject(json);
				// A missing required field throws JSONException; the catch keeps whatever
				// categories were added before the failing entry.
				int totalResults = newsObject.getInt("totalResults");
				if (totalResults > 0) {
					pageIndex = newsObject.getInt("page");
				}
				// 获取存放产品类项的json数组
				JSONArray categoriesJson = newsObject
						.getJSONArray("categories");

				for (int i = 0; i < categoriesJson.length(); i++) {
					JSONObject newsInfoObject = categoriesJson
							.getJSONObject(i);
					CategoryInfo newInfo = new CategoryInfo();
					// An entry without medias is still added, as a CategoryInfo with none of its
					// fields set.
					if (!newsInfoObject.isNull("medias")) {
						JSONObject categoryMapJson = newsInfoObject.getJSONObject("medias");
						newInfo.setId(newsInfoObject.getInt("id"));
						newInfo.setName(newsInfoObject.getString("name"));
						newInfo.setDescription(newsInfoObject.getString("description"));
						// Every key but primary fills contentImage in the order keys() yields
						// them, up to 10; further keys are dropped and unused slots stay null, so
						// "01" lands in this array as well as in the web image below.
						Iterator<?> keyIter = categoryMapJson.keys();
						int imageCount = 0;
						String[] contentImage = new String[10];
						while (keyIter.hasNext()) {
							String key = (String) keyIter.next();
							if (key.equals("primary")) {//主图
								// Media URLs are the server's relative url appended to
								// HttpUtils.getWebBaseUrl(); a null media becomes "".
								newInfo.setChoiseImage(categoryMapJson.isNull(
										"primary") ? "" : HttpUtils
										.getWebBaseUrl()
										+ categoryMapJson.getJSONObject(
												"primary").getString("url"));
							} else {//其他预览图，最多10张
								if (imageCount < 10) {
									contentImage[imageCount++] = categoryMapJson.isNull(key) ? ""
											: HttpUtils.getWebBaseUrl()+ categoryMapJson.getJSONObject(key).getString("url");
								}
							}
						}
						newInfo.setContentImage(contentImage);
						newInfo.setWebImage(categoryMapJson.isNull("01") ? ""
								: HttpUtils.getWebBaseUrl()
										+ categoryMapJson.getJSONObject("01")
												.getString("url"));
					}
					categorys.add(newInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categorys;
	}

	/**
	 * @description 加载产品类项信息
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<CategoryInfo>> {

		@SuppressWarnings("unused")
		private Context mContext;
		private int mType = 1;
		/**
		 * Read only by parseNewsJSON1; doInBackground calls the outer parseNewsJSON, which uses
		 * the activity's own userBean.
		 */
		private UserBean userBean;
		public ContentTask(Context context, int type, UserBean userBean) {
			mContext = context;
			mType = type;
			this.userBean = userBean;
		}

		@Override
		protected List<CategoryInfo> doInBackground(String... params) {
			try {
				System.out.println(params[0]);
				return parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<CategoryInfo> result) {

			// If the activity was destroyed first, mData and mAdapter are null, so the
			// NullPointerException lands in this catch and only the title is set.
			try {
				System.out.println("--------------------------------------");
				// result is null when doInBackground caught an IOException. Nothing is added then,
				// but the refresh is still completed.
				if (result != null) {
					mData.addAll(result);
				}
				System.out.println("------------------onPostExecute----------------------------");
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
				setTitle(e.getMessage());
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Variant of parseNewsJSON that resets the HTTP client first, reads the fixed keys
		 * thumbnail1 to thumbnail4 into a four-slot array instead of iterating all media keys, and
		 * returns the empty list on IOException.
		 */
		public List<CategoryInfo> parseNewsJSON1(String url) throws IOException {
			List<CategoryInfo> categorys = new ArrayList<CategoryInfo>();
			String json = "";
			System.out.println(url);
			if (NetworkUtil.checkConnection(DiyCategoryActivity.this)) {
				try {
					HttpUtils.setHttpClient();
					HttpUtilsResponse response;
					Map<String, Object> userMap = HttpUtils.convertUserBeanToMap(userBean);
					response = HttpUtils.postUrlEncodedFromWebsite(url, userMap);
					Log.e("response", response.getBody().toString());
					if (response.getStatusCode() == 200) {
						json = (String) response.getBody();
					}
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return categorys;
				}
			}
			Log.d("MainActiivty", "json:" + json);
			if (json != null) {
				try {
					// 根节点为对象
					JSONObject newsObject = new JSONObject(json);
					int totalResults = newsObject.getInt("totalResults");
					if (totalResults > 0) {

						pageIndex = newsObject.getInt("page");
					}
					// 获取存放产品类项的json数组
					JSONArray categoriesJson = newsObject
							.getJSONArray("categories");

					for (int i = 0; i < categoriesJson.length(); i++) {
						JSONObject newsInfoObject = categoriesJson
								.getJSONObject(i);
						CategoryInfo newInfo = new CategoryInfo();
						if (!newsInfoObject.isNull("medias")) {
							JSONObject thumbnailJson = newsInfoObject.getJSONObject("medias");
							newInfo.setId(newsInfoObject.getInt("id"));
							newInfo.setName(newsInfoObject.getString("name"));
							newInfo.setDescription(newsInfoObject.getString("description"));
							newInfo.setChoiseImage(thumbnailJson.isNull("primary") ? "" : HttpUtils.getWebBaseUrl()+ thumbnailJson.getJSONObject("primary").getString("url"));
							String[] contentImage = new String[4];
							contentImage[0] = thumbnailJson.isNull("thumbnail1") ? ""
									: HttpUtils.getWebBaseUrl()
											+ thumbnailJson.getJSONObject("thumbnail1")
													.getString("url");
							contentImage[1] = thumbnailJson.isNull("thumbnail2") ? ""
									: HttpUtils.getWebBaseUrl()
											+ thumbnailJson.getJSONObject("thumbnail2")
													.getString("url");
							contentImage[2] = thumbnailJson.isNull("thumbnail3") ? ""
									: HttpUtils.getWebBaseUrl()
											+ thumbnailJson.getJSONObject("thumbnail3")
													.getString("url");
							contentImage[3] = thumbnailJson.isNull("thumbnail4") ? ""
									: HttpUtils.getWebBaseUrl()
											+ thumbnailJson.getJSONObject("thumbnail4")
													.getString("url");
							newInfo.setContentImage(contentImage);
							newInfo.setWebImage(thumbnailJson.isNull("01") ? "": HttpUtils.getWebBaseUrl()+ thumbnailJson.getJSONObject("01").getString("url"));
						}
						categorys.add(newInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return categorys;
		}

	}

	/**
	 * Rows come straight from mData, so the row count follows each addAll once
	 * notifyDataSetChanged is called.
	 */
	private class ImageListAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private ImageLoader imageLoader;

		public ImageListAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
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
			// Every row reports id -1.
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println(position+"----------------------"+convertView);
			CategoryInfo info = mData.get(position);
			ViewHolder holder;
			// Rows are inflated once and later reused through the ViewHolder stored in the view
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_image, null);
				holder.img = (ImageView) convertView.findViewById(R.id.detailSettingButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (imageLoader != null) {
				try {
					imageLoader.displayImage(info.getChoiseImage(), holder.img,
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
										int imageWidth = DisplayUtils
												.getScreenW(mContext);
										LinearLayout linearLayout = (LinearLayout) view
												.getParent();
										// Width is screen width minus 20 while height scales from
										// the full screen width: on a 1080 px screen a 540×300
										// image gives 1060×600.
										int uiWidth = imageWidth - 20;
										int uiHeight = (int) ((float) imageWidth
												/ (float) loadedImage.getWidth() * loadedImage
												.getHeight());
										AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
												uiWidth, uiHeight);
										linearLayout.setPadding(10, 10, 0, 0);
										linearLayout.setLayoutParams(layoutParams);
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

	public final class ViewHolder {
		public TextView name;
		public ImageView img;
	}

	@Override
	protected void onDestroy() {
		// Fields are nulled and an empty layout set before super.onDestroy; a running task is not
		// cancelled and ends in the catch of onPostExecute.
		mPullRefreshListView = null;
		mAdapter = null;
		userBean = null;
		referralCode = null;
		task = null;
		setContentView(R.layout.activity_null);
		mData = null;

		super.onDestroy();
	}

	/**
	 * Nothing is written to the instance state and super is not called.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}
}
