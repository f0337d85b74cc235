/*
 * Robolectric tests that drive the app from its launcher through the DIY category list, the
 * product tabs, the photo pickers and the cloud drive, ending at the cart or at the saved design
 * file. Each test gets a fresh install. Most tests then log in, place images in a temporary media
 * store and walk the screens with the helpers below. Those helpers advance the main looper clock
 * while polling, count listed photos by summing the photo lists of each adapter row, and collect
 * check boxes or texts depth-first from a view tree. Results are checked through the services, the
 * started intents and the image ids parsed from the item's AlbumBook.xml.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalmevel.kencoo.activity.CartActivity;
import com.jalmevel.kencoo.activity.DiyCategoryActivity;
import com.jalmevel.kencoo.activity.DiyHelpActivity;
import com.jalmevel.kencoo.activity.DiyPhotoListActivity;
import com.jalmevel.kencoo.activity.DiyPhotoSelectImageActivity;
import com.jalmevel.kencoo.activity.DiyProductListActivity;
import com.jalmevel.kencoo.activity.LoginActivity;
import com.jalmevel.kencoo.activity.StaggeredGridViewPagerFragment;
import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.kencoo.activity.myWebPhotoesActivity;
import com.jalmevel.kencoo.bean.CategoryInfo;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.TimelineService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.stub.MediaStoreProvider;
import com.jalmevel.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** DIY products (browse, make one) and the cloud photo drive. */
@RunWith(ApacheHttpRunner.class)
public class DiyTest {
	/**
	 * Every test starts from a fresh install. The image list is reached statically, so it is
	 * cleared here to keep one test's list out of the next.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
		ProductService.getImageList().clear();
	}

	/**
	 * Advances the clock past the splash delay, plus a 100 ms margin, so the welcome screen's
	 * timed jump fires, then returns whatever screen it started.
	 */
	private static Activity home() {
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		return AppDriver.next(welcome);
	}

