/*
 * Exercises product design under Robolectric. setUp writes two differently coloured JPEGs into a
 * DCIM folder and registers them with a stub media store, so picker answers with ids 1 and 2
 * resolve to p1.jpg and p2.jpg. Tests reach the template designer through the home tile and the
 * product-centre page, whose bridge call they make directly, or open ProductsActivity and
 * EditProductActivity with a bundle. Photos arrive through pick or a camera output file and are
 * moved with drag. Each test ends by checking the saved AlbumBook.xml under doingAlbums, the
 * copied photo file and the server cart.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.CartActivity;
import com.jalmevel.kencoo.activity.EditProductActivity;
import com.jalmevel.kencoo.activity.LoginActivity;
import com.jalmevel.kencoo.activity.MainActivity;
import com.jalmevel.kencoo.activity.ProductDesignerActivity;
import com.jalmevel.kencoo.activity.ProductDesignerHelpActivity;
import com.jalmevel.kencoo.activity.ProductsActivity;
import com.jalmevel.kencoo.designer.model.DataCenter;
import com.jalmevel.kencoo.designer.model.EtnImageAsset;
import com.jalmevel.kencoo.designer.model.EtnPage;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.FileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalmevel.stub.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The product centre, the template designer, the native product list and the single-photo editor. */
@RunWith(ApacheHttpRunner.class)
public class ProductDesignTest {
	/**
	 * Set on each setUp and read when the camera test copies p2.jpg out of it.
	 */
	private static File photos;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
		// The DCIM folder sits beside the app's data path, one level up.
		photos = new File(FileUtils.getDataPath() + "/../DCIM");
		photos.mkdirs();
		for (int i = 1; i <= 2; i++) {
			Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			// Distinct colours make the two photos different images.
			b.eraseColor(i == 1 ? 0xFF3366CC : 0xFFCC6633);
			try (FileOutputStream out = new FileOutputStream(new File(photos, "p" + i + ".jpg"))) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		MediaStoreProvider.register(photos);
	}

	/**
	 * The home tile "印你精彩" leads to the product centre; its page's entry for the product calls the bridge
	 * (the WebView runs no script here, so the call is made as the page's onclick makes it).
	 */
	private static ProductDesignerActivity openProduct(String title) throws Exception {
		MainActivity main = (MainActivity) AppDriver.next(tapProductTile());
		WebView page = main.findViewById(R.id.webview_categroy);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.endsWith("/img/APP/category.html"));
		String html;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		// Pulls the three numeric arguments of the page's openProduct call for the given title.
		Matcher call = Pattern.compile("openProduct\\('" + title + "','(\\d+)','(\\d+)','(\\d+)'\\)").matcher(html);
		// The page's HTML is the failure message, so a missing product shows what the page
		// offered.
		assertTrue(html, call.find());
		((MainActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("webAppInterface"))
				.openProduct(title, call.group(1), call.group(2), call.group(3));
		ProductDesignerActivity designer = (ProductDesignerActivity) AppDriver.next(main);
		// The save button appearing marks the designer as loaded.
		AppDriver.waitUntil(() -> designer.findViewById(R.id.rightButton).isShown(), 10000);
		return designer;
	}

	private static Activity tapProductTile() {
		BabyolluHomeActivity home = AppDriver.start(BabyolluHomeActivity.class, null);
		// Position 1 of the home grid is the product-centre tile.
		shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(1);
		return home;
	}

	private static EtnPage page(Activity designer) {
		// The designer keeps the current page as the first child of parentFrameLayout.
		return (EtnPage) ((ViewGroup) designer.findViewById(R.id.parentFrameLayout)).getChildAt(0);
	}

