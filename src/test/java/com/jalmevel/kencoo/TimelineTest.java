/*
 * Robolectric tests of the timeline: writing a diary entry with a camera photo, editing one with
 * an album photo and deleting another, building a timeline book over a date range, and
 * screen-lifecycle edge cases. Robolectric's WebView fetches nothing, so page() fetches the view's
 * current URL itself (or reads it from the assets), sends the headers the app passed and a cookie
 * kept in a static field, pushes the URL into the view's history and fires the client's
 * onPageFinished so the activity reacts as it would to a real load. follow() and menu() act on the
 * page the way a tap would, camera() answers for the camera app, and back() delivers a finished
 * screen's result to its parent, so a flow across several screens is walked one step at a time.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.kencoo.intro.TimelineIntroActivity;
import com.jalmevel.kencoo.service.TimelineService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.timeline.DesignerHelpActivity;
import com.jalmevel.kencoo.timeline.TimelineContent;
import com.jalmevel.kencoo.timeline.TimelineContentImageRequest;
import com.jalmevel.kencoo.timeline.TimelineContentRequest;
import com.jalmevel.kencoo.timeline.TimelineEditActivity;
import com.jalmevel.kencoo.timeline.TimelineImageTypeActivity;
import com.jalmevel.kencoo.timeline.TimelineProductSelectActivity;
import com.jalmevel.kencoo.timeline.TimelineSelectPhotoes;
import com.jalmevel.kencoo.timeline.TimelineWebActivity;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.stub.MediaStoreProvider;
import com.jalmevel.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The timeline: diary entries with photos, and a timeline book. */
@RunWith(ApacheHttpRunner.class)
public class TimelineTest {
	/**
	 * The cookie is static and would otherwise carry one test's timeline session into the next.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
		cookie = null;
	}

	/** The start as the phone runs it, then the home tile "让爱成书"; logged out, the login screen first. */
	private static TimelineWebActivity timeline() {
		// Logged out, tile 0 opens the login screen; after the login succeeds, that screen starts
		// the timeline.
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		Activity home = AppDriver.next(welcome);
		shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(0);
		Activity login = AppDriver.next(home);
		((EditText) login.findViewById(R.id.userName)).setText(AppDriver.PHONE);
		((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
		login.findViewById(R.id.login).performClick();
		// Login runs asynchronously; the started timeline screen is the sign that it succeeded.
		AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
		return (TimelineWebActivity) AppDriver.next(login);
	}

	/** What the web view shows now: the page fetched as the web view asks for it (its URL, headers, cookie), kept in its history. */
	private static String page(TimelineWebActivity web) throws Exception {
		WebView view = web.findViewById(R.id.webView);
		ShadowWebView wv = shadowOf(view);
		String url = view.getUrl();
		InputStream in;
		if (url.startsWith("file:///android_asset/")) {
			in = web.getAssets().open(url.substring("file:///android_asset/".length()));
		} else {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// The app's extra headers belong only to the load it made itself; a URL reached
			// through a link or history goes out without them.
			if (url.equals(wv.getLastLoadedUrl()) && wv.getLastAdditionalHttpHeaders() != null) {
				for (Map.Entry<String, String> h : wv.getLastAdditionalHttpHeaders().entrySet()) {
					c.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			// Sends the session cookie that an earlier page set, so that the server sees one
			// continuous browser session.
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			if (c.getHeaderField("Set-Cookie") != null) {
				// Keeps only the name=value part before the first ';', dropping attributes such as
				// the path.
				cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		WebHistoryItem current = view.copyBackForwardList().getCurrentItem();
		// Pushes the URL only when it is not already the current entry, so reading the same page
		// twice adds no duplicate history the back button would step through.
		if (current == null || !current.getUrl().equals(url)) {
			wv.pushEntryToHistory(url);
		}
		// The activity sets its title bar and buttons from this callback; without it the title
		// would not follow the page.
		wv.getWebViewClient().onPageFinished(view, url);
		return out.toString(StandardCharsets.UTF_8.name());
	}

	/** The web view's cookie jar (the timeline page keeps its session in a cookie). */
	private static String cookie;

	/** A tap on the page's link with this text: the web view's client loads it, the page finishes. */
	private static void follow(TimelineWebActivity web, String html, String linkText) throws Exception {
		// Finds the first anchor whose text contains the link text after any leading text,
		// capturing its href; Pattern.quote keeps the link text literal.
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">[^<]*" + Pattern.quote(linkText)).matcher(html);
		assertTrue("no link " + linkText, m.find());
		WebView wv = web.findViewById(R.id.webView);
		// Relative links are resolved against the current page's URL.
		String url = new URL(new URL(wv.getUrl()), m.group(1)).toString();
		// Lets the app's client handle the navigation, which loads the URL into the view; the next
		// page() call then fetches it.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
	}

	/** The item page's "更多" menu, and a tap on one of its items. */
	private static void menu(TimelineWebActivity web, int item) {
		web.findViewById(R.id.rightButton).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup menu's listener directly with the chosen item, just as a tap on that
		// item would.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	/**
	 * Writes a 640x480 JPEG filled with one colour at quality 90, creating the parent folders
	 * first; the later width check relies on the 640.
	 */
	private static File photo(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream f = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		return file;
	}

	/** The camera app: writes a photo into the file the app named, answers OK. */
	private static void camera(Activity from) throws Exception {
		// The capture request must name its output file in EXTRA_OUTPUT; the photo is written to
		// that path.
		Intent capture = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(out.getPath()), 0xff3366cc);
		// The app reads the photo from the file it named, so the result intent carries no data.
		shadowOf(from).receiveResult(capture, Activity.RESULT_OK, new Intent());
	}

	/** Hands the result of the finished screen to the one that started it. */
	private static void back(Activity parent, Activity child) {
		// A screen sends its result only after finishing, so the parent receives the child's
		// original request intent together with its code and data.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void writeADiaryEntryWithACameraPhoto() throws Exception {
		TimelineWebActivity web = timeline();
		// The seeded timeline already holds two entries.
		String entry = page(web);
		assertTrue(entry, entry.contains("第一次去公园") && entry.contains("看海"));
		// The right button opens the help page, with its own title; the left button returns, and
		// page() must run so the title switches back.
		web.findViewById(R.id.rightButton).performClick();
		assertTrue(page(web).contains("写日记"));
		assertEquals("用户全知道", ((TextView) web.findViewById(R.id.titleTextView)).getText().toString());
		web.findViewById(R.id.leftButton).performClick();
		page(web);
		assertEquals("让爱成书", ((TextView) web.findViewById(R.id.titleTextView)).getText().toString());

		web.findViewById(R.id.createButton).performClick();
		TimelineEditActivity edit = (TimelineEditActivity) AppDriver.next(web);
		((EditText) edit.findViewById(R.id.content)).setText("宝宝第一次走路");
		// Saving without a photo is refused with a dialog.
		edit.findViewById(R.id.rightButton).performClick();
		assertEquals("请选择图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The thumbnail leads to the photo-type screen, whose capture button asks for the camera.
		edit.findViewById(R.id.thumbnail).performClick();
		Activity type = AppDriver.next(edit);
		type.findViewById(R.id.capture).performClick();
		camera(type);
		// The type screen has finished with the photo path; passing its result to the diary screen
		// attaches the photo.
		back(edit, type);
		edit.findViewById(R.id.rightButton).performClick();
		// Saving uploads the photo and the text; the diary screen finishes only once the upload
		// has succeeded, hence the 20 s limit.
		AppDriver.waitUntil(edit::isFinishing, 20000);
		back(web, edit);

		// The timeline now lists the new entry, and its detail page shows an image from the upload
		// address.
		String after = page(web);
		assertTrue(after, after.contains("宝宝第一次走路"));
		follow(web, after, "宝宝第一次走路");
		String item = page(web);
		assertTrue(item, item.contains("<img src=\"" + StubServer.startOnce().uploadBase()));
	}

	/** The system recreates the photo-type screen while the camera app is open: the photo still reaches the diary screen. */
	@Test
	public void aCameraPhotoSurvivesTheTypeScreenBeingRecreated() throws Exception {
		AppDriver.login();
		TimelineEditActivity edit = AppDriver.start(TimelineEditActivity.class, null);
		edit.findViewById(R.id.thumbnail).performClick();
		// Builds the type screen by hand from the diary screen's intent so that it can be
		// recreated later.
		ActivityController<TimelineImageTypeActivity> type = Robolectric.buildActivity(TimelineImageTypeActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup();
		type.get().findViewById(R.id.capture).performClick();
		Intent capture = shadowOf(type.get()).getNextStartedActivityForResult().intent;
		File out = photo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff3366cc);
		// Recreation replaces the activity instance while the camera is still open; the result
		// then reaches the new instance.
		type.recreate();
		shadowOf(type.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// The new instance reports the very file the camera wrote, so the target path must come
		// across the recreation.
		assertEquals(out.getPath(), shadowOf(type.get()).getResultIntent().getBundleExtra("bundle").getStringArrayList("files").get(0));
		back(edit, type.get());
	}

	/** Back on the photo-range screen while its photos still load: the late answer finds the screen gone. */
	@Test
	public void leavingThePhotoRangeScreenWhileItsPhotosLoad() throws Exception {
		AppDriver.login();
		Bundle bundle = new Bundle();
		bundle.putInt("listNum", 20);
		bundle.putInt("mostNum", 50);
		// Creates the screen, which starts loading photos, and destroys it at once.
		Robolectric.buildActivity(TimelineSelectPhotoes.class,
				new Intent(AppDriver.context(), TimelineSelectPhotoes.class).putExtra("bundle", bundle)).create().destroy();
		// Lets three seconds of wall time pass so that the load's answer arrives after the screen
		// is gone; the test fails only if that answer throws.
		long end = System.currentTimeMillis() + 3000;
		AppDriver.waitUntil(() -> System.currentTimeMillis() > end, 5000);
	}

	@Test
	public void editAnEntrysTextAndAlbumPhotoThenDeleteAnother() throws Exception {
		// (Robolectric's external storage lies under "external-cache", which the app's album scan skips.)
		File sdcard = Files.createTempDirectory("sdcard").toFile();
		// The album scan finds this photo through the media provider registered on the temporary
		// folder.
		photo(new File(sdcard, "DCIM/Camera/IMG_0001.jpg"), 0xffcc6633);
		MediaStoreProvider.register(sdcard);

		TimelineWebActivity web = timeline();
		follow(web, page(web), "看海");
		assertTrue(page(web).contains("青岛"));
		assertEquals("详情", ((TextView) web.findViewById(R.id.titleTextView)).getText().toString());
		menu(web, R.id.item_edit);
		TimelineEditActivity edit = (TimelineEditActivity) AppDriver.next(web);
		EditText text = edit.findViewById(R.id.content);
		// The editor loads the entry's text asynchronously; editing before it arrives would be
		// overwritten.
		AppDriver.waitUntil(() -> "看海".equals(text.getText().toString()), 10000);
		text.setText("看海，捡贝壳");
		edit.findViewById(R.id.thumbnail).performClick();
		Activity type = AppDriver.next(edit);
		type.findViewById(R.id.album).performClick();
		Activity gallery = AppDriver.next(type);
		// The first album row opens that album's photos; saving with none selected gives a toast.
		shadowOf((ListView) gallery.findViewById(R.id.listView1)).performItemClick(0);
		Activity select = AppDriver.next(gallery);
		select.findViewById(R.id.rightButton).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		((GridView) select.findViewById(R.id.gridView1)).getChildAt(0).performClick();
		select.findViewById(R.id.rightButton).performClick();
		// Results are passed back from the innermost screen outwards: selection to album, album to
		// type, type to diary.
		back(gallery, select);
		back(type, gallery);
		back(edit, type);
		edit.findViewById(R.id.rightButton).performClick();
		AppDriver.waitUntil(edit::isFinishing, 20000);
		back(web, edit);

		String item = page(web);
		assertTrue(item, item.contains("看海，捡贝壳") && item.contains("青岛"));
		UserService user = new UserService(web);
		// The entry's first image now has an id other than its old photo's, so the album photo
		// replaced it; the server records the 640 width.
		Long photo = ((TimelineContent) TimelineService.getTimelineItem(user, 5002L).get("content")).getImages().get(0).getId();
		assertTrue(photo != 4003L);
		assertEquals(640, TimelineService.getCustomerImage(user, photo).get("width"));

		// Goes back to the timeline and opens the other entry, then deletes it through the menu
		// and the confirmation.
		follow(web, item, "返回影纪");
		follow(web, page(web), "第一次去公园");
		page(web);
		menu(web, R.id.item_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete, the view returns to the timeline's entry list; the deleted item is
		// gone from the server.
		AppDriver.waitUntil(() -> ((WebView) web.findViewById(R.id.webView)).getUrl().endsWith("/timeline/entry"), 10000);
		assertNull(TimelineService.getTimelineItem(user, 5001L));
		String entry = page(web);
		assertFalse(entry, entry.contains("第一次去公园"));
		assertTrue(entry, entry.contains("看海，捡贝壳"));
	}

	@Test
	public void makeATimelineBookFromTheEntriesOfADateRange() throws Exception {
		TimelineWebActivity web = timeline();
		web.findViewById(R.id.bookButton).performClick();
		Activity products = AppDriver.next(web);
		ListView list = products.findViewById(R.id.pull_refresh_list);
		// The product list fills asynchronously with three books; the first one is picked.
		AppDriver.waitUntil(() -> list.getAdapter().getCount() == 3, 10000);
		shadowOf(list).performItemClick(0);
		Activity select = AppDriver.next(products);
		TextView warning = select.findViewById(R.id.warningTextView);
		View book = select.findViewById(R.id.bookButton);
		// With the default date range there are too few photos: a warning shows and the book
		// button stays unclickable.
		AppDriver.waitUntil(() -> warning.getText().length() > 0, 10000);
		assertEquals("照片数量不足,请增加选择日期区间或创建日记", warning.getText().toString());
		assertFalse(book.isClickable());

		// thirteen more entries, written through the app's service as the diary screen saves them
		UserService user = new UserService(web);
		// Thirteen entries whose images cycle through 4001 + i % 3: for i = 1, 2, 3 that gives
		// 4002, 4003, 4001.
		for (int i = 1; i <= 13; i++) {
			TimelineContentRequest entry = new TimelineContentRequest();
			entry.setComment("第" + i + "天");
			TimelineContentImageRequest image = new TimelineContentImageRequest();
			image.setId(4001L + i % 3);
			entry.setImages(Collections.singletonList(image));
			assertTrue(TimelineService.updateTimelineItem(user, entry));
		}
		select.findViewById(R.id.timeStart).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so the range starts on the first day of the year and takes in the
		// seeded entries as well as the new ones.
		picker.updateDate(2024, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Changing the date recounts the photos; the button becomes clickable once there are
		// enough, and the warning clears.
		AppDriver.waitUntil(book::isClickable, 10000);
		assertEquals("2024-01-01", ((TextView) select.findViewById(R.id.timeStart)).getText().toString());
		assertEquals("", warning.getText().toString());

		book.performClick();
		Activity designer = AppDriver.next(select);
		// The designer opens its help screen as soon as it starts.
		assertEquals(DesignerHelpActivity.class.getName(), shadowOf(designer).getNextStartedActivity().getComponent().getClassName());
		View next = designer.findViewById(R.id.rightButton2);
		View cart = designer.findViewById(R.id.rightButton);
		// The cart button appears only after the book's pages are ready.
		AppDriver.waitUntil(() -> cart.getVisibility() == View.VISIBLE, 20000);
		// Clicks next until it disables, meaning the last page has been reached; each click may
		// still be in progress, hence the polling.
		AppDriver.waitUntil(() -> {
			next.performClick();
			return !next.isEnabled();
		}, 60000);
		// Clicks cart until a dialog other than the loading one shows, which means the book is
		// being saved.
		Dialog loading = ShadowDialog.getLatestDialog();
		AppDriver.waitUntil(() -> {
			cart.performClick();
			return ShadowDialog.getLatestDialog() != loading;
		}, 30000);
		AppDriver.waitUntil(() -> shadowOf(designer).peekNextStartedActivity() != null, 20000);
		Activity cartScreen = AppDriver.next(designer);
		AppDriver.waitUntil(() -> AppDriver.texts(cartScreen).contains("影纪杂志"), 10000);
		assertTrue(AppDriver.texts(cartScreen).contains("128.00"));
		// The saved work is a folder with a numeric name under the user's albums; exactly one
		// exists.
		File albums = new File(FileUtils.getDataPath(), user.getCurrentUser().getUserName() + "/doingAlbums");
		File[] items = albums.listFiles((d, n) -> n.matches("\\d+"));
		assertEquals(1, items.length);
		String xml = new String(Files.readAllBytes(new File(items[0], "影纪杂志/AlbumBook.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<productDetails sku=\"9003\">"));
		// The book's XML names the chosen product's sku and holds 15 image assets; split counts
		// them as parts minus one.
		assertEquals(15, xml.split("assetType=\"image\"").length - 1);
	}

	@Test
	public void screensTheHostStartsLeadIntoTheTimelineAndTheBook() throws Exception {
		AppDriver.login();
		Activity intro = AppDriver.start(TimelineIntroActivity.class, null);
		// The intro's start button opens the timeline page, which lists the seeded entries.
		intro.findViewById(R.id.intro_timeline_start).performClick();
		assertTrue(page((TimelineWebActivity) AppDriver.next(intro)).contains("看海"));

		Activity products = AppDriver.start(TimelineProductSelectActivity.class, null);
		View hardcover = products.findViewById(R.id.JingzhuangBookButton);
		// The hardcover button does nothing until the products have loaded, so it is clicked again
		// until a screen starts.
		AppDriver.waitUntil(() -> {
			hardcover.performClick();
			return shadowOf(products).peekNextStartedActivity() != null;
		}, 10000);
		Activity select = AppDriver.next(products);
		// The hardcover choice passes its product id to the selection screen, which shows a limit
		// of 50 photos and a disabled book button until there are enough.
		assertEquals(2442L, select.getIntent().getBundleExtra("bundle").getLong("productId"));
		TextView warning = select.findViewById(R.id.warningTextView);
		AppDriver.waitUntil(() -> warning.getText().length() > 0, 10000);
		assertEquals("50", ((TextView) select.findViewById(R.id.timeMostNum)).getText().toString());
		assertFalse(select.findViewById(R.id.bookButton).isClickable());
	}
}
