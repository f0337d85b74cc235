/*
 * Shows a web page in a WebView under a header bar with back and share buttons, taking the URL,
 * title, thumbnail and a "xieyi" value from the intent's "bundle" extra. onCreate reads those
 * values, shortens the title, loads the page through openWebUrl, and hides the share button when
 * "xieyi" is non-empty. Sharing looks up the thumbnail URL on a worker thread, then opens the
 * share dialog on the UI thread. The back key and the back button both blank the page, unregister
 * from ExitApplication and finish. A download helper pair fetches an image and writes it to
 * external storage, recording success in downImageOK, and toUtf8String percent-encodes non-ASCII
 * characters.
 */
package com.jalmevel.kencoo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.ShareTo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * 查看WEB
 */
public class WebActivity extends BaseActivity {

	private Button web_share, web_back;
	private RelativeLayout web_relative_Layout1;
	/**
	 * These defaults are replaced in onCreate by the bundle values, which may be null.
	 */
	private String myWebUrl = "http://www.site.example";
	private String myWebTitle = "摄影文化文章";
	private String thumbnailImg = "";
	private String xieyi = "";
	private WebView wv;
	private TextView titleTextView;
	/**
	 * Task sets this to false before a download, and SavaImage sets it to true only after the file
	 * is written and closed.
	 */
	private boolean downImageOK;
	private static final Logger log = Logger.getLogger(WebActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web);
		ExitApplication.getInstance().addActivity(WebActivity.this);
		// 用于分享头部
		web_relative_Layout1 = (RelativeLayout) findViewById(R.id.web_relative_Layout1);
		web_share = (Button) web_relative_Layout1.findViewById(R.id.rightButton);
		web_share.setVisibility(View.VISIBLE);
		web_share.setOnClickListener(new web_share_ClickListener());
		web_share.setText("分享");
		web_back = (Button) web_relative_Layout1.findViewById(R.id.leftButton);
		web_back.setOnClickListener(new video_back_ClickListener());
		titleTextView = (TextView) web_relative_Layout1.findViewById(R.id.titleTextView);