	/** The picker app answers with the photo's media-store URI. */
	private static void pick(Activity designer, int photo) {
		ShadowActivity s = shadowOf(designer);
		designer.findViewById(R.id.findPicture).performClick();
		Intent pick = s.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The last path segment is the media-store id, which the stub maps to p1.jpg or p2.jpg.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photo));
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** A finger on the photo's frame: down, a move by (dx, dy), up. */
	private static void drag(EtnImageAsset image, int dx, int dy) {
		// The draggable frame is the second child of the image asset's first child.
		View frame = ((ViewGroup) image.getChildAt(0)).getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// All three events share down time t; the gesture starts at (50, 50) inside the frame.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0));
	}

	private static String saved(String title) throws Exception {
		// DataCenter.orderItemId is static and set by the designer, so this reads the folder of
		// the item designed last.
		File xml = new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE + "/doingAlbums/" + DataCenter.orderItemId + "/" + title + "/AlbumBook.xml");
		return new String(Files.readAllBytes(xml.toPath()), "UTF-8");
	}

	@Test
	public void productCentreAsksForLoginThenOpensTheChosenProductsPages() throws Exception {
		Intent login = shadowOf(tapProductTile()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is told to continue to the product centre afterwards.
		assertEquals("product", login.getStringExtra("nextPage"));

		AppDriver.login();
		ProductDesignerActivity designer = openProduct("影纪杂志");
		// Opening a product first starts the designer's help screen.
		assertEquals(ProductDesignerHelpActivity.class.getName(), shadowOf(designer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(designer.findViewById(R.id.rightButton2).isShown());
		assertEquals(1, page(designer).images.size());
		designer.findViewById(R.id.rightButton2).performClick();
		// The first page has one frame and no photo loaded yet, so turning the page is refused.
		assertEquals("请等图片加载完再翻页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void designAPhotoIntoTheProductMoveAndScaleItThenTheCartHoldsJustThat() throws Exception {
		AppDriver.login();
		UserService users = new UserService(AppDriver.context());
		// Added before designing; the assertions below expect only the designed item to be left in
		// the cart.
		ProductService.getInstance().putProductToCart(users.getCurrentUser(), 532L, 5321L, 53210L, "");
		ProductDesignerActivity designer = openProduct("圆形冰箱贴");
		designer.findViewById(R.id.rightButton).performClick();
		// Saving with no photo in the frame is refused with a toast.
		assertEquals("请先添加图片", ShadowToast.getTextOfLatestToast());

		pick(designer, 1);
		EtnImageAsset photo = page(designer).images.get(0);
		assertTrue(photo.imageOk);
		// One press of the enlarge button scales the photo to 1.1, the transform checked in the
		// saved XML.
		designer.findViewById(R.id.button_lager).performClick();
		// The drag moves the photo, so the saved left offset is no longer 0.0.
		drag(photo, -20, -15);
		designer.findViewById(R.id.rightButton).performClick();
		AppDriver.waitUntil(designer::isFinishing, 20000);

		CartActivity cart = (CartActivity) AppDriver.next(designer);
		ListView items = cart.findViewById(R.id.productListView);
		AppDriver.waitUntil(() -> items.getAdapter().getCount() > 0, 10000);
		assertEquals(1, items.getAdapter().getCount());
		assertTrue(AppDriver.texts(cart).contains("圆形冰箱贴"));
		List<Map<String, Object>> server = ProductService.getInstance().getCart(users.getCurrentUser());
		assertEquals(1, server.size());
		// The server's cart item is the one the designer saved under DataCenter.orderItemId.
		assertEquals(DataCenter.orderItemId, server.get(0).get("orderItemId"));
		String xml = saved("圆形冰箱贴");
		assertTrue(xml.contains("<path>/Photos/p1.jpg</path>"));
		assertTrue(xml, xml.contains("<transform A=\"1.1\"") && !xml.contains("<left>0.0</left>"));
		assertTrue(new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE + "/doingAlbums/" + DataCenter.orderItemId + "/圆形冰箱贴/Photos/p1.jpg").isFile());
	}

	@Test
	public void aBookOfSeveralPagesTakesAPhotoInEveryFrame() throws Exception {
		AppDriver.login();
		ProductDesignerActivity designer = openProduct("影纪杂志");
		int pages = 0;
		int photosPut = 0;
		while (true) {
			pages++;
			for (EtnImageAsset frame : page(designer).images) {
				// A drag of zero selects the frame, so the pick that follows goes into it.
				drag(frame, 0, 0);
				// Alternates photo 1 and photo 2 from frame to frame.
				pick(designer, 1 + photosPut++ % 2);
			}
			// The next-page button is disabled on the last page, which ends the loop.
			if (!designer.findViewById(R.id.rightButton2).isEnabled()) {
				break;
			}
			designer.findViewById(R.id.rightButton2).performClick();
		}
		// The book has six pages holding eleven frames in all.
		assertEquals(6, pages);
		assertEquals(11, photosPut);
		designer.findViewById(R.id.rightButton).performClick();
		AppDriver.waitUntil(designer::isFinishing, 20000);
		String xml = saved("影纪杂志");
		org.w3c.dom.Document book = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(6, book.getElementsByTagName("page").getLength());
		// Splitting on the photo path prefix gives one piece more than its count, so 11 means
		// eleven photos saved.
		assertEquals(11, xml.split("<path>/Photos/p").length - 1);
		assertEquals("9003", ((org.w3c.dom.Element) book.getElementsByTagName("productDetails").item(0)).getAttribute("sku"));
	}

	@Test
	public void nativeListPagesACategoryAndTheEditorCropsAPhotoOntoTheProduct() throws Exception {
		AppDriver.login();
		Bundle category = new Bundle();
		category.putLong("categoryId", 532);
		category.putString("title", "相框");
		ProductsActivity list = AppDriver.start(ProductsActivity.class,
				new Intent(AppDriver.context(), ProductsActivity.class).putExtra("bundle", category));
		PullToRefreshGridView grid = list.findViewById(R.id.productsGridView);
		// The first page of the category holds ten products; pulling up loads the eleventh.
		AppDriver.waitUntil(() -> grid.getRefreshableView().getCount() == 10, 10000);
		grid.refresh(false);
		AppDriver.waitUntil(() -> grid.getRefreshableView().getCount() == 11, 10000);
		assertEquals("相框", ((TextView) list.findViewById(R.id.titleTextView)).getText().toString());
		// Position 1 opens the product whose folder is 木质相框7寸, with sku 53220, as checked below.
		shadowOf(grid.getRefreshableView()).performItemClick(1);

		EditProductActivity editor = (EditProductActivity) AppDriver.next(list);
		AppDriver.waitUntil(() -> editor.findViewById(R.id.rightButton).isShown(), 10000);
		editor.findViewById(R.id.rightButton).performClick();
		// With no photo taken, saving is refused by an alert dialog.
		assertEquals("你有一个页面没有编辑，不能加入购物车", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		editor.findViewById(R.id.takePicture).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The camera is asked to write to EXTRA_OUTPUT; copying p2.jpg there stands in for the
		// shot, so the result needs no data.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(new File(photos, "p2.jpg").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		editor.findViewById(R.id.rightButton).performClick();
		AppDriver.waitUntil(editor::isFinishing, 20000);

		assertEquals(CartActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		List<Map<String, Object>> cart = ProductService.getInstance().getCart(new UserService(AppDriver.context()).getCurrentUser());
		assertEquals(1, cart.size());
		File dir = new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE + "/doingAlbums/" + cart.get(0).get("orderItemId") + "/木质相框7寸");
		assertEquals(53220L, cart.get(0).get("skuId"));
		// The editor saves a camera shot as temp.jpg.
		assertTrue(new String(Files.readAllBytes(new File(dir, "AlbumBook.xml").toPath()), "UTF-8").contains("<path>/Photos/temp.jpg</path>"));
		assertTrue(new File(dir, "Photos/temp.jpg").isFile());
	}

	@Test
	public void theEditorShowsTheProductsTitleAndPutsAGalleryPhotoInTheCart() throws Exception {
		AppDriver.login();
		Bundle product = new Bundle();
		product.putLong("categoryId", 532);
		product.putLong("productId", 5322);
		product.putLong("skuId", 53220);
		product.putString("productTitle", "木质相框7寸");
		EditProductActivity editor = AppDriver.start(EditProductActivity.class,
				new Intent(AppDriver.context(), EditProductActivity.class).putExtra("bundle", product));
		AppDriver.waitUntil(() -> editor.findViewById(R.id.rightButton).isShown(), 10000);
		// The title comes from the bundle's productTitle.
		assertEquals("木质相框7寸", ((TextView) editor.findViewById(R.id.titleTextView)).getText().toString());
		pick(editor, 2);
		editor.findViewById(R.id.rightButton).performClick();
		AppDriver.waitUntil(editor::isFinishing, 20000);
		Object item = ProductService.getInstance().getCart(new UserService(AppDriver.context()).getCurrentUser()).get(0).get("orderItemId");
		// A gallery photo keeps its file name, so p2.jpg is copied into the item's Photos folder.
		assertTrue(new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE + "/doingAlbums/" + item + "/木质相框7寸/Photos/p2.jpg").isFile());
	}
}
