/*
 * End-to-end Robolectric tests drive the share centre, a user's share progress, a campaign's
 * participant tabs, store shipment statistics and the shoot booking form through the real
 * activities. A screen is reached in one of two ways: by clicking through the running app, where
 * AppDriver.next takes the activity the current one started, or by starting it directly with a
 * "bundle" extra that holds the keys it reads. Work that finishes off the main thread is awaited
 * with AppDriver.waitUntil, which polls a condition against a timeout, before anything is
 * asserted. The private helpers wait for the share-success dialog, count list rows past the
 * pull-to-refresh header, and pull a chart's single series out of the intent the statistics screen
 * starts.
 */
package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.ReserveActivity;
import com.jalmevel.kencoo.activity.ReserveConfirmationActivity;
import com.jalmevel.kencoo.activity.WelcomeActivity;
import com.jalmevel.kencoo.chart.MagazineZineActivity;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.sharecenter.AllShareCountActivity;
import com.jalmevel.kencoo.sharecenter.MyShareCountActivity;
import com.jalmevel.kencoo.sharecenter.ShareAccountActivity;
import com.jalmevel.kencoo.sharecenter.ShareInfoActivity;
import com.jalmevel.kencoo.sharecenter.ShareMainActivity;
import com.jalmevel.kencoo.sharecenter.ShareUtil;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The share centre, my campaigns and progress, a campaign's participants, store statistics, booking a shoot. */
@RunWith(ApacheHttpRunner.class)
public class ShareCentreTest {

	/**
	 * Store account used by the no-phone, statistics and participant tests; it logs in with
	 * AppDriver.PASSWORD like the default user.
	 */
	private static final String STORE = "store.jn03@kencoo.example";
	/**
	 * Title of the campaign the list shows as open (its share button is visible); progress() waits
	 * for exactly this text to know the screen has loaded.
	 */
	private static final String OPEN = "晒娃赢免费照片书";
	/**
	 * Title of the campaign listed with the earlier deadline, whose page shows the disabled share
	 * button instead of the live one.
	 */
	private static final String CLOSED = "春季全家福特惠";

