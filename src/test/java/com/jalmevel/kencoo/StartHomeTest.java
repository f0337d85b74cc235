/*
 * Robolectric tests cover the start (splash, then the first-run guide or home), the home screen's
 * studio header, banner, tiles and mobile-network warning, the bottom bar's login gating, and the
 * studio page's rows and actions. launch() reproduces the phone's start by moving the clock past
 * the splash and taking the screen it started. loaded() blocks until the home screen's studio load
 * has reached its title, so a late answer cannot land in the following test. wifi() sets the
 * connectivity shadow's active network, which decides whether home warns about mobile data; the
 * last test edits the back end's studio record through reflection to exercise missing fields.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevel.kencoo.activity.AboutUsActivity;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.CartActivity;
import com.jalmevel.kencoo.activity.LoginActivity;
import com.jalmevel.kencoo.activity.MapActivity;
import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.kencoo.intro.IntroActivity;
import com.jalmevel.kencoo.parser.NewsXmlParser;
import com.jalmevel.stub.StubServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start, the first-run guide, the home screen with its bottom bar, and the studio page. */
@RunWith(ApacheHttpRunner.class)
public class StartHomeTest {
	/**
	 * Each test begins from AppDriver.freshInstall, not from the previous test's prefs or login.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
	}

	/**
	 * Returns whichever screen the splash leads to, so the caller can assert whether it got the
	 * guide or home.
	 */
	private static Activity launch() {
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		return AppDriver.next(welcome);
	}

	/** Waits until the home screen's studio load has reached the screen, so that it can't land in the next test. */
	private static void loaded(Activity home) throws Exception {
		// While the studio loads, the title shows a network-speed message starting with "网速"; any
		// other text means the load has landed.
		TextView title = home.findViewById(R.id.thirdText);
		AppDriver.waitUntil(() -> !title.getText().toString().startsWith("网速"), 10000);
	}

	/**
	 * Reports a connected network of the chosen type; the other arguments are the shadow's
	 * subtype, availability and state.
	 */
	private static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void firstStartGoesThroughTheGuideAndTheNextLogsInSilently() throws Exception {
		// Clearing all prefs makes the app treat the start as a first run, so the splash leads to
		// the guide.
		AppDriver.prefs().edit().clear().commit();
		Activity guide = launch();
		assertTrue(guide instanceof IntroActivity);
		// The guide's start button stores the studio's referral code in prefs under "referroCode"
		// before moving on to home.
		guide.findViewById(R.id.intro_start).performClick();
		assertEquals("KENCOO-JN03", AppDriver.prefs().getString("referroCode", ""));
		Activity home = AppDriver.next(guide);
		assertTrue(home instanceof BabyolluHomeActivity);
		loaded(home);

		// With a saved login but the logged-in flag cleared, the next start goes straight to home
		// and logs in silently, setting "isLogn" back to true.
		AppDriver.login();
		AppDriver.prefs().edit().putBoolean("isLogn", false).commit();
		home = launch();
		assertTrue(home instanceof BabyolluHomeActivity);
		AppDriver.waitUntil(() -> AppDriver.prefs().getBoolean("isLogn", false), 10000);
		loaded(home);
	}

