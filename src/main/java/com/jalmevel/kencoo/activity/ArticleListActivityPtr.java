/*
 * Builds a tabbed pager of staggered grids, one tab per content category, and fills each grid page
 * by page from the studio server or from the user's barcode orders. onCreate fetches categories on
 * a background thread, then getTab on the UI thread turns them into fragments and adds a "bigstar"
 * tab when none is present. loadData runs getArticleList on a worker thread, updates the
 * fragment's offset and hasMore flag, and then replaces or extends the grid rows on the UI thread.
 * The "bigstar" tab needs a logged-in user, so the login screen is opened with request code 600
 * and onActivityResult reloads that tab once login has succeeded. categoryTokens, pagerAdapter and
 * loadingDialog are shared by all these paths.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.layout.MyGridViewAdapter;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This activity shows article lists grouped in category tabs
 *
 */
public class ArticleListActivityPtr extends BaseFragmentActivity {
	private static final Logger log = Logger.getLogger(ArticleListActivityPtr.class);

    private ViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    private StaggeredTabFragmentPagerAdapter pagerAdapter;
    private UserService userService;
    private ImageLoader imageLoader;
    /**
     * Category maps with "name" and "token" keys, in tab order. onPageSelected and
     * onActivityResult index this list by pager position, so its order must match the order in
     * which getTab adds fragments to pagerAdapter.
     */
    private List<Map<String, Object>> categoryTokens;
    /**
     * Shown before a first load; both the success and the failure paths of loadData dismiss it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Items asked for per request. A refresh that returns exactly this many items marks the tab as
     * possibly having more pages.
     */
    private static final int PAGE_SIZE = 15;