	/**
	 * Runs before every test, so each one begins from AppDriver.freshInstall and not from whatever
	 * login, shares or dialogs the previous test left behind.
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
	}

	/** Home tile "手拉手": the studio's campaigns (F1), an open one's page shared through the share stand-in, a closed one not shareable. */
	@Test
	public void shareCentreListsTheStudiosCampaignsAndSharesAnOpenOne() throws Exception {
		// Starts at the launcher screen, as the phone would, rather than at the home screen
		// directly.
		Activity welcome = AppDriver.start(WelcomeActivity.class, null);
		// Moves the clock past the splash delay (plus 100 ms of margin) so the splash's delayed
		// switch runs and starts the home screen.
		AppDriver.advance(WelcomeActivity.SPLASH_DISPLAY_LENGTH + 100);
		BabyolluHomeActivity home = (BabyolluHomeActivity) AppDriver.next(welcome);
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// Finds the tile by its name rather than by its index, so the test still reaches the share
		// centre if the grid's order changes; clicking passes the position as both position and
		// id.
		for (int i = 0; i < grid.getCount(); i++) {
			if ("手拉手".equals(((GridItemInfo) grid.getItemAtPosition(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		// The tile click has started the share centre; next() hands back that started activity,
		// already running.
		ShareMainActivity main = (ShareMainActivity) AppDriver.next(home);
		// The pull-to-refresh widget wraps the real ListView, so rows, clicks and header counts
		// must go through getRefreshableView.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listView1)).getRefreshableView();
		// Two data rows means both campaigns have arrived; rows() leaves out the header, so a list
		// holding only the pull indicator counts as zero.
		AppDriver.waitUntil(() -> rows(list) == 2, 10000);
		// Gives the list a further 500 ms of clock to bind its row views before their texts are
		// gathered.
		AppDriver.advance(500);
		// Each row shows the title followed by its deadline; the assertion message prints every
		// text on screen so that a failure shows what was actually bound.
		assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(java.util.Arrays.asList(OPEN, "截止日期:2030-12-31",
				CLOSED, "截止日期:2024-03-31")));
		// a short first page: pulling up asks for no more
		((PullToRefreshListView) main.findViewById(R.id.listView1)).refresh(false);
		// Both campaigns fit on the first page, so a refresh asks for nothing more and the only
		// visible effect is this toast.
		assertEquals("没有更多活动了", ShadowToast.getTextOfLatestToast());

		// the open campaign: its page, and the share button, which the share stand-in completes
		list.performItemClick(null, 1, 0);
		// The open campaign's page shows the live share button and hides the my-progress row.
		ShareInfoActivity open = (ShareInfoActivity) AppDriver.next(main);
		assertEquals(View.VISIBLE, open.findViewById(R.id.shareButton).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.linear_mycount).getVisibility());
		// The page's web view loads the campaign's address, which ends in the campaign id, here 1.
		assertTrue(shadowOf((android.webkit.WebView) open.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/re/campaign/1"));
		open.findViewById(R.id.shareButton).performClick();
		// The share completes on its own and the app answers with its success dialog, which
		// shared() waits for.
		shared();

		// the closed campaign can't be shared
		list.performItemClick(null, 2, 1);
		ShareInfoActivity closed = (ShareInfoActivity) AppDriver.next(main);
		// A campaign that can no longer be shared swaps the live share button for a disabled one.
		assertEquals(View.GONE, closed.findViewById(R.id.shareButton).getVisibility());
		assertEquals(View.VISIBLE, closed.findViewById(R.id.shareButtonDisabled).getVisibility());
	}

	/** My progress in the open campaign, sharing it from there (F3, F5, F6, the share, F7), then my campaigns (F2). */
	@Test
	public void myProgressSharesTheCampaignAndMyCampaignsListIt() throws Exception {
		// Logs in as the default customer, who holds no shares yet in campaign 1.
		AppDriver.login();
		MyShareCountActivity count = progress(1, OPEN);
		// The encouragement line counts shares and consumptions made through this user; both are
		// zero before the first share.
		assertEquals("亲你分享了0次,小伙伴通过你消费了0次,挥起衣袖继续加油哦...", text(count, R.id.jiliButton));
		count.findViewById(R.id.shareButton).performClick();
		shared();

		// My-campaigns list; after the share just made it holds exactly one row, campaign 1.
		ShareAccountActivity account = AppDriver.start(ShareAccountActivity.class, null);
		ListView list = ((PullToRefreshListView) account.findViewById(R.id.listView1)).getRefreshableView();
		AppDriver.waitUntil(() -> rows(list) == 1, 10000);
		list.performItemClick(null, 1, 0);
		ShareInfoActivity info = (ShareInfoActivity) AppDriver.next(account);
		// When opened from my campaigns the page hides the share block and offers the my-progress
		// button instead.
		assertEquals(View.GONE, info.findViewById(R.id.linear_share).getVisibility());
		info.findViewById(R.id.myCountButton).performClick();
		MyShareCountActivity again = (MyShareCountActivity) AppDriver.next(info);
		// The second progress screen loads on its own, so the test waits for its title before
		// reading the count.
		AppDriver.waitUntil(() -> OPEN.equals(text(again, R.id.txt_title)), 10000);
		// The single share made at the top of this test is now counted on the progress screen.
		assertEquals("已分享1次", text(again, R.id.txt_sharecount));
	}

	/** A customer without a phone is asked for one; a malformed number gets the code's message. */
	@Test
	public void recommendingWithoutAPhoneAsksForOne() throws Exception {
		// The store account has no phone on record, so sharing from its progress screen first asks
		// for a number.
		assertTrue(new UserService(AppDriver.context()).login(STORE, AppDriver.PASSWORD, true));
		MyShareCountActivity count = progress(1, OPEN);
		count.findViewById(R.id.shareButton).performClick();
		// The prompt is a dialog with an edit field, and it appears only after the click has been
		// handled.
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.text_info)).setText("1390000");
		// A seven-digit number is rejected: the prompt gives way to a second dialog carrying the
		// format message.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for any dialog other than the prompt, which is the error dialog.
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask, 5000);
		assertEquals("手机号格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Clicking share again opens a fresh prompt.
		count.findViewById(R.id.shareButton).performClick();
		// The latest dialog must both have the input field and differ from the first prompt, so
		// the error dialog still on top does not satisfy the wait.
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_info) != null
				&& ShadowAlertDialog.getLatestAlertDialog() != ask, 5000);
		AlertDialog ask2 = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask2.findViewById(R.id.text_info)).setText("13900000000");
		// An eleven-digit number is accepted and the share proceeds to the success dialog.
		ask2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shared();
		// A fresh progress screen now counts one share for this account.
		assertEquals("亲你分享了1次,小伙伴通过你消费了0次,挥起衣袖继续加油哦...", text(progress(1, OPEN), R.id.jiliButton));
	}

