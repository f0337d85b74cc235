/*
 * Lets the user pick one background track and turns the chosen images and track into an order.
 * Music comes from the device media library, filtered in scanAllAudioFiles and shown through
 * MusicListAdapter, with currentMusic holding the chosen index. The next button runs a worker
 * thread. It empties the cart, builds the design into the product field with saveDesignProduct,
 * puts it into the cart and writes the design file. It then runs checkout through the shared
 * ProductService step counter and opens ConfirmationActivity. mHandler then gets UPLOAD_OVER on
 * the main thread, where checkOrderUpload can offer a retry or a return home.
 */
package com.jalmevel.kencoo.activity.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.activity.ConfirmationActivity;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.designer.model.Location;
import com.jalmevel.kencoo.designer.model.Page;
import com.jalmevel.kencoo.designer.model.PageAsset;
import com.jalmevel.kencoo.designer.model.PageAssets;
import com.jalmevel.kencoo.designer.model.Pages;
import com.jalmevel.kencoo.designer.model.Product;
import com.jalmevel.kencoo.designer.model.ProductDetail;
import com.jalmevel.kencoo.designer.model.Transform;
import com.jalmevel.kencoo.layout.MusicListAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UploadFileService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.XmlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ChoiseMP3Activity extends BaseActivity {

	private static final Logger log = Logger.getLogger(ChoiseMP3Activity.class);

	/**
	 * Sent to mHandler once checkout has finished. The handler then offers a retry dialog if the
	 * step is still below 5 and this screen has not finished.
	 */
	private static final int UPLOAD_OVER = 11;

	private Button mp3backButton;
	private Button imgSaveMp3Button;
	private ListView listView;

	private TextView tvShowName;

	/**
	 * Index into list of the chosen track; it stays 0 until a row is tapped, so the first listed
	 * track is the default.
	 */
	private int currentMusic = 0;
	/**
	 * Each entry is one track keyed by musicId, musicName, musicArtist, musicFileUrl and
	 * musicDuration in milliseconds, as filled by scanAllAudioFiles.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private ArrayList<String> filelist;
	/**
	 * Filled by saveDesignProduct on the worker thread and then read by
	 * XmlUtils.generateResultFile in the same run.
	 */
	private Product product;

	private MusicListAdapter ma;
	
	private String newVideoName;
	private Bundle p_bundle;
	private ProductService productService;
	private UserService userService = null;
	private UserBean userBean = null;
	private Context context;
	public ProgressDialog myDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choise_mp3);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		context = this;
		ExitApplication.getInstance().addActivity(this);
		p_bundle = this.getIntent().getExtras();
		if (p_bundle != null) {
			if (p_bundle.getStringArrayList("files") != null) {
				filelist = p_bundle.getStringArrayList("files");
			}
			if (p_bundle.getString("newVideoName")!=null) {
				newVideoName=p_bundle.getString("newVideoName");
			}
		}
		this.initView();
		userService = new UserService(this);
		userBean = userService.getCurrentUser();
		// productService is a shared instance, so its step, orderNo and orderId carry over from
		// the first checkout attempt to a retry.
		productService = ProductService.getInstance();
	}

	private void initView() {

		product = new Product();
		list = new ArrayList<HashMap<String, Object>>();
		// 扫描所有音频文件
		list = scanAllAudioFiles();

		listView = (ListView) findViewById(R.id.listView1);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		RelativeLayout linearLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);
		tvShowName = (TextView) linearLayout2.findViewById(R.id.tv_showName);

		RelativeLayout linearLayout1 = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		mp3backButton = (Button) linearLayout1.findViewById(R.id.leftButton);
		mp3backButton.setOnClickListener(new backMp3_OnClickListener());
		imgSaveMp3Button = (Button) linearLayout1.findViewById(R.id.rightButton);
		imgSaveMp3Button.setVisibility(View.VISIBLE);
		imgSaveMp3Button.setText("下一步");
		imgSaveMp3Button.setOnClickListener(new saveMp3_OnClickListener());
		TextView textView=(TextView) this.findViewById(R.id.titleTextView);
		textView.setText("选择音乐");
		ma = new MusicListAdapter(this, list,onItemClickClass);
		listView.setAdapter(ma);
		// The label is set only when a track exists, since get(0) on an empty list would throw.
		if (list.size() > 0) {
			tvShowName.setText("当前音乐:" + list.get(currentMusic).get("musicName").toString());
		}
	}
	
	MusicListAdapter.OnItemClickClass onItemClickClass =new MusicListAdapter.OnItemClickClass() {
		
		@Override
		public void OnItemClick(View v, int Position) {
			// Records the index in both the activity and the adapter, then redraws the list so the
			// adapter's new index takes effect.
			currentMusic = Position;
			ma.setIndex(Position);
			tvShowName.setText("当前音乐:" + list.get(Position).get("musicName").toString());
			ma.notifyDataSetChanged();
		}
	};

	/**
	 * 扫描所有音频文件
	 */
	public ArrayList<HashMap<String, Object>> scanAllAudioFiles() {
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
		ContentResolver contentResolver = getContentResolver();

		// 查询外部存储媒体库中的音乐，按标题排序
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1  ", null,
				"title_key");
		try {
		
		// 遍历游标
		if (cursor.moveToFirst()) {
			// 游标越过最后一行时结束
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				// 获取歌曲文件的路径
				String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				// 获取该音频文件的时长（毫秒）
				int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

				// 跳过本应用相册目录下的文件
				if (url.contains("com.jalmevel.kencoo") && url.contains("doingAlbums/微相册/Photos")) {
					// Every path through the loop must advance the cursor, or isAfterLast never
					// becomes true and the loop does not end.
					cursor.moveToNext();
					continue;
				}

				// 只保留时长在30秒到420秒之间的mp3
				if (url.endsWith("mp3") && duration < 420 * 1000 && duration > 30 * 1000) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("musicId", id);
					map.put("musicName", name);
					map.put("musicArtist", artist);
					map.put("musicFileUrl", url);
					map.put("musicDuration", duration);

					mylist.add(map);
				}

				// 让游标从当前行移到下一行
				cursor.moveToNext();

			}
		}
		} finally {
			// The cursor is closed even when a column lookup throws.
			cursor.close();
		}
		return mylist;
	}

	/**
	 * Created on the main thread, so handleMessage and the dialog built by checkOrderUpload run
	 * there even though the message is sent from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_OVER:// 上传完成
				checkOrderUpload();
				break;
			}
		}
	};

	private void checkOrderUpload() {
		// The retry dialog appears only while the service step is below 5 and this screen has not
		// finished (the confirmation screen then runs its own upload). Otherwise the message is
		// ignored.
		if (productService.getStep() < 5 && !isFinishing()){
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("生成订单").setMessage("亲,网络不稳定,是否重试?")
					.setIcon(R.drawable.ic_launcher).setPositiveButton("重试", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myDialog = DialogUtil.showProgressDialog(ChoiseMP3Activity.this, myDialog, "亲，请稍等...", "相册制作中...",
									true, false);
							Thread saveProduct = new Thread() {

								public void run() {
									
									try {
										// The retry passes true on its first checkout and, unlike
										// the first attempt, neither resets the step nor rebuilds
										// the cart, so it continues from whatever step the service
										// holds.
										productService.checkoutOrder(ChoiseMP3Activity.this, userBean, true);
										if (productService.getStep() == 1) {
											productService.setStep(2);
											productService.checkoutOrder(ChoiseMP3Activity.this, userBean, false);
										}
										Intent intent = new Intent(ChoiseMP3Activity.this, ConfirmationActivity.class);
										Bundle bundle = new Bundle();
										// Only orderNo is passed here; the first attempt also
										// passes orderId.
										bundle.putString("orderNo", productService.orderNo);
										intent.putExtras(bundle);
										startActivity(intent);
										ExitApplication.getInstance().removeActivity(ChoiseMP3Activity.this);
										finish();
										mHandler.sendEmptyMessage(UPLOAD_OVER);
									} catch (Exception e) {
										e.printStackTrace();
										log.error("Checkout failed", e);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(ChoiseMP3Activity.this, "相册制作失败", Toast.LENGTH_SHORT).show();
											}
										});
										// The finally block still runs after this return, closing
										// the progress dialog and re-enabling the next button.
										return;
									} finally {
										ChoiseMP3Activity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												DialogUtil.dismissDialog(myDialog);
												imgSaveMp3Button.setEnabled(true);
											}
										});
									}

								}
							};
							saveProduct.start();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The shared pending-upload list is cleared before going to the home
							// screen.
							UploadFileService.enuploads.getEnUploadFile().clear();
							Intent intent = new Intent(ChoiseMP3Activity.this, BabyolluHomeActivity.class);
							startActivity(intent);
							ExitApplication.getInstance().removeActivity(ChoiseMP3Activity.this);
							finish();
						}
					}).create();
			alertDialog.show();
		}
	}

	private class backMp3_OnClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			ExitApplication.getInstance().removeActivity(ChoiseMP3Activity.this);
			finish();

		}
	}

	private class saveMp3_OnClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			// Disabled at once so a second tap cannot start another worker; each path re-enables
			// it, the empty-list branch directly and the worker in its finally block.
			imgSaveMp3Button.setEnabled(false);
			// Proceeds only when at least one track is listed.
			if (!list.isEmpty() && !list.get(currentMusic).equals(null)) {
				myDialog = DialogUtil.showProgressDialog(ChoiseMP3Activity.this, myDialog, "亲，请稍等...", "相册制作中...",
						true, false);
				Thread saveProduct = new Thread() {

					public void run() {
						try {
							// Order matters: the cart is emptied before the new design is added,
							// and saveDesignProduct must fill product before generateResultFile
							// reads it. If no file list arrived, filelist is null and
							// saveDesignProduct throws here, which lands in the catch and shows
							// the failure toast.
							productService.emptyCart(userBean);
							saveDesignProduct(filelist, list.get(currentMusic));
							// putProductToCart returns the cart item id that generateResultFile
							// needs.
							Long orderItemId = productService.putProductToCart(userBean, 331l,6001l,6501l,newVideoName);
							// 生成设计预览文件
							XmlUtils.generateResultFile(context, null, userBean, orderItemId, product,"微相册",true);
							// The step is reset to 0 before checkout; if checkout leaves it at 1,
							// it is set to 2 and checkout runs a second time.
							productService.setStep(0);
							productService.checkoutOrder(ChoiseMP3Activity.this, userBean, false);

							if (productService.getStep() == 1) {
								productService.setStep(2);
								productService.checkoutOrder(ChoiseMP3Activity.this, userBean, false);
							}
							Intent intent = new Intent(ChoiseMP3Activity.this, ConfirmationActivity.class);

							Bundle bundle = new Bundle();
							bundle.putString("orderNo", productService.orderNo);
							bundle.putLong("orderId", productService.orderId);
							intent.putExtras(bundle);
							startActivity(intent);
							ExitApplication.getInstance().removeActivity(ChoiseMP3Activity.this);
							finish();
							// The message goes out after finish(), so checkOrderUpload shows no
							// dialog.
							mHandler.sendEmptyMessage(UPLOAD_OVER);
						} catch (Exception e) {
							e.printStackTrace();
							log.error("Checkout failed", e);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ChoiseMP3Activity.this, "相册制作失败", Toast.LENGTH_SHORT).show();
								}
							});
							return;
						} finally {
							ChoiseMP3Activity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);
									imgSaveMp3Button.setEnabled(true);
								}
							});
						}

					}
				};
				saveProduct.start();
			} else {
				Toast.makeText(ChoiseMP3Activity.this, "请导入音乐重新制作", Toast.LENGTH_SHORT).show();
				imgSaveMp3Button.setEnabled(true);
			}
		}
	}

	/**
	 * Builds the design as a list of pages: a "0,global" page holding one audio asset, a
	 * "1,titles" page, one page per image numbered from 2, and a closing credits page. For three
	 * images the page numbers are "0,global", "1,titles", "2", "3", "4" and "5,credits".
	 */
	private void saveDesignProduct(ArrayList<String> userImageList, HashMap<String, Object> userMusicMap) {

		BigDecimal _version = new BigDecimal("0.0");
		product.setVersion(_version);
		// Product ID 6001 and SKU 6501 match the values passed to putProductToCart.
		product.setProductID(6001);
		product.setProductName("微相册");

		ProductDetail _productDetails = new ProductDetail();
		_productDetails.setSku("6501");

		Pages _pages = new Pages();
		List<Page> _pageList = new ArrayList<Page>();

		Page _musicpage = new Page();
		_musicpage.setPageNumber("0,global");
		_musicpage.setWidth(0f);
		_musicpage.setHeight(0f);
		_musicpage.setPath("");
		PageAssets _pageAssets = new PageAssets();
		List<PageAsset> _pageAssetList = new ArrayList<PageAsset>();
		PageAsset _pageAsset = new PageAsset();
		_pageAsset.setType("audio");
		_pageAsset.set_Enhancement("");
		int time = Integer.parseInt(userMusicMap.get("musicDuration").toString());
		// Integer division runs before the cast, so the width is the track length in whole
		// seconds: 185,432 ms gives 185.0.
		float _width = (float) (time / 1000);
		_pageAsset.setWidth(_width);
		_pageAsset.setHeight(0f);
		_pageAsset.setSequence(0);
		Transform _transform = new Transform();

		_transform.setA(0f);
		_transform.setB(0f);
		_transform.setC(0f);
		_transform.setD(0f);
		_transform.setTx(0f);
		_transform.setTy(0f);
		_pageAsset.setTransform(_transform);

		Location _location = new Location();
		_location.setType("");
		// The audio asset points at the track's file path from the media library.
		_location.setPath(userMusicMap.get("musicFileUrl").toString());
		_pageAsset.setLocation(_location);

		_pageAssetList.add(_pageAsset);
		_pageAssets.setPageAsset(_pageAssetList);
		_musicpage.setPageAssets(_pageAssets);

		_pageList.add(_musicpage);

		Page _startpage = new Page();
		_startpage.setPageNumber(String.valueOf("1,titles"));
		_startpage.setWidth(0f);
		_startpage.setHeight(0f);
		// The title and credits pages store a drawable resource id as text rather than a file
		// path.
		_startpage.setPath(String.valueOf(R.drawable.startimage));
		_pageList.add(_startpage);

		for (int i = 0; i < userImageList.size(); i++) {
			Page _page = new Page();
			_page.setPageNumber(String.valueOf(i + 2));
			_page.setWidth(0f);
			_page.setHeight(0f);
			_page.setPath(userImageList.get(i));
			_pageList.add(_page);
		}

		Page _endpage = new Page();
		// The addition runs before string concatenation, so with three images this yields
		// "5,credits", not "32,credits".
		_endpage.setPageNumber(String.valueOf(userImageList.size() + 2 + ",credits"));
		_endpage.setWidth(0f);
		_endpage.setHeight(0f);
		_endpage.setPath(String.valueOf(R.drawable.endimage));
		_pageList.add(_endpage);

		_pages.setPages(_pageList);
		_productDetails.setPages(_pages);
		product.setProductDetails(_productDetails);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onPause() {
		// Closes the progress dialog whenever the screen leaves the foreground, such as when the
		// confirmation screen opens.
		DialogUtil.dismissDialog(myDialog);
		super.onPause();
	}
}
