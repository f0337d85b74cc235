/*
 * Shows the user's album-video orders in two tabs, shipped albums in the first and in-production
 * ones in the second, each a list inside a pull-to-refresh view. getVideoList fetches and parses
 * the orders on a worker thread, and publishLists swaps the results into the two lists on the UI
 * thread. Tapping a row in the first tab opens a menu that plays the video after downloading it,
 * shares a link to it, or deletes the order on the server. Network calls, file downloads and the
 * deletion of the user's doingAlbums temp folder all run on background threads, with toasts and
 * dialogs posted back through runOnUiThread.
 */
package com.jalmevel.kencoo.activity.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.layout.VideoListAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.jalmevel.kencoo.util.RefreshableView;
import com.jalmevel.kencoo.util.ShareTo;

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

public class VideoAlbumListActivity extends BaseActivity {
    private static final Logger log = Logger.getLogger(VideoAlbumListActivity.class);
    private RelativeLayout video_relative_Layout1;
    private Button video_img_new;
    private Button video_back;
    private TabHost tabHost;
    private VideoListAdapter adapter;
    private VideoListAdapter adaptering;
    private UserService userService;
    /**
     * Backs the first tab: shipped album items built with status 2.
     */
    private List<GridItemInfo> list = new ArrayList<GridItemInfo>();
    /**
     * Backs the second tab: in-production items with product id 6501, built with status 1.
     */
    private List<GridItemInfo> listing = new ArrayList<GridItemInfo>();
    /**
     * Progress dialog shown while a video downloads; dismissed when the download ends and on
     * pause.
     */
    private ProgressDialog myDialog;
    private RefreshableView refreshableView;
    private RefreshableView refreshableView2;
    /**
     * Last row tapped; the play, share and delete threads read this field when they run rather
     * than a copy taken at tap time.
     */
    private GridItemInfo curritem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album_list);
        ExitApplication.getInstance().addActivity(this);
        userService = new UserService(this);
        //按钮绑定
        video_relative_Layout1 = (RelativeLayout) findViewById(R.id.video_relative_Layout1);
        video_img_new = (Button) video_relative_Layout1.findViewById(R.id.rightButton);
        video_img_new.setVisibility(View.VISIBLE);
        video_img_new.setText("开始制作");
        video_img_new.setOnClickListener(new video_new_ClickListener());
        video_back = (Button) video_relative_Layout1.findViewById(R.id.leftButton);
        video_back.setOnClickListener(new video_back_ClickListener());
        // Built in code with no attributes; the tab factories in getTab add a ListView into each
        // one.
        refreshableView = new RefreshableView(this, null);
        refreshableView2 = new RefreshableView(this, null);

        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    getVideoList();
                    
			/*删除temp folder*/
                    String dataPath = FileUtils.getDataPath();
                    String username = userService.getCurrentUser().getUserName();
                    String basePath = dataPath + "/" + username + "/doingAlbums";
                    FileUtils.deleteFolder(basePath);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Repeats the notifications already posted by publishLists once the
                            // folder deletion has finished.
                            adapter.notifyDataSetChanged();
                            adaptering.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("Failed to delete temp designs", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoAlbumListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

        // The fetch thread reaches the adapters only through runOnUiThread, and since onCreate
        // itself runs on the UI thread those runnables wait until it returns, so the adapters
        // created here exist by then.
        getTab();

        // The fetch runs on another thread, so this check can run before the lists are filled.
        if (list.isEmpty()){
            log.debug("Video list is empty");
        }
        // Both pull listeners run the same getVideoList, so pulling either tab reloads both lists.
        refreshableView.setOnRefreshListener(new PullToRefresh(refreshableView), 1);
        refreshableView2.setOnRefreshListener(new PullToRefresh(refreshableView2), 2);
    }

    private void getTab() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup() has to be called before addTab when the TabHost comes from findViewById instead
        // of a TabActivity.
        tabHost.setup();

        adapter = new VideoListAdapter(this);
        adapter.setList(list);
        final ListView videoAlbumList = new ListView(this);

        TabHost.TabSpec ts1 = tabHost.newTabSpec("tab1");
        ts1.setIndicator("已完成订单");
        // The first tab wraps its ListView in refreshableView; only this list gets the item click
        // menu.
        ts1.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                videoAlbumList.setAdapter(adapter);
                videoAlbumList.setOnItemClickListener(new ItemClickListener());
                refreshableView.addView(videoAlbumList);
                return refreshableView;
            }
        });
        tabHost.addTab(ts1);

        adaptering = new VideoListAdapter(this);
        adaptering.setList(listing);
        final ListView videoAlbumListing = new ListView(this);

        TabHost.TabSpec ts2 = tabHost.newTabSpec("tab2");
        ts2.setIndicator("未完成订单");
        // The second tab's list has no click listener, so in-production rows open no menu.
        ts2.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                videoAlbumListing.setAdapter(adaptering);
                refreshableView2.addView(videoAlbumListing);
                return refreshableView2;
            }
        });

        tabHost.addTab(ts2);

        tabHost.setCurrentTabByTag("Tab2");
        // Styles the indicators once at startup; later changes are restyled by
        // OnTabChangedListener.
        updateTab(tabHost);

        tabHost.setOnTabChangedListener(new OnTabChangedListener());
    }

    /**
     * Restyles every tab indicator: the current one gets a white background and black text, the
     * others light blue with white text, all with 16sp titles and a height of 80 pixels.
     */
    private void updateTab(TabHost tabHost) {
        for(int i=0;i < tabHost.getTabWidget().getChildCount();i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(16);
            if(tabHost.getCurrentTab() == i) {//selected
                view.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                view.getLayoutParams().height = 80;
                tv.setTextColor(getResources().getColorStateList(android.R.color.black));
            } else {//not selected
                view.setBackgroundDrawable(getResources().getDrawable(R.color.light_blue));
                view.getLayoutParams().height = 80;
                tv.setTextColor(getResources().getColorStateList(android.R.color.white));
            }
        }
    }

    class OnTabChangedListener implements TabHost.OnTabChangeListener {
        public void onTabChanged(String tabId) {
            // Selecting and then restyling keeps the indicator colours in step with the tab just
            // chosen.
            tabHost.setCurrentTabByTag(tabId);
            updateTab(tabHost);
        }
    }

    /**
     * Posts the current user's fields and refills list with shipped items and listing with
     * in-production items. Both lists are replaced on the UI thread once the reply is read, so a
     * non-200 reply or a null body leaves them empty. This is a blocking network call and must not
     * run on the UI thread.
     */
    private void getVideoList() throws IOException, JSONException {
        // The current user's fields are sent as a URL-encoded form body.
        Map<String, Object> m = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
        HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/customerOrders/albumVideo/summary/page?limit=10", m);

        final List<GridItemInfo> newList = new ArrayList<GridItemInfo>();
        final List<GridItemInfo> newListing = new ArrayList<GridItemInfo>();
        if (result.getStatusCode() == HttpStatus.SC_OK) {// 请求成功
            if (result.getBody() != null) {
                try {
                    JSONArray jsonArray = new JSONArray((String) result.getBody());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String orderNo = jsonObject.getString("orderNo");
                        String status = jsonObject.getString("status");
                        // Statuses map to 1 for IN_PRODUCTION, 2 for SHIPPED or SHIPPED_TO_STORE,
                        // and 0 otherwise; only 1 and 2 feed a list.
                        int statusID = 0;
                        if(status.equals("IN_PRODUCTION"))
                            statusID = 1;
                        if(status.equals("SHIPPED") || status.equals("SHIPPED_TO_STORE"))//shipped
                            statusID = 2;

                        // Example: a SHIPPED order with one 微相册 item whose attributes include
                        // downloadUrl adds one entry to newList with status 2 and that URL.
                        if(status.equals("SHIPPED") || status.equals("SHIPPED_TO_STORE")){//shipped
                            JSONArray orderItems = jsonObject.getJSONArray("orderItems");
                            for (int j = 0; j < orderItems.length(); j++) {
                                JSONObject orderItem = orderItems.getJSONObject(j);

                                // The row title defaults to the category name and is replaced by
                                // the personal message when the item has one.
                                String name = orderItem.getJSONObject("category").getString("name");
                                if (orderItem.has("personalMessage")) {
                                    JSONObject personalMessage = orderItem.getJSONObject("personalMessage");

                                    name = personalMessage.getString("message");

                                }
                                // The category test reads the category name again, so a personal
                                // message never changes which items qualify.
                                if (orderItem.getJSONObject("category").getString("name").equals("微相册")) {
                                    String downloadUrl = "";
                                    JSONArray orderItemAttributes = orderItem.getJSONArray("orderItemAttributes");
                                    if (orderItemAttributes != null) {
                                        for (int k = 0; k < orderItemAttributes.length(); k++) {
                                            JSONObject orderItemAttribute = orderItemAttributes.getJSONObject(k);
                                            String s = orderItemAttribute.getString("name");
                                            // If several attributes are named downloadUrl, the
                                            // last one wins; with none the URL stays "".
                                            if (s.equals("downloadUrl")){
                                                downloadUrl = orderItemAttribute.getString("value");
                                            }
                                        }
                                        newList.add(new GridItemInfo(name, orderNo, statusID, downloadUrl));
                                    }
                                }
                            }
                        }

                        if(status.equals("IN_PRODUCTION")){
                            JSONArray orderItems = jsonObject.getJSONArray("orderItems");
                            for (int j = 0; j < orderItems.length(); j++) {
                                JSONObject orderItem = orderItems.getJSONObject(j);

                                // Unlike the shipped branch, in-production items are filtered on
                                // productId and default their title to "微相册".
                                String s = orderItem.getString("productId");
                                String name = "微相册";
                                if (orderItem.has("personalMessage")) {
                                    JSONObject personalMessage = orderItem.getJSONObject("personalMessage");

                                    name = personalMessage.getString("message");

                                }
                                if (s.equals("6501")){
                                    newListing.add(new GridItemInfo(name, orderNo, 1, ""));
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    log.error("Get video list failed", e);
                    throw e;
                }
            }
        }
        publishLists(newList, newListing);
    }

    /**
     * The new lists are built off the UI thread, and only the final swap and adapter notifications
     * run on it.
     */
    private void publishLists(final List<GridItemInfo> newList, final List<GridItemInfo> newListing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The contents are replaced in place, so list and listing stay the same objects
                // that getTab passed to the adapters.
                list.clear();
                list.addAll(newList);
                listing.clear();
                listing.addAll(newListing);
                adapter.notifyDataSetChanged();
                adaptering.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the local path for uri inside path, downloading only when no file of that name
     * exists yet.
     */
    private String downloadFile(String uri, String path) throws IOException {
        File f = new File(path);
        if (!f.exists()){
            // mkdir creates only the last directory level, so the parent of path has to exist
            // already.
            f.mkdir();
        }
        // The file name is the part of uri after its last "/"; e.g. a uri ending in "/v/a.mp4"
        // with path "/sd/video" gives "/sd/video/a.mp4".
        String newFilename = path + "/" + uri.substring(uri.lastIndexOf("/") + 1);
        File file = new File(newFilename);
        if (!file.exists()){
            HttpGet getRequest = new HttpGet(uri);
            HttpResponse response = HttpUtils.getHttpClientImage().execute(getRequest);
            InputStream is = response.getEntity().getContent();
            byte[] bs = new byte[1024];
            int len;
            boolean done = false;
            try {
                // The status is checked after the content stream is opened, so the outer finally
                // still closes that stream when this throws.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException("Unexpected status " + response.getStatusLine().getStatusCode());
                }
                OutputStream os = new FileOutputStream(newFilename);
                try {
                    while ((len = is.read(bs)) != -1){
                        os.write(bs, 0, len);
                    }
                } finally {
                    os.close();
                }
                // done is set only after the whole body is written and the file closed.
                done = true;
            } finally {
                if (!done) {
                    // Removing a partial or empty file keeps the exists() check above from later
                    // returning an incomplete video as if it were cached.
                    file.delete();
                }
                is.close();
            }

            return newFilename;
        }else{
            return newFilename;
        }
    }

    /**
     * Does the same as the back button: unregisters from ExitApplication and finishes.
     */
    public void toback() {
        ExitApplication.getInstance().removeActivity(this);
        this.finish();
    }

    private class video_back_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ExitApplication.getInstance().removeActivity(VideoAlbumListActivity.this);
            VideoAlbumListActivity.this.finish();
        }
    }

    private class video_new_ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Starts VideoNameActivity and closes this list instead of keeping it on the back
            // stack.
            Intent intent = new Intent(VideoAlbumListActivity.this, VideoNameActivity.class);
            startActivity(intent);
            ExitApplication.getInstance().removeActivity(VideoAlbumListActivity.this);
            VideoAlbumListActivity.this.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        // Dismisses the download progress dialog before the activity pauses.
        DialogUtil.dismissDialog(myDialog);
        super.onPause();
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Index of the tab showing when the row was tapped; it decides which menu entries appear.
         */
        int selected = 0;
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            selected  = tabHost.getCurrentTab();
            curritem = (GridItemInfo) parent.getItemAtPosition(position);
            // Menu rows: play (id "0") and share (id "1") only on the first tab, then delete (id
            // "2") on every tab.
            final List<Map<String, Object>> postMethodList = new ArrayList<>();
            if (selected == 0){
                Map<String, Object> m = new HashMap<>();
                m.put("id", "0");
                m.put("name", R.drawable.bofang);
                m.put("description", "播放");
                postMethodList.add(m);
                m = new HashMap<>();
                m.put("id", "1");
                m.put("name", R.drawable.fenxiang);
                m.put("description", "分享");
                postMethodList.add(m);
            }
            Map<String, Object> m = new HashMap<>();
            m.put("id", "2");
            m.put("name", R.drawable.delete_order);
            m.put("description", "删除");
            postMethodList.add(m);

            SimpleAdapter simpleAdapter = new SimpleAdapter(
                    VideoAlbumListActivity.this, postMethodList, R.layout.video_share_item, new String[] { "id", "name",
                    "description" }, new int[] { R.id.item_id, R.id.item_name, R.id.item_description });
            // The single-choice list starts with its first row checked.
            AlertDialog builder = new AlertDialog.Builder(VideoAlbumListActivity.this).setTitle("请选择")
                    .setSingleChoiceItems(simpleAdapter, 0, new DialogInterface.OnClickListener(){
                        String id = "";
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The action is looked up by the row's id rather than by which,
                            // because the rows shift when play and share are left out.
                            id = (String) postMethodList.get(which).get("id");
                            if(id.equals("0")){//播放
                                // The progress dialog stays up until the finally block below
                                // dismisses it, on success and on failure alike.
                                myDialog = DialogUtil.showProgressDialog(VideoAlbumListActivity.this, myDialog, "下载视频中...", "请稍等片刻...", true);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            String downloadPath = FileUtils.getDataPath() + "/video";
                                            // Uses the cached file when it exists, otherwise
                                            // downloads it into the data path's video folder.
                                            String newFilePath = downloadFile(curritem.getWebUrl(), downloadPath);
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            String type = "video/mp4";
                                            Uri uri = Uri.parse("file://" + newFilePath);
                                            intent.setDataAndType(uri, type);
                                            startActivity(intent);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            log.error("Download video failed", e);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(VideoAlbumListActivity.this, "下载视频失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }finally {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.dismissDialog(myDialog);
                                                }
                                            });
                                        }
                                    }
                                }.start();
                            }

                            if(id.equals("1")){//分享
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The share link is the web base URL plus
                                            // "/content/share/video/", the order number and the
                                            // studio referral code.
                                            final String shareUrl = HttpUtils.getWebBaseUrl() +"/content/share/video/"+ curritem.getOrderno() +"?referralCode=" + PropertiesUtil.getPhotoStudioCode();
                                            // Both values are computed on the worker thread
                                            // because these calls can throw IOException, which is
                                            // reported by the toast below.
                                            final String imageUrl = ShareTo.getThumbnailUrl(null);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ShareTo.showShare(VideoAlbumListActivity.this, shareUrl, curritem.getName(), imageUrl);
                                                }
                                            });
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            log.error("Share video failed", e);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(VideoAlbumListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }

                            if(id.equals("2")){//删除订单
                                // Deletion asks for confirmation first; the cancel button does
                                // nothing beyond closing the dialog.
                                new AlertDialog.Builder(VideoAlbumListActivity.this)
                                        .setTitle("系统提示")
                                        .setMessage("请确认删除这个微杂志吗")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //删除订单
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Map<String, Object> m = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
                                                            // Posts the user's fields to the remove endpoint for
                                                            // the selected order number.
                                                            HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/order/remove/" + curritem.getOrderno(), m);

                                                            if (result.getStatusCode() == HttpStatus.SC_OK) {// 请求成功
                                                                if (result.getBody() != null){
                                                                    // The item is removed locally only after a 200 reply
                                                                    // with a body; any other reply leaves the list
                                                                    // unchanged and shows no message.
                                                                    final GridItemInfo removed = curritem;

                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Only the first tab's list is updated, since menus
                                                                            // open only from its rows.
                                                                            list.remove(removed);
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }catch (IOException e){
                                                            e.printStackTrace();
                                                            log.error("Remove video failed", e);
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(VideoAlbumListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }).start();
                                            }
                                        })
                                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                            // Closes the choice menu after any selection; the work it started goes
                            // on in its own thread or dialog.
                            dialog.dismiss();
                        }
                    }).create();
            builder.show();
        }
    }

    private class PullToRefresh implements RefreshableView.PullToRefreshListener{
        RefreshableView rv;
        public PullToRefresh(RefreshableView refreshableView) {
            // rv is the view this listener finishes, so each tab ends its own refresh animation.
            this.rv = refreshableView;
        }
        @Override
        public void onRefresh() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        getVideoList();
                        // A one-second pause before hiding the refresh indicator, added after the
                        // lists have been published.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rv.finishRefreshing();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        log.error("", e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rv.finishRefreshing();
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
