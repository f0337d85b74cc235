/*
 * Lets the user pick photos for a product from two tabs, a cloud album and the device's local
 * albums, while the title tracks how many images are in ProductService's shared selection list
 * against the product's suggested page count. onCreate clears that list and builds the page. Local
 * folders are read synchronously into listdata, and both tab fragments are added to the pager.
 * Then GetPhotoDataThread fetches cloud photos on a background thread, flattens them into
 * allyunPictures and hands off to loadData, which sets the fragment's paging state and refreshes
 * its adapter on the UI thread. Tapping a local folder or the done button opens another activity
 * for REQUEST_FINISH_IMAGE, and its result refreshes the title and current tab.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.ImgFileListAdapter;
import com.jalmevel.kencoo.layout.PhotoInfoAdapter;
import com.jalmevel.kencoo.layout.StaggeredTabFragmentPagerAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.service.WebPhotoService;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class DiyPhotoListActivity extends BaseFragmentActivity {
	private static final Logger log = Logger
			.getLogger(DiyPhotoListActivity.class);

	public static final int REQUEST_CLOUD_IMAGE = 1;

	public static final int REQUEST_FINISH_IMAGE = 2;

	/**
	 * Number of groups in one cloud page; loadData treats a refresh that returns exactly this many
	 * groups as a sign that more may follow.
	 */
	private static final int PAGE_SIZE = 15;

	private UserBean userBean;
	/**
	 * Thumbnail edge of 128dp converted to pixels in onCreate and passed to the web photo fetch;
	 * on a screen with density 2.0 it becomes 256.
	 */
	private int thumbnailSize;

	private ProductInfo info;
	
	private PhotoInfo curritem = null;

	/**
	 * Cloud photos keyed by group and replaced by each fetch; loadData pages by its key count, not
	 * its photo count.
	 */
	private Map<String, List<PhotoInfo>> yunPictureMap = new LinkedHashMap<String, List<PhotoInfo>>();
	/**
	 * Flat list of every photo taken from yunPictureMap, appended to by GetPhotoDataThread and
	 * given to the cloud tab's adapter.
	 */
	private List<PhotoInfo> allyunPictures = new LinkedList<PhotoInfo>();

	public WebPhotoService webPhotoService;
	private int pageIndex;

	private TextView titleTextView;
	private Thread getPhotoDataThread;
	private boolean hasGetWebImage;

	private StaggeredTabFragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	private Set<String> themes;
	List<HashMap<String, String>> listdata;

	private List<FileTraversal> localImageList;
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thumbnailSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 128,
				getResources().getDisplayMetrics());

		webPhotoService = webPhotoService.instance();
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_product_list);
		this.userBean = new UserService(this).getCurrentUser();

		// Uses the application context, so the static field does not keep this activity alive.
		PropertiesUtil.context = getApplicationContext();

		Intent intent = getIntent();
		
		info = intent.getParcelableExtra("info");
		
		// Each visit starts with an empty shared selection, so the title begins at 0 selected.
		ProductService.getImageList().clear();
		
		hasGetWebImage = false;

		initPage();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows the selected count against the product's suggested count, for example 3 chosen for a
	 * 20-page product; info must be non-null because it is read without a check.
	 */
	public void updateTitle() {
		titleTextView.setText("已选择" + ProductService.getImageList().size() + "张/建议"+info.getPageNumber()+"张"); 
	}

	@SuppressWarnings("deprecation")
	private void initPage() {
		Button leftButton = (Button) findViewById(R.id.leftButton);
		// Removes itself from the ExitApplication registry before finishing, so the registry no
		// longer tracks it.
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(
						DiyPhotoListActivity.this);
				DiyPhotoListActivity.this.finish();
			}
		});

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		updateTitle();

		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		// Passes the product and a stepName of "product" to DiyChoiseFinishedActivity; the result
		// comes back through onActivityResult.
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(DiyPhotoListActivity.this,
						DiyChoiseFinishedActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("info", info);
				bundle.putString("stepName", "product");
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, REQUEST_FINISH_IMAGE);
			}
		});
		// Must exist before getLocalIMage fills it and getTab hands it to the local tab's adapter.
		this.listdata = new ArrayList<HashMap<String, String>>();
		// 获取本地图册
		getLocalIMage();
		// 获取tab
		getTab();
		// Started after getTab, because its result goes to loadData, which looks up the cloud
		// fragment in pagerAdapter.
		getPhotoDataThread = new GetPhotoDataThread();
		getPhotoDataThread.start();
	}

	/**
	 * 获取本地图册数据
	 */
	private void getLocalIMage() {
		// 读取本地图库图片
		ImgFileUtil util = new ImgFileUtil(this);
		localImageList = util.getLocalImageFileList();
		if (localImageList != null) {
			for (int i = 0; i < localImageList.size(); i++) {
				// One row per folder holds the count with a suffix, the first file as cover and
				// the folder name; rows keep localImageList's order, so a click position indexes
				// both.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("filecount", localImageList.get(i).getFilecontent()
						.size()
						+ "张");
				map.put("imgpath",
						localImageList.get(i).getFilecontent().get(0) == null ? null
								: localImageList.get(i).getFilecontent().get(0));
				map.put("filename", localImageList.get(i).getFilename());
				listdata.add(map);
			}
		}
	}

	// 设置tab
	private void getTab() {
		pagerAdapter = new StaggeredTabFragmentPagerAdapter(
				getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabPageIndicator.setVisibility(View.VISIBLE);

		String[] pages = { "我的云盘", "本地相册" };

		// Each tab title is also the key by which loadData later looks up the fragment in
		// pagerAdapter.
		for (final String category : pages) {
			System.out.println(category);
			final BaseAdapter adapter;
			if (TextUtils.equals(category, "我的云盘")) {
				Map<String, List<PhotoInfo>> yunPictureMap = new LinkedHashMap<String, List<PhotoInfo>>();
				adapter = new PhotoInfoAdapter(this, yunPictureMap,
						allyunPictures);

			} else if (TextUtils.equals(category, "本地相册")) {
				adapter = new ImgFileListAdapter(this, listdata);
			} else {
				adapter = null;
			}
			final StaggeredGridViewPagerFragment fragment = new StaggeredGridViewPagerFragment(
					this, category, adapter);
			fragment.setNumColumns(1);
			if(TextUtils.equals(category, "本地相册")){
				// Only the local tab opens a folder on tap; cloud items get no click handler here.
				fragment.setOnItemClickListener(new ItemClickListener());
			}

			// Both pull directions only end the indicator; no data is fetched from here.
			fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PullToRefreshStaggeredGridView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
					fragment.stopLoadMore();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<PullToRefreshStaggeredGridView> refreshView) {
					fragment.stopLoadMore();
				}
			});
			pagerAdapter.addFragment(category, fragment);
		}

		tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.setOnPageChangeListener(new OnPageChangedListener());
	}

	/**
	 * Updates paging state off the UI thread, then returns to the UI thread to push yunPictureMap
	 * into the cloud adapter. The offset adds up group counts: with refresh false, a prior offset
	 * of 15 and 15 new groups give 30, and an empty map clears hasMore.
	 */
	private void loadData(final String category, final boolean refresh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StaggeredGridViewPagerFragment fragment = (StaggeredGridViewPagerFragment) pagerAdapter
						.getItem(category);
				int offset = ((StaggeredGridViewPagerFragment) pagerAdapter
						.getItem(category)).getOffset();
				try {
					if (refresh) {
						fragment.setOffset(yunPictureMap.size());
						// True only when a full page came back: 15 groups gives true and 14 gives
						// false.
						fragment.setHasMore(yunPictureMap.size() == PAGE_SIZE);
					} else {
						fragment.setOffset(yunPictureMap.size() + offset);
						if (yunPictureMap.size() == 0) {
							fragment.setHasMore(false);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (refresh) {
							}
							((PhotoInfoAdapter) fragment.getAdapter())
									.setYunMap(yunPictureMap);

							fragment.getAdapter().notifyDataSetChanged();

							// Ends whichever indicator matches the kind of load the caller asked
							// for.
							if (refresh) {
								fragment.stopRefresh();
							} else {
								fragment.stopLoadMore();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					log.error("Failed to get barcode orders", e);
				}
			}
		}).start();
	}

	class OnPageChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int i) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTitle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_FINISH_IMAGE is handled. Result code 1 is what DiyPhotoSelectImageActivity
		// sets on back, so the selection may have changed and the visible tab is redrawn.
		switch (requestCode) {
			case REQUEST_FINISH_IMAGE:
				if (resultCode == 1) {
					updateTitle();
					int selected = viewPager.getCurrentItem();
					BaseAdapter adapter = ((StaggeredGridViewPagerFragment)pagerAdapter.getItem(selected)).getAdapter();
					adapter.notifyDataSetChanged();
					}
				break;

		}
	}

	/**
	 * Calls no super, so no state is saved, including the framework's view and fragment state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			viewPager.getCurrentItem();
			System.out.println("--------------------------------" + position);

			Intent intent = new Intent(DiyPhotoListActivity.this,
					DiyPhotoSelectImageActivity.class);
			Bundle bundle = new Bundle();
			// position indexes localImageList directly because listdata rows were built in the
			// same order; DiyPhotoSelectImageActivity reads the FileTraversal back as "data".
			bundle.putParcelable("data", (Parcelable) localImageList.get(position));
			bundle.putBoolean("ifGetWeb", true);
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_FINISH_IMAGE);
		}
	}

	// 加载我的云盘相册
	public class GetPhotoDataThread extends Thread {
		@Override
		public void run() {
			// Network fetch on this worker thread; the current map is passed in and the returned
			// map replaces it, and a null result skips the update.
			yunPictureMap = webPhotoService.getWebPhotoes(userBean, pageIndex,
					thumbnailSize, yunPictureMap);
			if (yunPictureMap != null) {
				Iterator<Entry<String, List<PhotoInfo>>> iterator = yunPictureMap
						.entrySet().iterator();
				List<PhotoInfo> pi = null;

				// Flattens groups in the map's iteration order; null or empty groups add nothing.
				while (iterator.hasNext()) {
					Entry<String, List<PhotoInfo>> entry = iterator.next();
					pi = entry.getValue();

					if (pi != null && pi.size() > 0) {
						for (int i = 0; i < pi.size(); i++) {
							PhotoInfo info = pi.get(i);
							allyunPictures.add(info);
						}
					}
				}
				// loadData is posted to the UI thread, but it starts another thread before
				// touching the adapter on the UI thread again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadData("我的云盘", false);
					}
				});
			}
		}
	}
}
