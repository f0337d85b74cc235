package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.jalmevel.kencoo.activity.AddressDetailActivity;
import com.jalmevel.kencoo.activity.AddressesActivity;
import com.jalmevel.kencoo.activity.CartActivity;
import com.jalmevel.kencoo.activity.OrderActivity;
import com.jalmevel.kencoo.activity.PayForDialog;
import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.service.AddressService;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cart, addresses and placing an order, from the app's start against the stub server. */
@RunWith(ApacheHttpRunner.class)
public class CartOrderTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
		AppDriver.login();
	}

	/** Bottom bar -> cart: items with thumbnails and prices (D1), a quantity changed (D6), an item removed (D5). */
	@Test
	public void cart() throws Exception {
		long frame = addDesigned(532, 5321, 53210, "木质相框6寸");
		addDesigned(560, 5601, 56010, "圆形冰箱贴");
		CartActivity cart = openCart();
		ListView list = (ListView) cart.findViewById(R.id.productListView);
		shadowOf(list).populateItems();
		List<String> texts = AppDriver.texts(cart);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("木质相框6寸", "88.00", "圆形冰箱贴", "25.00")));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.productImage)).getDrawable());

		list.getChildAt(0).findViewById(R.id.increaseButton).performClick();
		assertEquals("176.0", ((TextView) list.getChildAt(0).findViewById(R.id.total)).getText().toString());
		AppDriver.waitUntil(() -> quantities().contains(frame + "=2"), 10000);
		list.getChildAt(1).findViewById(R.id.deleteButton).performClick();
		assertEquals(1, list.getAdapter().getCount());
		AppDriver.waitUntil(() -> quantities().equals("{" + frame + "=2}"), 10000);
	}

	/** A changed quantity stays on its row when the list is drawn again (D6). */
	@Test
	public void changedCountSurvivesRedraw() throws Exception {
		addDesigned(532, 5321, 53210, "木质相框6寸");
		CartActivity cart = openCart();
		ListView list = (ListView) cart.findViewById(R.id.productListView);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.increaseButton).performClick();
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		shadowOf(list).populateItems();
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.productCount)).getText().toString());
		assertEquals("176.0", ((TextView) list.getChildAt(0).findViewById(R.id.total)).getText().toString());
	}

	/** Ordering with an item whose design folder is gone: the cart is called broken and the item removed (D3). */
	@Test
	public void itemWithoutDesignIsRemoved() throws Exception {
		long frame = addDesigned(532, 5321, 53210, "木质相框6寸");
		long magnet = addDesigned(560, 5601, 56010, "圆形冰箱贴");
		FileUtils.deleteFolder(FileUtils.getDataPath() + "/" + AppDriver.PHONE + "/doingAlbums/" + magnet);
		CartActivity cart = openCart();
		cart.findViewById(R.id.rightButton).performClick();
		assertEquals("购物车已经损坏，将删除本地不存在的产品，请重新提交",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ListView list = (ListView) cart.findViewById(R.id.productListView);
		AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1, 10000);
		assertEquals("{" + frame + "=1}", quantities());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	/** Settings -> addresses: the list (E1), a new one with province, city and county (E5-E7, E2), changed (E4), deleted (E3). */
	@Test
	public void addresses() throws Exception {
		Activity home = home();
		tab(home, R.id.radio_button3);
		Activity setting = AppDriver.next(home);
		setting.findViewById(R.id.addressMangerRelativeLayout).performClick();
		AddressesActivity addresses = (AddressesActivity) AppDriver.next(setting);
		GridView grid = (GridView) addresses.findViewById(R.id.addressGridView);
		AppDriver.waitUntil(() -> grid.getAdapter().getCount() == 1, 10000);
		assertTrue(AppDriver.texts(addresses).contains("山东省济南市历下区泉城路100号"));

		addresses.findViewById(R.id.rightButton).performClick();
		IntentForResult request = shadowOf(addresses).getNextStartedActivityForResult();
		AddressDetailActivity detail = AppDriver.start(AddressDetailActivity.class, request.intent);
		Spinner province = (Spinner) detail.findViewById(R.id.provinceSpinner);
		AppDriver.waitUntil(() -> province.getCount() == 3, 10000);
		detail.findViewById(R.id.saveNewAddress).performClick();
		assertEquals("收货人不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) detail.findViewById(R.id.customerName)).setText("李四");
		((EditText) detail.findViewById(R.id.phone)).setText("13900000001");
		((EditText) detail.findViewById(R.id.detailAddress)).setText("建国路1号");
		settle();
		province.setSelection(1);
		Spinner area = (Spinner) detail.findViewById(R.id.areaSpinner);
		AppDriver.waitUntil(() -> area.getCount() == 2, 10000);
		settle();
		area.setSelection(1);
		settle();
		detail.findViewById(R.id.saveNewAddress).performClick();
		AppDriver.waitUntil(detail::isFinishing, 10000);
		shadowOf(addresses).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		AppDriver.waitUntil(() -> grid.getAdapter().getCount() == 2, 10000);
		shadowOf(grid).populateItems();
		assertTrue(AppDriver.texts(addresses).contains("北京市北京市朝阳区建国路1号"));

		grid.getChildAt(1).findViewById(R.id.editButton).performClick();
		request = shadowOf(addresses).getNextStartedActivityForResult();
		AddressDetailActivity edit = AppDriver.start(AddressDetailActivity.class, request.intent);
		AppDriver.waitUntil(() -> ((Spinner) edit.findViewById(R.id.areaSpinner)).getCount() == 2, 10000);
		AppDriver.advance(100);
		assertEquals("建国路1号", ((EditText) edit.findViewById(R.id.detailAddress)).getText().toString());
		((EditText) edit.findViewById(R.id.detailAddress)).setText("建国路2号");
		edit.findViewById(R.id.saveNewAddress).performClick();
		AppDriver.waitUntil(edit::isFinishing, 10000);
		shadowOf(addresses).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppDriver.waitUntil(() -> AppDriver.texts(addresses).contains("北京市北京市朝阳区建国路2号"), 10000);

		shadowOf(grid).populateItems();
		grid.getChildAt(0).findViewById(R.id.deleteButton).performClick();
		AppDriver.waitUntil(() -> grid.getAdapter().getCount() == 1, 10000);
		List<Map<String, Object>> left = new AddressService(addresses, user()).getAddressList();
		assertEquals(1, left.size());
		assertEquals("北京市北京市朝阳区建国路2号", left.get(0).get("addressDetail"));
		assertEquals("李四", left.get(0).get("lastName"));
	}

	/** Cart -> order: pickup at the studio (D7, D8), an address chosen (E1, D9, D10), checked out (D11) into the payment dialog. */
	@Test
	public void placeOrder() throws Exception {
		addDesigned(532, 5321, 53210, "木质相框6寸");
		addDesigned(560, 5601, 56010, "圆形冰箱贴");
		OrderActivity order = openOrder();
		assertEquals("山东省济南市历下区泉城路1号", text(order, R.id.postMethod));
		assertEquals("0531-80000003", text(order, R.id.postMethodNumber));
		assertEquals("产品总价：113.0;运费：0", text(order, R.id.totalInfo));

		order.findViewById(R.id.rightButton).performClick();
		assertEquals("请选择收货地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		order.findViewById(R.id.addressDetailButton).performClick();
		IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		AddressesActivity addresses = AppDriver.start(AddressesActivity.class, request.intent);
		GridView grid = (GridView) addresses.findViewById(R.id.addressGridView);
		AppDriver.waitUntil(() -> grid.getAdapter().getCount() == 1, 10000);
		addresses.findViewById(R.id.leftButton).performClick();
		shadowOf(order).receiveResult(request.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("王 13800000000", text(order, R.id.nameAndPhone));
		assertEquals("山东省济南市历下区泉城路100号", text(order, R.id.address));

		order.findViewById(R.id.rightButton).performClick();
		Intent pay = started(order, PayForDialog.class).intent;
		assertTrue(pay.getStringExtra("orderno"), pay.getStringExtra("orderno").matches("K\\d{8}" + pay.getLongExtra("orderId", 0)));
		assertEquals(2, pay.getIntExtra("totalCount", 0));
		assertEquals(113f, pay.getFloatExtra("totalPrice", 0), 0.001f);
		assertEquals("{}", quantities());
	}

	/**
	 * Gives the screen the moment a user takes before the next tap: frames are drawn and the app's threads answer (a
	 * new city list reloads its counties on a thread of its own).
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			AppDriver.advance(20);
			Thread.sleep(30);
		}
		AppDriver.advance(20);
	}

	/** Cart -> 生成订单: the order screen with the cart, its fulfillment group and options loaded. */
	static OrderActivity openOrder() throws Exception {
		CartActivity cart = openCart();
		cart.findViewById(R.id.rightButton).performClick();
		OrderActivity order = (OrderActivity) AppDriver.next(cart);
		AppDriver.waitUntil(() -> order.findViewById(R.id.rightButton).getVisibility() == View.VISIBLE, 10000);
		return order;
	}

	/** Waits until the app starts the screen cls (from any thread) and hands its request on. */
	static IntentForResult started(Activity from, Class<? extends Activity> cls) {
		AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null
				&& cls.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()), 20000);
		return shadowOf(from).getNextStartedActivityForResult();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The cart screen as the bottom bar of the home screen opens it, its items loaded. */
	static CartActivity openCart() throws Exception {
		Activity home = home();
		tab(home, R.id.radio_button1);
		CartActivity cart = (CartActivity) AppDriver.next(home);
		AppDriver.waitUntil(() -> ((ListView) cart.findViewById(R.id.productListView)).getAdapter().getCount() > 0, 10000);
		return cart;
	}

	/** The server's cart as the app reads it: order item id to quantity. */
	static String quantities() {
		try {
			Map<Long, Object> m = new TreeMap<Long, Object>();
			for (Map<String, Object> i : ProductService.getInstance().getCart(user())) {
				m.put((Long) i.get("orderItemId"), i.get("productCount"));
			}
			return m.toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static UserBean user() {
		return new UserService(AppDriver.context()).getCurrentUser();
	}

	/** Clicks a tab of the bottom bar that a screen embeds (its own window: not found through the host's). */
	static void tab(Activity host, int id) {
		((android.app.ActivityGroup) host).getLocalActivityManager().getActivity("BottomActivity").findViewById(id).performClick();
	}

	/** The launcher activity past its splash: with the studio bound, the home screen. */
	static Activity home() {
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		Activity a = AppDriver.next(welcome);
		// the home screen keeps the studio's address and phone for the order screen once its name shows
		AppDriver.waitUntil(() -> AppDriver.texts(a).contains("Kencoo儿童摄影济南..."), 10000);
		return a;
	}

	/** What a designer leaves behind: the item in the cart and its design folder. */
	static long addDesigned(long category, long product, long sku, String title) throws Exception {
		UserBean user = user();
		Long id = ProductService.getInstance().putProductToCart(user, category, product, sku, "");
		File dir = new File(FileUtils.getDataPath() + "/" + user.getUserName() + "/doingAlbums/" + id + "/" + title + "/Photos");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir.getParentFile(), "AlbumBook.xml"))) {
			out.write(("<book title=\"" + title + "\"/>").getBytes("UTF-8"));
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "p1.jpg"))) {
			out.write(new byte[] { 1, 2, 3, (byte) id.longValue() });
		}
		return id;
	}
}
