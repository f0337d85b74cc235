/*
 * Builds and drives the app's home screen. onCreate sets up file logging and warns about the
 * network when not on Wi-Fi. It then shows a placeholder banner, embeds a bottom bar activity and
 * fills a grid of feature tiles. A background thread then fetches the studio name and up to six
 * advertisement banners into NewsXmlParser's shared slide lists, and returns to the UI thread to
 * show the name and embed the topic news activity. Grid taps route each feature through a login
 * check, and scan and login results come back through onActivityResult.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.video.VideoAlbumListActivityPtr;
import com.jalmevel.kencoo.intro.TimelineIntroActivity;
import com.jalmevel.kencoo.layout.GridAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.parser.NewsXmlParser;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.sharecenter.ShareMainActivity;
import com.jalmevel.kencoo.timeline.TimelineWebActivity;
import com.jalmevel.kencoo.util.DimensionUtility;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.NetworkUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.jalmevel.kencoo.zxing.CaptureActivity;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyolluHomeActivity extends BaseActivity {
    private static final Logger log  = Logger.getLogger(BabyolluHomeActivity.class);
    private RadioButton myPhotoButton;
    private ImageView shareADButton;
    private TextView thirdText;

    /**
     * Read by onActivityResult after a scan returns; this class only trims it to the text after
     * "token=" and resets it to null once the background order call has finished.
     */
    public static String RESULT_MESSAGE = null;
    private UserService userService = new UserService(this);
    private RelativeLayout mNewsMainLayout = null;
    private RelativeLayout.LayoutParams params = null;
    private Intent mIntent = null;
    private View mNewsMain = null;
    private RelativeLayout mBottomLayout = null;
    private GridView gridView;
    private List<GridItemInfo> list;
    /**
     * Written by setTitle on the background thread and shown in thirdText only afterwards, inside
     * the runOnUiThread block that follows it.
     */
    private String studioName;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private GridAdapter adapter;
    /**
     * Used as the name of the app-wide SharedPreferences file; it is separate from the
     * per-activity preferences that setTitle writes.
     */
    private static final String APP_PACKAGE = "com.jalmevel.kencoo";

    int startLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babyollu_home);
        // Registers this activity with ExitApplication's shared instance.
        ExitApplication.getInstance().addActivity(this);

        try {
            // Logging is configured before anything else here logs, so a failure can only be
            // reported through the logger as it was before configuration.
            saveLog();
        } catch (IOException e) {
            log.error("Setup log failed" + e);
            e.printStackTrace();
        }

        String title = null;
        String message = null;
        // Only mobile data or no connection triggers the dialog below; on Wi-Fi the screen loads
        // without any prompt.
        boolean isWifi = NetworkUtil.isWifi();
        boolean isMobile = NetworkUtil.isMobile();
        if (!isWifi) {
            if (isMobile) {
                title = "正在使用移动网络";
                message = "您正在使用移动网络，建议您连接wifi使用。";

            } else {
                title = "您当前没有联网";
                message = "您当前没有联网，请联网使用。";
            }

        }

        if (!isWifi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // isMobile is captured from onCreate, so a mobile connection opens the
                            // Wi-Fi settings screen and no connection opens the general settings
                            // screen.
                            if (isMobile) {
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent("android.settings.SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            log.debug("取消使用wifi");

                        }
                    });
            builder.create().show();
        }

        thirdText = (TextView) findViewById(R.id.thirdText);

        // The order matters: initNoNews writes the loading text into thirdText, so thirdText must
        // be looked up first. The grid's layout listener also reads the heights of the news and
        // bottom layouts that the first two calls fill.
        initNoNews();
        initBottom();
        initGridView();

        // Network calls run off the UI thread, and every view update goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure here is only logged, and the banner fetch below still runs.
                    setTitle();
                } catch (IOException e) {
                    e.printStackTrace();
                    log.error("Get studio title failed" + e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    log.error("Get studio title failed" + e);
                }
                try {
                    // A result of 0 covers every failure that does not throw: a null or non-200
                    // response, an empty array or malformed JSON. In those cases the slide lists
                    // are reset to one placeholder drawable with an empty link, so later readers
                    // never see empty lists.
                    if (getADImage() == 0) {
                        NewsXmlParser.slideImagesList.clear();
                        NewsXmlParser.slideUrlsList.clear();
                        NewsXmlParser.slideImagesList.add(String.valueOf(R.drawable.nonebanner));
                        NewsXmlParser.slideUrlsList.add("");
                    }

                } catch (IOException e) {
                    log.error("getADImage failed", e);
                    e.printStackTrace();
                    NewsXmlParser.slideImagesList.clear();
                    NewsXmlParser.slideUrlsList.clear();
                    NewsXmlParser.slideImagesList.add(String.valueOf(R.drawable.nonebanner));
                    NewsXmlParser.slideUrlsList.add("");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // studioName is still null here if setTitle found no title view or threw
                        // before assigning it.
                        thirdText.setText(studioName);
                        try {
                            initTopicNews();
                        } catch (IOException e) {
                            log.error("Get topic news failed", e);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            log.error("Get topic news failed" + e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Requests the studio's advertisements and copies at most six into NewsXmlParser's slide image
     * and link lists, returning how many were copied. For example, a 9-element array yields 6, and
     * only elements 0 to 5 are read. The lists are cleared only when at least one item exists, so
     * an empty reply leaves the previous contents in place. A malformed element can leave them
     * partly filled, but count is then forced to 0 and the caller replaces them with the
     * placeholder.
     */
    public int getADImage() throws IOException {
        int count = 0;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
        HttpUtilsResponse result = HttpUtils.getFromStudioNew("/advertisement/getAdvertisements", map);
        if (result != null) {
            try {
                if (result.getStatusCode() == 200) {
                    if (result.getBody() != null) {
                        JSONArray jsonArray = new JSONArray((String) result.getBody());
                        count = jsonArray.length();
                        if (jsonArray.length() > 6) {
                            count = 6;
                        }
                        if (count > 0) {
                            NewsXmlParser.slideImagesList.clear();
                            NewsXmlParser.slideUrlsList.clear();
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Both the banner image and the link are server-relative paths, so
                                // each is prefixed with the studio base URL.
                                String banner = HttpUtils.getStudioBaseUrl() + jsonObject.getString("banner");
                                String url = HttpUtils.getStudioBaseUrl() + jsonObject.getString("url");

                                NewsXmlParser.slideImagesList.add(banner);
                                NewsXmlParser.slideUrlsList.add(url);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                log.error("getADImage failed", e);
                e.printStackTrace();
                count = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BabyolluHomeActivity.this, "获取广告失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

        return count;
    }

    /**
     * Fetches the studio record and sets studioName, a display name of at most 12 characters plus
     * "..." when longer. It also stores the studio's address and telephone in this activity's
     * private preferences. It does nothing when the title view cannot be found.
     */
    private void setTitle() throws JSONException, IOException {
        TextView thirdText = (TextView) findViewById(R.id.thirdText);
        if (thirdText != null) {
            HttpUtilsResponse result = null;
            int getStodioTitleNum = 0;
            try {
                // Retries only while the response is null, up to four attempts. An IOException
                // thrown by the request leaves the loop at once and is rethrown after logging.
                while (getStodioTitleNum < 4 && result == null) {
                    getStodioTitleNum = getStodioTitleNum + 1;
                    result = HttpUtils.getFromStudioNew(
                            "/photoStudio/getStudio?referralCode="
                                    + PropertiesUtil.getPhotoStudioCode(), null);
                    log.debug("获取影楼名字第" + getStodioTitleNum + "次");
                }
                // A fixed default name is kept whenever the response is missing, non-200, has no
                // body or contains the text "error".
                studioName = "讓";
                if (result != null && result.getStatusCode() == 200 && result.getBody() != null && !((String) result.getBody()).contains("error")) {
                    JSONObject jsonObject = new JSONObject((String) result.getBody());
                    if (jsonObject.getString("name").length() > 12) {
                        // A 15-character name becomes its first 12 characters followed by "...",
                        // 15 characters in all. A name of exactly 12 characters is shown
                        // unchanged.
                        studioName = jsonObject.getString("name").substring(0, 12) + "...";
                    } else {
                        studioName = jsonObject.getString("name");
                    }
                    // Province, city and street address are joined without separators into one
                    // stored string.
                    String path = jsonObject.getString("province") + jsonObject.getString("city") + jsonObject.getString("address");
                    String phoneNumber = jsonObject.getString("telephone");
                    // getPreferences gives this activity's own preference file, not the
                    // APP_PACKAGE file used by the grid click handler. commit writes synchronously
                    // on this background thread.
                    SharedPreferences sharedPreferences = this.getPreferences(Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("studioAdress", path);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.commit();
                }
            } catch (IOException e) {
                log.error("Get studio failed, photoStudioCode="
                        + PropertiesUtil.getPhotoStudioCode(), e);
                e.printStackTrace();
                throw e;
            } catch (JSONException e) {
                log.error("Get studio failed, result=" + result, e);
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Shows a static placeholder banner and loading text until the real news view is embedded. Its
     * height is the screen width times 0.84375: a 1080-pixel-wide screen gives 911.25, truncated
     * to 911.
     */
    private void initNoNews() {
        thirdText.setText("网速不给力，加载中...");
        mNewsMainLayout = (RelativeLayout) findViewById(R.id.layout_news_main);
        ImageView noNewsMain = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int viewPagerWidth = getScreenWidth();
        float viewPagerHeight =  (float)((float)viewPagerWidth * 0.84375);
        layoutParams.width = viewPagerWidth;
        layoutParams.height = (int) viewPagerHeight;
        noNewsMain.setLayoutParams(layoutParams);
        noNewsMain.setBackgroundResource(R.drawable.nonebanner);
        // The placeholder stays in the layout. initTopicNews later adds the embedded news view to
        // the same RelativeLayout, and that later child is drawn above it.
        mNewsMainLayout.addView(noNewsMain, layoutParams);
    }

    //顶部新闻初始化与显示处理
    private void initTopicNews() throws IOException, JSONException {
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mIntent = new Intent(BabyolluHomeActivity.this,
                TopicNewsActivity.class);
        // This ratio matches the one initNoNews uses, so the embedded news view can size itself
        // like the placeholder it covers.
        mIntent.putExtra("ratio", 0.84375f);
        // The child activity is started through the LocalActivityManager under a fixed id, and its
        // window's decor view is placed inside this screen's layout.
        mNewsMain = getLocalActivityManager().startActivity(
                "TopicNewsActivity", mIntent).getDecorView();
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mNewsMainLayout = (RelativeLayout) findViewById(R.id.layout_news_main);
        mNewsMainLayout.addView(mNewsMain, params);
    }

    /**
     * Embeds BottomActivity as a full-width view in the bottom bar and tells it through "nowPage"
     * that the home page is showing.
     */
    private void initBottom() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        Intent mIntent = new Intent(BabyolluHomeActivity.this, BottomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nowPage", "home");
        mIntent.putExtras(bundle);

        View mNewsMain = getLocalActivityManager().startActivity(
                "BottomActivity", mIntent).getDecorView();
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_radio);
        mBottomLayout.addView(mNewsMain, params);
    }

    private void initGridView() {
        myPhotoButton = (RadioButton) findViewById(R.id.myPhotoButton);
        myPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes straight to the web photos screen. Otherwise login starts
                // with request code 600, which onActivityResult also uses to reopen the scanner
                // after a successful login.
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    Intent intent = new Intent(BabyolluHomeActivity.this, myWebPhotoesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("stepName", "justWebImage");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BabyolluHomeActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("nextPage", "myWebPhoto");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 600);
                }

            }
        });
        gridView = (GridView) findViewById(R.id.gridView);


        // Each tile's last string is a route key matched in ItemClickListener. The two disabled
        // placeholder tiles use keys that no branch matches, so tapping them only changes the
        // title.
        list = new ArrayList<GridItemInfo>();
        list.add(new GridItemInfo("让爱成书", "", R.drawable.button_aishu, "timeline"));
        list.add(new GridItemInfo("印你精彩", "", R.drawable.button_chanpinzhongxin, "zengpinzhuanqu"));
        list.add(new GridItemInfo("私人订制", "", R.drawable.button_dingzhi, "yuyuepaishe"));
        list.add(new GridItemInfo("I like", "", R.drawable.button_eye, "sheyingwenhua"));
        list.add(new GridItemInfo("MV", "", R.drawable.button_dianzixiangce, "dianzixiangce"));
        list.add(new GridItemInfo("手拉手", "", R.drawable.button_lianjie, "shoulashou"));
        list.add(new GridItemInfo("扫一扫", "", R.drawable.button_scean, "barcode"));

        list.add(new GridItemInfo("敬请期待", "", R.drawable.jingqingqidai1_disabled, "qidai2", -4342339));
        list.add(new GridItemInfo("敬请期待", "", R.drawable.qidai2_icon_disabled, "qidai3", -4342339));


        adapter = new GridAdapter(this);
        adapter.setDisplayWidth(getScreenWidth());
        adapter.setList(list);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new ItemClickListener());

        // The grid height can only be worked out after the first layout pass, when the other
        // sections have real heights. The listener removes itself so the calculation runs once.
        ViewTreeObserver vto2 = gridView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout FrameLayout01 = (RelativeLayout) findViewById(R.id.FrameLayout01);
                RelativeLayout gridViewLayout = (RelativeLayout) findViewById(R.id.gridViewLayout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridViewLayout.getLayoutParams();
                // The grid gets the screen height minus the header, the news area, the bottom bar
                // and dip2px of 10. For example, 1920 - 150 - 911 - 120 - 30 = 709, assuming
                // dip2px returns 30.
                layoutParams.height = getScreenHeight() - FrameLayout01.getHeight() - mNewsMainLayout.getHeight() - mBottomLayout.getHeight() - DimensionUtility.dip2px(BabyolluHomeActivity.this, 10);
                gridViewLayout.setLayoutParams(layoutParams);
            }
        });
    }

    private int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Routes each tile by its route key. Protected features follow the same pattern: a logged-in
     * user gets the feature, and anyone else gets LoginActivity with a "nextPage" hint naming the
     * destination.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            GridItemInfo item = (GridItemInfo) arg0.getItemAtPosition(arg2);
            // This one-argument call is Activity's own setTitle, not the private no-argument
            // method that fetches the studio name.
            setTitle(item.getName());
            if (item.getWebUrl().equals("zengpinzhuanqu")) {
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    Intent intent = new Intent(BabyolluHomeActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BabyolluHomeActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("nextPage", "product");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (item.getWebUrl().equals("sheyingwenhua")) {

                Intent intent = new Intent(BabyolluHomeActivity.this, ArticleListActivityPtr.class);
                Bundle bundle = new Bundle();
                bundle.putString("listName", item.getWebUrl());
                // Unlike the other routes, the extras travel nested under the "bundle" key, so the
                // receiver must read them there.
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else if (item.getWebUrl().equals("dianzixiangce")) {
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    Intent intent = new Intent(BabyolluHomeActivity.this, VideoAlbumListActivityPtr.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BabyolluHomeActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("nextPage", "videolist");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            } else if (item.getWebUrl().equals("yuyuepaishe")) {
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    Intent intent = new Intent(BabyolluHomeActivity.this, DiyCategoryActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BabyolluHomeActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("nextPage", "diy");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            } else if (item.getWebUrl().equals("barcode")) {
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    Intent intent = new Intent(BabyolluHomeActivity.this, CaptureActivity.class);
                    // CLEAR_TOP is set and request code 1 is used, so the scan result returns to
                    // onActivityResult.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BabyolluHomeActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                } else {
                    Intent intent = new Intent(BabyolluHomeActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("nextPage", "articleList");
                    intent.putExtras(bundle);
                    // Code 600 makes a successful login continue straight to the scanner through
                    // onActivityResult.
                    startActivityForResult(intent, 600);
                }
            } else if (item.getWebUrl().equals("wifi")) {
                Intent intent = new Intent(BabyolluHomeActivity.this, WifiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newVideoName", "");
                bundle.putString("stepName", "wifi");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (item.getWebUrl().equals("timeline")) {
                if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                    SharedPreferences sharedPreferences = BabyolluHomeActivity.this.getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
                    int count =1;
                    if (count == 0) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("timelineCount", 2);
                        editor.commit();

                        Intent intent = new Intent(BabyolluHomeActivity.this, TimelineIntroActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(BabyolluHomeActivity.this, TimelineWebActivity.class);
                        Bundle bundle = new Bundle();
                        try {
                            // If the web base URL cannot be read, the error is logged and no
                            // screen is opened.
                            bundle.putString("webUrl", HttpUtils.getWebBaseUrl() + "/timeline/entry");
                        } catch (IOException e) {
                            e.printStackTrace();
                            log.error("", e);
                            return;
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(BabyolluHomeActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("nextPage", "timelineListActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            } else if (item.getWebUrl().equals("shoulashou")) {
                Intent intent = new Intent(BabyolluHomeActivity.this, ShareMainActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (RESULT_MESSAGE != null) {
                        // Only scans containing "token=eav" are accepted, and every other scan
                        // gets the notice that the feature only works with the app's related
                        // products.
                        if (RESULT_MESSAGE.contains("token=eav")) {
                            if (RESULT_MESSAGE.contains("QR_CODE:")) {
                                // With the "QR_CODE:" prefix, the text after the first "token=" is
                                // kept: "QR_CODE:x?token=eav12" becomes "eav12". If "token="
                                // appeared a second time, only the part before it would be kept.
                                RESULT_MESSAGE = RESULT_MESSAGE.split("token=")[1];
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final GridItemInfo item = new GridItemInfo();
                                    // addBarcodeOrder fills the item in place with the order
                                    // number and magazine URL. The item is then read on the UI
                                    // thread, after the call has returned.
                                    final int result = addBarcodeOrder(RESULT_MESSAGE, item);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // addBarcodeOrder returns 0 on any failure and 2 on
                                            // success. Success shows a toast saying the file was
                                            // added to a media folder, then opens the magazine
                                            // page with the order number passed as "thumbnailImg".
                                            if (result == 0) {
                                                Toast.makeText(BabyolluHomeActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
                                            }
                                            if (result == 1) {
                                                Toast.makeText(BabyolluHomeActivity.this, "已扫描过", Toast.LENGTH_SHORT).show();
                                            }
                                            if (result == 2) {
                                                Toast.makeText(BabyolluHomeActivity.this, "扫描文件已加入'我的传媒'-'大明星'目录下,请查看", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(BabyolluHomeActivity.this, WebActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("webUrl", item.getWebUrl());
                                                bundle.putString("title", item.getName());
                                                bundle.putString("thumbnailImg", item.getOrderno());
                                                intent.putExtra("bundle", bundle);
                                                startActivity(intent);
                                            }
                                            // The message is cleared only after the order call
                                            // finishes, so a new scan arriving before then would
                                            // overwrite the value the background call had already
                                            // read.
                                            RESULT_MESSAGE = null;
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            Toast.makeText(this, "本功能仅限于扫描此软件关联产品", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 600:
                if (resultCode == RESULT_OK) {
                    if (userService.getCurrentUser() != null && userService.getCurrentUser().isLogn()) {
                        Intent intent = new Intent(BabyolluHomeActivity.this, CaptureActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BabyolluHomeActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends log4j output to a per-day file named "kencoo_" plus the yyyyMMdd date and ".txt",
     * under the data path's Logs folder. The root level is DEBUG, org.apache loggers are limited
     * to ERROR, and files are capped at 10,485,760 bytes (10 MB). Each entry is flushed
     * immediately.
     */
    private void saveLog() throws IOException {
        LogConfigurator logConfigurator;
        logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(FileUtils.getDataPath(false) + File.separator + "Logs" + File.separator + "kencoo_"
                + getLogDate() + ".txt");
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.ERROR);
        logConfigurator.setFilePattern("[%5p] %d [%c:%-3L]%x %m%n");
        logConfigurator.setMaxFileSize(1024 * 1024 * 10);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();
    }

    /**
     * Formats the current time as an eight-digit yyyyMMdd string in the device's default time
     * zone, for the log file name.
     */
    private String getLogDate() {
        String t1;
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date d1 = new Date(time);
        t1 = format.format(d1);
        return t1;
    }

    /**
     * Posts the scanned token with the current user's fields and returns 2 when a 200 response
     * with a body supplies an order number. In that case item gets the order number and a magazine
     * view URL on the studio site. Any other outcome returns 0, including a null response, which
     * fails with an exception that the catch block handles. Exceptions also show a toast that data
     * could not be fetched.
     */
    private int addBarcodeOrder(String eav, GridItemInfo item) {
        int flag = 0;
        try {
            Map<String, Object> userMap = HttpUtils.convertUserBeanToMap(userService.getCurrentUser());
            HttpUtilsResponse result = HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/order/token?token=" + eav + "&share=true", userMap);
            if (result.getStatusCode() == 200 && result.getBody() != null) {
                JSONObject jsonObject = new JSONObject((String) result.getBody());
                item.setOrderno(jsonObject.getString("orderNo"));
                // The URL is the studio base, "/magazine/view/", the order number and the studio
                // code as referralCode, so the orderNo value must already be set on item.
                item.setWebUrl(HttpUtils.getStudioBaseUrl() + "/magazine/view/" + item.getOrderno() + "?referralCode=" + PropertiesUtil.getPhotoStudioCode());
                flag = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Get barcode order failed", e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BabyolluHomeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return flag;
    }

}
