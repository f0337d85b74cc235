/*
 * Shows the user's MV orders in two tabs, one per status group, inside a pager of pull-to-refresh
 * grids, and lets the user play, share or delete a finished one. onCreate builds the tabs with
 * getTab, then loadData fills a tab on a worker thread: getVideoList fetches one server page,
 * filters and flattens it into rows, and records the page's order count in a thread-local. That
 * count drives the tab's offset and hasMore flags, and the rows are applied on the UI thread.
 * Tapping a finished row opens a chooser whose actions run on their own threads and read the
 * shared curritem field.
 */
package com.jalmevel.kencoo.activity.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseFragmentActivity;
import com.jalmevel.kencoo.activity.StaggeredGridViewPagerFragment;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.layout.VideoListAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.jalmevel.kencoo.util.ShareTo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAlbumListActivityPtr extends BaseFragmentActivity {
	private static final Logger log = Logger.getLogger(VideoAlbumListActivityPtr.class);

	/**
	 * Used as the server page limit, and a refresh that returns exactly this many orders is taken
	 * to mean more pages exist.
	 */
	private static final int PAGE_SIZE = 15;

	private Button video_back;
	private Button video_img_new;
	private RelativeLayout video_relative_Layout1;

	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	private StaggeredTabFragmentPagerAdapter pagerAdapter;

	private UserService userService;

	/**
	 * The row last tapped; the chooser actions read it later, some from background threads, so it
	 * must be set before the dialog opens.
	 */
	private GridItemInfo curritem = null;
	private ProgressDialog myDialog;

	/**
	 * Number of orders in the last server page read by getVideoList on the current thread.
	 */
	private final ThreadLocal<Integer> pageOrderCount = new ThreadLocal<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_album_list_pager);

		ExitApplication.getInstance().addActivity(this);
		userService = new UserService(this);

		// 设置标题栏
		video_relative_Layout1 = (RelativeLayout) findViewById(R.id.video_relative_Layout1);
		video_img_new = (Button) video_relative_Layout1.findViewById(R.id.rightButton);
		video_img_new.setVisibility(View.VISIBLE);
		video_img_new.setText("开始制作");
		video_img_new.setOnClickListener(new video_new_ClickListener());

		video_back = (Button) video_relative_Layout1.findViewById(R.id.leftButton);
		video_back.setOnClickListener(new video_back_ClickListener());
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText("MV");

		pagerAdapter = new StaggeredTabFragmentPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);

		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);

		// Stays visible until loadData's UI callback or error handler dismisses it.
		myDialog = DialogUtil.showProgressDialog(this, myDialog, "加载微相册", "请稍等片刻...", true);

		// Must run before loadData, which looks up the fragment for its category in pagerAdapter.
		getTab();

		// Get current order list
		loadData("已完成订单", true);
	}

	private void getTab() {
		// Each string is both the tab title and the key into pagerAdapter; loadData asks for
		// FINISHED orders only when the category equals the first string.
		String [] categories = { "已完成订单", "未完成订单"};
		for (final String category : categories) {

			List<GridItemInfo> list = new ArrayList<GridItemInfo>();
			VideoListAdapter adapter = new VideoListAdapter(this);
			adapter.setList(list);

			final StaggeredGridViewPagerFragment fragment = new StaggeredGridViewPagerFragment(this, category, adapter);
			fragment.setNumColumns(1);
			fragment.setOnItemClickListener(new ItemClickListener());
			fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshStaggeredGridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
					loadData(category, true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
					// Pull-up fetches only while the fragment still reports more data; otherwise
					// it just stops the load-more indicator.
					if (((StaggeredGridViewPagerFragment) pagerAdapter.getItem(category)).hasMore()) {
						loadData(category, false);
					} else {
						fragment.stopLoadMore();
					}
				}
			});

			pagerAdapter.addFragment(category, fragment);
		}
		// Bound only after every fragment has been added, so the indicator sees both tabs.
		tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setOnPageChangeListener(new OnPageChangedListener());
	}

	private void loadData(final String category, final boolean refresh) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				final StaggeredGridViewPagerFragment fragment = ((StaggeredGridViewPagerFragment) pagerAdapter.getItem(category));
				// The offset is read before the request so load-more can add the new order count
				// to it.
				final int offset = ((StaggeredGridViewPagerFragment) pagerAdapter.getItem(category)).getOffset();

				try {
					final List<GridItemInfo> list = getVideoList(refresh, offset, category.equals("已完成订单"));
					// Valid because getVideoList set this thread-local on this same worker thread;
					// each loadData call has its own thread, so concurrent loads do not mix
					// counts.
					final int orders = pageOrderCount.get();
					// The offset counts server orders, not rows, since orders can be filtered out
					// or expand into several rows. Example: a refresh returning 15 orders sets
					// offset 15 and hasMore true. A load-more returning 7 sets offset 22 and
					// leaves hasMore as is. A later one returning 0 sets hasMore false.
					if (refresh) {
						fragment.setOffset(orders);
						fragment.setHasMore(orders == PAGE_SIZE);
					} else {
						fragment.setOffset(orders + offset);
						if (orders == 0) fragment.setHasMore(false);
					}

					// The adapter's list is changed only on the UI thread, and a refresh replaces
					// its rows instead of appending.
					runOnUiThread(new Runnable() {
						public void run() {
							if (refresh) {
								((VideoListAdapter) fragment.getAdapter()).getList().clear();
							}
							((VideoListAdapter) fragment.getAdapter()).getList().addAll(list);
							fragment.getAdapter().notifyDataSetChanged();

							if(refresh)
								fragment.stopRefresh();
							else
								fragment.stopLoadMore();

							DialogUtil.dismissDialog(myDialog);
						}
					});
				} catch (Exception e) {
					// On failure the offset, hasMore and rows keep their previous values; only the
					// dialog is dismissed and a toast shown.
					e.printStackTrace();
					log.error("Failed to get barcode orders", e);

					runOnUiThread(new Runnable() {
						public void run() {
							DialogUtil.dismissDialog(myDialog);
							Toast.makeText(VideoAlbumListActivityPtr.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Fetches one page of orders for the current user and returns rows for the matching product
	 * items. A refresh always asks from offset 0. JSON errors are rethrown, but a non-OK response
	 * or missing body just yields an empty list.
	 */
	private List<GridItemInfo> getVideoList(boolean refresh, int offset, boolean finished) throws IOException, JSONException {
		Map<String, Object> map = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());

		// Requests at most PAGE_SIZE orders, starting at offset 0 on refresh, with status FINISHED
		// or ONGOING chosen by the finished flag.
		final HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite(
				"/api/etnOrder/customerOrders/albumVideo/summary/page?limit=" + PAGE_SIZE + "&offset=" + (refresh?0:offset) + "&status=" + (finished?"FINISHED":"ONGOING"), map);
		List<GridItemInfo> list = new ArrayList<GridItemInfo>();
		// Reset first so a failed response reports 0 orders, which makes a refresh set hasMore
		// false.
		pageOrderCount.set(0);
		if (result.getStatusCode() == HttpStatus.SC_OK && result.getBody() != null) {
			try {
				JSONArray jsonArray = new JSONArray((String) result.getBody());
				// Counts every order on the page, including the ones skipped below, because it is
				// the server offset that must advance.
				pageOrderCount.set(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String orderno = jsonObject.getString("orderNo");
					String orderstatus = jsonObject.getString("status");
					int status;
					// Orders are kept only if their status belongs to the requested group; kept
					// finished rows get status 2 and ongoing rows status 1, which the item click
					// checks.
					if(finished){
						if(!(orderstatus.equals("SHIPPED")||orderstatus.equals("SHIPPED_TO_STORE")||orderstatus.equals("COMPLETED"))){
							continue;
						}
						status = 2;
					}
					else{
						if(!(orderstatus.equals("IN_PRODUCTION")||orderstatus.equals("UPLOADED"))){
							continue;
						}
						status = 1;
					}
					JSONArray orderItems = jsonObject.getJSONArray("orderItems");

					// One order can produce several rows, or none if no item matches the product
					// id below.
					for(int p = 0;p < orderItems.length();p++){
						JSONObject orderItemJson = orderItems.getJSONObject(p);
						String productId = orderItemJson.getString("productId");
						String name = "微相册";
						if(orderItemJson.has("personalMessage")){
							JSONObject personalMessageJson = orderItemJson.getJSONObject("personalMessage");
							name = personalMessageJson.getString("message");
						}
						// Only items with this product id become rows; other products in the same
						// order are ignored.
						if(productId.equals("6501")){

							String webUrl = "";
							if(finished){
								// org.json's optJSONArray returns null when the key is absent,
								// so the item keeps an empty URL.
								JSONArray itemAttributes = orderItemJson.optJSONArray("orderItemAttributes");
								if(itemAttributes != null){
									for(int k = 0;k < itemAttributes.length();k++){
										JSONObject itemAttributeJson = itemAttributes.getJSONObject(k);
										String downloadName = itemAttributeJson.getString("name");
										if(downloadName.equals("downloadUrl")){
											webUrl = itemAttributeJson.getString("value");
										}
									}
								}
							}

							// Ongoing rows, and finished rows without a downloadUrl attribute,
							// carry an empty URL.
							list.add(new GridItemInfo(name, orderno, status, webUrl));
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				log.error("Get video list failed", e);
				throw e;
			}
		}
		// Only logs; the empty list is still returned and shown as an empty tab.
		if(finished && list.size() == 0){

			log.error("Get video list failed");

		}
		return list;
	}

	/**
	 * List item click listener class.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View view, final int position, long id) {
			// The tab index picks which fragment's adapter the row is read from; index 0 is the
			// first category.
			final int selected = viewPager.getCurrentItem();
			VideoListAdapter adapter = ((VideoListAdapter) ((StaggeredGridViewPagerFragment) pagerAdapter.getItem(selected)).getAdapter());
			curritem = (GridItemInfo)adapter.getItem((int) id);
			// Only rows with status 2, which come from the finished group, open the chooser; taps
			// on other rows do nothing.
			if (curritem.getStatus() == 2) {
				final List<Map<String, Object>> postMethodList = new ArrayList<>();
				// Play and share are offered only on the first tab, while delete is always
				// offered, so the chooser has three or one entries.
				if (selected == 0) {
					Map<String, Object> postMethodMap = new HashMap<>();
					postMethodMap.put("id", "0");
					postMethodMap.put("name", R.drawable.bofang);
					postMethodMap.put("description", "播放");
					postMethodList.add(postMethodMap);

					Map<String, Object> postMethodMap2 = new HashMap<>();
					postMethodMap2.put("id", "1");
					postMethodMap2.put("name", R.drawable.fenxiang);
					postMethodMap2.put("description", "分享");
					postMethodList.add(postMethodMap2);
				}
				Map<String, Object> postMethodMap3 = new HashMap<>();
				postMethodMap3.put("id", "2");
				postMethodMap3.put("name", R.drawable.delete_order);
				postMethodMap3.put("description", "删除");
				postMethodList.add(postMethodMap3);

				SimpleAdapter simpleAdapter = new SimpleAdapter(VideoAlbumListActivityPtr.this, postMethodList, R.layout.video_share_item,
						new String[] { "id", "name", "description" }, new int[] { R.id.item_id, R.id.item_name, R.id.item_description });

				// The chooser maps the tapped position back to the entry's id string, so actions
				// are chosen by id, not by position.
				AlertDialog builder = new AlertDialog.Builder(VideoAlbumListActivityPtr.this).setTitle("请选择")
						.setSingleChoiceItems(simpleAdapter, 0, new DialogInterface.OnClickListener() {
							String id = "";
							public void onClick(DialogInterface dialog, int which) {
								id = (String)postMethodList.get(which).get("id");
								if(id.equals("0")){

									// Dismissed in the download thread's finally block on both
									// success and failure.
									myDialog = DialogUtil.showProgressDialog(VideoAlbumListActivityPtr.this, myDialog, "下载视频中...", "请稍等片刻...", true);

									new Thread() {
										public void run() {

											try {
												String path = FileUtils.getDataPath() + "/video";

												// Blocks this worker thread; an already downloaded
												// file with the same name is reused without a new
												// request.
												String filepath = downloadFile(curritem.getWebUrl(), path);
												Intent intent = new Intent(Intent.ACTION_VIEW);
												String type = "video/mp4";
												// The local file is handed to any viewer able to
												// show video/mp4 content.
												Uri uri = Uri.parse("file://" + filepath);
												intent.setDataAndType(uri, type);
												startActivity(intent);
											} catch (IOException e) {
												e.printStackTrace();
												log.error("Download video failed", e);
												runOnUiThread(new Runnable() {
													public void run() {
														Toast.makeText(VideoAlbumListActivityPtr.this, "下载视频失败", Toast.LENGTH_SHORT).show();
													}
												});
											}
											finally{
												// Runs after both success and IOException, so the
												// progress dialog never stays open after the
												// download attempt.
												runOnUiThread(new Runnable() {
													public void run() {
														DialogUtil.dismissDialog(myDialog);
													}
												});

											}
										}
									}.start();

								}
								else if(id.equals("1")){

									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												// The share link combines the site base URL, the
												// order number and a referral code; building it and
												// the thumbnail URL happens off the UI thread, and
												// an IOException from either shows a toast instead
												// of the share sheet.
												final String shareUrl = HttpUtils.getWebBaseUrl() + "/content/share/video/" + curritem.getOrderno() + "?referralCode=" + PropertiesUtil.getPhotoStudioCode();
												final String bitmapUrl = ShareTo.getThumbnailUrl(null);

													runOnUiThread( new Runnable() {
														public void run() {
															ShareTo.showShare(VideoAlbumListActivityPtr.this, shareUrl, curritem.getName(), bitmapUrl);

														}});

											} catch (IOException e) {
												e.printStackTrace();
												log.error("Share video failed", e);
												runOnUiThread(new Runnable() {
													public void run() {
														Toast.makeText(VideoAlbumListActivityPtr.this, "分享失败", Toast.LENGTH_SHORT).show();
													}
												});
											}
										}
									}).start();


								}
								else if(id.equals("2")){
									// Deletion needs a second confirmation; the cancel button only
									// closes this dialog.
									AlertDialog.Builder builder = new AlertDialog.Builder(VideoAlbumListActivityPtr.this).setTitle("系统提示")
											.setMessage("请确认删除这个微相册吗")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													new Thread(new Runnable() {
														@Override
														public void run() {
															try {
																Map<String, Object> map = HttpUtils
																		.convertUserBeanToMap(userService.getCurrentUser());
																final HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite(
																		"/api/etnOrder/order/remove/" + curritem.getOrderno(), map);
																// Only a 200 response with a body removes the row;
																// other responses leave the list unchanged without a
																// message.
																if (result.getStatusCode() == HttpStatus.SC_OK && result.getBody() != null) {
																	// The row is removed from the first tab's adapter,
																	// matching the tab where delete is reached together
																	// with play and share.
																	final VideoListAdapter adapter = ((VideoListAdapter) ((StaggeredGridViewPagerFragment) pagerAdapter.getItem(0)).getAdapter());

																	runOnUiThread(new Runnable() {
																		public void run() {
																			adapter.getList().remove(curritem);
																			((StaggeredGridViewPagerFragment) pagerAdapter.getItem(0)).getAdapter().notifyDataSetChanged();
																		}
																	});

																}
															} catch (IOException e) {
																e.printStackTrace();
																log.error("Remove video failed", e);

																runOnUiThread(new Runnable() {
																	public void run() {
																		Toast.makeText(VideoAlbumListActivityPtr.this, "删除失败", Toast.LENGTH_SHORT).show();
																	}
																});
															}
														}
													}).start();
												}

											}).setNegativeButton("返回",new DialogInterface.OnClickListener(){
												@Override
												public void onClick(DialogInterface dialog, int which) {
								                    }
								                });
				                builder.show();
							}
							// The chooser closes after any choice; play and share continue on
							// their own threads.
							dialog.dismiss();
							}//点击具体的条目以后，执行此操作
					}).create();
				builder.show();
			}
		}
	}

	/**
	 * Page change listener class.
	 */
	class OnPageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
            VideoListAdapter adapter = ((VideoListAdapter) ((StaggeredGridViewPagerFragment) pagerAdapter.getItem(position)).getAdapter());
            // A tab loads only the first time it is shown empty; later visits keep the rows
            // already fetched, and the user pulls to refresh them.
            if (adapter.getCount() == 0) {
				myDialog = DialogUtil.showProgressDialog(
						VideoAlbumListActivityPtr.this, myDialog, "加载微相册", "请稍等片刻...", true);
                loadData(position == 0 ? "已完成订单" : "未完成订单", true);
            }
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	// Instance state is intentionally not saved
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	// Set the state after losing focus
	@Override
	public void onPause() {
		// Dismissed here so a progress dialog is not left attached to a paused activity.
		DialogUtil.dismissDialog(myDialog);
		super.onPause();
	}

	// 下载视频文件
	private String downloadFile(String url, String path) throws IOException {
		File f = new File(path);
		if (!f.exists()) {
			// mkdir creates only the last directory level, so the data path returned by FileUtils
			// must already exist.
			f.mkdir();
		}
		// The file is named after the last URL path segment. Example: a URL ending in /abc.mp4
		// saves to path/abc.mp4, so two URLs with the same last segment share one file.
		String fileName = path + "/" + url.substring(url.lastIndexOf("/") + 1);
		File file = new File(fileName);
		if (!file.exists()) {
			HttpGet request = new HttpGet(url);
			HttpResponse response = HttpUtils.getHttpClientImage().execute(request);
			InputStream is = response.getEntity().getContent();
			// Stays false until the whole body is written, so any exception or bad status removes
			// the partial file in the finally block below.
			boolean complete = false;
			try {
				// A non-200 status throws before any file is created, and the finally block still
				// closes the response stream.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("Unexpected status " + response.getStatusLine().getStatusCode());
				}
				byte[] bs = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(fileName);
				try {
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
				} finally {
					// Closed on every path, including read or write errors.
					os.close();
				}
				complete = true;
			} finally {
				if (!complete) {
					file.delete();
				}
				is.close();
			}
		}

		return fileName;
	}

	// Return to the previous session
	public void toback() {
		// Unregisters this activity from the shared activity list before finishing, the same steps
		// the back button takes.
		ExitApplication.getInstance().removeActivity(this);
		this.finish();
	}

	private class video_back_ClickListener implements Button.OnClickListener {
		public void onClick(View v) {
			ExitApplication.getInstance().removeActivity(VideoAlbumListActivityPtr.this);
			VideoAlbumListActivityPtr.this.finish();
		}
	}

	private class video_new_ClickListener implements Button.OnClickListener {
		public void onClick(View v) {
			// Opens the naming screen for a new MV and closes this list; a fresh list activity
			// loads its data again from the server.
			Intent intent = new Intent(VideoAlbumListActivityPtr.this, VideoNameActivity.class);
			VideoAlbumListActivityPtr.this.startActivity(intent);
			ExitApplication.getInstance().removeActivity(VideoAlbumListActivityPtr.this);
			VideoAlbumListActivityPtr.this.finish();
		}
	}
}
