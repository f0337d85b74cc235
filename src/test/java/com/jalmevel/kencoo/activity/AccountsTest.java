/*
 * Drives the app's account screens under Robolectric: login, registration, password reset by
 * e-mail or SMS code, phone binding, password change, new addresses and the settings screen. Every
 * test begins from AppDriver.freshInstall, either directly or through home() or settings(). The
 * helpers wrap the common steps: typing into fields, clicking with a check that a handler ran, and
 * reading the latest status dialog, alert or toast. Tests fetch SMS codes from the server that
 * StubServer.startOnce() returns. Several tests then confirm a change on that server by logging in
 * again through UserService with the new credentials.
 */
package com.jalmevel.kencoo.activity;

import static com.jalmevel.kencoo.AppDriver.PASSWORD;
import static com.jalmevel.kencoo.AppDriver.PHONE;
import static com.jalmevel.kencoo.AppDriver.next;
import static com.jalmevel.kencoo.AppDriver.prefs;
import static com.jalmevel.kencoo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalmevel.kencoo.ApacheHttpRunner;
import com.jalmevel.kencoo.AppDriver;
import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.AddressService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.stub.StubServer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset a password, bind a phone, change a password, settings. */
@RunWith(ApacheHttpRunner.class)
public class AccountsTest {
	/**
	 * The lower-case form that an e-mail login is expected to be stored under as loginName; one
	 * test types it in mixed case and then checks for this form.
	 */
	private static final String STORE = "store.jn03@kencoo.example";

	/** A phone with the studio bound, from the launcher past its splash to the home screen. */
	private static Activity home() throws Exception {
		return home(false);
	}

	/**
	 * Wipes the app state and, when asked, logs in first so that home starts logged in. It then
	 * starts WelcomeActivity and advances the clock 100 ms past SPLASH_DISPLAY_LENGTH so the
	 * splash's timed step has run. next(welcome) gives the screen the splash went on to.
	 */
	private static Activity home(boolean loggedIn) throws Exception {
		AppDriver.freshInstall();
		if (loggedIn) {
			AppDriver.login();
		}
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		return next(welcome);
	}

