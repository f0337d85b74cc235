/*
 * Hosts a WebView that shows a remote timeline and adapts a native title bar and bottom bar to
 * whichever page has finished loading. onCreate wires the buttons and hands the start URL to
 * openWebUrl, which sends the current user's credentials as request headers and installs a
 * WebViewClient. That client's onPageFinished switches the title, the bottom bar's visibility and
 * the right button's role by matching the URL. Item pages offer edit and delete through a popup
 * menu. Results from the create and edit screens trigger a reload of the entry page or of the
 * current page.
 */
package com.jalmevel.kencoo.timeline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.TimelineService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TimelineWebActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(TimelineWebActivity.class);

	/**
	 * Both the book button and the create button use this code, so a RESULT_OK from either screen
	 * reloads the entry page.
	 */
	private static final int REQUEST_CREATE = 1;
	/**
	 * A RESULT_OK for this code only reloads the current page, so the edited item page stays on
	 * screen.
	 */
	private static final int REQUEST_EDIT = 2;

	private static final String TITLE_TIMELINE_INTRO = "用户全知道";
	private static final String TITLE_TIMELINE_LIST = "让爱成书";
	private static final String TITLE_TIMELINE_ITEM = "详情";

	/**
	 * Built at field initialisation with this activity, before onCreate runs.
	 */
	private UserService userService = new UserService(this);

	private WebView wv;

	/**
	 * Fallback start page, used when the launching intent supplies no "webUrl" extra.
	 */
	private String webUrl = "http://www.photobook.example/timeline/entry";

	private RelativeLayout webRelativeLayout;
	private Button introButton;
	private Button backButton;
	private TextView titleTextView;
	private LinearLayout createLinearLayout;
	private Button moreButton;
	private Button bookButton;
	private Button createTextView;
	private PopupMenu popupMenu;
	
	/**
	 * Filled in openWebUrl and reused by onActivityResult. Pages reached through links load
	 * without these headers, because shouldOverrideUrlLoading calls loadUrl with the URL alone.
	 */
	private Map<String, String> headers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_web);

		ExitApplication.getInstance().addActivity(this);

		webRelativeLayout = (RelativeLayout)findViewById(R.id.timeline_web_relative_Layout);
		// Starts as the intro button; onPageFinished later reassigns its look and listener for
		// each kind of page.
		introButton = (Button)webRelativeLayout.findViewById(R.id.rightButton);
		introButton.setVisibility(View.VISIBLE);
		introButton.setBackgroundResource(R.drawable.button_more);
		introButton.setText("");
		introButton.setOnClickListener(new IntroClickListener());

		backButton = (Button)webRelativeLayout.findViewById(R.id.leftButton);
		backButton.setOnClickListener(new BackClickListener());

		titleTextView = (TextView)webRelativeLayout.findViewById(R.id.titleTextView);
		titleTextView.setText(TITLE_TIMELINE_LIST);

		createLinearLayout = (LinearLayout)findViewById(R.id.timeline_create_linear_Layout);

		bookButton = (Button)createLinearLayout.findViewById(R.id.bookButton);
		bookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(TimelineWebActivity.this,
					TimeLineProducsActivity.class);
				Bundle bundle = new Bundle();
				// Only an empty bundle is sent here, unlike the edit path, which passes the item
				// id and URL.
				i.putExtra("bundle", bundle);
				startActivityForResult(i, REQUEST_CREATE);
			}
		});

		createTextView = (Button)createLinearLayout
			.findViewById(R.id.createButton);
		createTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(TimelineWebActivity.this,
					TimelineEditActivity.class);
				Bundle bundle = new Bundle();
				i.putExtra("bundle", bundle);
				startActivityForResult(i, REQUEST_CREATE);
			}
		});

		// If extras exist but lack "webUrl", getString returns null, and the check below restores
		// the default.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			webUrl = bundle.getString("webUrl");
		}

		if (webUrl == null) {
			webUrl = "http://www.photobook.example/timeline/entry";
		}

		openWebUrl(webUrl);
	}

	private void checkTimeline() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final boolean exist = TimelineService
						.timelineExists(userService);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (exist) {
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					log.error("Get timeline failed", e);
				}
			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void openWebUrl(String webUrl) {
		wv = (WebView)findViewById(R.id.webView);
		
		// Assumes a current user is set; getCurrentUser() is dereferenced three times with no null
		// check.
		headers = new HashMap<String, String>();
		headers.put("j_username", userService.getCurrentUser().getUserName());
		headers.put("j_password", userService.getCurrentUser().getPassword());
		headers.put("customerId", String.valueOf(userService.getCurrentUser().getId()));
		wv.loadUrl(webUrl, headers);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不用缓存：
		// setDisplayZoomControls exists only from API 11, so older devices skip the call instead
		// of failing on a missing method.
		if(Build.VERSION.SDK_INT>=11){
			wv.getSettings().setDisplayZoomControls(false);
		}

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this WebView instead of handing it to an external
				// browser.
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载完成the page is
				// finished loading
				try {
					log.debug("current url is:" + url);
					// Matching is by substring and the entry check runs first. "/timeline/entry"
					// gives the list layout and "/timeline/item/42" gives the detail layout.
					// Anything else, including the bundled intro asset, hides the bottom bar and
					// the right button.
					if (url.contains("/timeline/entry")) {
						titleTextView.setText(TITLE_TIMELINE_LIST);
						createLinearLayout.setVisibility(View.VISIBLE);
						introButton.setVisibility(View.VISIBLE);
						introButton
							.setBackgroundResource(R.drawable.button_more);
						introButton.setText("");
						introButton
							.setOnClickListener(new IntroClickListener());
					} else if (url.contains("/timeline/item")) {
						titleTextView.setText(TITLE_TIMELINE_ITEM);
						createLinearLayout.setVisibility(View.GONE);
						introButton.setVisibility(View.VISIBLE);
						// Removing the background drawable lets the button show its text label
						// instead of the icon.
						introButton.setBackgroundResource(0);
						introButton.setText("更多");
						introButton
							.setOnClickListener(new ShareClickListener());
					} else {
						titleTextView.setText(TITLE_TIMELINE_INTRO);
						createLinearLayout.setVisibility(View.GONE);
						introButton.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.error("", e);
				}
				// Runs even when the layout update above throws, and adds to the LOAD_NO_CACHE
				// setting so later visits fetch fresh pages.
				view.clearCache(true);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userService = null;

		wv = null;
		webUrl = null;

		webRelativeLayout = null;
		moreButton = null;
		introButton = null;
		backButton = null;
		titleTextView = null;
		createLinearLayout = null;
		bookButton = null;
		createTextView = null;
		popupMenu = null;
		headers = null;

		setContentView(R.layout.activity_null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check means holding the key steps back only one page. Returning true
		// consumes the key, so the default back handling never runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				// Mirrors the addActivity call in onCreate, so the registry no longer holds this
				// activity once it finishes.
				ExitApplication.getInstance().removeActivity(this);
				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	private class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A new popup is built on each tap and kept in the popupMenu field.
			popupMenu = new PopupMenu(TimelineWebActivity.this, view);
			popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
			popupMenu.inflate(R.menu.timeline_item);

			popupMenu.show();
		}

	}

	private class OnMenuItemClickListener implements
		PopupMenu.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The item id comes from the last path segment of the current page.
			// "/timeline/item/42" gives 42. "/timeline/item/42/" gives an empty segment, which
			// throws NumberFormatException and returns false. A path without "/timeline/item/"
			// leaves the id null, which also returns false.
			Long itemId = null;
			try {
				URL url = new URL(wv.getUrl());

				String path = url.getPath();

				if (path.contains("/timeline/item/")) {
					String idPath = path.substring(path.lastIndexOf("/") + 1);
					itemId = Long.valueOf(idPath);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				log.error(
					"Failed to parse timeline item url: " + wv.getUrl(), e);
				return false;
			} catch (NumberFormatException e) {
				log.error(
					"Failed to parse timeline item url: " + wv.getUrl(), e);
				return false;
			}
			if (itemId == null) {
				return false;
			}
			// A final copy so the dialog and thread callbacks below can capture the id.
			final Long id = itemId;
			switch (item.getItemId()) {
				case R.id.item_edit:
					Intent i = new Intent(TimelineWebActivity.this,
						TimelineEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", id);
					bundle.putString("url", wv.getUrl());
					i.putExtra("bundle", bundle);
					startActivityForResult(i, REQUEST_EDIT);
					return true;
				case R.id.item_delete: {
					// Deletion waits for confirmation in a dialog, then calls the service on a
					// background thread and posts the outcome back through runOnUiThread. On
					// success the WebView steps back from the deleted item's page if it has
					// history. A false result and an exception both show the same retry message.
					new AlertDialog.Builder(
						TimelineWebActivity.this).setTitle("系统提示")
						.setMessage("确认删除吗?")
						.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
									int which) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												final boolean result = TimelineService
													.removeTimelineItem(
														userService, id);
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (result) {
															if (wv
																.canGoBack()) {
																wv.goBack();
															}
														} else {
															new AlertDialog.Builder(
																TimelineWebActivity.this)
																.setMessage(
																	"删除失败，请重试")
																.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(
																			DialogInterface dialog,
																			int which) {
																		}
																	}).show();
														}
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
												log.error(
													"Remove timeline failed, id: " + String
														.valueOf(id), e);
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														new AlertDialog.Builder(
															TimelineWebActivity.this)
															.setMessage(
																"删除失败，请重试")
															.setPositiveButton(
																"确定", null).show();
													}
												});
											}
										}
									}).start();
								}
							}).show();
				}
					// Reports the menu item as handled as soon as the dialog is shown, before the
					// user confirms.
					return true;
				default:
					return false;
			}
		}
	}

	private class IntroClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The asset URL matches neither timeline path, so onPageFinished switches to the intro
			// layout.
			wv.loadUrl("file:///android_asset/timeline_intro.html");
		}
	}

	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				// At the start of the history, the page is blanked and the history cleared before
				// the activity unregisters and finishes.
				wv.loadUrl("about:blank");
				wv.clearHistory();
				ExitApplication.getInstance().removeActivity(
					TimelineWebActivity.this);
				finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
		Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CREATE:
				if (resultCode == RESULT_OK) {
					// History is cleared before the reload so the back key cannot return to pages
					// from before the create.
					wv.clearHistory();
					wv.loadUrl(webUrl, headers);
				}
				break;
			case REQUEST_EDIT:
				if (resultCode == RESULT_OK) {
					wv.reload();
				}
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// do nothing here
	}
}