	/** The participants of a campaign, fulfilled or still going (F4), and dialling one. */
	@Test
	public void participantsAreSplitByFulfilmentAndCanBeDialled() throws Exception {
		// Creates a recommendation for the default user in campaign 1; the returned id is what
		// completeRecommend needs.
		int mine = ShareUtil.createRecommend(1, AppDriver.PHONE, AppDriver.PHONE);
		// Five completions fill the sharing target, which the row shows as 5/5 and which places
		// this participant under the fulfilled tab.
		for (int i = 0; i < 5; i++) {
			assertTrue(ShareUtil.completeRecommend(mine, AppDriver.PHONE, AppDriver.PHONE));
		}
		// A second participant with no completions, who therefore stays under the still-going tab.
		ShareUtil.createRecommend(1, STORE, "13900000000");
		// The participants screen reads the campaign id from the "bundle" extra, so the intent is
		// built by hand here.
		Intent intent = new Intent(AppDriver.context(), AllShareCountActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", 1);
		intent.putExtra("bundle", bundle);
		AllShareCountActivity all = AppDriver.start(AllShareCountActivity.class, intent);
		TabHost tabs = (TabHost) all.findViewById(R.id.tabhost);
		// each tab's list as its content factory made it (switching tabs under Robolectric's TabHost shadow
		// re-enters the screen's tab listener without end)
		GridView done = (GridView) ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(tabs))
				.getSpecByTag("tab0"))).getContentView();
		GridView going = (GridView) ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(tabs))
				.getSpecByTag("tab1"))).getContentView();
		// Each list fills asynchronously, so the test waits until each holds its one participant.
		AppDriver.waitUntil(() -> done.getAdapter().getCount() == 1 && going.getAdapter().getCount() == 1, 10000);
		// The row shows the participant's phone, then shares against the target of 5 and
		// consumptions against the target of 30.
		assertEquals(AppDriver.PHONE + "|已分享5/5  已消费0/30", row(done));
		assertEquals("13900000000|已分享0/5  已消费0/30", row(going));

		// Tapping a participant opens the dialler on that participant's number.
		going.performItemClick(null, 0, 0);
		Intent dial = shadowOf(all).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000000", dial.getDataString());
	}

	/**
	 * A store's printed items per year, then a year's months and this month's days as charts (H9-H11); a month
	 * without shipments shows its title, not a chart.
	 */
	@Test
	public void storeStatisticsChartYearsMonthsAndDays() throws Exception {
		// Store login: the statistics screen reports shipments for the logged-in store.
		UserService users = new UserService(AppDriver.context());
		assertTrue(users.login(STORE, AppDriver.PASSWORD, true));
		// Before any order: asking for this month shows a toast with the month's title and a count
		// of zero, and starts no chart.
		MagazineZineActivity none = AppDriver.start(MagazineZineActivity.class, null);
		none.findViewById(R.id.button2).performClick();
		// The month title is formatted with the device clock, in the same pattern the toast uses.
		String month = new java.text.SimpleDateFormat("yyyy年M月").format(new java.util.Date());
		AppDriver.waitUntil(() -> (month + "相册出货总数0本").equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(none).getNextStartedActivity());

		// Switches to the customer, buys one product and checks out, which gives the store one
		// shipment this month.
		AppDriver.login();
		ProductService products = ProductService.getInstance();
		assertNotNull(products.putProductToCart(users.getCurrentUser(), 560L, 5601L, 56010L, ""));
		products.checkout(users.getCurrentUser());
		// Back to the store account so the statistics count that shipment.
		assertTrue(users.login(STORE, AppDriver.PASSWORD, true));

		MagazineZineActivity stats = AppDriver.start(MagazineZineActivity.class, null);
		ExpandableListView years = (ExpandableListView) stats.findViewById(R.id.list);
		// The year rows fill asynchronously; the wait ends once group 0 has children.
		AppDriver.waitUntil(() -> years.getExpandableListAdapter().getChildrenCount(0) > 0, 10000);
		String thisYear = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
		// The first year row already holds two books from the seeded data; this year's row counts
		// the one just ordered.
		assertEquals("2024年 共2本", years.getExpandableListAdapter().getChild(0, 0));
		assertEquals(thisYear + "年 共1本", years.getExpandableListAdapter().getChild(0, 1));

		// Flat position 1 is the first child after group 0's header, the first year row, which the
		// monthly-chart test confirms by checking the points' year.
		years.performItemClick(null, 1, 0);
		TimeSeries months = chart(stats);
		// Two months with shipments in that year; the second month holds one book.
		assertEquals(2, months.getItemCount());
		assertEquals(1.0, months.getY(1), 0);

		// button2 charts this month by day: a single point, the one book just shipped.
		stats.findViewById(R.id.button2).performClick();
		TimeSeries days = chart(stats);
		assertEquals(1, days.getItemCount());
		assertEquals(1.0, days.getY(0), 0);
	}

	/** A year's monthly chart plots its points in that year. */
	@Test
	public void monthlyChartPlotsTheChosenYear() throws Exception {
		assertTrue(new UserService(AppDriver.context()).login(STORE, AppDriver.PASSWORD, true));
		MagazineZineActivity stats = AppDriver.start(MagazineZineActivity.class, null);
		ExpandableListView years = (ExpandableListView) stats.findViewById(R.id.list);
		AppDriver.waitUntil(() -> years.getExpandableListAdapter().getChildrenCount(0) > 0, 10000);
		assertEquals("2024年 共2本", years.getExpandableListAdapter().getChild(0, 0));
		years.performItemClick(null, 1, 0);
		// Every X value is a time in milliseconds; converting each back must land in the year
		// whose row was tapped.
		TimeSeries months = chart(stats);
		java.util.Calendar date = java.util.Calendar.getInstance();
		for (int i = 0; i < months.getItemCount(); i++) {
			date.setTimeInMillis((long) months.getX(i));
			assertEquals(2024, date.get(java.util.Calendar.YEAR));
		}
	}

	/** Booking a shoot: an empty form gets the code's message; name and phone are sent (H12), then the confirmation. */
	@Test
	public void bookingAShootSendsNameAndPhoneThenConfirms() throws Exception {
		ReserveActivity reserve = AppDriver.start(ReserveActivity.class, null);
		// An empty form is rejected on the spot with a toast, and nothing is sent.
		reserve.findViewById(R.id.btn_reserve).performClick();
		assertEquals("请完善预约信息", ShadowToast.getTextOfLatestToast());

		((EditText) reserve.findViewById(R.id.editName)).setText("王小明");
		((EditText) reserve.findViewById(R.id.editmobile)).setText(AppDriver.PHONE);
		((EditText) reserve.findViewById(R.id.editcomment)).setText("周末上午");
		reserve.findViewById(R.id.btn_reserve).performClick();
		// The booking is sent asynchronously; the started confirmation screen is the sign that the
		// answer arrived.
		AppDriver.waitUntil(() -> shadowOf(reserve).peekNextStartedActivity() != null, 10000);
		assertEquals("预约已提交", ShadowToast.getTextOfLatestToast());
		// next() takes the started screen, which must be the confirmation.
		assertTrue(AppDriver.next(reserve) instanceof ReserveConfirmationActivity);
	}

	/** Waits for the chart the statistics screen starts and returns its one series. */
	private static TimeSeries chart(Activity stats) {
		// The chart is a separate activity; the statistics screen starts it once its data has
		// loaded.
		AppDriver.waitUntil(() -> shadowOf(stats).peekNextStartedActivity() != null, 10000);
		// getNextStartedActivity consumes the intent, so the next call to chart() waits for the
		// following chart.
		Intent intent = shadowOf(stats).getNextStartedActivity();
		// The whole dataset travels serialized in the "dataset" extra, so the series is read
		// without showing the chart.
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) intent.getSerializableExtra("dataset");
		assertEquals(1, dataset.getSeriesCount());
		return dataset.getSeriesAt(0);
	}

	/**
	 * Opens a campaign's progress screen directly with the keys the screen reads, expired set to
	 * false, and returns it once its title shows, which marks the load as done.
	 */
	private static MyShareCountActivity progress(int id, String title) {
		Intent intent = new Intent(AppDriver.context(), MyShareCountActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("title", title);
		bundle.putBoolean("expired", false);
		intent.putExtra("bundle", bundle);
		MyShareCountActivity count = AppDriver.start(MyShareCountActivity.class, intent);
		AppDriver.waitUntil(() -> title.equals(text(count, R.id.txt_title)), 10000);
		return count;
	}

	/** Waits for the app's "shared" message, which it shows once the share stand-in reports the share done. */
	private static void shared() {
		// The success dialog is matched by its title; any other latest dialog, or none at all,
		// keeps the wait going.
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "分享成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000);
	}

	/** The rows of a pull-to-refresh list (its first row is the pull indicator). */
	private static int rows(ListView list) {
		// For example a count of 3 with one header view gives 2 campaign rows.
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** What a participants row shows: its phone and progress. */
	private static String row(GridView grid) {
		// Builds row 0 through the adapter with no recycled view, so its text is readable even
		// though the grid was never laid out.
		View row = grid.getAdapter().getView(0, null, grid);
		return ((TextView) row.findViewById(R.id.txt_cell)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_total)).getText();
	}

	/**
	 * Reads a TextView's current text as a String for equality checks.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