	/** The bottom bar a screen embeds (its own window: the host's findViewById does not look into it). */
	private static Activity bottomBar(Activity host) {
		// The host must be an ActivityGroup or the cast throws; LocalActivityManager returns null
		// when no child is registered under "BottomActivity".
		return ((ActivityGroup) host).getLocalActivityManager().getActivity("BottomActivity");
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a view with no handler
		// fails here at once instead of letting a later wait run out.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Types the credentials into the login screen and waits until it has left. */
	private static void logIn(Activity login, String name, String password) {
		type(login, R.id.userName, name);
		type(login, R.id.password, password);
		click(login, R.id.login);
		// The login screen only finishes after a successful login, so this wait does not end on
		// refused credentials.
		waitUntil(login::isFinishing, 10000);
	}

	/** The text of the status dialog (CustomDialog) shown last. */
	private static String status() {
		// Returns null both when no dialog has been shown and when the latest dialog has no
		// ok_status view, so waitForStatus keeps polling instead of throwing.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.ok_status);
		return t == null ? null : t.getText().toString();
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed alert counts as none, so a message already dismissed cannot satisfy the next
		// wait.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private static void waitForStatus(String text) {
		// Calling equals on the expected text keeps a null status from throwing while polling.
		waitUntil(() -> text.equals(status()), 10000);
	}

	/** As waitUntil, with the main looper's clock running too (a spinner reports its pick after a layout). */
	private static void settleUntil(BooleanSupplier condition) {
		// Each poll moves the main looper on 20 ms before testing, so posted work such as a
		// spinner's selection callback gets to run.
		waitUntil(() -> {
			AppDriver.advance(20);
			return condition.getAsBoolean();
		}, 10000);
	}

	private static String sms(String phone) throws Exception {
		return StubServer.startOnce().smsCode(phone);
	}

	private static String wrong(String code) {
		// Gives a six-digit code that always differs from the real one: "111111", or "222222" when
		// the real code is "111111".
		return "111111".equals(code) ? "222222" : "111111";
	}

	/** Home, logged in, bottom bar "我的" to the settings screen. */
	private static Activity settings() throws Exception {
		// Logged in, the bottom bar's third button leads straight to SettingActivity; logged out,
		// it leads to the login screen, as the first tests show.
		Activity home = home(true);
		click(bottomBar(home), R.id.radio_button3);
		Activity setting = next(home);
		assertTrue(setting instanceof SettingActivity);
		return setting;
	}

	@Test
	public void logInFromTheBottomBarGoesOnToSettings() throws Exception {
		Activity home = home();
		click(bottomBar(home), R.id.radio_button3);
		Activity login = next(home);
		// full-width digits, as a Chinese keyboard may type them
		logIn(login, "１３８００００００００", PASSWORD);
		// The stored userName must equal PHONE, so this holds only if the full-width digits typed
		// above were turned into the plain digits of PHONE.
		assertTrue(next(login) instanceof SettingActivity);
		assertEquals(PHONE, prefs().getString("userName", ""));
		assertTrue(prefs().getBoolean("isLogn", false));
	}

	@Test
	public void wrongPasswordShowsTheMessageAndAnEmailLoginBindsAPhoneFirst() throws Exception {
		Activity home = home();
		GridView grid = home.findViewById(R.id.gridView);
		// Position 1 of the home grid needs a login, so a logged-out tap opens the login screen.
		grid.performItemClick(null, 1, 1); // "印你精彩"
		Activity login = next(home);
		type(login, R.id.userName, PHONE);
		type(login, R.id.password, "654321");
		click(login, R.id.login);
		// A refused password is shown in login_errmsg and the screen stays open.
		waitUntil(() -> login.findViewById(R.id.login_errmsg).getVisibility() == View.VISIBLE, 10000);
		assertFalse(login.isFinishing());
		assertEquals("用户名或密码错误", ((TextView) login.findViewById(R.id.login_errmsg)).getText().toString());

		// The mixed-case e-mail must be stored as STORE. The unBindPhone flag must be set, and the
		// login must lead to BindPhoneActivity instead of its usual next screen.
		logIn(login, "Store.JN03@Kencoo.example", PASSWORD);
		Activity bind = next(login);
		assertTrue(bind instanceof BindPhoneActivity);
		assertEquals(STORE, prefs().getString("loginName", ""));
		assertTrue(prefs().getBoolean("unBindPhone", false));
	}

	@Test
	public void loginGoesWhereNextPageSays() throws Exception {
		AppDriver.freshInstall();
		// Each row pairs a nextPage extra with what the login must do. A class is the screen it
		// must start. An Integer is the result code it must set instead: RESULT_OK for
		// "articleList" and 800 for "ShareInfoActivity". The empty string leads home.
		Object[][] routes = { { "videolist", com.jalmevel.kencoo.activity.video.VideoAlbumListActivityPtr.class },
				{ "product", MainActivity.class }, { "diy", DiyCategoryActivity.class }, { "setting", SettingActivity.class },
				{ "CartActivity", CartActivity.class }, { "myWebPhoto", myWebPhotoesActivity.class },
				{ "ShareAccountActivity", com.jalmevel.kencoo.sharecenter.ShareAccountActivity.class },
				{ "timelineListActivity", com.jalmevel.kencoo.timeline.TimelineWebActivity.class },
				{ "", BabyolluHomeActivity.class }, { "articleList", Activity.RESULT_OK }, { "ShareInfoActivity", 800 } };
		// One install serves all rows; each row logs in afresh through a new LoginActivity.
		for (Object[] route : routes) {
			Intent intent = new Intent(AppDriver.context(), LoginActivity.class).putExtra("nextPage", (String) route[0]);
			Activity login = AppDriver.start(LoginActivity.class, intent);
			logIn(login, PHONE, PASSWORD);
			if (route[1] instanceof Integer) {
				// The nextPage value is the assertion message, so a failure names its row.
				assertEquals((String) route[0], route[1], shadowOf(login).getResultCode());
			} else {
				Intent started = shadowOf(login).getNextStartedActivity();
				assertEquals((String) route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
			}
		}
	}

	@Test
	public void registerWithAnSmsCode() throws Exception {
		Activity home = home();
		click(bottomBar(home), R.id.radio_button3);
		Activity login = next(home);
		click(login, R.id.register);
		// The login starts registration for a result. The test starts RegisterActivity itself with
		// that intent and, at the end, passes the result back through receiveResult so the login
		// screen's result handling runs.
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity register = AppDriver.start(RegisterActivity.class, intent);
		String phone = "13912345678";
		type(register, R.id.userName, phone);
		click(register, R.id.captchabtn);
		waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The code the server recorded for this number, only available after the "发送成功" toast.
		String code = sms(phone);
		type(register, R.id.password, "abc123");
		type(register, R.id.captcha, wrong(code));
		click(register, R.id.register);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(register.isFinishing());

		type(register, R.id.captcha, code);
		click(register, R.id.register);
		waitUntil(register::isFinishing, 10000);
		// Success also stores the phone and sets isLogn, so the new customer is already logged in.
		assertEquals(RegisterActivity.REGISTER_SUCCESS, shadowOf(register).getResultCode());
		assertEquals(phone, prefs().getString("userName", ""));
		assertTrue(prefs().getBoolean("isLogn", false));
		shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(next(login) instanceof BabyolluHomeActivity);
		// the new customer is the server's: it logs in with its own password
		assertTrue(new UserService(AppDriver.context()).login(phone, "abc123", true));
	}

	@Test
	public void resetAForgottenPasswordByEmailAndReadTheTerms() throws Exception {
		Activity home = home();
		click(bottomBar(home), R.id.radio_button3);
		Activity login = next(home);
		click(login, R.id.forgetPassword);
		Activity forget = next(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.email, "store.jn03");
		click(forget, R.id.forget_password);
		// An address with no "@" is refused on the spot, so no wait is needed; an unknown but
		// well-formed address needs a server reply, hence the waits below.
		assertEquals("邮箱地址格式不正确", alert());
		type(forget, R.id.email, "nobody@kencoo.example");
		click(forget, R.id.forget_password);
		waitUntil(() -> "邮件地址不正确，请重试！".equals(alert()), 10000);
		type(forget, R.id.email, STORE);
		click(forget, R.id.forget_password);
		waitUntil(() -> "我们已发送邮件，请重置密码。".equals(alert()), 10000);

		click(forget, R.id.btn_xieyi);
		Activity terms = next(forget);
		WebView web = terms.findViewById(R.id.webView1);
		// startsWith lets a query or fragment follow the asset name; the next line shows the asset
		// exists in the package.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/intro.html"));
		assertNotNull(terms.getAssets().open("intro.html"));
	}

	@Test
	public void resetAForgottenPasswordBySmsCode() throws Exception {
		Activity home = home();
		click(bottomBar(home), R.id.radio_button3);
		Activity login = next(home);
		click(login, R.id.forgetPassword);
		Activity forget = next(login);
		type(forget, R.id.userName, PHONE);
		click(forget, R.id.captchabtn);
		// The reset screen reports through the status dialog, where registration uses toasts.
		waitForStatus("发送成功");
		String code = sms(PHONE);
		type(forget, R.id.password, "654321");
		type(forget, R.id.captcha, wrong(code));
		click(forget, R.id.register);
		waitForStatus("验证码错误");
		type(forget, R.id.captcha, code);
		click(forget, R.id.register);
		waitForStatus("重置密码成功");
		// The yes_iknow button closes the dialog and finishes the reset screen with result code 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_iknow).performClick();
		assertTrue(forget.isFinishing());
		AppDriver.destroy(forget);
		assertEquals(1, shadowOf(forget).getResultCode());
		UserService users = new UserService(AppDriver.context());
		// After the reset the server refuses the old password and accepts the new one.
		assertFalse(users.login(PHONE, PASSWORD, true));
		assertTrue(users.login(PHONE, "654321", true));
	}

	@Test
	public void bindAPhoneAfterAnEmailLogin() throws Exception {
		Activity home = home();
		click(bottomBar(home), R.id.radio_button3);
		Activity login = next(home);
		logIn(login, STORE, PASSWORD);
		Activity bind = next(login);
		// a phone number of the wrong length is refused there: nothing is sent
		type(bind, R.id.userName, "1391111222");
		type(bind, R.id.captcha, "1234");
		type(bind, R.id.password, PASSWORD);
		// The same dialog still being the latest shows that no progress dialog opened, so no
		// request went out for the 10-digit number.
		Dialog shown = ShadowDialog.getLatestDialog();
		click(bind, R.id.register);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());
		String phone = "13911112222";
		type(bind, R.id.userName, phone);
		click(bind, R.id.captchabtn);
		waitForStatus("发送成功");
		type(bind, R.id.captcha, sms(phone));
		type(bind, R.id.password, "654321");
		click(bind, R.id.register);
		// A correct SMS code does not bind the phone when the account password is wrong.
		waitForStatus("密码不正确");
		type(bind, R.id.password, PASSWORD);
		click(bind, R.id.register);
		waitForStatus("绑定成功");
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_iknow).performClick();
		assertTrue(bind.isFinishing());
		AppDriver.destroy(bind);
		assertEquals(phone, prefs().getString("userName", ""));
		// the server now knows the customer by the phone
		assertTrue(new UserService(AppDriver.context()).login(phone, PASSWORD, true));
	}

