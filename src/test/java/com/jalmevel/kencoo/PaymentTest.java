/*
 * Runs the payment flow end to end under Robolectric against the stub server, each test starting
 * from a fresh install with a logged-in user. Carts are filled through CartOrderTest helpers or
 * ProductService directly, and checkout then picks the address and opens the payment dialog. No
 * activity really starts another here. Each step reads the next started intent from a shadow,
 * starts it with AppDriver.start, and hands its result back with receiveResult, so those three
 * calls must stay in that order. Outcomes are checked on screen (texts, toasts, visibility) and on
 * the server through serverOrder; uploaded polls until the order is paid and uploaded.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.jalmevel.kencoo.activity.AddressesActivity;
import com.jalmevel.kencoo.activity.ConfirmationActivity;
import com.jalmevel.kencoo.activity.MyOrdertListActivity;
import com.jalmevel.kencoo.activity.OrderActivity;
import com.jalmevel.kencoo.activity.PayErrorActivity;
import com.jalmevel.kencoo.activity.PayForDialog;
import com.jalmevel.kencoo.activity.StaggeredGridViewPagerFragment;
import com.jalmevel.kencoo.bean.OrderInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.service.AddressService;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.wxapi.WXPayEntryActivity;


import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying, uploading the order's files, confirmation and the order list, against the stub server. */
@RunWith(ApacheHttpRunner.class)
public class PaymentTest {

	/**
	 * Runs before every test, so no test sees another's cart, orders, preferences or files; login
	 * follows the install so the user is in place on the new install.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
		AppDriver.login();
	}

	/**
	 * A product-centre product (its checkout reports the design category) -> the customer's free code, a wrong one typed
	 * first (D13-D15) -> confirmation uploads through storage (C1-C3).
	 */
	@Test
	public void freeCodeThenStorageUpload() throws Exception {
		// The returned order item id names the item's folders on disk, checked at the end of this
		// test.
		long item = CartOrderTest.addDesigned(560, 5601, 56010, "圆形冰箱贴");
		OrderActivity order = CartOrderTest.openOrder();
		// The returned request's intent carries the "orderno" extra that is read after
		// confirmation.
		IntentForResult request = checkout(order);
		PayForDialog dialog = AppDriver.start(PayForDialog.class, request.intent);
		EditText code = (EditText) dialog.findViewById(R.id.miandanma);
		View submit = dialog.findViewById(R.id.miandanPayForBtn);
		// The dialog fills in the customer's code and shows its submit button asynchronously, so
		// the test polls for both.
		AppDriver.waitUntil(() -> "MD1001".equals(code.getText().toString()) && submit.getVisibility() == View.VISIBLE, 10000);

		code.setText("");
		// Typed key by key, the hyphen is dropped by the field, giving "ab1234" as asserted next.
		type(code, "ab-1234");
		assertEquals("ab1234", code.getText().toString());
		AppDriver.waitUntil(() -> "优惠码不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
		code.setText("");
		// Typed in lower case; the switch becoming enabled is what shows the code was accepted, so
		// the test waits on that before submitting.
		type(code, "md1001");
		View toggle = dialog.findViewById(R.id.switchButton);
		AppDriver.waitUntil(toggle::isEnabled, 10000);
		submit.performClick();
		AppDriver.waitUntil(dialog::isFinishing, 10000);
		// Without passing the dialog's result back, the order screen would never start the
		// confirmation screen read next.
		shadowOf(order).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		// The confirmation is started from the exact intent the order screen sent, so its extras
		// match what the app produced.
		ConfirmationActivity confirmation = AppDriver.start(ConfirmationActivity.class,
				CartOrderTest.started(order, ConfirmationActivity.class).intent);
		String orderNo = request.intent.getStringExtra("orderno");
		assertTrue(AppDriver.texts(confirmation).containsAll(Arrays.asList("订单号：" + orderNo, "支付方式：免单码支付")));
		uploaded(orderNo);
		String user = FileUtils.getDataPath() + "/" + AppDriver.PHONE;
		// A finished upload removes the item's working folder under doingAlbums, and the photo is
		// found under orders/<item>/<title>/Photos instead.
		AppDriver.waitUntil(() -> !new File(user + "/doingAlbums/" + item).exists(), 10000);
		assertTrue(new File(user + "/orders/" + item + "/圆形冰箱贴/Photos/p1.jpg").isFile());
	}

	/** Clearing an accepted free code at once takes its submit button away and shows the payment routes again (D13). */
	@Test
	public void clearedCodeShowsPaymentRoutes() throws Exception {
		CartOrderTest.addDesigned(560, 5601, 56010, "圆形冰箱贴");
		PayForDialog dialog = AppDriver.start(PayForDialog.class, checkout(CartOrderTest.openOrder()).intent);
		View submit = dialog.findViewById(R.id.miandanPayForBtn);
		AppDriver.waitUntil(() -> submit.getVisibility() == View.VISIBLE, 10000);
		((EditText) dialog.findViewById(R.id.miandanma)).setText("");
		// Checked right after setText with no wait, so hiding the submit button and showing
		// Select_layout must happen synchronously as the text changes.
		assertEquals(View.GONE, submit.getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.Select_layout).getVisibility());
	}

