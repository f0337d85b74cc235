/*
 * Shows two tabs of participants for one task id taken from the launching intent: those who
 * completed it, and the rest. Each tab has its own adapter and GridView, and the adapter is
 * registered in lists under the tab's label. One background thread per tab fetches that tab's
 * records from the studio endpoint and posts them to the UI thread to refill the matching adapter.
 * Tapping a row opens the phone dialer with that participant's cell number.
 */
package com.jalmevel.kencoo.sharecenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllShareCountActivity extends BaseActivity {

    private static final Logger log =
            Logger.getLogger(AllShareCountActivity.class);
    private Button backButton;
    private TabHost tabHost;
    private UserService userService;
    /**
     * Task id from the launching bundle; it is sent as the "id" query parameter for both tabs.
     */
    private int id;
    /**
     * Affects only the second tab's label.
     */
    private Boolean expired = false;
    private List<GridView> listGridView = new ArrayList<GridView>();
    /**
     * Keyed by tab label. The fetch threads find their adapter by that same label, so the two
     * labels must differ.
     */
    private Map<String, AllFullfillmentAdapter> lists = new HashMap<String, AllFullfillmentAdapter>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_share_count);
        ExitApplication.getInstance().addActivity(this);
        userService = new UserService(this);

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new backOnClickListener());

        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        // The intent must carry the "bundle" extra. Without it, getBundleExtra returns null and
        // this line throws.
        id = bundle.getInt("id");

        // "expired" is optional; when it is absent the field stays false.
        if (bundle.get("expired") != null)
            expired = bundle.getBoolean("expired");

        getTab();
    }

    private void getTab() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        // Clearing first means a repeated call rebuilds the tabs instead of adding more.
        tabHost.clearAllTabs();

        List<Map<String, Object>> categorys = new ArrayList<Map<String, Object>>();
        final Map<String, Object> finish = new HashMap<String, Object>();
        finish.put("name", "已完成任务用户");
        // "token" is the fulfilled flag sent to the server: true for the first tab and false for
        // the second.
        finish.put("token", true);
        categorys.add(finish);
        final Map<String, Object> userVideo = new HashMap<String, Object>();
        if (expired)
            userVideo.put("name", "未完成任务用户");
        else userVideo.put("name", "正在进行中的");
        userVideo.put("token", false);
        categorys.add(userVideo);

        if (categorys != null) {
            for (int i = 0; i < categorys.size(); i++) {
                // Each iteration creates the adapter and GridView up front. The TabHost calls the
                // content factory when the tab's content is needed, and the factory configures the
                // grid at that point.
                final AllFullfillmentAdapter adapter = new AllFullfillmentAdapter(this);
                final GridView videoAlbumList = new GridView(this);
                TabHost.TabSpec ts = tabHost.newTabSpec("tab" + i);
                final String name = categorys.get(i).get("name").toString();
                ts.setIndicator(name);
                // The adapter is registered before any fetch thread starts, so the containsKey
                // check in the callback finds it.
                lists.put(name, adapter);
                ts.setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        videoAlbumList.setNumColumns(1);
                        videoAlbumList.setAdapter(adapter);
                        videoAlbumList.setOnItemClickListener(new ItemClickListener());
                        return videoAlbumList;
                    }
                });
                tabHost.addTab(ts);
                listGridView.add(videoAlbumList);
            }

            // One thread per tab, so both requests run in parallel. They may finish in either
            // order, and each one touches only its own adapter.
            for (final Map<String, Object> category : categorys) {
                new Thread(new Runnable() {
                    public void run() {
                        final List<Recommendation> list = findAllFullfillment(id, (Boolean) category.get("token"));
                        // The adapter's list is changed only here, on the UI thread, where getView
                        // also reads it.
                        AllShareCountActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lists.containsKey(category.get("name"))) {
                                    // Replaces the contents instead of appending. A failed fetch
                                    // returns an empty list, which empties the tab.
                                    lists.get(category.get("name")).getList().clear();
                                    lists.get(category.get("name")).getList().addAll(list);
                                    lists.get(category.get("name")).notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }).start();
            }
        }

        tabHost.setCurrentTabByTag("Tab0");
        // Styling is applied once here and again on every tab change through OnTabChangedListener.
        updateTab(tabHost);
        tabHost.setOnTabChangedListener(new OnTabChangedListener());
    }

    private void updateTab(TabHost tabHost) {
        // Every tab gets the same white background, an 80-pixel height and text size 16. Only the
        // title color differs: tab_yellow for the selected tab and black for the others.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(16);
            if (tabHost.getCurrentTab() == i) {//选中
                view.setBackgroundDrawable(AllShareCountActivity.this.getResources().getDrawable(R.color.white));//选中后标签底图
                view.getLayoutParams().height = 80;
                tv.setTextColor(this.getResources().getColorStateList(R.color.tab_yellow));
            } else {//不选中
                view.setBackgroundDrawable(AllShareCountActivity.this.getResources().getDrawable(R.color.white));
                view.getLayoutParams().height = 80;
                tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
            }
        }
    }

    /**
     * Makes a blocking network call, so it is called only from the fetch threads. It sends
     * "fulfilled" and "id", then parses the body as a JSON array with one Recommendation per
     * element. A non-200 status, a null or empty body, or an IO error gives an empty list, so the
     * result is never null.
     */
    private List<Recommendation> findAllFullfillment(int id, boolean isfulfilled) {
        List<Recommendation> recommenList = new ArrayList<Recommendation>();
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fulfilled", isfulfilled);
            map.put("id", id);
            HttpUtilsResponse result = HttpUtils.getFromStudio("/re/findAllFulfillment", map, false);
            if (result.getStatusCode() == 200 && result.getBody() != null && !result.getBody().equals("")) {
                JSONArray jsonArray = new JSONArray((String) result.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int recommendationId = jsonObject.getInt("recommendationId");
                    int recommendationCustomerXrefId = 0;
                    // For a JSON null, getString returns the text "null", so this check finds
                    // nullable fields and leaves them at 0 or false. A missing key or a bad type
                    // throws JSONException, which ends parsing there; records already added are
                    // still returned.
                    if (!jsonObject.getString("recommendationCustomerXrefId").equals("null"))
                        recommendationCustomerXrefId = jsonObject.getInt("recommendationCustomerXrefId");
                    String email = jsonObject.getString("email");
                    String cell = jsonObject.getString("cell");
                    int goal = 0;
                    if (!jsonObject.getString("goal").equals("null"))
                        goal = jsonObject.getInt("goal");
                    int total = 0;
                    if (!jsonObject.getString("total").equals("null"))
                        total = jsonObject.getInt("total");
                    int goalShare = 0;
                    if (!jsonObject.getString("goalShare").equals("null"))
                        goalShare = jsonObject.getInt("goalShare");
                    int totalShare = 0;
                    if (!jsonObject.getString("totalShare").equals("null"))
                        totalShare = jsonObject.getInt("totalShare");
                    boolean fulfilled = false;
                    if (!jsonObject.getString("fulfilled").equals("null"))
                        fulfilled = jsonObject.getBoolean("fulfilled");
                    boolean shareFulfilled = false;
                    if (!jsonObject.getString("shareFulfilled").equals("null"))
                        shareFulfilled = jsonObject.getBoolean("shareFulfilled");
                    recommenList.add(new Recommendation(recommendationId, recommendationCustomerXrefId, email, cell,
                            goal, total, fulfilled, goalShare, totalShare, shareFulfilled));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log.error("Find all fullfillments failed", e);
        } catch (IOException e) {
            e.printStackTrace();
            log.error("Find all fullfillments failed", e);
        }
        return recommenList;
    }

    class OnTabChangedListener implements TabHost.OnTabChangeListener {

        public void onTabChanged(String tabId) {
            // Selects the tab that was just chosen, then restyles every tab so the highlight
            // follows the selection.
            tabHost.setCurrentTabByTag(tabId);
            updateTab(tabHost);
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened
                                View arg1,//The view within the AdapterView that was clicked
                                int arg2,//The position of the view in the adapter
                                long arg3//The row id of the item that was clicked
        ) {
            // The item comes from the adapter at the tapped position. A null or blank cell number
            // does nothing.
            Recommendation item = (Recommendation) arg0.getItemAtPosition(arg2);
            String phoneN = item.getCell();
            if (phoneN == null || "".equals(phoneN.trim())) {
                return;
            }
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneN));
            startActivity(intent); //调用系统的外拨电话功能...
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
    }


    private class backOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Unregisters from ExitApplication before finishing, the reverse of the addActivity
            // call in onCreate.
            ExitApplication.getInstance().removeActivity(AllShareCountActivity.this);
            AllShareCountActivity.this.finish();
        }
    }

}