    private Button reserveBackButton;
    private String listName;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list_pager);
        ExitApplication.getInstance().addActivity(this);
        imageLoader = ImgFileUtil.getImageLoader(getBaseContext());

        userService = new UserService(this);

        reserveBackButton = (Button) findViewById(R.id.leftButton);
        reserveBackButton.setOnClickListener(new btn_backOnClickListener());

        ((TextView) findViewById(R.id.titleTextView)).setText("I like");
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        listName = bundle.getString("listName");

        // The dialog stays up across the category fetch and the first loadData call, which
        // dismisses it.
        loadingDialog = DialogUtil.showProgressDialog(this, loadingDialog, "\u83b7\u53d6\u6570\u636e", "\u8bf7\u7a0d\u7b49\u7247\u523b...", true);

        // The network call must run off the main thread, while getTab touches views, so its call
        // is posted back with runOnUiThread.
        new Thread(new Runnable() {
         public void run() {

             // Only this list name fetches server categories. Any other name gives an empty list,
             // so getTab ends up with the single "bigstar" tab and goes to the login check.
             if (listName.equals("sheyingwenhua"))
                 categoryTokens = getCategoriesToken("PHOTOGRAPHY");
             else
                 categoryTokens = new ArrayList<Map<String, Object>>();

             runOnUiThread(new Runnable() {
                 public void run() {
                     getTab(categoryTokens);
                 }
             });
         }
        }).start();

        // The adapter and indicator are set up here, inside onCreate on the main thread, so the
        // posted getTab callback can only run after they exist.
        pagerAdapter = new StaggeredTabFragmentPagerAdapter(getSupportFragmentManager());
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        viewPager.setAdapter(pagerAdapter);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setOnPageChangeListener(new OnPageChangedListener());
    }

    /**
     * Runs on a worker thread. For "bigstar", a logged-in user's barcode orders are fetched with
     * PAGE_SIZE and offset, and otherwise the locally stored orders are returned with offset
     * ignored. Any other token queries "/content/getContents" with the token, studio code, max and
     * offset. The method returns null after an exception and an empty list for a non-200 or empty
     * response, and loadData treats these two cases differently.
     */
    private List<GridItemInfo> getArticleList(String token, int offset) {
        List<GridItemInfo> gridItemInfos = new ArrayList<GridItemInfo>();

        try {
            if (token.equals("bigstar")) {
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn())
                    gridItemInfos = userService.getBarcodeOrder(PAGE_SIZE, offset);
                else {
                    UserService userService = new UserService(this);
                    gridItemInfos = userService.getLocalBarcodeOrder();
                }
            } else {
                // 获取内容列表
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("token", token);
                paramMap.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());


                paramMap.put("max", PAGE_SIZE);
                paramMap.put("offset", offset);

                HttpUtilsResponse response = HttpUtils.getFromStudio("/content/getContents", paramMap);

                // A failed status or missing body falls through to an empty list, which a refresh
                // then records as offset 0 with no more pages.
                if (response.getStatusCode() == 200 && response.getBody() != null) {
                    JSONArray contentArray = new JSONArray((String) response.getBody());
                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject contentObject = contentArray.getJSONObject(i);

                        String imgDesc = contentObject.getString("title");
                        String thumbnail = contentObject.getString("thumbnail");
                        // The server's "url" is relative, so the studio base URL is put in front
                        // of it. The title becomes the description, and the second and third
                        // constructor arguments are fixed at "" and 0.
                        String url = HttpUtils.getStudioBaseUrl() + contentObject.getString("url");

                        gridItemInfos.add(new GridItemInfo(imgDesc,"",0,url,thumbnail));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Failed to get contents, token: " + token, e);
            ArticleListActivityPtr.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ArticleListActivityPtr.this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            });
            // Null tells loadData the fetch failed, so it only stops the spinner and leaves the
            // stored offset unchanged.
            return null;
        }

        return gridItemInfos;
    }

    /**
     * Asks "/contentCategory/getCategories" for the children of the given token and keeps only the
     * entries whose "active" field reads "true", each as a name/token map. On an exception it
     * shows a toast and still returns the entries collected before the failure, so the result can
     * be a partial list.
     */
    private List<Map<String, Object>> getCategoriesToken(String token) {
        List<Map<String, Object>> categoryTokens= new ArrayList<Map<String, Object>>();
        categoryTokens.clear();

        Map<String, Object> mapCategoryName = new HashMap<String, Object>();
        mapCategoryName.put("token", token);

        try {
        	 HttpUtilsResponse response = HttpUtils.getFromStudio("/contentCategory/getCategories", mapCategoryName);
	         if (response.getStatusCode() == 200 && response.getBody() != null) {
	        	 JSONArray counpinArray = new JSONArray((String) response.getBody());

				for (int i = 0; i < counpinArray.length(); i++) {
					JSONObject couponObject = counpinArray.getJSONObject(i);
					
					// A missing "name", "token" or "active" field throws here and ends the loop,
					// so the categories after it are lost.
					if (couponObject.getString("active").equals("true")) {
						String name = couponObject.getString("name");
	 		            String categoryToken = couponObject.getString("token");
						
						Map<String, Object> mapCategorys = new HashMap<String, Object>();
						mapCategorys.put("name", name);
						mapCategorys.put("token", categoryToken);
						categoryTokens.add(mapCategorys);
					}
		 		}
	         }
        } catch (Exception e) {
        	e.printStackTrace();
        	log.error("Failed to get content categories, token: " + token, e);
        	ArticleListActivityPtr.this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ArticleListActivityPtr.this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
        	});
        }

        return categoryTokens;
    }

    /**
     * Runs on the UI thread. It creates one fragment per category, in list order, and registers
     * each under its name. Appending the "bigstar" entry changes the passed list, which is the
     * same object as the field categoryTokens, so page positions and list indexes stay aligned.
     */
    private void getTab(List<Map<String, Object>> categoryTokens ) {
    	
        // Make sure the big star tab is always present
        boolean dataHasBigStar = false;
        for(Map<String, Object> mapCategory : categoryTokens){
            // containsValue checks every value, so a category whose name, rather than its token,
            // equals "bigstar" also stops the extra tab from being added.
            if (mapCategory.containsValue("bigstar")){
                dataHasBigStar = true;
                break;
            }
        }
        if (!dataHasBigStar) {
            Map<String, Object> categoryBigStar = new HashMap<String, Object>();
            categoryBigStar.put("name", "\u5927\u660e\u661f");
            categoryBigStar.put("token", "bigstar");
            categoryTokens.add(categoryBigStar);
        }

        if (categoryTokens != null) {
            for (int i = 0; i < categoryTokens.size(); i++) {
                final Map<String, Object> category = categoryTokens.get(i);
                // Each fragment starts with an empty list held by its own adapter; loadData later
                // clears this list or appends to it.
                List<GridItemInfo> datas = new ArrayList<GridItemInfo>();
                MyGridViewAdapter adapter = new MyGridViewAdapter(ArticleListActivityPtr.this, datas);
                adapter.setImageLoader(imageLoader);


                final StaggeredGridViewPagerFragment fragment = new StaggeredGridViewPagerFragment(this, (String) category.get("name"), adapter);
                fragment.setNumColumns(3);

                // Pull down reloads the tab from offset 0. Pull up fetches the next page only
                // while the fragment's hasMore flag is set, and otherwise just ends the load-more
                // animation.
                fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshStaggeredGridView>() {
                    public void onPullDownToRefresh(
                            PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
                        loadData(category, true);
                    }

                    public void onPullUpToRefresh(
                            PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
                        StaggeredGridViewPagerFragment categoryFragment = (StaggeredGridViewPagerFragment)pagerAdapter.getItem((String)category.get("name"));

                        if (categoryFragment.hasMore()) {
                            loadData(category, false);
                        } else {
                            fragment.stopLoadMore();
                        }
                    }
                });

                pagerAdapter.addFragment((String) category.get("name"), fragment);
            }

            // The indicator reads the pages again so it shows the tabs that were just added.
            tabPageIndicator.notifyDataSetChanged();

            // With more than one tab, the first one is loaded at once and without a login check.
            // If the first tab is "bigstar", getArticleList already falls back to local orders for
            // a user who is not logged in.
            if (categoryTokens.size() > 1) {
                loadData(categoryTokens.get(0), true);
            }
            else {
                // The only tab is big star, check logon status
                if (userService.getCurrentUser() == null || !userService.getCurrentUser().isLogn()) {
                    // User is not logined, show logon page
                    Intent intentLogn = new Intent(ArticleListActivityPtr.this,
                            LoginActivity.class);
                    // "nextPage" tells the login screen where to return, and request code 600
                    // makes onActivityResult reload the tab afterwards.
                    Bundle bundleLogn = new Bundle();
                    bundleLogn.putString("nextPage", "articleList");
                    intentLogn.putExtras(bundleLogn);
                    startActivityForResult(intentLogn, 600);
                } else {
                    loadData(categoryTokens.get(0), true);
                }
            }
        }
    }

    /**
     * Refresh requests offset 0, and load-more requests the fragment's stored offset. The fetch
     * runs on a new thread, and the adapter list is then changed on the UI thread.
     */
    private void loadData(Map<String, Object> category,boolean isRefresh) {
        final Map<String, Object> currentTab = category;
        final boolean refresh = isRefresh;

        new Thread(new Runnable() {
            public void run() {
                // Both variables hold the result of the same name lookup, so both refer to one
                // fragment.
                final StaggeredGridViewPagerFragment fragment = (StaggeredGridViewPagerFragment)pagerAdapter.getItem((String)currentTab.get("name"));
                StaggeredGridViewPagerFragment currentFragment = (StaggeredGridViewPagerFragment)pagerAdapter.getItem((String)currentTab.get("name"));
                int offset = currentFragment.getOffset();
                try {
                    List<GridItemInfo> gridItems = new ArrayList<GridItemInfo>();
                    // The tab whose name matches this literal always queries "bigstar", whatever
                    // its token; every other tab uses its own token.
                    if (currentTab.get("name").equals("\u5927\u660e\u661f")) {
                        gridItems = getArticleList("bigstar", refresh?0:offset);
                    }
                    else
                        gridItems = getArticleList(
                                (String) currentTab.get("token"),
                                refresh ? 0 : offset);

                    if (gridItems == null) {
                        ArticleListActivityPtr.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refresh)
                                    fragment.stopRefresh();
                                else
                                    fragment.stopLoadMore();
                                DialogUtil.dismissDialog(loadingDialog);
                            }
                        });
                        return;
                    }

                    // For example, a refresh that returns 15 items sets offset 15 and hasMore
                    // true, while one that returns 10 sets hasMore false. A load-more from offset
                    // 15 that returns 7 sets offset 22, and hasMore stays true until a page comes
                    // back empty.
                    if (refresh) {
                        currentFragment.setOffset(gridItems.size());
                        currentFragment.setHasMore(gridItems.size() == PAGE_SIZE);
                    }
                    else {
                        currentFragment.setOffset(offset + gridItems.size());
                        if (gridItems.size() == 0)
                            currentFragment.setHasMore(false);
                    }

                    final List<GridItemInfo> items = gridItems;
                    // The list is changed and notifyDataSetChanged is called on the UI thread
                    // because the adapter is bound to the grid view. A refresh clears the old rows
                    // first, and a load-more appends.
                    ArticleListActivityPtr.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh)
                                ((MyGridViewAdapter) fragment.getAdapter()).getList().clear();
                            ((MyGridViewAdapter) fragment.getAdapter()).getList().addAll(items);
                            fragment.getAdapter().notifyDataSetChanged();
                            if (refresh)
                                fragment.stopRefresh();
                            else
                                fragment.stopLoadMore();
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("Failed to get barcode orders", e);
                    ArticleListActivityPtr.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ArticleListActivityPtr.this, "\u83b7\u53d6\u5927\u660e\u661f\u6570\u636e\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 600:
                // The result code is ignored. The current tab is reloaded only if it is the
                // "bigstar" tab and the user is now logged in, and it is found in categoryTokens
                // by pager position.
                StaggeredGridViewPagerFragment fragment = (StaggeredGridViewPagerFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment.getTab().equals("\u5927\u660e\u661f")) {
                        // Check if user logined or not
                        if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()){
                            loadingDialog = DialogUtil.showProgressDialog(this, loadingDialog, "\u83b7\u53d6\u6570\u636e", "\u8bf7\u7a0d\u7b49\u7247\u523b...", true);
                            loadData(categoryTokens.get(viewPager.getCurrentItem()), true);
                        }
                }
                break;
        }
    }

    /**
     * super is not called, so nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Viewpager页面改变时的监听
     */
    class OnPageChangedListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Selecting "bigstar" while not logged in opens the login screen and returns without
         * loading anything. Any other tab is loaded only while its adapter is empty, so a tab that
         * has already been filled keeps its rows, and a tab that came back empty loads again each
         * time it is selected.
         */
        public void onPageSelected(int position) {
            if (categoryTokens.size() > position) {
                Map<String, Object> category = categoryTokens.get(position);
                if (category != null) {
                    if (category.get("token").equals("bigstar")) {
                        if (userService.getCurrentUser() == null || !userService.getCurrentUser().isLogn()) {
                            // User is not logined, show logon page
                            Intent intent = new Intent(ArticleListActivityPtr.this, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("nextPage", "articleList");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 600);
                            return;
                        }
                    }

                    if (((StaggeredGridViewPagerFragment)pagerAdapter.getItem(position)).getAdapter().getCount() == 0) {
                        loadingDialog = DialogUtil.showProgressDialog(ArticleListActivityPtr.this, loadingDialog, "\u83b7\u53d6\u6570\u636e", "\u8bf7\u7a0d\u7b49\u7247\u523b...", true);
                        loadData(category, true);
                    }
                }
            }
        }
    }

    /**
     * The title bar's left button closes the activity.
     */
    private class btn_backOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed here so that it does not stay attached to the window of a
        // destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
