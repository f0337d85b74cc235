/*
 * Screen showing a paged, pull-to-refresh list of share items, five per request, loaded on a
 * background thread from one of two server lists. When the activity is opened without a fromPage
 * value it fetches the current user's own list; otherwise it fetches a studio's list. Results go
 * back to the UI thread, where they replace the shared list on a refresh or are appended to it on
 * a pull-up. The offset and hasMore fields carry paging state between calls. Tapping an item opens
 * ShareInfoActivity with the item's details, and the back button either returns to
 * ShareMainActivity or simply closes.
 */
package com.jalmevel.kencoo.sharecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAccountActivity extends BaseActivity {
    private static final Logger log = Logger.getLogger(ShareAccountActivity.class);
    /**
     * Page size sent as "max". A refresh that returns exactly this many items is taken to mean
     * more pages may exist.
     */
    private static final int PAGE_SIZE = 5;

    private PullToRefreshListView listView;
    private Button backButton;

    private UserService userService;

    private ShareProductListAdapter shareAdapter;
    /**
     * Backing list owned by shareAdapter; it is changed only inside runOnUiThread blocks, followed
     * by notifyDataSetChanged.
     */
    private List<ShareItemInfo> list = new ArrayList<ShareItemInfo>();
    /**
     * An empty value selects the user's own list and the main-screen back navigation; any other
     * value selects the studio list and a plain close.
     */
    private String fromPage = "";

    /**
     * Number of items loaded so far, sent as "offset" on pull-up requests. Written on the loader
     * thread.
     */
    private int offset = 0;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_account);

        ExitApplication.getInstance().addActivity(this);

        userService = new UserService(this);

        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        // Without a bundle, fromPage stays empty.
        if(bundle != null){
            fromPage = bundle.getString("fromPage");
        }
        initView();
    }

    private void initView() {

        backButton = (Button) findViewById(R.id.backButton);
        // A non-empty fromPage means this screen was opened from elsewhere, so back just finishes
        // the activity and returns to the previous screen.
        if(!fromPage.equals("")){
            backButton.setBackgroundResource(R.drawable.shareback);
            backButton.setOnClickListener(new backOnClickListener());
        }else{
            backButton.setOnClickListener(new shareMainOnClickListener());
        }
        //listView
        loadData(true);

        listView = (PullToRefreshListView)findViewById(R.id.listView1);
        listView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //add Adapter
        shareAdapter = new ShareProductListAdapter(this, list);
        listView.setAdapter(shareAdapter);
        listView.setOnItemClickListener(new ItemClickListener());

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新数据
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新数据
                if(hasMore){
                    loadData(false);
                } else {
                    listView.onRefreshComplete();
                    Toast.makeText(ShareAccountActivity.this, "没有更多活动了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches one page off the UI thread, updates offset and hasMore there, then applies the items
     * on the UI thread. A refresh starts again from the first page; otherwise the next page after
     * offset is requested.
     */
    private void loadData(final boolean refresh){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ShareItemInfo> shares;
                if (fromPage.equals("")) {
                    shares = getShareList(refresh);
                } else {
                    shares = getStoreList(refresh);
                }
                // Null means the fetch failed on JSON or IO. The list and paging state are left
                // untouched, and only the refresh indicator is stopped.
                if (shares == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                    return;
                }
                // Example: a refresh returns 5 items, so offset is 5 and hasMore is true. A
                // pull-up then returns 3, so offset becomes 8 and hasMore stays true, because only
                // an empty page clears it. The next pull-up returns 0, which sets hasMore to false
                // and shows the "no more" toast.
                if (refresh) {
                    offset = shares.size();
                    hasMore = shares.size() == PAGE_SIZE ? true : false;
                } else {
                    offset += shares.size();
                    if (shares.size() == 0) {
                        hasMore = false;
                    }
                }
                final List<ShareItemInfo> list = shares;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh) {
                            // A refresh replaces the whole list rather than merging, so duplicates
                            // from earlier pages are dropped.
                            ShareAccountActivity.this.list.clear();
                        } else {
                            if (list.size() == 0) {
                                Toast.makeText(ShareAccountActivity.this, "没有更多活动了", Toast.LENGTH_SHORT).show();
                            }
                        }
                        ShareAccountActivity.this.list.addAll(list);
                        shareAdapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns an empty list on a non-200 status or a null body, and null on a JSON or IO failure.
     * For a non-200 status or null body the caller cannot tell a failure from a real empty page.
     */
    private List<ShareItemInfo> getShareList(boolean refresh) {
        List<ShareItemInfo> list = new ArrayList<ShareItemInfo>();
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The list is keyed by the current user's user name sent as "email"; getCurrentUser is
            // dereferenced without a null check.
            map.put("email", userService.getCurrentUser().getUserName());
            map.put("max", PAGE_SIZE);
            // A refresh sends no "offset" parameter, only "max".
            if (!refresh) {
                map.put("offset", offset);
            }
            HttpUtilsResponse result = HttpUtils.getFromStudio("/re2/list", map, false);
            if (result.getStatusCode() == 200 && result.getBody() != null) {
                JSONArray jsonArray = new JSONArray((String)result.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    int views = jsonObject.getInt("views");
                    String thisphotoStudioCode = jsonObject.getString("photoStudioCode");
                    String publishTime = jsonObject.getString("publishTime");
                    String title = jsonObject.getString("title");
                    // The server returns relative paths for thumbnail and url; both are made
                    // absolute by prefixing the studio base URL.
                    String thumbnail = HttpUtils.getStudioBaseUrl() + jsonObject.getString("thumbnail");
                    String price = jsonObject.getString("price");
                    int goal = jsonObject.getInt("goal");
                    String closeTime = jsonObject.getString("closeTime");
                    String url = HttpUtils.getStudioBaseUrl() + jsonObject.getString("url");
                    // goal is passed into two consecutive constructor slots.
                    list.add(new ShareItemInfo(title, thumbnail, price, closeTime, views, url, id, thisphotoStudioCode, goal, goal, publishTime));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log.error("Get recommendation list failed", e);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            log.error("Get recommendation list failed", e);
            return null;
        }
        return list;
    }

    /**
     * Same request and parsing as getShareList, but against "/re2/find" with a photoStudioCode
     * filter. It likewise returns null on JSON or IO failure and an empty list on a non-200 status
     * or null body.
     */
    private List<ShareItemInfo> getStoreList(boolean refresh){
        List<ShareItemInfo> list = new ArrayList<ShareItemInfo>();
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // A user of type "store" is filtered by their own referral code; all other users get
            // the code from PropertiesUtil.
            if (userService.getCurrentUser().getType().equals("store")) {
                map.put("photoStudioCode", userService.getCurrentUser().getReferralCode());
            } else {
                map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
            }
            map.put("max", PAGE_SIZE);
            if (!refresh) {
                map.put("offset", offset);
            }
            HttpUtilsResponse result = HttpUtils.getFromStudio("/re2/find", map, false);
            if (result.getStatusCode() == 200 && result.getBody() != null) {
                JSONArray jsonArray = new JSONArray((String)result.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int id = jsonObject.getInt("id");
                    int views = jsonObject.getInt("views");
                    String thisphotoStudioCode = jsonObject.getString("photoStudioCode");
                    String publishTime = jsonObject.getString("publishTime");
                    String title = jsonObject.getString("title");
                    String thumbnail = HttpUtils.getStudioBaseUrl() + jsonObject.getString("thumbnail");
                    String price = jsonObject.getString("price");
                    int goal = jsonObject.getInt("goal");
                    String closeTime = jsonObject.getString("closeTime");
                    String url = HttpUtils.getStudioBaseUrl() + jsonObject.getString("url");
                    list.add(new ShareItemInfo(title, thumbnail, price, closeTime, views, url, id, thisphotoStudioCode, goal, goal, publishTime));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            log.error("Get recommendation list for store failed", e);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            log.error("Get recommendation list for store failed", e);
            return null;
        }
        return list;
    }

    /**
     * Does not call super, so nothing is written to outState and no view state is saved for
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The clicked item is read through the parent view rather than from list by position.
            ShareItemInfo item=(ShareItemInfo)parent.getItemAtPosition(position);
            Intent intent=new Intent(ShareAccountActivity.this, ShareInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", item.getId());
            bundle.putString("title", item.getShareTitle());
            bundle.putString("url", item.getUrl());
            bundle.putString("thumbnail", item.getThumbnail());
            bundle.putString("photoStudioCode", item.getPhotoStudioCode());
            Date now = new Date();
            // The item counts as expired once the current time is strictly after its close time;
            // at exactly the close time it is still active.
            if (now.after(item.getCloseTime())) {
                bundle.putBoolean("expired", true);
            } else {
                bundle.putBoolean("expired", false);
            }

            // An empty fromPage is replaced with "ShareAccountActivity", which makes
            // ShareInfoActivity hide its share and all-count panels. Any other origin is passed
            // through unchanged.
            if(fromPage.equals("")){
                bundle.putString("fromPage", "ShareAccountActivity");
            } else {
                bundle.putString("fromPage", fromPage);
            }

            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    /**
     * Used when this screen was opened without a fromPage. It starts ShareMainActivity explicitly,
     * then unregisters from ExitApplication and finishes, so this list is not left on the back
     * stack.
     */
    private class shareMainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShareAccountActivity.this, ShareMainActivity.class);
            startActivity(intent);
            ExitApplication.getInstance().removeActivity(ShareAccountActivity.this);
            finish();
        }
    }

    private class backOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Removing the activity from ExitApplication before finish keeps that registry in step
            // with the activities that are still open.
            ExitApplication.getInstance().removeActivity(ShareAccountActivity.this);
            finish();
        }
    }
}
