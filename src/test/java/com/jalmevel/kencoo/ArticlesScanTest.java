/*
 * Drives the app end to end against the stub server under ApacheHttpRunner: each test starts from
 * a fresh install, then walks the screens a user would, from home to the articles pager, a web
 * view, login and the scanner, through AppDriver. It waits on the main looper until the app's
 * threads have posted their results back. Some tests first change the server's store through
 * reflection, so the app then reads that data over HTTP. Results between separately built screens
 * are handed back by hand with receiveResult, and the scanner gets a built camera frame holding a
 * QR code.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalmevel.kencoo.activity.ArticleListActivity;
import com.jalmevel.kencoo.activity.ArticleListActivityPtr;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.LoginActivity;
import com.jalmevel.kencoo.activity.StaggeredGridViewPagerFragment;
import com.jalmevel.kencoo.activity.WebActivity;
import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.zxing.CaptureActivity;
import com.jalmevel.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The studio's articles, sharing one, scanning a printed item's QR code and the scanned items. */
@RunWith(ApacheHttpRunner.class)
public class ArticlesScanTest {

	@Before
	public void setUp() throws Exception {
		// reset() restores the seed data, so articles and categories a test puts into the store
		// are gone before the next test.
		AppDriver.freshInstall();
	}

	@Test
	public void articlesByCategoryPagedByPullingAndOpened() throws Exception {
		// the studio has published 17 photography articles: more than one page of 15
		Map<Long, JSONObject> articles = ReflectionHelpers.getField(StubServer.startOnce().store(), "articles");
		// Ids 101 to 115 give 15 articles dated 2023-01-11 to 2023-01-25 (day = id - 90); with the
		// two seeded ones that makes the 17 of the comment above.
		for (long id = 101; id <= 115; id++) {
			articles.put(id, new JSONObject().put("id", id).put("studio", "KENCOO-JN03").put("category", "PHOTOGRAPHY")
					.put("title", "旧文" + id).put("date", "2023-01-" + (id - 90)).put("body", "正文"));
		}
		ArticleListActivityPtr list = articles();
		assertEquals(Arrays.asList("摄影课堂", "育儿心得", "\u5927\u660e\u661f"), tabLabels(list));
		// The first load stops at one page of 15 even though 17 exist.
		assertEquals(15, tab(list, 0).getAdapter().getCount());

		tab(list, 0).getGridView().refresh(false); // pulled up at the end of the grid: the next page
		AppDriver.waitUntil(() -> tab(list, 0).getAdapter().getCount() == 17, 10000);
		// Index 16 is the 17th item, which only the second page brings in.
		assertEquals("旧文101", ((GridItemInfo) tab(list, 0).getAdapter().getItem(16)).getName());

		tabView(list, "育儿心得").performClick();
		// The cell must also be laid out, not just counted, before it can be clicked.
		AppDriver.waitUntil(() -> tab(list, 1).getAdapter().getCount() == 2 && cell(tab(list, 1), 0) != null, 10000);
		cell(tab(list, 1), 0).findViewById(R.id.imgQueue).performClick();
		WebActivity web = (WebActivity) AppDriver.next(list);
		assertTrue(AppDriver.texts(web).contains("成长记录从一本影纪书开..."));
		// The page text is fetched from the URL the web view loaded, since the WebView itself
		// renders nothing here.
		String page = fetch(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertTrue(page, page.contains("每月挑选几张照片写下一句话"));
	}

	@Test
	public void laterCategoryOfTheSameNameTakesTheTab() throws Exception {
		Object store = StubServer.startOnce().store();
		// A second category, with its own token, reuses the name of the first tab.
		ReflectionHelpers.<List<JSONObject>>getField(store, "articleCategories")
				.add(new JSONObject().put("token", "STUDIO").put("name", "摄影课堂").put("active", true));
		// The key must be a Long (101L) to match the store's map type.
		ReflectionHelpers.<Map<Long, JSONObject>>getField(store, "articles").put(101L, new JSONObject().put("id", 101)
				.put("studio", "KENCOO-JN03").put("category", "STUDIO").put("title", "影棚开放日").put("date", "2024-02-01").put("body", "正文"));
		ArticleListActivityPtr list = articles();
		// Still three labels: the repeated name does not add a fourth tab.
		assertEquals(Arrays.asList("摄影课堂", "育儿心得", "\u5927\u660e\u661f"), tabLabels(list));
		AppDriver.waitUntil(() -> tab(list, 0).getGridView() != null, 10000); // the pager shows the later category's page
		tab(list, 0).getGridView().refresh(true);
		AppDriver.waitUntil(() -> tab(list, 0).getAdapter().getCount() == 1 && cell(tab(list, 0), 0) != null, 10000);
		// After a refresh the tab lists only the STUDIO article, so the later category owns the
		// tab.
		assertEquals("影棚开放日", ((GridItemInfo) tab(list, 0).getAdapter().getItem(0)).getName());
	}

	@Test
	public void articlesOfTheVariantStartedByTheHost() throws Exception {
		Intent intent = new Intent(AppDriver.context(), ArticleListActivity.class);
		Bundle bundle = new Bundle();
		// ArticleListActivity reads listName from a Bundle nested under the extra "bundle", not
		// from a plain string extra.
		bundle.putString("listName", "sheyingwenhua");
		intent.putExtra("bundle", bundle);
		ArticleListActivity list = AppDriver.start(ArticleListActivity.class, intent);
		TabHost tabs = (TabHost) list.findViewById(R.id.tabhost); // Robolectric's TabHost keeps the tabs in its shadow
		AppDriver.waitUntil(() -> shadowOf(tabs).getSpecByTag("tab2") != null
				&& ((GridView) tabs.getCurrentView()).getAdapter().getCount() == 2, 10000);
		assertEquals("\u5927\u660e\u661f", shadowOf(shadowOf(tabs).getSpecByTag("tab2")).getIndicatorLabel());
		GridView grid = (GridView) tabs.getCurrentView();
		// Position 1 is the second article; the view argument can be null for this call.
		grid.performItemClick(null, 1, 1);
		WebActivity web = (WebActivity) AppDriver.next(list);
		assertTrue(AppDriver.texts(web).contains("给宝宝拍照的五个小技巧"));
	}

	@Test
	public void sharesAnArticle() throws Exception {
		ArticleListActivityPtr list = articles();
		AppDriver.waitUntil(() -> cell(tab(list, 0), 0) != null, 10000);
		cell(tab(list, 0), 0).findViewById(R.id.imgQueue).performClick();
		WebActivity web = (WebActivity) AppDriver.next(list);
		web.findViewById(R.id.rightButton).performClick();
		// String.valueOf copes with a message that is still null before the share reply has
		// arrived.
		AppDriver.waitUntil(() -> "您已经成功分享".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
	}

	@Test
	public void scansPrintedItemsAfterLoggingIn() throws Exception {
		BabyolluHomeActivity home = home();
		tapTile(home, "扫一扫");
		// Not logged in yet, so the tile asks for login first, and for a result.
		ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
		LoginActivity login = AppDriver.start(LoginActivity.class, toLogin.intent);
		((EditText) login.findViewById(R.id.userName)).setText(AppDriver.PHONE);
		((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
		login.findViewById(R.id.login).performClick();
		AppDriver.waitUntil(login::isFinishing, 10000);
		// The login screen's result is handed to home by hand, as the system would on returning.
		shadowOf(home).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		// a code of something else: the scanner reads it, the home screen turns it away
		scan(home, "http://www.kencoo.example/app");
		// The scanner still finishes, so the rejection comes from home's check of the text, shown
		// as a toast.
		assertEquals("本功能仅限于扫描此软件关联产品", ShadowToast.getTextOfLatestToast());

		// The rejected scan used up the scanner request, so the tile is tapped again for a new
		// one.
		tapTile(home, "扫一扫");
		scan(home, "http://www.kencoo.example/bill?token=eav5a1c0e7d01");
		AppDriver.waitUntil(() -> shadowOf(home).peekNextStartedActivity().getComponent().getClassName().equals(WebActivity.class.getName()), 10000);
		WebActivity web = (WebActivity) AppDriver.next(home);
		String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The referralCode is the one freshInstall put into the preferences.
		assertTrue(url, url.endsWith("/studio/magazine/view/K20240105001?referralCode=KENCOO-JN03&download=hide"));
		assertTrue(fetch(url).contains("Kencoo儿童摄影济南三店"));
		// The scan itself kept the item on the server: one entry, for that order.
		List<GridItemInfo> kept = new UserService(AppDriver.context()).getBarcodeOrder(15, 0);
		assertEquals(1, kept.size());
		assertEquals("K20240105001", kept.get(0).getOrderno());
	}

	@Test
	public void scannedItemsListedAndRemoved() throws Exception {
		AppDriver.login();
		// Kept through the API directly, so this test doesn't drive the scanner.
		keep("eav5a1c0e7d01");
		keep("eav9b2d4f6a05");
		ArticleListActivityPtr list = articles();
		tabView(list, "\u5927\u660e\u661f").performClick();
		AppDriver.waitUntil(() -> tab(list, 2).getAdapter().getCount() == 2 && cell(tab(list, 2), 1) != null, 10000);
		// The item kept second is listed first.
		assertEquals("K20240601005", ((GridItemInfo) tab(list, 2).getAdapter().getItem(0)).getOrderno());

		cell(tab(list, 2), 0).findViewById(R.id.imgQueueMultiSelected).performClick();
		// Deleting asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(() -> tab(list, 2).getAdapter().getCount() == 1, 10000);
		assertEquals("K20240105001", ((GridItemInfo) tab(list, 2).getAdapter().getItem(0)).getOrderno());
		// The server's own list also drops to one, not only the screen.
		assertEquals(1, new UserService(AppDriver.context()).getBarcodeOrder(15, 0).size());
	}

	/** The home screen as the launcher leads to it, past the splash. */
	private static BabyolluHomeActivity home() {
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		// Moves the looper's clock past the splash delay so its delayed post starts the home
		// screen.
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		return (BabyolluHomeActivity) AppDriver.next(welcome);
	}

	private static void tapTile(BabyolluHomeActivity home, String label) {
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (label.equals(((GridItemInfo) grid.getItemAtPosition(i)).getName())) {
				// Clicks by position with a null view; fails below when no tile has that name.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/** Home, tile "I like": the articles screen with its first tab loaded. */
	private static ArticleListActivityPtr articles() {
		BabyolluHomeActivity home = home();
		tapTile(home, "I like");
		ArticleListActivityPtr list = (ArticleListActivityPtr) AppDriver.next(home);
		// Waits for all three tabs and for the first tab's first load.
		AppDriver.waitUntil(() -> pager(list).getAdapter().getCount() == 3 && tab(list, 0).getAdapter().getCount() > 0, 10000);
		return list;
	}

	private static ViewPager pager(Activity list) {
		return (ViewPager) list.findViewById(R.id.viewpager);
	}

	private static StaggeredGridViewPagerFragment tab(Activity list, int i) {
		return (StaggeredGridViewPagerFragment) ((StaggeredTabFragmentPagerAdapter) pager(list).getAdapter()).getItem(i);
	}

	private static ViewGroup tabStrip(Activity list) {
		return (ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_indicator)).getChildAt(0);
	}

	private static List<String> tabLabels(Activity list) {
		List<String> labels = new ArrayList<String>();
		// Reads the strip again on each pass; each child is expected to be a TextView label.
		for (int i = 0; i < tabStrip(list).getChildCount(); i++) {
			labels.add(((TextView) tabStrip(list).getChildAt(i)).getText().toString());
		}
		return labels;
	}

	private static View tabView(Activity list, String label) {
		// A label that is absent gives index -1 and thus a null view.
		return tabStrip(list).getChildAt(tabLabels(list).indexOf(label));
	}

	/** The grid cell the tab shows for item i, once laid out. */
	private static View cell(StaggeredGridViewPagerFragment tab, int i) {
		// Null until the tab's grid exists; after that, the i-th laid-out child of the grid.
		return tab.getGridView() == null ? null : ((ViewGroup) tab.getGridView().getRefreshableView()).getChildAt(i);
	}

	/** The scanner the home screen opened, shown a camera frame of a QR code holding the text; its result back home. */
	private static void scan(BabyolluHomeActivity home, String text) throws Exception {
		ShadowActivity.IntentForResult toScanner = shadowOf(home).getNextStartedActivityForResult();
		CaptureActivity scanner = AppDriver.start(CaptureActivity.class, toScanner.intent);
		SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scanner.findViewById(R.id.capture_preview))
				.getFakeSurfaceHolder().getCallbacks()) {
			// Creating the surface is what makes the scanner open its camera, so the callbacks run
			// before the camera field is read.
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Encodes the text at the preview's own size, so one code pixel maps to one frame pixel.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 has width*height luma bytes then half as many chroma bytes: a 640x480 preview gives
		// 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then chroma
		// 128 is neutral chroma, so the frame is grey apart from the luma set below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules get luma 16 and light ones 235, the black and white ends of
				// video-range luma.
				frame[y * size.width + x] = code.get(x, y) ? (byte) 16 : (byte) 235;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The decode happens within the preview callback, so the scanner has already finished by
		// now.
		assertTrue(scanner.isFinishing());
		shadowOf(home).receiveResult(toScanner.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	/** The seed customer has kept a printed item (H8), as a scan does. */
	private static void keep(String token) throws Exception {
		// share=true and the current user's fields are sent as the form body; anything but HTTP
		// 200 fails the test.
		assertEquals(200, HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/order/token?token=" + token + "&share=true",
				HttpUtils.convertUserBeanToMap(new UserService(AppDriver.context()).getCurrentUser())).getStatusCode());
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole response and decodes it as UTF-8 so the Chinese page text can be
			// matched.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