	/**
	 * The pull-to-refresh widget wraps the list; rows, headers and clicks live on its refreshable
	 * view.
	 */
	private static ListView categoryList(Activity cats) {
		return ((PullToRefreshBase<ListView>) cats.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * The list's count includes header rows; with one header and two categories, getCount gives 3
	 * and this returns 2.
	 */
	private static int categories(Activity cats) {
		ListView list = categoryList(cats);
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** From the category list to the photo picker of the product "6寸照片冲印" (category 照片冲印, tab 冲印). */
	private static Activity choosePrint(Activity cats) {
		// performItemClick positions count header rows too, so the position is that of the whole
		// list.
		AppDriver.waitUntil(() -> categories(cats) == 2, 10000);
		shadowOf(categoryList(cats)).performItemClick(1);
		Activity content = AppDriver.next(cats);
		content.findViewById(R.id.choiseCategoryBtn).performClick();
		Activity products = AppDriver.next(content);
		ViewPager pager = products.findViewById(R.id.viewpager);
		AppDriver.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000);
		StaggeredTabFragmentPagerAdapter tabs = (StaggeredTabFragmentPagerAdapter) pager.getAdapter();
		// Tab order follows the server's answer, so this selects whichever index is titled 冲印
		// instead of assuming index 0.
		pager.setCurrentItem("冲印".equals(tabs.getPageTitle(0)) ? 0 : 1);
		// Lets the pager attach the tab's fragment and lay out its grid before the grid's first
		// child is read.
		AppDriver.advance(100);
		AdapterView<?> grid = ((StaggeredGridViewPagerFragment) tabs.getItem("冲印")).getGridView().getRefreshableView();
		assertEquals("6寸照片冲印", texts(grid.getChildAt(0)).get(0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return AppDriver.next(products);
	}

	private static GridView photoGrid(Activity photos) {
		return ((PullToRefreshBase<GridView>) photos.findViewById(R.id.gridView1)).getRefreshableView();
	}

	/** The photos the drive lists (all its date rows), once that many have loaded. */
	private static int shown(Activity photos, int expected) {
		// Each poll advances the clock 100 ms, so posts from the loading threads run between
		// checks; it fails if the count is not reached within 15 s.
		AppDriver.waitUntil(() -> {
			AppDriver.advance(100);
			return shown(photoGrid(photos).getAdapter()) == expected;
		}, 15000);
		return expected;
	}

	/**
	 * Each adapter item is a map whose values are photo lists; the sizes are summed across all
	 * rows, so rows holding 3 and 2 photos give 5.
	 */
	private static int shown(android.widget.Adapter rows) {
		int n = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			for (Object photos : ((Map<?, ?>) rows.getItem(i)).values()) {
				n += ((List<?>) photos).size();
			}
		}
		return n;
	}

	/** The photo cells of the date rows on screen, once the drive lists that many photos. */
	private static List<CheckBox> cells(Activity photos, int expected) {
		// Even after the count matches, one more 100 ms step is needed so the grid draws the new
		// rows before its check boxes are collected.
		shown(photos, expected);
		AppDriver.advance(100);
		return boxes(photoGrid(photos));
	}

	/**
	 * Depth-first and in child order, so the boxes come back in layout order, which cell() and the
	 * order-sensitive assertions rely on.
	 */
	private static List<CheckBox> boxes(View v) {
		List<CheckBox> out = new ArrayList<>();
		if (v instanceof CheckBox) {
			out.add((CheckBox) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(boxes(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * Keeps only TextViews with text, buttons and edit fields included, in layout order; empty
	 * ones are skipped so the screen text lists stay short.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The phone's albums: images in folders of a media store. */
	private static File albums(String... files) throws Exception {
		// Each argument is "path:width:height". For example, "DCIM/Camera/a.jpg:600:400" writes a
		// blank 600×400 JPEG at that path in a new temporary folder. Only names ending in .png are
		// written as PNG.
		File sd = Files.createTempDirectory("sdcard").toFile();
		for (String f : files) {
			String[] p = f.split(":");
			File file = new File(sd, p[0]);
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(Integer.parseInt(p[1]), Integer.parseInt(p[2]), BufferedImage.TYPE_INT_RGB),
					p[0].endsWith(".png") ? "png" : "jpg", file);
		}
		// The folder is registered with the stub media store provider, so the app's image queries
		// list these files.
		MediaStoreProvider.register(sd);
		return sd;
	}

	/**
	 * Taps a "to the cart" button. The screen's own handler checks the selection as soon as the tap returns, on a
	 * phone long before the cart thread's calls come back: the server holds those calls until the handler has run.
	 */
	private static void submit(View button) throws Exception {
		// The server instance is held as a lock while the tap and every main-looper task run.
		synchronized (StubServer.startOnce()) {
			button.performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	/** In the album screen: opens the first folder, ticks every photo in it and saves them to the cloud drive. */
	private static Activity uploadFirstAlbum(Activity albums) {
		// Opens the folder at position 0 of the album list; the clock step lets the picker grid
		// draw before its boxes are ticked.
		shadowOf((ListView) albums.findViewById(R.id.listView1)).performItemClick(0);
		Activity pick = AppDriver.next(albums);
		AppDriver.advance(100);
		for (CheckBox box : boxes(pick.findViewById(R.id.gridView1))) {
			box.performClick();
		}
		pick.findViewById(R.id.uploadImages).performClick();
		// Uploading goes through the stub server and the upload storage; each poll advances 100
		// ms, and it allows up to 30 s for the picker to finish.
		AppDriver.waitUntil(() -> {
			AppDriver.advance(100);
			return pick.isFinishing();
		}, 30000);
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		// The screen the picker starts as it finishes is what the caller continues with.
		return AppDriver.next(pick);
	}

	private static PhotoInfo photo(CheckBox cell) {
		return (PhotoInfo) cell.getTag();
	}

	/** The cell of the photo with the given id, or (id 0) of the first photo uploaded to the cloud storage. */
	private static CheckBox cell(List<CheckBox> cells, int id) throws Exception {
		// Uploaded photos have URLs under the upload base, so id 0 picks the first such cell in
		// layout order; any other id matches the photo's own id.
		String cloud = StubServer.startOnce().uploadBase();
		for (CheckBox c : cells) {
			if (id == 0 ? photo(c).getUrl().startsWith(cloud) : photo(c).getId() == id) {
				return c;
			}
		}
		throw new AssertionError("no photo " + id);
	}

	private static List<Integer> ids(String xml) {
		List<Integer> ids = new ArrayList<>();
		// Collects the id attributes of image elements in document order. For example, an image
		// with id 12 followed by one with id 4001 gives [12, 4001]; image elements with a path
		// instead of an id are not matched.
		Matcher m = Pattern.compile("<image id=\"(\\d+)\"").matcher(xml);
		while (m.find()) {
			ids.add(Integer.valueOf(m.group(1)));
		}
		return ids;
	}

	@Test
	public void browseDiyProductsAfterLoggingIn() throws Exception {
		Activity home = home();
		// Opening the DIY entry without a session leads to the login screen first.
		shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(2);
		Activity login = AppDriver.next(home);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.userName)).setText(AppDriver.PHONE);
		((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
		login.findViewById(R.id.login).performClick();
		AppDriver.waitUntil(login::isFinishing, 10000);
		DiyCategoryActivity cats = (DiyCategoryActivity) AppDriver.next(login);
		// Right after login, the category screen opens the help screen on top of itself.
		assertEquals(DiyHelpActivity.class.getName(), shadowOf(cats).getNextStartedActivity().getComponent().getClassName());

		AppDriver.waitUntil(() -> categories(cats) == 2, 10000);
		// pulling up asks for the next page (B4 page 2): there is none, the two categories stay
		((PullToRefreshBase<?>) cats.findViewById(R.id.pull_refresh_list)).refresh(false);
		// The page index moves to 2 once the pull's request has been answered, even though no
		// further categories arrive.
		AppDriver.waitUntil(() -> cats.pageIndex == 2, 10000);
		assertEquals(2, categories(cats));

		shadowOf(categoryList(cats)).performItemClick(1);
		Activity content = AppDriver.next(cats);
		// The banner is an embedded activity of the content screen, so it is reached through the
		// local activity manager.
		Activity banner = ((ActivityGroup) content).getLocalActivityManager().getActivity("TopicNewsActivity");
		assertEquals(2, ((ViewPager) banner.findViewById(R.id.topic_news_pager)).getAdapter().getCount());
		content.findViewById(R.id.choiseCategoryBtn).performClick();
		Activity products = AppDriver.next(content);
		ViewPager pager = products.findViewById(R.id.viewpager);
		AppDriver.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000);
		AppDriver.advance(100);
		StaggeredTabFragmentPagerAdapter tabs = (StaggeredTabFragmentPagerAdapter) pager.getAdapter();
		// Each tab's fragment holds its own adapter: two print products and one card product.
		assertEquals(2, ((StaggeredGridViewPagerFragment) tabs.getItem("冲印")).getAdapter().getCount());
		assertEquals(1, ((StaggeredGridViewPagerFragment) tabs.getItem("卡片")).getAdapter().getCount());
		assertTrue(AppDriver.texts(products).containsAll(List.of("冲印", "卡片", "6寸照片冲印", "￥1.2", "LOMO卡")));
	}

	@Test
	public void makeDiyProductFromCloudAndLocalPhotos() throws Exception {
		AppDriver.login();
		UserService users = new UserService(AppDriver.context());
		ProductService products = ProductService.getInstance();
		products.putProductToCart(users.getCurrentUser(), 802L, 8201L, 8201L, "");
		albums("DCIM/Camera/a.jpg:600:400", "DCIM/Camera/b.png:400:600");

		Activity home = home();
		shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(2);
		Activity photos = choosePrint(AppDriver.next(home));
		assertTrue(AppDriver.texts(photos).contains("建议1张"));
		// Before any upload the drive lists 3 photos; the two uploaded here bring it to 5 later.
		cells(photos, 3);
		photos.findViewById(R.id.btn_submit).performClick();
		assertEquals("选择的图片不能为空！", ShadowToast.getTextOfLatestToast());

		// local photos go to the cloud drive first (C4, Qiniu, C5), then the drive shows them
		photos.findViewById(R.id.btn_choisesize).performClick();
		photos = uploadFirstAlbum(AppDriver.next(photos));
		assertEquals(myWebPhotoesActivity.class, photos.getClass());
		// cells() is called again for each lookup, and each call waits for the count and redraws
		// first.
		CheckBox uploaded = cell(cells(photos, 5), 0);
		CheckBox park = cell(cells(photos, 5), 4001);
		// The cells are tapped only once they show, so the clicks reach visible check boxes.
		AppDriver.waitUntil(() -> uploaded.getVisibility() == View.VISIBLE && park.getVisibility() == View.VISIBLE, 10000);
		uploaded.performClick();
		park.performClick();
		assertTrue(AppDriver.texts(photos).contains("已选择2张/建议1张"));
		submit(photos.findViewById(R.id.btn_submit));
		// An effectively final copy is needed because photos is reassigned above and a lambda
		// cannot capture it.
		Activity from = photos;
		AppDriver.waitUntil(from::isFinishing, 10000);

		Intent cart = shadowOf(photos).getNextStartedActivity();
		assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
		long itemId = cart.getLongExtra("itemId", -1);
		List<Map<String, Object>> items = products.getCart(users.getCurrentUser());
		assertEquals(1, items.size());
		assertEquals(itemId, items.get(0).get("orderItemId"));
		assertEquals("6寸照片冲印", items.get(0).get("productTitle"));
		String xml = new String(Files.readAllBytes(new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE
				+ "/doingAlbums/" + itemId + "/AlbumBook.xml").toPath()), StandardCharsets.UTF_8);
		// The ids appear in the order the photos were ticked: the uploaded one first, then 4001.
		assertEquals(List.of(photo(uploaded).getId(), 4001), ids(xml));
	}

	@Test
	public void cloudDriveBrowsesByPageAndUploadsLocalPhotos() throws Exception {
		AppDriver.login();
		UserService users = new UserService(AppDriver.context());
		List<Map<String, Object>> more = new ArrayList<>();
		// 31 extra cloud images, plus the 3 the drive already holds, give 34. The first page shows
		// 30, one pull loads the other 4, and a second pull adds none.
		for (int i = 0; i < 31; i++) {
			Map<String, Object> image = new HashMap<>();
			image.put("url", StubServer.startOnce().webBase() + "/img/cloud/9" + i + ".png");
			image.put("title", i + ".jpg");
			image.put("width", 800);
			image.put("height", 600);
			more.add(image);
		}
		TimelineService.updateDiyPhoto(users, more);
		// The album screen below lists only Camera with 2 and Pictures with 1, so small.png and
		// the files under cache are expected not to be counted.
		albums("DCIM/Camera/a.jpg:600:400", "DCIM/Camera/b.png:400:600", "Pictures/c.png:300:300",
				"Pictures/small.png:100:100", "Pictures/cache/d.jpg:600:400");

		Activity home = home();
		home.findViewById(R.id.myPhotoButton).performClick();
		Activity drive = AppDriver.next(home);
		assertTrue(AppDriver.texts(drive).contains("我的云盘"));
		shown(drive, 30);
		PullToRefreshBase<?> pull = drive.findViewById(R.id.gridView1);
		pull.refresh(false);
		shown(drive, 34);
		pull.refresh(false);
		AppDriver.advance(500);
		assertEquals(34, shown(photoGrid(drive).getAdapter()));

		drive.findViewById(R.id.uploadImages).performClick();
		Activity albums = AppDriver.next(drive);
		assertEquals(List.of("返回", "选择相册", "Camera", "2张", "Pictures", "1张"), AppDriver.texts(albums));
		shadowOf((ListView) albums.findViewById(R.id.listView1)).performItemClick(0);
		Activity pick = AppDriver.next(albums);
		// Uploading with nothing ticked only raises the toast and leaves the picker open.
		pick.findViewById(R.id.uploadImages).performClick();
		assertEquals("选择的图片不能为空！", ShadowToast.getTextOfLatestToast());
		pick.findViewById(R.id.leftButton).performClick();

		drive = uploadFirstAlbum(albums);
		assertEquals(myWebPhotoesActivity.class, drive.getClass());
		assertTrue(AppDriver.texts(drive).contains("我的云盘"));
		List<CheckBox> cells = cells(drive, 30);
		String cloud = StubServer.startOnce().uploadBase();
		// After the upload, the first page starts with the two photos just uploaded, one from each
		// file type.
		assertTrue(photo(cells.get(0)).getUrl().startsWith(cloud) && photo(cells.get(1)).getUrl().startsWith(cloud));
		assertEquals(Set.of("jpg", "png"), Set.of(photo(cells.get(0)).getUrl().replaceAll(".*\\.", ""),
				photo(cells.get(1)).getUrl().replaceAll(".*\\.", "")));
		assertEquals(View.GONE, cells.get(0).getVisibility());
		// each uploaded photo's cloud record (C5) is its own file's
		Set<String> records = new java.util.HashSet<>();
		for (CheckBox c : cells.subList(0, 2)) {
			// The drive's record for each uploaded id is read back from the server, and its title
			// and size must match the file it came from.
			Map<String, Object> r = TimelineService.getCustomerImage(users, (long) photo(c).getId());
			records.add(r.get("title") + " " + r.get("width") + "x" + r.get("height"));
		}
		assertEquals(Set.of("a.jpg 600x400", "b.png 400x600"), records);
	}

	@Test
	public void photoListVariantOrdersALocalAndACloudPhoto() throws Exception {
		AppDriver.login();
		File albums = albums("DCIM/Camera/a.jpg:600:400");
		// The product is built by hand; its page number "1" is the suggested count the title shows
		// as 建议1张.
		ProductInfo print = new ProductInfo();
		print.setId(8101);
		print.setCategroyid(801);
		print.setName("6寸照片冲印");
		print.setPageNumber("1");
		Activity list = AppDriver.start(DiyPhotoListActivity.class,
				new Intent(AppDriver.context(), DiyPhotoListActivity.class).putExtra("info", print));
		TextView title = list.findViewById(R.id.titleTextView);
		assertEquals("已选择0张/建议1张", title.getText().toString());
		StaggeredTabFragmentPagerAdapter tabs = (StaggeredTabFragmentPagerAdapter) ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter();
		AdapterView<?> cloud = ((StaggeredGridViewPagerFragment) tabs.getItem("我的云盘")).getGridView().getRefreshableView();
		// The cloud tab's grid loads on its own; polling advances the clock until its 3 photos are
		// listed.
		AppDriver.waitUntil(() -> {
			AppDriver.advance(100);
			return shown(cloud.getAdapter()) == 3;
		}, 10000);
		AppDriver.advance(100);
		CheckBox park = cell(boxes(cloud), 4001);
		AppDriver.waitUntil(() -> park.getVisibility() == View.VISIBLE, 10000);
		park.performClick();
		assertEquals("已选择1张/建议1张", title.getText().toString());

		AdapterView<?> local = ((StaggeredGridViewPagerFragment) tabs.getItem("本地相册")).getGridView().getRefreshableView();
		local.performItemClick(local.getChildAt(0), 0, 0);
		Activity pick = AppDriver.next(list);
		AppDriver.advance(100);
		boxes(pick.findViewById(R.id.gridView1)).get(0).performClick();
		assertEquals("已选择2张/建议1张", ((TextView) pick.findViewById(R.id.uploadImages)).getText().toString());
		pick.findViewById(R.id.leftButton).performClick();
		// The picker's result is handed back by hand, because Robolectric does not deliver results
		// between activities.
		shadowOf(list).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("已选择2张/建议1张", title.getText().toString());

		list.findViewById(R.id.rightButton).performClick();
		Activity finished = AppDriver.next(list);
		assertEquals(List.of("返回", "已选择2张/建议1张", "提交"), AppDriver.texts(finished));
		submit(finished.findViewById(R.id.btn_submit));
		AppDriver.waitUntil(finished::isFinishing, 10000);
		Intent cart = shadowOf(finished).getNextStartedActivity();
		assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
		long itemId = cart.getLongExtra("itemId", -1);
		String xml = new String(Files.readAllBytes(new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE
				+ "/doingAlbums/" + itemId + "/AlbumBook.xml").toPath()), StandardCharsets.UTF_8);
		assertEquals(List.of(4001), ids(xml));
		// The local photo is saved as a path under photoAssets, not as an image id, which is why
		// ids() above yields only 4001.
		assertTrue(xml.contains("<photoAssets><image path=\"" + albums + "/DCIM/Camera/a.jpg\" /></photoAssets>"));
	}

	@Test
	public void leavingTheProductListBeforeItsProductsArrive() throws Exception {
		AppDriver.login();
		CategoryInfo prints = new CategoryInfo();
		prints.setId(801);
		ActivityController<DiyProductListActivity> list;
		// The server lock is held while the screen is built and idled, so its product request
		// cannot be answered before setup completes.
		synchronized (StubServer.startOnce()) {
			list = Robolectric.buildActivity(DiyProductListActivity.class,
					new Intent(AppDriver.context(), DiyProductListActivity.class).putExtra("info", prints)).setup();
			ShadowLooper.idleMainLooper();
		}
		// the products are handed to the main thread, which runs that only after the user has left
		long end = System.currentTimeMillis() + 10000;
		// Polls until the main looper has a pending task, which is the products being handed over,
		// then asserts that it has one.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		// Destroys the screen first and only then runs the pending task, so the delivery happens
		// after the user has left; the test passes if that raises nothing.
		list.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void photoPickerJumpsToItsLastPhotoAndBack() throws Exception {
		// 40 photos are more than one screen of the grid can show, so jumping to position 39
		// scrolls the grid.
		String[] photos = new String[40];
		for (int i = 0; i < photos.length; i++) {
			photos[i] = "DCIM/Camera/p" + i + ".jpg:300:300";
		}
		albums(photos);
		FileTraversal camera = new ImgFileUtil(AppDriver.context()).getLocalImageFileList().get(0);
		Activity pick = AppDriver.start(DiyPhotoSelectImageActivity.class,
				new Intent(AppDriver.context(), DiyPhotoSelectImageActivity.class).putExtra("data", camera));
		GridView grid = pick.findViewById(R.id.gridView1);
		// Jumps to the last photo and then back to the first. After each jump, every visible
		// cell's tag must be the file at the first visible position plus the cell's index.
		for (int position : new int[] { 39, 0 }) {
			grid.setSelection(position);
			AppDriver.advance(100);
			List<CheckBox> cells = boxes(grid);
			// More than 3 visible cells make the check cover more than a single row.
			assertTrue(cells.size() > 3);
			for (int i = 0; i < cells.size(); i++) {
				assertEquals(camera.getFilecontent().get(grid.getFirstVisiblePosition() + i), cells.get(i).getTag());
			}
		}
	}
}
