/*
 * Shows yearly album shipment totals in an expandable list and opens time charts for monthly or
 * daily totals. Each fetch runs on a new background thread that queries the studio server through
 * HttpUtils.getFromStudio and parses a JSON array. The thread then posts its results back with
 * runOnUiThread, so views and startActivity are touched only on the main thread. Picking a year
 * child leads to getMonthlyZines, and button2 leads to getDailyZines for the current month; both
 * pass dates and totals to ProjectStatusChart and start the intent it builds. Every request
 * chooses the studio code the same way, from a store user or from PropertiesUtil.
 */
package com.jalmevel.kencoo.chart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年统计相册出货
 *
 */
public class MagazineZineActivity extends BaseActivity {

    /**
     * Failures on the worker threads are reported here and on standard error; the shown code gives
     * the user no message for them.
     */
    private static final Logger log = Logger.getLogger(MagazineZineActivity.class);
    private UserService userService;

    private Button backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_zine);
        userService = new UserService(this);
        // userService is assigned before list(), whose thread calls getCurrentUser through
        // getYears.
        initView();
        list();
    }

    public void initView() {

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(backButtonOnClickListener);

        // Opens the daily chart for the current month.
        Button button2 = (Button) findViewById(R.id.button2);

        button2.setOnClickListener(Button2OnClickListener);
    }

    public void list() {
        // The adapter starts empty; years are added once the worker thread returns.
        final EternalExpendableListAdapter adapter = new EternalExpendableListAdapter(this, "相册出货" + "年统计");    //产生适配器对象
        final ExpandableListView expandableListView = (ExpandableListView) this.findViewById(R.id.list);
        expandableListView.setAdapter(adapter);
        // getYears does blocking network I/O, so it runs off the main thread, and only the adapter
        // update is posted back.
        new Thread(new Runnable() {
            public void run() {
                final List<String> list = getYears(); //获取一级标题
                runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.getList().addAll(list);
                        adapter.notifyDataSetChanged();
                        // Guarded because an empty result, from an error or a non-200 reply,
                        // leaves no group to expand.
                        if (adapter.getGroupCount() > 0)
                            expandableListView.expandGroup(0);    //展开指定列
                    }
                });
            }
        }).start();
        //设置选项的监听事件   onChildClick
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Splits the child's text at 年 and takes the first piece as the year, which
                // matches labels of the form getYears builds: "Y年 共12本" gives "Y".
                String selected = String.valueOf((Object) adapter.getChild(groupPosition, childPosition));
                String selectedyear = selected.split("年")[0];
                getMonthlyZines(Integer.valueOf(selectedyear));
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    /**
     * Called from the worker thread in list(). Returns one label per JSON element, or an empty or
     * partial list when the reply is not 200, has no body, or fails to parse, since exceptions are
     * caught here.
     */
    public List<String> getYears() {
        List<String> allyear = new ArrayList<String>();
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // A store user queries with its own referral code; any other user type falls back to
            // the configured studio code.
            if (userService.getCurrentUser().getType().equals("store")) {
                map.put("photoStudioCode", userService.getCurrentUser().getReferralCode());
            } else {
                map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
            }
            HttpUtilsResponse result = HttpUtils.getFromStudio("/magazine/yearlyZines", map, false);
            if (result.getStatusCode() == HttpURLConnection.HTTP_OK && result.getBody() != null) {
                JSONArray jsonArray = new JSONArray((String) result.getBody());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int year = jsonObject.getInt("year");
                    int total = jsonObject.getInt("total");
                    // Builds labels such as "Y年 共12本" for year Y and total 12; onChildClick
                    // depends on the year coming first.
                    allyear.add(Integer.toString(year) + "年" + " 共" + Integer.toString(total) + "本");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log.error("Failed to get yearly zines", e);
        } catch (IOException e) {
            e.printStackTrace();
            log.error("Failed to get yearly zines", e);
        }
        return allyear;
    }

    public void getMonthlyZines(int theyear) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final int theyear1 = theyear;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (userService.getCurrentUser().getType().equals("store")) {
                        map.put("photoStudioCode", userService.getCurrentUser().getReferralCode());
                    } else {
                        map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
                    }
                    // get jsonarray from network for magazine/monthlyZines
                    map.put("year", theyear1);
                    HttpUtilsResponse result = HttpUtils.getFromStudio("/magazine/monthlyZines", map, false);
                    if (result.getStatusCode() == HttpURLConnection.HTTP_OK && result.getBody() != null) {
                        JSONArray jsonArray = new JSONArray((String) result.getBody());
                        // dates and totals share indexes: element i of the reply fills both, so
                        // the chart pairs them point by point.
                        final Date[] dates = new Date[jsonArray.length()];
                        final double[] totals = new double[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int year = jsonObject.getInt("year");
                            int month = 1;
                            // org.json represents a JSON null as JSONObject.NULL, whose
                            // equals(null) is true, so a null month keeps the default 1. A missing
                            // key instead throws JSONException and abandons the whole fetch.
                            if (!jsonObject.get("month").equals(null))
                                month = jsonObject.getInt("month");
                            int day = 1;
                            // get day here
                            if (!jsonObject.get("day").equals(null))
                                day = jsonObject.getInt("day");
                            int total = jsonObject.getInt("total");
                            // The deprecated java.sql.Date constructor takes years since 1900 and
                            // a zero-based month: year Y, month 3 and a null day give Date(Y -
                            // 1900, 2, 1), the first of March.
                            dates[i] = new Date(year - 1900, month - 1, day);
                            totals[i] = total;
                        }
                        // Chart creation and startActivity are posted to the main thread; the
                        // arrays are final so the Runnable can read them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProjectStatusChart projectStatus = new ProjectStatusChart();
                                projectStatus.setDates(dates);
                                projectStatus.setValues(totals);
                                // MM formats the time axis labels as two-digit months.
                                projectStatus.setXRule("MM");
                                projectStatus.setTitle(theyear1 + "年相册出货总数");

                                // execute only builds the intent; startActivity opens the chart
                                // screen.
                                Intent intent = projectStatus.execute(MagazineZineActivity.this);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    log.error("Failed to get monthly zines", e);
                } catch (IOException e) {
                    e.printStackTrace();
                    log.error("Failed to get monthly zines", e);
                }
            }
        }).start();
    }

    public void getDailyZines(int theyear, int themonth) {
        // Both arguments are copied into finals for capture by the Runnable; the month is 1-based,
        // as Button2OnClickListener passes it.
        final int theyear1 = theyear;
        final int themonth1 = themonth;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (userService.getCurrentUser().getType().equals("store")) {
                        map.put("photoStudioCode", userService.getCurrentUser().getReferralCode());
                    } else {
                        map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
                    }
                    // get jsonarray from network for magazine/dailyZines
                    map.put("year", theyear1);
                    // The server is asked for one month of daily rows; each row is parsed the same
                    // way as in getMonthlyZines.
                    map.put("month",themonth1);
                    HttpUtilsResponse result = HttpUtils.getFromStudio("/magazine/dailyZines", map, false);
                    if (result.getStatusCode() == HttpURLConnection.HTTP_OK && result.getBody() != null) {
                        JSONArray jsonArray = new JSONArray((String) result.getBody());
                        final Date[] dates = new Date[jsonArray.length()];
                        final double[] totals = new double[jsonArray.length()];
                        // Summed alongside the arrays to put the month total in the title, e.g.
                        // rows with totals 3 and 5 give 8.
                        double thisMonthTotals = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int year = jsonObject.getInt("year");
                            int month = 1;
                            if (!jsonObject.get("month").equals(null))
                                month = jsonObject.getInt("month");
                            int day = 1;
                            // get day here
                            if (!jsonObject.get("day").equals(null))
                                day = jsonObject.getInt("day");
                            int total = jsonObject.getInt("total");
                            dates[i] = new Date(year - 1900, month - 1, day);
                            totals[i] = total;
                            thisMonthTotals += total;
                        }
                        // Copied into a final so the Runnable can read it.
                        final double total = thisMonthTotals;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProjectStatusChart projectStatus = new ProjectStatusChart();
                                projectStatus.setDates(dates);
                                projectStatus.setValues(totals);
                                // dd labels the time axis by day of month.
                                projectStatus.setXRule("dd");
                                // The cast drops the fraction of the double sum, e.g. 8.0 prints
                                // as 8; month 3 of year Y with sum 8 reads "Y年3月相册出货总数8本".
                                String title = theyear1 + "年" + themonth1 + "月相册出货总数" + (int)total + "本";
                                projectStatus.setTitle(title);
                                // No shipment this month: the title alone is shown, as a chart needs dates.
                                if (dates.length == 0) {
                                    Toast.makeText(MagazineZineActivity.this, title, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Intent intent = projectStatus.execute(MagazineZineActivity.this);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    log.error("Failed to get daily zines", e);
                } catch (IOException e) {
                    e.printStackTrace();
                    log.error("Failed to get daily zines", e);
                }
            }
        }).start();
    }

    /**
     * 当月按日统计的按钮
     */
    private View.OnClickListener Button2OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Year and month come from the system clock in the default time zone and are parsed
            // from formatted text, e.g. "03" for MM parses to 3. curDate is a java.sql.Date, as
            // imported, and only its millisecond value is used.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
            Date curDate = new Date(System.currentTimeMillis());
            int year = Integer.parseInt(formatter.format(curDate));
            int month = Integer.parseInt(formatter2.format(curDate));
            getDailyZines(year, month);
        }
    };

    /**
     * Empty and without a call to super, so nothing is stored in outState, including the view
     * state the framework would otherwise save.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Ends this activity when the back button is pressed.
     */
    private View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            finish();
        }

    };

}
