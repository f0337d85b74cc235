/*
 * Shows the current user's cloud photos in a paged pull-to-refresh grid and, outside the
 * "justWebImage" step, lets the user submit the selection in ProductService.getImageList() as a
 * cart order. Pages load on a worker thread through WebPhotoService and are merged into
 * yunPictureMap and allyunPictures, which the adapter shares, then applied on the UI thread.
 * Submitting runs startCartActivity on a worker thread: it empties the cart, adds the product,
 * writes the selection to an AlbumBook.xml under the new item id and opens CartActivity. The
 * launching intent must carry a "stepName" extra, because initPage and onResume call equals on it.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.PhotoInfoAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.service.WebPhotoService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlSerializer;

public class myWebPhotoesActivity extends BaseActivity {
	public static final int REQUEST_CLOUD_IMAGE = 1;
	public static final int REQUEST_FINISH_IMAGE = 2;
	// 每页显示的大小
	private static final int PAGE_SIZE = 15;
	private static final Logger log = Logger.getLogger(myWebPhotoesActivity.class);
	private TextView titleTextView;
	private Button rightButton;
	private ProductService productService;
	private ProductInfo info;
	private LinearLayout productWebImageButton;
	private LinearLayout jusetWebImageButton;
	// 步骤名称：justWebImage 、productWebImage
	private String stepName;
	private PullToRefreshGridView imgGridView;
	/**
	 * Page number, 1-based; 1 means the next load replaces the grid contents instead of appending.
	 */
	private int pageIndex;
	/**
	 * Thumbnail edge in pixels, converted from 128dp in onCreate.
	 */
	private int thumbnailSize;
	private PhotoInfoAdapter imgsAdapter;
	private RelativeLayout imageLayout;
	private LinearLayout noImageLinerOut;
	private UserBean userBean;
	private UserService userService;
	private ProgressDialog loadingDialog;
	android.content.SharedPreferences sharedPreferences;
	private ProgressDialog myDialog; // 调用对话框
	/**
	 * Starts true and is recomputed after each successful load; pull-up only loads the next page
	 * while it is true.
	 */
	private boolean hasImage;
	/**
	 * Created in initPage and cleared on each submit; the RECV_PRODUCT handler copies it into the
	 * selection when its size matches the selection's.
	 */
	private List acturePhotoList; // 保存上传图片
	
	public WebPhotoService webPhotoService;
	/**
	 * Passed to and replaced by each getWebPhotoes result, so the adapter must be given the new
	 * instance through setYunMap after every load.
	 */
	private Map<String, List<PhotoInfo>> yunPictureMap = new LinkedHashMap<String, List<PhotoInfo>>();
	/**
	 * The same instance is handed to the adapter, so it is cleared and appended in place rather
	 * than reassigned.
	 */
	private List<PhotoInfo> allyunPictures = new LinkedList<PhotoInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webPhotoService = WebPhotoService.instance();
		setContentView(R.layout.activity_my_web_photoes);

		userService = new UserService(this);
		productService = ProductService.getInstance();

		// Scales by screen density, e.g. 128dp at density 2.0 gives 256 pixels.
		thumbnailSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 128, getResources()
				.getDisplayMetrics());

		ExitApplication.getInstance().addActivity(this);
		
		userBean = new UserService(this).getCurrentUser();
		
		PropertiesUtil.context = getApplicationContext();
		// 个人云盘从本地上传或者选择列表界面，清空原先的数据。
		ProductService.getImageList().clear();
		// The first load comes from onResume, which always reloads here because the selection was
		// just cleared.
		pageIndex = 1;
		hasImage = true;

		imgGridView = (PullToRefreshGridView) findViewById(R.id.gridView1);
		imgGridView.setMode(PullToRefreshBase.Mode.BOTH);
		imgGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						log.debug("onPullDownToRefresh");
						// Pull-down restarts at page 1, so loadImages clears the previous results.
						pageIndex = 1;
						loadImages();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						log.debug("onPullUpToRefresh");
						// With no further pages the refresh indicator is closed without a request,
						// so it does not spin forever.
						if (hasImage) {
							pageIndex++;
							loadImages();
						} else {
							imgGridView.onRefreshComplete();
						}
					}
				});
		imageLayout = (RelativeLayout) findViewById(R.id.gridViewLayout);
		noImageLinerOut = (LinearLayout) findViewById(R.id.noimageLayout);
		jusetWebImageButton=(LinearLayout)findViewById(R.id.buttoinlayout);
		productWebImageButton=(LinearLayout)findViewById(R.id.buttoinlayout2);
		// Replaces the map built by the field initializer; the adapter is bound to this instance.
		yunPictureMap = new LinkedHashMap<String, List<PhotoInfo>>();
		imgsAdapter = new PhotoInfoAdapter(myWebPhotoesActivity.this, yunPictureMap, allyunPictures);

		info = (ProductInfo) getIntent().getParcelableExtra("info");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("stepName") != null) {
			stepName = bundle.getString("stepName");
		}
		imgGridView.setAdapter(imgsAdapter);
		// initPage reads stepName, so it must run after the extras are read.
		initPage();
	}

	private void initPage() {
		this.acturePhotoList = new CopyOnWriteArrayList();
		// 返回按钮
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExitApplication.getInstance().removeActivity(myWebPhotoesActivity.this);
				ProductService.getImageList().clear();
				finish();
			}
		});
		// 提交按钮，进入购物车
		rightButton = (Button) findViewById(R.id.btn_submit);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int len = ProductService.getImageList().size();
				// An empty selection is refused with a toast; nothing is submitted.
				if (len == 0) {
					Toast.makeText(myWebPhotoesActivity.this, "选择的图片不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Disabled to block repeat submits. It is re-enabled when adding to the
					// cart returns no item id or the submit fails.
					rightButton.setEnabled(false);
					acturePhotoList.clear();
					myDialog = DialogUtil.showProgressDialog(myWebPhotoesActivity.this,
							myDialog, "上传订单中...", "请稍等片刻...", true,false);
					startCartActivity();
					// Runs on the UI thread after startCartActivity has started its worker thread,
					// so the two may overlap.
					Message msg = hanlder.obtainMessage(RECV_PRODUCT);
					hanlder.sendMessage(msg);
				}
			}
		});
		Button uploadButton = (Button) findViewById(R.id.uploadImages);
		Button uploadButton1 = (Button) findViewById(R.id.uploadImages1);
		Button uploadButton2 = (Button)findViewById(R.id.btn_choisesize);
		uploadButton.setOnClickListener(imagePortImage);
		uploadButton1.setOnClickListener(imagePortImage);
		uploadButton2.setOnClickListener(imagePortImage);
		// "justWebImage" is browse-only: selection marks are hidden and only the upload buttons
		// show.
		if(stepName.equals("justWebImage"))
		{
			imgsAdapter.ifshowSelect = false;
			jusetWebImageButton.setVisibility(View.VISIBLE);
			productWebImageButton.setVisibility(View.GONE);
		}else
		{
			imgsAdapter.ifshowSelect = true;
			sharedPreferences = getPreferences(Activity.MODE_PRIVATE);
			// The tip appears until the user picks "不再提示", which stores a nonzero count.
			int count = sharedPreferences.getInt("ipTipCount", 0);
			if (count == 0) {
				showTipDialog();
			}
			jusetWebImageButton.setVisibility(View.GONE);
			productWebImageButton.setVisibility(View.VISIBLE);
		}
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("我的云盘");
	}

	private void loadImages() {
		loadingDialog = DialogUtil.showProgressDialog(myWebPhotoesActivity.this,
				loadingDialog, "加载图片","请稍等片刻...",true);
		// Any page at or below 1 clears the old results before the request.
		if (pageIndex <= 1) {
			yunPictureMap.clear();
			allyunPictures.clear();
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
					// The current map is passed in and a non-null result replaces it. A null result means
					// the load failed, and the empty-state layout is shown instead of the grid.
					Map<String, List<PhotoInfo>> result = webPhotoService.getWebPhotoes(myWebPhotoesActivity.this.userBean, pageIndex, thumbnailSize, yunPictureMap);
					if (result != null) {
						yunPictureMap = result;
						// More pages are assumed only when the service's last list holds exactly
						// 30 photos; any other size stops pull-up loading.
						if(webPhotoService.allyunPictures.size() == 30)
						{
							hasImage = true;
						}else
						{
							hasImage = false;
						}
						// Copied on the worker thread so the UI thread appends a snapshot that
						// later service calls cannot change.
						final List<PhotoInfo> pagePictures = new ArrayList<PhotoInfo>(webPhotoService.allyunPictures);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Appends rather than replaces; page 1 already cleared the list in
								// loadImages.
								allyunPictures.addAll(pagePictures);
								imgsAdapter.setYunMap(yunPictureMap);
								imgsAdapter.notifyDataSetChanged();
								imgGridView.onRefreshComplete();
								// An empty map after a successful load shows the empty-state
								// layout, the same as a failed load.
								if (yunPictureMap.size() > 0) {
									imageLayout.setVisibility(View.VISIBLE);
									noImageLinerOut.setVisibility(View.GONE);
								}else{
									imageLayout.setVisibility(View.GONE);
									noImageLinerOut.setVisibility(View.VISIBLE);
								}
								DialogUtil.dismissDialog(loadingDialog);
							}
						});
					} else {
						// A failed load leaves the old data in the adapter but hides the grid.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtil.dismissDialog(loadingDialog);
								imageLayout.setVisibility(View.GONE);
								noImageLinerOut.setVisibility(View.VISIBLE);
							}
						});
					}
				
			}
		}).start();

	}
	
	
	// 本地、云相册选择图片或者视频
	private View.OnClickListener imagePortImage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(myWebPhotoesActivity.this,
					MylocalImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("newVideoName", "");
			// Any step other than "justWebImage", including none, is passed on as
			// "productWebImage".
			bundle.putString("stepName", "justWebImage".equals(stepName) ? stepName : "productWebImage");
			bundle.putParcelable("info", info);
			// The selection is cleared before leaving, so onResume reloads page 1 when the user
			// comes back.
			ProductService.getImageList().clear();
			intent.putExtras(bundle);
			// The activity is only removed from ExitApplication's tracking; it is not finished and
			// stays on the back stack.
			ExitApplication.getInstance().removeActivity(myWebPhotoesActivity.this);
			startActivity(intent);
		}
	};
	private static final int RECV_PRODUCT = 17;
	/**
	 * Created when the activity is constructed, so on the main thread; messages are handled there.
	 */
	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECV_PRODUCT: // 接收
				int acSize = acturePhotoList.size();
				int totalSize = productService.getImageList().size();
				
				// Equal sizes replace the selection with acturePhotoList's contents and start
				// another cart submission; with unequal sizes the message does nothing.
				if (acSize == totalSize) {
					productService.getImageList().clear();
					productService.getImageList().addAll(acturePhotoList);
					startCartActivity();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	// 弹出操作提示，选择"不再提示"后不再显示
	private void showTipDialog() {

		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("保存照片至云盘");
		builder.setMessage("为了更好的体验，请先将本地照片上传至云盘");
		builder.setPositiveButton("不再提示",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Any nonzero value suppresses the tip, because initPage shows it only for
						// a count of 0.
						editor.putInt("ipTipCount", 1);
						editor.commit();
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The dialog is created and shown on the UI thread even when this method is called from
		// elsewhere.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Dialog noticeDialog = builder.create();
				noticeDialog.show();

			}
		});
	}

	/**
	 * 更新标题部分
	 */
	@Override
	public void updateTitle() {
		// Without product info the title is left as it is.
		if (info != null) {
			if (ProductService.getImageList().size() > 0) {
				titleTextView.setText("已选择"
						+ ProductService.getImageList().size() + "张/建议"
						+ info.getPageNumber() + "张");
			} else {
				titleTextView.setText("建议"+info.getPageNumber()+"张");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!stepName.equals("justWebImage")) {
			// 更新标题已选项目数量
			updateTitle();
		}
		// 如果选择图片list为空就重新获取网络图片
		if (ProductService.getImageList().size() <= 0) {
			// Resets to page 1 so loadImages clears and reloads the grid.
			pageIndex = 1;
			loadImages();
		}
	}


	public void startCartActivity() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// A Looper is prepared so the worker thread can call code that needs one; both
					// this method's finally block and saveImageFiles quit it.
					Looper.prepare();
					
					// Dismisses the progress dialog before the network calls start.
					myDialog.dismiss();
					// 清空购物车
					productService.emptyCart(userService.getCurrentUser());
					// The product id is passed twice; a null item id means the product was not
					// added, and only the submit button is re-enabled.
					Long orderItemId = productService.putProductToCart(
							userService.getCurrentUser(),
							Long.valueOf(info.getCategroyid()),
							Long.valueOf(info.getId()), Long.valueOf(info.getId()),"");
					
					
					if (orderItemId == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rightButton.setEnabled(true);
							}
						});
					} else {
						// 保存选中的图片路径-生成xml
						saveImageFiles(orderItemId);
						
						Intent intent = new Intent(myWebPhotoesActivity.this,
								CartActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isVideoAlbum", false);
						// productService.orderId is read after putProductToCart, which is expected
						// to have set it.
						bundle.putLong("orderId", productService.orderId);
						bundle.putBoolean("isDiyPhoto", true);
						bundle.putLong("itemId", orderItemId);
						intent.putExtras(bundle);
						startActivity(intent);
						// The selection is cleared only after the XML was written and CartActivity
						// was started.
						ProductService.getImageList().clear();
						ExitApplication.getInstance().removeActivity(myWebPhotoesActivity.this);
						finish();
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions from the cart calls or from saveImageFiles, which wraps its
					// errors, end here: a toast is shown and submit is re-enabled.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(myWebPhotoesActivity.this, "提交订单失败，请重试！",
									Toast.LENGTH_SHORT).show();
							rightButton.setEnabled(true);
						}
					});
				} finally {
					// Quitting the prepared Looper lets this worker thread end.
					Looper.myLooper().quit();
				}
			}
		};
		thread.start();
	}

	// 保存选择的图片信息到
	// 路径：数据目录/当前用户的userName/doingAlbums/orderItemId/AlbumBook.xml
	// orderItem中生成订单了之后，取到ItemId后传进来。
	private void saveImageFiles(Long itemId) {
		UserService userService = new UserService(myWebPhotoesActivity.this);
		UserBean userBean = userService.getCurrentUser();
		try {
			// Builds the folder as data path/userName/doingAlbums/itemId, e.g. item 42 for user
			// "a" gives .../a/doingAlbums/42.
			String rootDirPath = FileUtils.getDataPath() + "/" + userBean.getUserName() + "/doingAlbums" + "/" + itemId;
			String xmlPath = rootDirPath + "/" + "AlbumBook.xml";
			File rootDir = new File(rootDirPath);
			// A new folder is created; an existing folder has its old AlbumBook.xml deleted.
			if (rootDir != null && !rootDir.exists()) {
				rootDir.mkdirs();
			} else {
				File photoFord = new File(xmlPath);
				if (photoFord.exists()) {
					FileUtils.deleteFile(xmlPath);
				}
			}
			// Checked again so the file always starts empty before makeImageSXML writes it.
			File albumBookFile = new File(xmlPath);
			if (albumBookFile != null && albumBookFile.exists()) {
				FileUtils.deleteFile(xmlPath);
			}
			if (albumBookFile != null && !albumBookFile.exists()) {
				albumBookFile.createNewFile();
			}
			// Failures here are rethrown as RuntimeException so startCartActivity's catch shows
			// the failure toast.
			makeImageSXML(xmlPath);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("保存图片路径出错-", e);
			throw new RuntimeException(e);
		} catch (Throwable e) {
			e.printStackTrace();
			log.error("保存图片选择信息出错-", e);
			throw new RuntimeException(e);
		} finally {
			// Calls Looper.myLooper().quit(), so the calling thread must have a prepared Looper,
			// as startCartActivity's thread does.
			Looper.myLooper().quit();
		}
	}

	// 输出xml文件
	private void makeImageSXML(String xmlPath) throws Throwable {
		// The writer is closed in the finally block even when serialization fails.
		Writer write = new FileWriter(xmlPath);
		try {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(write);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "product");

		List infoList = ProductService.getImageList();
		List uploadList = new ArrayList(); // 保存上传图片
		List acturePhotoList = new ArrayList(); // 保存云盘图片
		// An empty selection still produces an empty product element.
		if (infoList.size() > 0) {
			// 分类处理：本地图片路径与云盘图片。
			Iterator iterator = infoList.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				// String entries are local file paths; every other entry is treated as a PhotoInfo
				// from the cloud disk.
				if (object instanceof String) {
					uploadList.add(object);
				} else {
					acturePhotoList.add(object);
				}
			}

			// Local paths go in photoAssets as image path attributes, e.g. "/sd/a.jpg" becomes an
			// image element with path="/sd/a.jpg".
			if (uploadList.size() > 0) {
				serializer.startTag(null, "photoAssets");
				Iterator upIterator = uploadList.iterator();
				while (upIterator.hasNext()) {
					Object upobject = upIterator.next();
					serializer.startTag(null, "image");
					String imagePath = upobject.toString();
					serializer.attribute(null, "path", imagePath);
					serializer.endTag(null, "image");
				}
				serializer.endTag(null, "photoAssets");
			}
			// Cloud photos go in photoWebAssets by id; the group is written only when at least one
			// exists.
			if (acturePhotoList.size() > 0) {
				serializer.startTag(null, "photoWebAssets");
				Iterator actureIterator = acturePhotoList.iterator();
				while (actureIterator.hasNext()) {
					Object object = actureIterator.next();
					serializer.startTag(null, "image");
					// The cast fails for any entry that is neither a String nor a PhotoInfo, and
					// saveImageFiles rethrows it.
					serializer.attribute(null, "id", String.valueOf(((PhotoInfo) object).getId()));
					serializer.endTag(null, "image");
				}
				serializer.endTag(null, "photoWebAssets");
			}
		}
		
		// The root tag is closed and the document ended before flushing, so the file is complete
		// XML.
		serializer.endTag(null, "product");
		serializer.endDocument();
		write.flush();
		} finally {
			write.close();
		}
	}


}