	/** A DIY photo product (a phone photo and a cloud photo) paid with the free code shown: uploaded through Qiniu, linked and finished (C4-C7). */
	@Test
	public void diyPhotosThroughCloudUpload() throws Exception {
		UserBean user = CartOrderTest.user();
		Long item = ProductService.getInstance().putProductToCart(user, 801L, 8101L, 8101L, "");
		// A small real PNG stands for the phone photo that the album file points to.
		File photo = new File(FileUtils.getDataPath(), "DCIM/baby.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// what the DIY photo picker leaves for the item: its selection, a phone photo and a cloud one (myWebPhotoesActivity)
		File album = new File(FileUtils.getDataPath() + "/" + AppDriver.PHONE + "/doingAlbums/" + item + "/AlbumBook.xml");
		album.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(album)) {
			// The album names the phone photo by its absolute path and the cloud photo only by its
			// id, 4001.
			out.write(("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><product><photoAssets><image path=\"" + photo
					+ "\" /></photoAssets><photoWebAssets><image id=\"4001\" /></photoWebAssets></product>").getBytes("UTF-8"));
		}
		// ProductService.getImageList is static, so it is emptied here before the order is opened.
		ProductService.getImageList().clear();

		OrderActivity order = CartOrderTest.openOrder();
		IntentForResult request = checkout(order);
		PayForDialog dialog = AppDriver.start(PayForDialog.class, request.intent);
		View submit = dialog.findViewById(R.id.miandanPayForBtn);
		AppDriver.waitUntil(() -> submit.getVisibility() == View.VISIBLE, 10000);
		// The code covers the whole sum, so the submit button carries the full-deduction label and
		// no payment route is needed.
		assertEquals("已全部抵扣，提交", ((Button) submit).getText().toString());
		submit.performClick();
		AppDriver.waitUntil(dialog::isFinishing, 10000);
		shadowOf(order).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent confirm = CartOrderTest.started(order, ConfirmationActivity.class).intent;
		// The order screen flags this confirmation as a DIY photo order, which the upload checked
		// below relies on.
		assertTrue(confirm.getBooleanExtra("isDiyPhoto", false));
		AppDriver.start(ConfirmationActivity.class, confirm);
		uploaded(request.intent.getStringExtra("orderno"));
	}

