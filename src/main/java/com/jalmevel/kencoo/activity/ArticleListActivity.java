/*
 * Shows content items from a studio server as grids inside a TabHost, one tab per category.
 * onCreate reads listName from the launching intent, then on a background thread fetches
 * categories (only when listName is "sheyingwenhua") into categoryTokens, and back on the UI
 * thread builds the tabs with getTab. Each tab's content factory creates a GridView whose adapter
 * is stored in lists by category name, then loads the items off the UI thread and copies them into
 * that adapter. A "bigstar" tab is appended last; selecting it while logged out opens
 * LoginActivity with request code 600, and onActivityResult reloads that tab's grid.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.layout.MyGridViewAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(ArticleListActivity.class);

	private TabHost tabHost;
	private Button reserveBackButton;
	private Button refreshButton;
	private String listName;
	private ProgressDialog myDialog;
	private List<Map<String, Object>> categoryTokens;
    private UserService userService;
    /**
     * Maps a category's display name to the adapter of its grid; written when a tab's content is
     * built and read by the UI-thread callbacks that fill grids, so two categories with the same
     * name would share one entry.
     */
    private Map<String,MyGridViewAdapter> lists = new HashMap<String ,MyGridViewAdapter>();
	List<GridView> listGridView = new ArrayList<>();

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        ExitApplication.getInstance().addActivity(this);

        userService = new UserService(this);

		((TextView) findViewById(R.id.titleTextView)).setText("我的传媒");

		reserveBackButton = (Button) findViewById(R.id.leftButton);
		reserveBackButton.setOnClickListener(new btn_backOnClickListener());
		refreshButton = (Button) findViewById(R.id.rightButton);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new btn_refreshOnClickListener());

		// The caller must wrap its extras in a Bundle under the key "bundle" holding "listName";
		// if that bundle is absent, getBundleExtra returns null and this line throws.
		listName = this.getIntent().getBundleExtra("bundle").getString("listName");

        myDialog = DialogUtil.showProgressDialog(this, myDialog, "获取数据", "请稍等片刻...", true);

		// Network calls run on this worker thread because Android rejects network access on the
		// main thread; all view work is sent back through runOnUiThread. For any other listName
		// categoryTokens stays null and getTab adds no tabs.
		new Thread(new Runnable() {

            @Override
            public void run() {
                if (listName.equals("sheyingwenhua")) {
                    categoryTokens = getCategoriesToken("PHOTOGRAPHY");
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 加入tab标签到tabhost
                        getTab(categoryTokens);
                        DialogUtil.dismissDialog(myDialog);

                    }
                });



            }
		}).start();


	}

	/**
	 * Runs on a worker thread. For "bigstar" it asks UserService for barcode orders, remote (with
	 * arguments 12 and 0) when a user is logged in, local otherwise. Other tokens query
	 * /content/getContents and turn each JSON element into a GridItemInfo. A non-200 status or
	 * null body yields an empty list; an exception shows a toast and returns whatever was added
	 * before it was thrown.
	 */
	private List<GridItemInfo> getArticleList(String token) {
		List<GridItemInfo> list = new ArrayList<GridItemInfo>();
		try {
			if (token.equals("bigstar")) {
                if(userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    list = userService.getBarcodeOrder(12, 0);
                }
                else
                {
					UserService userService = new UserService(this);
					list = userService.getLocalBarcodeOrder();
                }
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("token", token);
                map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
				HttpUtilsResponse result = HttpUtils.getFromStudio("/content/getContents", map);
				if (result.getStatusCode() == 200 && result.getBody() != null) {
					JSONArray jsonArray = new JSONArray((String) result.getBody());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						String title = jsonObject.getString("title");
						String thumbnail = jsonObject.getString("thumbnail");
						// The url field is treated as a path on the studio server, so it is
						// prefixed with the studio base URL to make a full address for
						// WebActivity.
						String url = HttpUtils.getStudioBaseUrl() +
                                jsonObject.getString("url");

						list.add(new GridItemInfo(title, "", 0, url, thumbnail));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Failed to get contents, token: " + token, e);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ArticleListActivity.this,
							"获取数据失败", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
		return list;
	}

	/**
	 * 获得所有分类
	 */
	private List<Map<String, Object>> getCategoriesToken(String token) {

		// Queries /contentCategory/getCategories with the given token and keeps only entries whose
		// "active" value reads as the string "true", each reduced to a map of name and token. A
		// missing key throws, which ends the loop and returns the categories collected so far.
		List<Map<String, Object>> categorys = new ArrayList<Map<String, Object>>();
		categorys.clear();
		Map<String, Object> mapCategoryName = new HashMap<String, Object>();
		mapCategoryName.put("token", token);


		try {
			HttpUtilsResponse result = HttpUtils.getFromStudio("/contentCategory/getCategories", mapCategoryName);
			if (result.getStatusCode() == 200 && result.getBody() != null) {
				JSONArray jsonArray = new JSONArray((String) result.getBody());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.getString("active").equals("true")) {
                        Map<String, Object> mapCategorys = new HashMap<String, Object>();

                        String name = jsonObject.getString("name");
                        String token2 = jsonObject.getString("token");

                        mapCategorys.put("name", name);
                        mapCategorys.put("token", token2);

                        categorys.add(mapCategorys);
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Failed to get content categories, token: " + token, e);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ArticleListActivity.this,
							"获取数据失败", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		return categorys;
	}

	/**
	 * 获取tab标签
	 */
	private void getTab(List<Map<String, Object>> categorys) {
		// Runs on the UI thread from onCreate and from the refresh button; clearing the tabs first
		// lets a refresh rebuild them from scratch.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// 如果没有继承TabActivity时，通过该种方法加载启动tabHost
		tabHost.setup();
		// 清除tab标签
		tabHost.clearAllTabs();

		// containsValue matches "bigstar" in either the name or the token of an entry.
		boolean isExist = false;
		if (categorys != null) {
			for (Map<String,Object> map : categorys) {
				if (map.containsValue("bigstar")) {
					isExist = true;
					break;
				}
			}
		}

		// categorys is the same list as categoryTokens, so this append changes the shared field;
		// the check above keeps repeated refreshes from adding a second bigstar entry. The entry
		// is added after all server categories, so it is always the last tab.
		if (categorys != null && !isExist) {
            Map<String,Object> userVideo = new HashMap<String,Object>();
            userVideo.put("name","大明星");
            userVideo.put("token","bigstar");
			categorys.add(userVideo);
		}

		if (categorys != null) {

			// Tags follow the list index ("tab0", "tab1", ...), which lets the first tab be
			// selected by tag below.
			for (int i = 0; i < categorys.size(); i++) {
				// 对标签命名
				TabHost.TabSpec ts = tabHost.newTabSpec("tab" + i);
				final Map<String,Object> category = categorys.get(i);
				ts.setIndicator(category.get("name").toString());
				// 为tab标签设置布局加载器
				TabHost.TabContentFactory tcf = new TabHost.TabContentFactory() {

					// Each call makes a fresh empty adapter and registers it under the category
					// name, replacing any adapter from an earlier build, then starts the load for
					// that category.
					@Override
					public View createTabContent(String tag) {

							List<GridItemInfo> list = new ArrayList<>();
							final MyGridViewAdapter adapter = new MyGridViewAdapter(ArticleListActivity.this, list);

							lists.put((String) category.get("name"), adapter);


							GridView articleList = new GridView(ArticleListActivity.this);
							articleList.setNumColumns(3);
							articleList.setAdapter(adapter);
							articleList.setOnItemClickListener(new ItemClickListener());
							new Thread(new Runnable() {
								@Override
								public void run() {
									final List<GridItemInfo> list = getArticleList(category.get("token").toString());
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The adapter is looked up again by name instead of
											// using the captured one, so results land in whichever
											// adapter is current for that category when the load
											// finishes.
											if (lists.containsKey(category.get("name"))) {
												lists.get(category.get("name")).getList().clear();
												lists.get(category.get("name")).getList().addAll(list);
												lists.get(category.get("name")).notifyDataSetChanged();
											}
										}
									});
								}
							}).start();
							return articleList;


					}
				};
				// tab标签设置布局
				ts.setContent(tcf);
				// 将标签加入tabHost
				tabHost.addTab(ts);
			}

		}

		tabHost.setCurrentTabByTag("tab0");

		// 更新tabhost
		updateTab(tabHost);

		// The listener is set after the tabs are added and the first one is selected, so building
		// the tabs in onCreate does not run the login check.
		tabHost.setOnTabChangedListener(new OnTabChangedListener());

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Code 600 is the request used when opening the login screen from the bigstar tab; other
        // codes are ignored.
        switch (requestCode) {
            case 600:
                // Only reloads when the last tab, the bigstar tab, is showing and the user is now
                // logged in; the result goes into the adapter registered under the bigstar tab's
                // display name.
                if(tabHost.getCurrentTab() == tabHost.getTabWidget().getChildCount() - 1 &&
                        userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final List<GridItemInfo> list = userService.getBarcodeOrder(12, 0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(lists.containsKey("大明星")) {
                                            lists.get("大明星").getList().clear();
                                            lists.get("大明星").getList().addAll(list);
                                            lists.get("大明星").notifyDataSetChanged();
                                        }
                                    }
                                });




                            } catch (Exception e) {
                                e.printStackTrace();
                                log.error("Failed to get barcode orders", e);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArticleListActivity.this,
                                                "获取大明星数据失败", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });

                            }

                        }
                    }).start();
                }
                break;
            default:
                break;
        }

	}

	/**
	 * 更新tabhost ps:两个属性：tohost当前tab卡，tabWidget下的view数组。
	 * 
	 * @param tabHost
	 */
	private void updateTab(TabHost tabHost) {
		// Restyles every tab indicator: the current one gets the blue background and white text,
		// the others a white background and black text; all get 16 text size and a height of 80
		// pixels.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			// 获得tab标签上的title
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(16);
			// 判断该value所在tab是否选中
			if (tabHost.getCurrentTab() == i) {
				// 设置选中后背景色
				view.setBackgroundDrawable(getResources().getDrawable(R.color.tab_blue));
				view.getLayoutParams().height = 80;
				// 设置选中后字体颜色
				tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));
			} else {
				// 设置未选中后背景色
				view.setBackgroundDrawable(getResources().getDrawable(R.color.white));
				view.getLayoutParams().height = 80;
				// 设置未选中后字体颜色
				tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
			}

		}
	}

	// 返回按钮监听
	private class btn_backOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
            // Unregisters this activity from ExitApplication, matching the addActivity call in
            // onCreate, before finishing.
            ExitApplication.getInstance().removeActivity(ArticleListActivity.this);
			ArticleListActivity.this.finish();
		}
	}

	// 刷新按钮监听
	private class btn_refreshOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Rebuilds the tabs from the cached categoryTokens without fetching categories again;
			// each tab's content reloads its items when it is built.
			getTab(categoryTokens);
		}
	}

	// 标签切换监听
	class OnTabChangedListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {

			// tabHost当前tab卡标识
			tabHost.setCurrentTabByTag(tabId);
			// 更新tabhost
			updateTab(tabHost);

			// The login prompt is tied to the last tab, where the bigstar tab is appended.
			if(tabHost.getCurrentTab() == categoryTokens.size() - 1){

                // Only a missing or logged-out user is sent to login; the result comes back to
                // onActivityResult under request code 600.
                if(userService.getCurrentUser() == null || !userService.getCurrentUser().isLogn()) {
                    // 跳转到登录界面
                    Intent intent = new Intent(ArticleListActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    // The "nextPage" extra names this screen as "articleList" for LoginActivity.
                    bundle.putString("nextPage", "articleList");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 600);
                    }
			}

		}
	}

	// 监听GridView点击
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The clicked GridItemInfo is read from the adapter at the clicked position; its url,
			// name and thumbnail go to WebActivity wrapped under "bundle", the same layout this
			// activity reads for its own input.
			GridItemInfo item = (GridItemInfo) arg0.getItemAtPosition(arg2);
			setTitle(item.getName());
			// 跳转
			Intent intent = new Intent(ArticleListActivity.this, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("webUrl",item.getWebUrl());
			bundle.putString("title",item.getName());
			bundle.putString("thumbnailImg",item.getThumbnailurl());
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}

	}

    /**
     * The empty body neither calls the superclass nor saves any state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

	@Override
	public void onPause() {

        // Dismisses the progress dialog whenever the activity leaves the foreground, so it is not
        // left showing after the screen goes away.
        DialogUtil.dismissDialog(myDialog);
        super.onPause();
	}
}