	@Test
	public void changeThePasswordFromSettings() throws Exception {
		Activity setting = settings();
		click(setting, R.id.userManagerRelativeLayout);
		Activity manager = next(setting);
		// The phone is masked as its first three digits, five asterisks and its last three.
		assertEquals("138*****000", ((TextView) manager.findViewById(R.id.phoneTextView)).getText().toString());
		click(manager, R.id.bindPhoneRelativeLayout);
		assertTrue(next(manager) instanceof BindPhoneActivity);
		click(manager, R.id.modifyPasswordRelativeLayout);
		Activity change = next(manager);
		type(change, R.id.oldPassword, "000000");
		type(change, R.id.newPassword, "654321");
		type(change, R.id.confirmNewPassword, "654321");
		click(change, R.id.saveNewPassword);
		waitUntil(() -> "旧密码输入不正确！".equals(alert()), 10000);
		// Dismissing it makes alert() return null, so the next wait can only match the new
		// message.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		type(change, R.id.oldPassword, PASSWORD);
		click(change, R.id.saveNewPassword);
		waitUntil(() -> "修改密码成功".equals(alert()), 10000);
		// The new password is kept in the preferences as well as on the server.
		assertEquals("654321", prefs().getString("password", ""));
		assertTrue(new UserService(AppDriver.context()).login(PHONE, "654321", true));
	}