	/**
	 * Two items (no code allowed): Alipay answers unpaid (its placeholder key can't sign), PayErrorActivity's retry reopens
	 * the dialog; WeChat (D12) answers cancelled through its pay result screen, which the order screen reads on resume.
	 */
	@Test
	public void alipayAndWechatUnpaidOfferRetry() throws Exception {
		CartOrderTest.addDesigned(532, 5321, 53210, "木质相框6寸");
		CartOrderTest.addDesigned(560, 5601, 56010, "圆形冰箱贴");
		OrderActivity order = CartOrderTest.openOrder();
		IntentForResult request = checkout(order);
		PayForDialog dialog = AppDriver.start(PayForDialog.class, request.intent);
		// With two items the code does not apply, so the dialog asks for the full 113.0 through a
		// payment route.
		assertTrue(AppDriver.texts(dialog).contains("不符合优惠码的使用条件，请选择下列付款方式支付113.0元"));
		click(dialog, "支付宝支付");
		shadowOf(order).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		request = CartOrderTest.started(order, PayErrorActivity.class);
		// The unpaid answer is stored as errCode -1 in the app's preferences, alongside the cancel
		// toast.
		assertEquals(-1, AppDriver.prefs().getInt("errCode", 0));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		PayErrorActivity error = AppDriver.start(PayErrorActivity.class, request.intent);
		assertTrue(AppDriver.texts(error).contains("支付取消？"));
		click(error, "重新支付");
		// The retry result goes back to the order screen, which answers by starting the payment
		// dialog again (read next).
		shadowOf(order).receiveResult(request.intent, shadowOf(error).getResultCode(), shadowOf(error).getResultIntent());

		request = CartOrderTest.started(order, PayForDialog.class);
		dialog = AppDriver.start(PayForDialog.class, request.intent);
		click(dialog, "微信支付");
		shadowOf(order).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent wechat = CartOrderTest.started(order, WXPayEntryActivity.class).intent;
		// PayStatus is set to "Paying" before the pay result screen opens; that screen then
		// rewrites it to "error" with errCode -1.
		assertEquals("Paying", AppDriver.prefs().getString("PayStatus", ""));
		AppDriver.start(WXPayEntryActivity.class, wechat);
		assertEquals("error", AppDriver.prefs().getString("PayStatus", ""));
		assertEquals(-1, AppDriver.prefs().getInt("errCode", 0));
		// back from WeChat: the order screen pauses and resumes
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// The order screen checks the stored pay status on resume, so this pause and resume is
		// what starts PayErrorActivity.
		instrumentation.callActivityOnPause(order);
		instrumentation.callActivityOnResume(order);
		error = AppDriver.start(PayErrorActivity.class, CartOrderTest.started(order, PayErrorActivity.class).intent);
		assertTrue(AppDriver.texts(error).contains("支付取消？"));
		// Neither route paid, so the server still holds the order as UNPAID.
		assertEquals("UNPAID", serverOrder(request.intent.getStringExtra("orderno")).getString("paymentStatus"));
	}

