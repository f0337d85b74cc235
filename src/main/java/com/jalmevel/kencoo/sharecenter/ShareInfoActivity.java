/*
 * Detail screen that shows one share item's web page in a WebView and offers share, my-count and
 * all-count actions, depending on which screen opened it. All inputs arrive in the "bundle" extra
 * and are copied into fields in onCreate. initView then finds the views, openWebUrl loads the
 * page, and the two button methods attach listeners. The WebChromeClient stores the page title in
 * myWebTitle, which the dialog for request code 800 later reuses. The WebView is paused and
 * resumed through reflection to follow the activity's lifecycle.
 */
package com.jalmevel.kencoo.sharecenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.ShareTo;

import java.util.HashMap;
import java.util.Map;

public class ShareInfoActivity  extends BaseActivity{

    private UserService userService;

    private int id;
    private String title;
    private String url;
    private String thumbnail;
    private String shareUrl;
    /**
     * Boxed Boolean defaulting to false; it keeps that value when the bundle has no "expired" key.
     */
    private Boolean expired = false;
    private String fromPage;

    /**
     * Stays null unless the bundle carries the key; it is forwarded as-is to MyShareCountActivity.
     */
    private String photoStudioCode = null;

    private WebView wv;
    private Button backButton;
    private Button btnMyCount;
    private Button allCountButton;
    private Button btnShare;
    private Button btnShareDisabled;
    /**
     * Null until the WebView reports a page title.
     */
    private String myWebTitle;
    /**
     * Set only after a successful WebView onPause, so onResume calls WebView onResume only when
     * the matching pause actually happened.
     */
    private boolean isOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_info);

        ExitApplication.getInstance().addActivity(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        userService = new UserService(this);

        // The bundle is required: it is dereferenced without a null check.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        id = bundle.getInt("id");
        title = bundle.getString("title");
        url = bundle.getString("url");
        shareUrl = bundle.getString("shareUrl");
        thumbnail = bundle.getString("thumbnail");
        fromPage = bundle.getString("fromPage");
        // Checking get for null tells an absent key apart from a stored false, so the default is
        // kept when the key is missing.
        if (bundle.get("expired") != null) {
            expired = bundle.getBoolean("expired");
        }

        if (bundle.get("photoStudioCode") != null) {
            photoStudioCode = bundle.getString("photoStudioCode");
        }

        // Order matters: initView assigns the buttons that shareButton and myCountButton attach
        // listeners to, and openWebUrl assigns wv before any lifecycle callback can use it.
        initView(fromPage);
        openWebUrl(url);
        shareButton();
        myCountButton();
    }

    private void initView(String fromPage) {
        TextView textView1=(TextView)findViewById(R.id.titleTextView);
        // Titles longer than 13 characters are cut. For example, a 20-character title shows its
        // first 13 characters followed by "...".
        if(title.length()>13){
            textView1.setText(title.substring(0,13)+"...");
        }else{
            textView1.setText(title);
        }

        backButton = (Button) findViewById(R.id.leftButton);

        LinearLayout linear_share = (LinearLayout) findViewById(R.id.linear_share);
        btnShare = (Button) findViewById(R.id.shareButton);
        btnShareDisabled = (Button) findViewById(R.id.shareButtonDisabled);
        // Exactly one of the two share buttons stays visible: the disabled one when the item is
        // expired, the active one otherwise.
        if (expired) {
            btnShare.setVisibility(View.GONE);
        } else {
            btnShareDisabled.setVisibility(View.GONE);
        }

        LinearLayout linear_mycount = (LinearLayout) findViewById(R.id.linear_mycount);
        btnMyCount = (Button) findViewById(R.id.myCountButton);

        LinearLayout linear_allcount = (LinearLayout) findViewById(R.id.linear_allcount);
        allCountButton = (Button) findViewById(R.id.allCountButton);

        // ShareMainActivity shows only the share panel. ShareAccountActivity leaves only my-count
        // visible. SettingActivity leaves only all-count visible. Any other value keeps the
        // layout's own visibility.
        if(fromPage.equals("ShareMainActivity")){
            linear_share.setVisibility(View.VISIBLE);
            linear_mycount.setVisibility(View.GONE);
            linear_allcount.setVisibility(View.GONE);
        }
        if(fromPage.equals("ShareAccountActivity")){
            linear_share.setVisibility(View.GONE);
            linear_allcount.setVisibility(View.GONE);
        }
        if(fromPage.equals("SettingActivity")){
            linear_share.setVisibility(View.GONE);
            linear_mycount.setVisibility(View.GONE);
        }
    }

    /**
     * Also wires the back button, which just unregisters this activity and finishes it.
     */
    private void myCountButton(){

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExitApplication.getInstance().removeActivity(ShareInfoActivity.this);
                finish();
            }
        });

        btnMyCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareInfoActivity.this, MyShareCountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("title", title);
                bundle.putString("thumbnailImg", thumbnail);
                bundle.putString("photoStudioCode", photoStudioCode);
                bundle.putBoolean("expired", expired);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                // My-count replaces this screen, while all-count below starts on top of it and
                // keeps this screen on the back stack.
                ExitApplication.getInstance().removeActivity(ShareInfoActivity.this);
                finish();
            }
        });

        allCountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareInfoActivity.this, AllShareCountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putBoolean("expired", expired);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    private void shareButton() {
        btnShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thumbnail URL is resolved on a background thread, and the share
                        // dialog is then opened back on the UI thread.
                        String thumb = ShareTo.getThumbnailUrl(thumbnail);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareTo.showShare(ShareInfoActivity.this, shareUrl, title, thumb);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 800 is the only one handled. It requires a logged-in user, looks up the
            // user's cell off the UI thread, and then shows the dialog with the title captured
            // from the web page.
            case 800:
                if (userService.getCurrentUser() != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String cell = ShareUtil.getCell(userService.getCurrentUser().getUserName());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtil.ShareAlertDialog(ShareInfoActivity.this, id,
                                            myWebTitle, thumbnail, true, userService.getCurrentUser().getUserName(), cell);
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(wv != null){
                // WebView onPause is invoked reflectively; any failure is printed and swallowed,
                // and isOnPause is then left unset.
                wv.getClass().getMethod("onPause").invoke(wv, (Object[]) null);
                isOnPause = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if(wv != null){
                    wv.getClass().getMethod("onResume").invoke(wv, (Object[]) null);
                }
                // Cleared even when wv is null, so a later resume does not retry.
                isOnPause = false;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(wv != null){
            wv.getSettings().setBuiltInZoomControls(true);
            // The WebView is only hidden here, not destroyed.
            wv.setVisibility(View.GONE);
        }
        isOnPause = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){

    }

    @SuppressLint("NewApi")
    private void openWebUrl(String webUrl){

        // Initial capacity 2 for the two no-cache headers.
        Map<String, String> noCacheHeaders = new HashMap<String, String>(2);

        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");

        wv=(WebView)findViewById(R.id.webView1);
        // The no-cache headers apply only to this initial load, not to links followed later.
        wv.loadUrl(webUrl, noCacheHeaders);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");

        wv.getSettings().setSupportZoom(true);

        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);

        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // API 11 and above: hide the on-screen zoom controls
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            wv.getSettings().setDisplayZoomControls(false);
        }

        wv.setWebViewClient(new WebViewClient() {
            // Every link the page follows is loaded inside this same WebView instead of being
            // handed to another app; these loads carry no extra headers.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the latest page title for the request-code-800 dialog.
                myWebTitle = title;
            }
        };

        wv.setWebChromeClient(wvcc);
    }
}