	@Test
	public void homeShowsTheStudioItsBannerTilesAndWarnsOffWifi() throws Exception {
		// Mobile data must be set before home starts, because the warning dialog appears as the
		// screen is created.
		wifi(false);
		BabyolluHomeActivity home = AppDriver.start(BabyolluHomeActivity.class, null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在使用移动网络", shadowOf(warning).getTitle().toString());
		TextView title = home.findViewById(R.id.thirdText);
		// The banner's first child has an image before the studio data arrives.
		assertNotNull(((android.view.ViewGroup) home.findViewById(R.id.layout_news_main)).getChildAt(0).getBackground());

		AppDriver.waitUntil(() -> !title.getText().toString().startsWith("网速"), 10000);
		// The studio name is shortened with "..." to fit the title bar.
		assertEquals("Kencoo儿童摄影济南...", title.getText().toString());
		// The banner's images are the three the parser collected, held in a static list, and they
		// come from the back end's ad image path.
		assertEquals(3, NewsXmlParser.slideImagesList.size());
		assertTrue(NewsXmlParser.slideImagesList.get(0).startsWith(StubServer.startOnce().studioBase() + "/img/ad/"));
		// Nine home tiles, including "手拉手" and "让爱成书", which other tests open.
		assertEquals(9, ((GridView) home.findViewById(R.id.gridView)).getAdapter().getCount());

		// Clears the recorded dialogs so that only the wifi start below could supply one.
		ShadowAlertDialog.reset();
		wifi(true);
		loaded(AppDriver.start(BabyolluHomeActivity.class, null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bottomBarLeadsToLoginWhenLoggedOutAndToTheScreensWhenLoggedIn() throws Exception {
		BabyolluHomeActivity home = AppDriver.start(BabyolluHomeActivity.class, null);
		// The bottom bar is a child activity that home embeds under "BottomActivity", so its
		// buttons are found through the local activity manager.
		Activity bar = home.getLocalActivityManager().getActivity("BottomActivity");
		// Logged out, the cart and settings buttons both lead to login, naming in "nextPage" where
		// to go after it.
		bar.findViewById(R.id.radio_button1).performClick();
		Intent cart = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("CartActivity", cart.getExtras().getString("nextPage"));
		bar.findViewById(R.id.radio_button3).performClick();
		assertEquals("setting", shadowOf(home).getNextStartedActivity().getExtras().getString("nextPage"));
		// The studio button needs no login and opens the studio page directly.
		bar.findViewById(R.id.radio_button2).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		AppDriver.login();
		// Once logged in, the cart button opens the cart itself.
		bar.findViewById(R.id.radio_button1).performClick();
		assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		loaded(home);
	}

	@Test
	public void studioPageShowsTheStudioAndActsOnItsRows() throws Exception {
		AboutUsActivity about = AppDriver.start(AboutUsActivity.class, null);
		ListView rows = about.findViewById(R.id.storeInfoListView);
		AppDriver.waitUntil(() -> rows.getAdapter() != null, 10000);
		// Five rows describe the studio; rows 0, 2 and 4 act when tapped.
		assertEquals(5, rows.getAdapter().getCount());
		assertTrue(((TextView) about.findViewById(R.id.storeAbout)).getText().toString().startsWith("我们专注儿童"));

		// Row 0 opens the map with the studio's city and street address as extras.
		shadowOf(rows).performItemClick(0);
		Intent map = shadowOf(about).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("济南市", map.getExtras().getString("city"));
		assertEquals("历下区泉城路1号", map.getExtras().getString("address"));

		// Row 2 copies its value to the clipboard instead of starting anything.
		shadowOf(rows).performItemClick(2);
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("kencoo_jn03", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Row 4 dials the studio's telephone number.
		shadowOf(rows).performItemClick(4);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0531-80000003", dial.getDataString());
		assertNotNull(((android.widget.ImageView) about.findViewById(R.id.storeImage)).getDrawable());
		// None of these actions closes the studio page.
		assertFalse(about.isFinishing());
	}

	@Test
	public void studioPageWithoutLogoQqOrPhoneShowsTheRestAndDialsNothing() throws Exception {
		// Reaches into the back end's studio map by reflection and blanks the logo, QQ, telephone
		// and mobile fields of the studio the app asks for.
		Field studios = StubServer.startOnce().store().getClass().getDeclaredField("studios");
		studios.setAccessible(true);
		((Map<?, JSONObject>) studios.get(StubServer.startOnce().store())).get("KENCOO-JN03").put("logo", JSONObject.NULL)
				.put("qq", JSONObject.NULL).put("telephone", "").put("mobile", JSONObject.NULL);
		AboutUsActivity about = AppDriver.start(AboutUsActivity.class, null);
		ListView rows = about.findViewById(R.id.storeInfoListView);
		AppDriver.waitUntil(() -> rows.getAdapter() != null, 10000);
		// A missing QQ shows a fallback text, and an empty telephone leaves its label with nothing
		// after it.
		assertEquals("qq:暂无描述", ((Map<?, ?>) rows.getAdapter().getItem(3)).get("storeLine"));
		assertEquals("电话:", ((Map<?, ?>) rows.getAdapter().getItem(4)).get("storeLine"));
		shadowOf(rows).performItemClick(4);
		// With no number to call, tapping the phone row starts no activity.
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