	/**
	 * Settings -> my orders: orders by status tab (D18), an unpaid order dated by its submission, an order paid partly
	 * by code showing the code's deduction, and an unpaid order paid from its row with the free code.
	 */
	@Test
	public void orderListPaysUnpaidOrder() throws Exception {
		UserBean user = CartOrderTest.user();
		ProductService products = ProductService.getInstance();
		products.putProductToCart(user, 560L, 5601L, 56010L, "");
		// The first order (one item) is checked out, and the code YH2050 is then applied to it by
		// its id, leaving it partly paid.
		JSONObject partly = new JSONObject(products.checkout(user));
		HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/offer/" + partly.getLong("id") + "/YH2050", HttpUtils.convertUserBeanToMap(user));
		products.putProductToCart(user, 532L, 5321L, 53210L, "");
		AddressService addresses = new AddressService(AppDriver.context(), user);
		// The second order needs an address and a post method on the first default group before
		// checkout accepts it.
		String group = (String) addresses.getDefaultGroups().get(0).get("groupId");
		addresses.setAddress(group, "3001");
		addresses.setPostMethod(group, "1");
		String orderNo = new JSONObject(products.checkout(user)).getString("orderNo");

		MyOrdertListActivity list = openOrderList();
		// Besides the two new orders the stub server lists K20240302002 on this tab; K20240105001
		// belongs to another tab and must not show.
		AppDriver.waitUntil(() -> AppDriver.texts(list).containsAll(Arrays.asList("订单号:" + orderNo, "订单号:K20240302002")), 10000);
		assertFalse(AppDriver.texts(list).contains("订单号:K20240105001"));
		// Climbs two parents from the order-number label to the row, so this depends on the row
		// layout's nesting.
		View partlyRow = (View) find(list.getWindow().getDecorView(), "订单号:" + partly.getString("orderNo")).getParent().getParent();
		partlyRow.findViewById(R.id.CantinuDoBut).performClick();
		PayForDialog partlyPaid = AppDriver.start(PayForDialog.class, CartOrderTest.started(list, PayForDialog.class).intent);
		// The code deducted 20.00 and 5.00 is left, so the partly paid order came to 25.00 in all.
		assertTrue(AppDriver.texts(partlyPaid).contains("优惠码（YH2050）已抵扣20.00元，请选择下列付款方式支付5.00元"));

		View row = (View) find(list.getWindow().getDecorView(), "订单号:" + orderNo).getParent().getParent();
		// The row shows the submission date as yyyy-MM-dd, and the order was just submitted, so
		// today's date is expected.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertEquals("下单时间:" + today, ((TextView) row.findViewById(R.id.orderTime)).getText().toString());
		Button pay = (Button) row.findViewById(R.id.CantinuDoBut);
		assertEquals("立即支付", pay.getText().toString());
		pay.performClick();
		IntentForResult request = CartOrderTest.started(list, PayForDialog.class);
		// The unpaid order holds one item, so the dialog's request carries totalCount 1.
		assertEquals(1, request.intent.getIntExtra("totalCount", 0));
		PayForDialog dialog = AppDriver.start(PayForDialog.class, request.intent);
		View submit = dialog.findViewById(R.id.miandanPayForBtn);
		AppDriver.waitUntil(() -> submit.getVisibility() == View.VISIBLE, 10000);
		submit.performClick();
		AppDriver.waitUntil(dialog::isFinishing, 10000);
		shadowOf(list).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Once paid, the row's label changes to the contact note and its pay button is hidden.
		AppDriver.waitUntil(() -> "如有疑问请联系门店".equals(((TextView) row.findViewById(R.id.orderCancle)).getText().toString())
				&& row.findViewById(R.id.CantinuDoBut).getVisibility() == View.GONE, 10000);
		assertEquals("PAID", serverOrder(orderNo).getString("paymentStatus"));

		find(list.findViewById(R.id.tab_indicator), "已发货").performClick();
		AppDriver.waitUntil(() -> {
			// Each poll lets the main looper run 100 ms so the newly chosen tab can load its
			// orders.
			AppDriver.advance(100);
			return AppDriver.texts(list).containsAll(Arrays.asList("订单号:K20240601005", "订单号:K20240415003"));
		}, 10000);
	}

	/** The order list loads a tab ten orders a page (D18); pulling up loads the next page, until the last one. */
	@Test
	public void orderListPages() throws Exception {
		// Ten new orders plus the stub's K20240302002 give eleven pending orders: a first page of
		// ten and a second page of one.
		for (int i = 0; i < 10; i++) {
			ProductService.getInstance().putProductToCart(CartOrderTest.user(), 560L, 5601L, 56010L, "");
			ProductService.getInstance().checkout(CartOrderTest.user());
		}
		MyOrdertListActivity list = openOrderList();
		StaggeredGridViewPagerFragment pending = (StaggeredGridViewPagerFragment) ((StaggeredTabFragmentPagerAdapter)
				((ViewPager) list.findViewById(R.id.viewpager)).getAdapter()).getItem("待处理");
		AppDriver.waitUntil(() -> pending.getAdapter().getCount() == 10, 10000);
		assertTrue(pending.hasMore());
		// refresh(false) is the pull-up that loads the next page.
		pending.getGridView().refresh(false);
		AppDriver.waitUntil(() -> pending.getAdapter().getCount() == 11, 10000);
		assertFalse(pending.hasMore());
		// The stub's older order is the eleventh, at index 10, so it sits on the second page.
		assertEquals("K20240302002", ((OrderInfo) pending.getAdapter().getItem(10)).getOrderNum());
		// without a network a pull ends at once: no spinner stays, and the next pull, online, reloads
		ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept to restore it after the offline pull.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		pending.getGridView().refresh(true);
		// Offline, the pull must dismiss its progress dialog on its own instead of leaving it
		// showing.
		AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		shadowOf(network).setActiveNetworkInfo(online);
		pending.getGridView().refresh(true);
		// Back online, a pull-down reloads from the first page, so the count returns to ten.
		AppDriver.waitUntil(() -> pending.getAdapter().getCount() == 10, 10000);
	}

