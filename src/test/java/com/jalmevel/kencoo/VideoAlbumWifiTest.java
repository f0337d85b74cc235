package com.jalmevel.kencoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.StaggeredGridViewPagerFragment;
import com.jalmevel.kencoo.activity.WifiActivity;
import com.jalmevel.kencoo.activity.video.ChoiseImgsActivity;
import com.jalmevel.kencoo.activity.video.ChoiseMP3Activity;
import com.jalmevel.kencoo.activity.video.VideoAlbumListActivityPtr;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.layout.VideoListAdapter;
import com.jalmevel.kencoo.parser.GridItemInfo;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.stub.MediaStoreProvider;
import com.jalmevel.stub.StubServer;
import com.jalmevel.stub.StubStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The MV albums, making an MV album, sending photos to the photo booth. */
@RunWith(ApacheHttpRunner.class)
public class VideoAlbumWifiTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The phone's shared storage, where the media store's files lie (Robolectric's own lies under a "cache" the app skips). */
	private File media;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshInstall();
		media = temp.newFolder("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(media.toPath());
	}

	/** Home's MV tile logged out: log in, the finished albums (V1); play one, share one, delete one (V2). */
	@Test
	public void albumsPlayShareDelete() throws Exception {
		Activity home = AppDriver.start(BabyolluHomeActivity.class, null);
		GridView tiles = home.findViewById(R.id.gridView);
		tiles.performItemClick(null, 4, 4);
		Activity login = AppDriver.next(home);
		((EditText) login.findViewById(R.id.userName)).setText(AppDriver.PHONE);
		((EditText) login.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
		login.findViewById(R.id.login).performClick();
		AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
		VideoAlbumListActivityPtr albums = (VideoAlbumListActivityPtr) AppDriver.next(login);
		List<GridItemInfo> finished = list(albums, 0);
		AppDriver.waitUntil(() -> !finished.isEmpty(), 10000);
		assertEquals("宝宝百天", finished.get(0).getName());
		// the other tab loads when shown: the album still in the making
		((ViewPager) albums.findViewById(R.id.viewpager)).setCurrentItem(1);
		AppDriver.waitUntil(() -> !list(albums, 1).isEmpty(), 10000);
		assertEquals("第一次旅行", list(albums, 1).get(0).getName());
		assertTrue(AppDriver.texts(albums).contains("排队中.."));
		((ViewPager) albums.findViewById(R.id.viewpager)).setCurrentItem(0);

		// play: the video comes down into <data>/video and the viewer is asked for
		action(albums, 0, "播放");
		AppDriver.waitUntil(() -> shadowOf(albums).peekNextStartedActivity() != null, 10000);
		Intent view = shadowOf(albums).getNextStartedActivity();
		assertEquals("video/mp4", view.getType());
		assertTrue(new File(view.getData().getPath()).length() > 0);

		// share
		action(albums, 0, "分享");
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("分享成功"), 10000);

		// delete, confirmed: gone from the list and from the server
		action(albums, 0, "删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认删除这个微相册吗", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(() -> finished.isEmpty(), 10000);
		HttpUtilsResponse left = HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/customerOrders/albumVideo/summary/page?status=FINISHED",
				HttpUtils.convertUserBeanToMap(new UserService(albums).getCurrentUser()));
		assertEquals("[]", left.getBody());
	}

	/** Play while the server can't give the video yet (its 404): nothing is kept or opened, twice; once it can, it plays (V2). */
	@Test
	public void playBeforeTheVideoIsReady() throws Exception {
		AppDriver.login();
		VideoAlbumListActivityPtr albums = AppDriver.start(VideoAlbumListActivityPtr.class, null);
		AppDriver.waitUntil(() -> !list(albums, 0).isEmpty(), 10000);
		String orderNo = list(albums, 0).get(0).getOrderno();
		JSONObject order = null;
		for (JSONObject o : VideoAlbumWifiTest.<Map<Long, JSONObject>>held("orders").values()) {
			order = orderNo.equals(o.getString("orderNo")) ? o : order;
		}
		String shipped = order.getString("status");
		order.put("status", "IN_PRODUCTION");
		for (int i = 0; i < 2; i++) {
			action(albums, 0, "播放");
			AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
			assertNull(shadowOf(albums).peekNextStartedActivity());
			assertFalse(new File(FileUtils.getDataPath() + "/video/" + orderNo + ".mp4").exists());
		}
		order.put("status", shipped);
		action(albums, 0, "播放");
		AppDriver.waitUntil(() -> shadowOf(albums).peekNextStartedActivity() != null, 10000);
		assertTrue(new File(shadowOf(albums).getNextStartedActivity().getData().getPath()).length() > 0);
	}

	/**
	 * Making an MV album from the MV screen: a name (empty first: the code's message), a folder of the media store,
	 * three photos, the second usable song; the album goes into the cart (D2, D4) and its files are uploaded (C1-C3).
	 */
	@Test
	public void makeAlbum() throws Exception {
		File camera = new File(media, "DCIM/Camera");
		for (int i = 1; i <= 4; i++) {
			photo(new File(camera, "IMG_000" + i + ".png"), 300 + i, 400);
		}
		photo(new File(media, "Pictures/small.png"), 100, 100);
		mp3(new File(media, "Music/a_short.mp3"), 10);
		mp3(new File(media, "Music/b_morning.mp3"), 60);
		mp3(new File(media, "Music/c_evening.mp3"), 95);
		MediaStoreProvider.register(media);
		AppDriver.login();

		Activity albums = AppDriver.start(VideoAlbumListActivityPtr.class, null);
		albums.findViewById(R.id.rightButton).performClick();
		Activity naming = AppDriver.next(albums);
		naming.findViewById(R.id.rightButton).performClick();
		assertEquals("请为您的MV起名字", ShadowToast.getTextOfLatestToast());
		((EditText) naming.findViewById(R.id.video_name)).setText("毕业 旅行");
		naming.findViewById(R.id.rightButton).performClick();

		Activity folders = AppDriver.next(naming);
		ListView folderList = folders.findViewById(R.id.listView1);
		assertEquals(1, folderList.getCount());
		folderList.performItemClick(null, 0, 0);
		Activity gallery = AppDriver.next(folders);
		GridView photos = gallery.findViewById(R.id.gridGallery);
		AppDriver.waitUntil(() -> photos.getCount() == 4 && photos.getChildCount() == 4, 10000);
		for (int i = 0; i < 3; i++) {
			photos.getChildAt(i).performClick();
		}
		gallery.findViewById(R.id.rightButton).performClick();

		Activity music = AppDriver.next(gallery);
		ListView songs = music.findViewById(R.id.listView1);
		assertEquals(2, songs.getCount());
		AppDriver.waitUntil(() -> songs.getChildCount() == 2, 10000);
		songs.getChildAt(1).performClick();
		assertEquals("当前音乐:c_evening", ((TextView) music.findViewById(R.id.tv_showName)).getText().toString());
		music.findViewById(R.id.rightButton).performClick();
		AppDriver.waitUntil(() -> shadowOf(music).peekNextStartedActivity() != null, 30000);
		String orderNo = ProductService.getInstance().orderNo;
		int toasts = ShadowToast.shownToastCount();
		Activity confirmation = AppDriver.next(music);
		assertTrue(AppDriver.texts(confirmation).contains("订单号：" + orderNo));

		// the album is an order of the customer's, in the making, with the song, the photos and the title and end images
		HttpUtilsResponse ongoing = HttpUtils.postUrlEncodedFromWebsite("/api/etnOrder/customerOrders/albumVideo/summary/page?status=ONGOING",
				HttpUtils.convertUserBeanToMap(new UserService(music).getCurrentUser()));
		assertTrue(ongoing.getBody().toString().contains("\"message\":\"毕业旅行\""));
		Set<String> names = new TreeSet<String>();
		for (Map<String, byte[]> files : VideoAlbumWifiTest.<Map<Long, Map<String, byte[]>>>held("orderFiles").values()) {
			for (String path : files.keySet()) {
				if (path.startsWith("orders/" + orderNo + "/微相册/Photos/")) {
					names.add(path.substring(path.lastIndexOf('/') + 1));
				}
			}
		}
		assertEquals("[IMG_0002.png, IMG_0003.png, IMG_0004.png, c_evening.mp3, endimage.jpg, startimage.jpg]", names.toString());
		// the confirmation's own upload run ends with its toast
		AppDriver.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 20000);
	}

	/**
	 * Sending photos to the photo booth (the Wi-Fi screen, which no tile of the home grid opens): on another network
	 * the code's message; on the booth's Wi-Fi each photo goes up (J1) and the code's dialog leads home.
	 */
	@Test
	public void sendToPhotoBooth() throws Exception {
		photo(new File(media, "DCIM/Camera/IMG_0001.jpg"), 600, 400);
		photo(new File(media, "DCIM/Camera/IMG_0002.jpg"), 400, 600);
		MediaStoreProvider.register(media);
		WifiManager wifi = (WifiManager) AppDriver.context().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 192 | 168 << 8 | 1 << 16 | 1 << 24;
		shadowOf(wifi).setDhcpInfo(dhcp);

		Activity wifiScreen = AppDriver.start(WifiActivity.class, null);
		wifiScreen.findViewById(R.id.wifiButton).performClick();
		Activity folders = AppDriver.next(wifiScreen);
		((ListView) folders.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		Activity gallery = AppDriver.next(folders);
		Button send = gallery.findViewById(R.id.rightButton);
		assertEquals("发送", send.getText().toString());
		GridView photos = gallery.findViewById(R.id.gridGallery);
		AppDriver.waitUntil(() -> photos.getChildCount() == 2, 10000);
		photos.getChildAt(0).performClick();
		photos.getChildAt(1).performClick();
		send.performClick();
		assertEquals("wifi连接异常,请检查", ShadowToast.getTextOfLatestToast());

		dhcp.gateway = 192 | 168 << 8 | 173 << 16 | 1 << 24;
		send.performClick();
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "图片已发送，请回到机器继续操作".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000);
		assertEquals("[IMG_0002.jpg, IMG_0001.jpg]",
				VideoAlbumWifiTest.<Map<String, byte[]>>held("boothImages").keySet().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null, 10000);
		assertEquals(BabyolluHomeActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	/** The photo-picking variant (started by the host: nothing opens it): picked photos show in its strip and go on to the song. */
	@Test
	public void pickPhotosInVariant() throws Exception {
		FileTraversal folder = new FileTraversal();
		folder.setFilename("Camera");
		folder.setFilecontent(new ArrayList<String>());
		for (int i = 1; i <= 3; i++) {
			File photo = new File(media, "DCIM/Camera/IMG_000" + i + ".jpg");
			photo(photo, 600, 400);
			folder.getFilecontent().add(photo.getPath());
		}
		ProductInfo info = new ProductInfo();
		info.setPageNumber("20");
		Intent intent = new Intent(AppDriver.context(), ChoiseImgsActivity.class).putExtra("data", folder).putExtra("info", info)
				.putExtra("newVideoName", "春天");
		Activity pick = AppDriver.start(ChoiseImgsActivity.class, intent);
		pick.findViewById(R.id.rightButton).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		GridView grid = pick.findViewById(R.id.gridView1);
		AppDriver.waitUntil(() -> grid.getChildCount() == 3, 10000);
		grid.getChildAt(2).performClick();
		grid.getChildAt(0).performClick();
		assertEquals(2, ((ViewGroup) pick.findViewById(R.id.selected_image_layout)).getChildCount());
		pick.findViewById(R.id.rightButton).performClick();
		Intent next = shadowOf(pick).getNextStartedActivity();
		assertEquals(ChoiseMP3Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList(folder.getFilecontent().get(2), folder.getFilecontent().get(0)), next.getStringArrayListExtra("files"));
	}

	/** What the stand-in server holds under the given field of its store. */
	@SuppressWarnings("unchecked")
	private static <T> T held(String field) throws Exception {
		Field f = StubStore.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(StubServer.startOnce().store());
	}

	/** A photo of the given size, PNG or JPEG by its name. */
	private static void photo(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), file.getName().endsWith(".png") ? "png" : "jpg", file);
	}

	/** A constant 32 kbit/s MPEG-1 Layer III file of the given length: frame headers, silent frames. */
	private static void mp3(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		byte[] frame = new byte[104];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x10;
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < seconds * 32000 / 8 / frame.length; i++) {
				out.write(frame);
			}
		}
	}

	private static StaggeredGridViewPagerFragment tab(VideoAlbumListActivityPtr albums, int position) {
		return (StaggeredGridViewPagerFragment) albums.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	private static List<GridItemInfo> list(VideoAlbumListActivityPtr albums, int position) {
		return ((VideoListAdapter) tab(albums, position).getAdapter()).getList();
	}

	/** Taps the album row of the first tab, then the action of the chooser it opens. */
	private static void action(VideoAlbumListActivityPtr albums, int row, String name) {
		tab(albums, 0).getGridView().getRefreshableView().performItemClick(null, row, row);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择", shadowOf(chooser).getTitle());
		for (int i = 0; i < chooser.getListView().getAdapter().getCount(); i++) {
			if (name.equals(((java.util.Map<?, ?>) chooser.getListView().getAdapter().getItem(i)).get("description"))) {
				shadowOf(chooser).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no action " + name);
	}
}