	@Test
	public void settingsOpenTheirScreensCheckForUpdatesAndLogOut() throws Exception {
		Activity setting = settings();
		click(setting, R.id.orderLinear);
		assertTrue(next(setting) instanceof MyOrdertListActivity);
		click(setting, R.id.addressMangerRelativeLayout);
		Activity addresses = next(setting);
		assertTrue(addresses instanceof AddressesActivity);
		assertEquals("SettingActivity", addresses.getIntent().getStringExtra("PRE_ACTIVITY"));

		click(setting, R.id.currentVersionLinearLayout);
		waitUntil(() -> "您已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Raises the version in the server store's private "app" object, so the next check offers
		// an update naming versionName "2.0".
		JSONObject app = (JSONObject) field(StubServer.startOnce().store(), "app");
		app.put("versionCode", 2).put("versionName", "2.0");
		click(setting, R.id.currentVersionLinearLayout);
		waitUntil(() -> alert() != null && alert().contains("2.0"), 10000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run what the positive button queued before the download manager is
		// inspected.
		AppDriver.advance(0);
		DownloadManager downloads = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
		// Checks the last download request: the APK under the web base URL.
		assertEquals(HttpUtils.getWebBaseUrl() + "/app/kencoo.apk",
				shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());

		click(setting, R.id.qrcodeLinear);
		ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.qrcode);
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Copies the bitmap's ARGB pixels for ZXing: RGBLuminanceSource turns them to grey,
		// HybridBinarizer to black and white, and QRCodeReader decodes the link.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals(HttpUtils.getStudioBaseUrl() + "/app", link);
		ShadowDialog.getLatestDialog().dismiss();

		click(setting, R.id.logoutLinear);
		assertTrue(next(setting) instanceof BabyolluHomeActivity);
		// The default is true, so this passes only when isLogn is stored as false.
		assertFalse(prefs().getBoolean("isLogn", true));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void closingTheLoginScreenWhileLoggingInKeepsTheLogin() throws Exception {
		AppDriver.freshInstall();
		Intent intent = new Intent(AppDriver.context(), LoginActivity.class).putExtra("nextPage", "setting");
		// Built through a controller so the screen can be destroyed while its login request is
		// still running.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		type(login.get(), R.id.userName, PHONE);
		type(login.get(), R.id.password, PASSWORD);
		click(login.get(), R.id.login);
		login.pause().stop().destroy();
		// unBindPhone is written as part of a completed login, so its presence shows that the
		// login went through after the screen was gone.
		waitUntil(() -> prefs().contains("unBindPhone"), 10000);
		assertTrue(prefs().getBoolean("isLogn", false));
	}

	@Test
	public void aNewAddressSavesTheRegionItShows() throws Exception {
		AppDriver.freshInstall();
		AppDriver.login();
		Bundle bundle = new Bundle();
		bundle.putInt("type", AddressesActivity.ADD_ADDRESS);
		ActivityController<AddressDetailActivity> controller = Robolectric.buildActivity(AddressDetailActivity.class,
				new Intent(AppDriver.context(), AddressDetailActivity.class).putExtra("bundle", bundle)).create();
		Activity detail = controller.get();
		type(detail, R.id.customerName, "李四");
		type(detail, R.id.phone, "13900000001");
		type(detail, R.id.detailAddress, "建国路1号");
		click(detail, R.id.saveNewAddress); // before the regions have come
		waitUntil(() -> "地区信息尚未加载".equals(ShadowToast.getTextOfLatestToast()), 10000);
		controller.start().resume().visible();
		Spinner province = detail.findViewById(R.id.provinceSpinner);
		Spinner city = detail.findViewById(R.id.citySpinner);
		province.setSelection(2); // 江苏省: 南京市, 苏州市
		settleUntil(() -> city.getCount() == 2);
		Spinner area = detail.findViewById(R.id.areaSpinner);
		city.setSelection(1); // 苏州市 has no areas
		settleUntil(() -> area.getCount() == 0);
		province.setSelection(0); // 山东省: 济南市, 青岛市
		// After the province changes back, the wait is for the city list to refill. The extra 200
		// ms then lets the city spinner report its first entry as selected.
		settleUntil(() -> "济南市".equals(((Map<?, ?>) city.getItemAtPosition(0)).get("cityName")));
		AppDriver.advance(200);
		assertEquals("济南市", ((Map<?, ?>) city.getSelectedItem()).get("cityName"));
		click(detail, R.id.saveNewAddress);
		waitUntil(detail::isFinishing, 10000);
		// Index 1 expects the new address after one the account already holds.
		Object saved = new AddressService(detail, new UserService(detail).getCurrentUser()).getAddressList().get(1).get("addressDetail");
		// The saved text joins province, city, area and street; the area is the first one listed
		// for 济南市.
		assertEquals("山东省济南市历下区建国路1号", saved);
	}

	@Test
	public void exitFinishesTheScreensAndEndsTheProcess() throws Exception {
		Activity setting = settings();
		SecurityManager before = System.getSecurityManager();
		// Allows every permission except exit. checkExit throws with the status, so System.exit
		// unwinds back to this test instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			setting.findViewById(R.id.exitLinear).performClick();
			// Reached only if the click returned without asking to exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Puts the earlier security manager back whatever the outcome, so later tests can exit
			// normally.
			System.setSecurityManager(before);
		}
		// The settings screen is finished as well as the process being asked to end with status 0.
		assertTrue(setting.isFinishing());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses;
		// setAccessible allows a private field to be read.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