		Intent intent = this.getIntent();
		// The intent must carry a Bundle under "bundle"; without one, bundle is null and the
		// getString calls below throw.
		Bundle bundle = intent.getBundleExtra("bundle");
		myWebUrl = bundle.getString("webUrl");
		myWebTitle = bundle.getString("title");
		thumbnailImg = bundle.getString("thumbnailImg");
		// Percent-encodes non-ASCII characters so the thumbnail survives in a URL; a missing value
		// becomes "".
		thumbnailImg = toUtf8String(thumbnailImg);
		xieyi = bundle.getString("xieyi");
		if (myWebTitle == null || myWebTitle.equals(""))
			myWebTitle = "您好,欢迎来到我的相册";
		// Titles over 11 characters keep their first 11 plus "...", so a 15-character title shows
		// 14 characters. The share dialog also receives this shortened title.
		if (myWebTitle.length() > 11) {
			myWebTitle = myWebTitle.substring(0, 11) + "...";

		}
		titleTextView.setText(myWebTitle);
		openWebUrl(myWebUrl);
		if (xieyi != null && !xieyi.equals("")) {
			// INVISIBLE hides the button but keeps its space, so the header layout does not shift.
			web_share.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 网页加载
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void openWebUrl(String webUrl) {
		wv = (WebView) this.findViewById(R.id.webView1);
		String url = webUrl;
		// Adds the parameter with "&" if the URL already has a query: "a/p" becomes
		// "a/p?download=hide" and "a/p?id=3" becomes "a/p?id=3&download=hide".
		url += url.contains("?") ? "&download=hide" : "?download=hide";
		// 加载需要显示的网页
		wv.loadUrl(url);

		wv.getSettings().setJavaScriptEnabled(true); // 支持js
		wv.getSettings().setDefaultTextEncodingName("UTF-8");// 设置网页字符集解码
		wv.getSettings().setSupportZoom(true); // 支持缩放
		wv.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		wv.getSettings().setUseWideViewPort(true);// 扩大比例的缩放
		wv.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
		// The app cache is off, loads bypass the cache, and onPageFinished clears the cache, so
		// each load fetches fresh content.
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setDisplayZoomControls exists from API 11 on; it hides the on-screen zoom buttons while
		// pinch zoom stays enabled.
		if (Build.VERSION.SDK_INT >= 11) {
			wv.getSettings().setDisplayZoomControls(false);
		}
		// 设置Web视图
		wv.setWebViewClient(new WebViewClient() {
			// Every link opens inside this WebView instead of another app; returning true marks
			// the navigation as handled.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.clearCache(true);
				super.onPageFinished(view, url);
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Ignores the page's own title so the header keeps the title from the intent.
				titleTextView.setText(myWebTitle);

			}
		};
		wv.setWebChromeClient(wvcc);
	}

	/**
	 * 实现Back返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts; auto-repeat events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			wv.loadUrl("about:blank");
			this.finish();
			ExitApplication.getInstance().removeActivity(WebActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class web_share_ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The thumbnail lookup runs off the UI thread, and showShare is posted back with
			// runOnUiThread because it builds UI.
			new Thread(new Runnable() {
				public void run() {
					final String thumbnail = ShareTo.getThumbnailUrl(thumbnailImg);
					runOnUiThread(new Runnable() {
						public void run() {
							ShareTo.showShare(WebActivity.this, myWebUrl, myWebTitle, thumbnail);
						}
					});
				}
			}).start();

		}

	}

	private class video_back_ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Blanks the page and clears its history before unregistering and finishing.
			wv.loadUrl("about:blank");
			wv.clearHistory();
			ExitApplication.getInstance().removeActivity(WebActivity.this);
			WebActivity.this.finish();
		}
	}

	/**
	 * 不保存状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Writes into a "Test" folder under external storage, named by the current millisecond time.
	 * mkdir creates only that last folder level. A null bitmap throws inside the try and is
	 * caught, so downImageOK stays false.
	 */
	public void SavaImage(Bitmap bitmap) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/Test";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		try {
			path = path + "/" + System.currentTimeMillis() + ".png";
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
			downImageOK = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the image URL as its first parameter and downloads and saves it in the background. The
	 * outcome is reported only through downImageOK.
	 */
	class Task extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			downImageOK = false;

			Bitmap bitmap = GetImageInputStream(params[0]);
			SavaImage(bitmap);

			return null;
		}
	}

	/**
	 * Uses a 6-second connect timeout and no caches. It returns null on any exception or when the
	 * stream cannot be decoded.
	 */
	public Bitmap GetImageInputStream(String imageurl) {
		URL url;
		HttpURLConnection connection = null;
		Bitmap bitmap = null;
		try {
			URLEncoder.encode(imageurl, "UTF-8");
			url = new URL(toUtf8String(imageurl));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(6000); // 6秒
			connection.setDoInput(true);
			connection.setUseCaches(false); // 不缓存
			InputStream inputStream = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Keeps characters 0 to 127 as they are, so a space is not escaped. Every other character
	 * becomes its UTF-8 bytes written as uppercase %XX, and null returns "".
	 */
	public static String toUtf8String(String s) {
		StringBuffer sb = new StringBuffer();
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c >= 0 && c <= 127) {
					sb.append(c);
				} else {
					byte[] b;
					try {
						b = String.valueOf(c).getBytes("utf-8");
					} catch (Exception ex) {
						System.out.println(ex);
						b = new byte[0];
					}
					for (int j = 0; j < b.length; j++) {
						int k = b[j];
						// Java bytes are signed, so 0xC3 reads as -61 and becomes 195 after adding
						// 256. Non-ASCII UTF-8 bytes are at least 0x80, so the hex is always two
						// digits, for example U+00E9 becomes "%C3%A9".
						if (k < 0)
							k += 256;
						sb.append("%" + Integer.toHexString(k).toUpperCase());
					}
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
}