	/** Home -> 我的 -> 我的订单. */
	static MyOrdertListActivity openOrderList() {
		Activity home = CartOrderTest.home();
		// The third radio button opens the settings screen, whose orderLinear entry opens the
		// order list.
		CartOrderTest.tab(home, R.id.radio_button3);
		Activity setting = AppDriver.next(home);
		setting.findViewById(R.id.orderLinear).performClick();
		return (MyOrdertListActivity) AppDriver.next(setting);
	}

	/** Clicks the button showing the text. */
	static void click(Activity activity, String text) {
		View button = find(activity.getWindow().getDecorView(), text);
		if (button == null) {
			// The message lists every text on the screen, so a failure shows what was there
			// instead.
			throw new AssertionError("no button " + text + " in " + AppDriver.texts(activity));
		}
		button.performClick();
	}

	/** The first view under view that shows the text. */
	static View find(View view, String text) {
		// Depth-first from view, checking a view before its children; Buttons match too, since
		// they are TextViews, and null comes back when nothing matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The order screen's address chosen (the single one, back from the address list), then 支付: the payment dialog's request. */
	static IntentForResult checkout(OrderActivity order) {
		order.findViewById(R.id.addressDetailButton).performClick();
		// The address list is started for a result, which is handed back below so the order screen
		// takes the address.
		IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		AddressesActivity addresses = AppDriver.start(AddressesActivity.class, request.intent);
		// Waits until the stub server's single address has loaded before leaving the list with it.
		AppDriver.waitUntil(() -> ((android.widget.GridView) addresses.findViewById(R.id.addressGridView)).getCount() == 1, 10000);
		addresses.findViewById(R.id.leftButton).performClick();
		shadowOf(order).receiveResult(request.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		order.findViewById(R.id.rightButton).performClick();
		return CartOrderTest.started(order, PayForDialog.class);
	}

	/** Types text one key at a time, as the keyboard would. */
	static void type(EditText field, String text) {
		for (char c : text.toCharArray()) {
			// append goes through the field's input filters and text watchers once per character,
			// as keystrokes would; one setText would not.
			field.append(String.valueOf(c));
		}
	}

	/**
	 * Lets the upload screen's progress run (100 ms ticks of the main looper) until it reports the order saved, and the
	 * server has the order paid and its files uploaded.
	 */
	static void uploaded(String orderNo) throws Exception {
		// The upload reports success only in a toast, so the test polls it for up to 30 seconds
		// while the looper advances.
		AppDriver.waitUntil(() -> {
			AppDriver.advance(100);
			return "上传订单成功".equals(ShadowToast.getTextOfLatestToast());
		}, 30000);
		// The server takes a moment to mark the order UPLOADED, so the status is polled before
		// payment is checked.
		AppDriver.waitUntil(() -> serverOrder(orderNo).optString("status").equals("UPLOADED"), 10000);
		assertEquals("PAID", serverOrder(orderNo).getString("paymentStatus"));
	}

	/** The order as the server's order list (D18) has it now. */
	static JSONObject serverOrder(String orderNo) {
		Map<String, Object> body = new HashMap<String, Object>();
		// Only the first 100 orders are searched, enough for the orders these tests create.
		body.put("pageSize", 100);
		body.put("page", 1);
		try {
			JSONArray orders = new JSONObject((String) HttpUtils.postJsonAndHeaderFromWebsite("/api/etnOrder/orders/summary/page",
					(Map) HttpUtils.convertUserBeanToMap(CartOrderTest.user()), body).getBody()).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				if (orders.getJSONObject(i).getString("orderNo").equals(orderNo)) {
					return orders.getJSONObject(i);
				}
			}
		} catch (Exception e) {
			// Failures are rethrown unchecked, so this can be called from the lambdas passed to
			// AppDriver.waitUntil.
			throw new AssertionError(e);
		}
		throw new AssertionError("no order " + orderNo);
	}
}
