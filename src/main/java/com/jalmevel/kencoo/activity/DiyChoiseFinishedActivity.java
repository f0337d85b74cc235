/*
 * Shows the images held in ProductService's shared image list in a grid and submits them in one of
 * two ways, chosen by the "stepName" extra. For "justWebImage" and "productWebImage" the service
 * uploads the images and calls uploadNumChange after each one. The add runnable polls the
 * resulting percentage every 100 ms and then opens myWebPhotoesActivity. For any other step a
 * worker thread empties the cart, adds the product, writes the chosen images to AlbumBook.xml
 * under the new order item id and opens CartActivity. Both paths clear the shared image list
 * before finishing.
 */
package com.jalmevel.kencoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.PhotoInfo;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.LoadingDialog;
import com.jalmevel.kencoo.layout.SubmitPhotoAdapter;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlSerializer;

public class DiyChoiseFinishedActivity extends BaseActivity implements ProductService.CallBack {

	private static final Logger log = Logger.getLogger(DiyChoiseFinishedActivity.class);
	// 定义GridView
	private GridView imgGridView;
	// 定义GridView适配器
	private SubmitPhotoAdapter imgsAdapter;
	// 定义所导入图片的数据源ArrayList
	private List infoList;
	/**
	 * Thread-safe list that hanlder compares against infoList; it is cleared at every submit.
	 */
	private List acturePhotoList;
	private LinearLayout relativeLayout2;
	private RelativeLayout relativeLayout1;
	private Button btn_back;
	private Button btn_submit;
	private LinearLayout select_layout;
	private TextView titleTextView;
	private Bundle bundle;
	ProductService productService;
	private ProductInfo productInfo;
	private UserService userService;
	private ProgressDialog myDialog;
	private String[] uploadImages;

	/**
	 * uploadedNum counts finished uploads and uploadedPercent is their share of the image list;
	 * progressNum is the shown percentage, which add moves toward uploadedPercent one step at a
	 * time.
	 */
	private float uploadedNum;
	private float uploadedPercent;
	private int progressNum;
	private LoadingDialog dialog;
	private ImgFileUtil util;
	private String stepName;

	private String key;
	private HashMap<Integer, ImageView> hashImage;
	Handler myHandler = new Handler();

	// 提交所选图片
	private View.OnClickListener submitImage = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty selection only shows a toast. Otherwise the button is disabled, so one tap
			// starts one submission; tipShow or a null cart item id enables it again.
			int size = productService.getImageList().size();
			if (size == 0) {
				Toast.makeText(DiyChoiseFinishedActivity.this, "选择的图片不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				btn_submit.setEnabled(false);
				acturePhotoList.clear();
				if (stepName.equals("justWebImage") || stepName.equals("productWebImage")) {
					// Registers this activity as the callback before uploading, so uploadNumChange
					// gets per-image progress. The loading dialog is created before add is first
					// posted, since add writes into it.
					productService = ProductService.getInstance();
					productService.setCallBack(DiyChoiseFinishedActivity.this);
					productService.uploadWebImage(DiyChoiseFinishedActivity.this, stepName);
					dialog = new LoadingDialog(DiyChoiseFinishedActivity.this);
					dialog.setWarningTextView("亲，正在保存照片，请稍候...");
					dialog.show();
					uploadedNum = 0;
					myHandler.postDelayed(add, 100);
				} else {
					// The progress dialog is shown before the worker thread starts, because that
					// thread dismisses it.
					myDialog = DialogUtil.showProgressDialog(DiyChoiseFinishedActivity.this, myDialog, "上传订单中...", "请稍等片刻...",
							true, false);
					startCartActivity();
					Message msg = hanlder.obtainMessage(RECV_PRODUCT);
					hanlder.sendMessage(msg);
				}

			}

		}
	};
	private static final int RECV_PRODUCT = 17;

	Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECV_PRODUCT:
				// The shared list is replaced by acturePhotoList and the cart step started only
				// when both lists have the same size; otherwise the message has no effect.
				int acSize = acturePhotoList.size();
				int totalSize = infoList.size();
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

	/**
	 * Moves the shown percentage one step every 100 ms toward uploadedPercent and finishes only when
	 * progressNum reaches exactly 100. With 4 images and one reported upload, uploadedPercent is 25, so
	 * progress climbs to 26 and waits for the next upload.
	 */
	Runnable add = new Runnable() {

		@Override
		public void run() {
			if (progressNum <= uploadedPercent) {
				progressNum++;
				System.out.println(progressNum + "---------------------------------");
				dialog.setProgressText(progressNum + "%");
			}
			// Reaching exactly 100 stops the loop and opens myWebPhotoesActivity, passing
			// "product" as the step name for productWebImage; any other value posts this runnable
			// again.
			if (progressNum == 100) {
				myHandler.removeCallbacks(add);
				dialog.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (stepName.equals("justWebImage")) {
							Intent intent = new Intent(DiyChoiseFinishedActivity.this, myWebPhotoesActivity.class);
							Bundle bunde = new Bundle();
							bunde.putParcelable("info", productInfo);
							bunde.putString("stepName", stepName);
							intent.putExtras(bunde);
							startActivity(intent);
						} else if (stepName.equals("productWebImage")) {
							Intent intent = new Intent(DiyChoiseFinishedActivity.this, myWebPhotoesActivity.class);
							Bundle bunde = new Bundle();
							bunde.putParcelable("info", productInfo);
							bunde.putString("stepName", "product");
							intent.putExtras(bunde);
							startActivity(intent);
						}
						productService.getImageList().clear();
						ExitApplication.getInstance().removeActivity(DiyChoiseFinishedActivity.this);
						DiyChoiseFinishedActivity.this.finish();
						Toast.makeText(DiyChoiseFinishedActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				myHandler.postDelayed(add, 100);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_select_image); // 选择完图片，确认显示界面
		// Keeps the display on for as long as this window is visible, which covers the upload and
		// order progress.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ExitApplication.getInstance().addActivity(this);
		userService = new UserService(this);

		productService = ProductService.getInstance();
		// 获取传递的值
		bundle = this.getIntent().getExtras();
		acturePhotoList = new CopyOnWriteArrayList();
		// With no extras, infoList stays null; otherwise it is taken from the service and handed
		// to the grid adapter.
		if (bundle != null) {
			infoList = productService.getImageList();
			productInfo = (ProductInfo) bundle.getParcelable("info");
			// stepName is assigned only from this extra and is compared right below, so callers
			// must supply it.
			if (bundle.getString("stepName") != null) {
				stepName = bundle.getString("stepName");
			}
		}

		// 获得GridView实例
		imgGridView = (GridView) findViewById(R.id.gridView1);
		// 导入内容
		imgsAdapter = new SubmitPhotoAdapter(this, infoList);
		// 配置适配器
		imgGridView.setAdapter(imgsAdapter);
		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);

		relativeLayout2 = (LinearLayout) findViewById(R.id.relativeLayout2);
		btn_submit = (Button) relativeLayout2.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(submitImage);
		if (stepName.equals("justWebImage") || stepName.equals("productWebImage")) {
			btn_submit.setText("上传至云盘");
		} else {
			btn_submit.setText("提交");
		}

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		updateTitle();
		btn_back = (Button) relativeLayout1.findViewById(R.id.leftButton);
		btn_back.setOnClickListener(new ButtonBackClickListener());
	}

	@Override
	public void uploadNumChange() {
		// Float division keeps fractions: the first of 3 images gives 1 / 3 * 100 = 33.3, where
		// integer division would give 0.
		uploadedNum++;
		uploadedPercent = uploadedNum / productService.getImageList().size() * 100;
	}

	@Override
	public void updateTitle() {
		// With productInfo present, 3 images selected and a page number of 20, the title reads
		// 已选择3张/建议20张; without productInfo only the count is shown.
		if (productInfo != null) {
			titleTextView.setText("已选择" + productService.getImageList().size() + "张/建议" + productInfo.getPageNumber()
					+ "张");
		} else {
			titleTextView.setText("已选择" + productService.getImageList().size() + "张");
		}

	}

	private class ButtonBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	}

	/**
	 * 保存选择的图片
	 */
	private void saveImageFiles(Long itemId) {
		// 保存图片选择信息
		UserService userService = new UserService(this);
		// Writes AlbumBook.xml into <data path>/<user name>/doingAlbums/<itemId>, first creating
		// the folder or deleting an older XML so the file is rewritten from scratch. Each failure
		// is rethrown as a RuntimeException, which the catch in startCartActivity turns into the
		// retry tip. The finally block quits the calling thread's Looper, so this must run on a
		// thread that has prepared one.
		UserBean userBean = userService.getCurrentUser();
		try {
			// 先判断文件夹是否存在 如果文件夹不存在则创建文件夹
			String rootDirPath = FileUtils.getDataPath() + "/" + userBean.getUserName() + "/doingAlbums" + "/" + itemId;
			String xmlPath = rootDirPath + "/AlbumBook.xml";
			File rootDir = new File(rootDirPath);
			if (rootDir != null && !rootDir.exists()) {
				rootDir.mkdirs();
			} else {
				File photoFord = new File(xmlPath);
				if (photoFord.exists()) {
					FileUtils.deleteFile(xmlPath);
				}
			}
			// 先判断文件是否存在 如果存在则删除
			File albumBookFile = new File(xmlPath);
			if (albumBookFile != null && albumBookFile.exists()) {
				FileUtils.deleteFile(xmlPath);
			}
			if (albumBookFile != null && !albumBookFile.exists()) {
				albumBookFile.createNewFile();
			}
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
			Looper.myLooper().quit();
		}
	}

	/**
	 * Splits the shared image list by entry type. String entries are local paths, written as path
	 * attributes under photoAssets; every other entry is cast to PhotoInfo and written by id under
	 * photoWebAssets. Two paths and one web photo give a photoAssets block with two images and a
	 * photoWebAssets block with one. An empty list gives a bare product element. The local lists
	 * shadow the fields of the same names, which stay untouched.
	 */
	private void makeImageSXML(String xmlPath) throws Throwable {
		Writer write = new FileWriter(xmlPath);
		try {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(write);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "product");
		List infoList = productService.getImageList();
		List uploadList = new ArrayList();
		List acturePhotoList = new ArrayList();
		if (infoList.size() > 0) {
			for (Object object : infoList) {
				if (object instanceof String) {
					uploadList.add(object);
				} else {
					acturePhotoList.add(object);
				}

			}
			if (uploadList.size() > 0) {
				serializer.startTag(null, "photoAssets");
				for (Object object : uploadList) {
					serializer.startTag(null, "image");
					String imagePath = object.toString();
					serializer.attribute(null, "path", imagePath);
					serializer.endTag(null, "image");
				}
				serializer.endTag(null, "photoAssets");
			}
			if (acturePhotoList.size() > 0) {
				serializer.startTag(null, "photoWebAssets");
				for (Object object : acturePhotoList) {
					serializer.startTag(null, "image");
					serializer.attribute(null, "id", String.valueOf(((PhotoInfo) object).getId()));
					serializer.endTag(null, "image");
				}
				serializer.endTag(null, "photoWebAssets");
			}
		}

		serializer.endTag(null, "product");
		serializer.endDocument();
		write.flush();
		} finally {
			// Closing in finally releases the file even when serialization throws.
			write.close();
		}
	}

	public void startCartActivity() {
		// Runs the cart and file work off the UI thread; Looper.prepare gives this thread the
		// Looper that both finally blocks quit.
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					myDialog.dismiss();
					// The cart is emptied first so it then holds only this product; the category
					// id and the product id are passed, the product id twice.
					productService.emptyCart(userService.getCurrentUser());
					Long orderItemId = productService.putProductToCart(userService.getCurrentUser(),
							(long) productInfo.getCategroyid(), (long) productInfo.getId(),
							(long) productInfo.getId(), "");

					// A null item id only re-enables the submit button, on the UI thread. A real
					// id gets its XML saved and is sent to CartActivity together with the
					// service's orderId.
					if (orderItemId == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn_submit.setEnabled(true);
							}
						});
					} else {
						saveImageFiles(orderItemId);
						Intent intent = new Intent(DiyChoiseFinishedActivity.this, CartActivity.class);
						Bundle bunde = new Bundle();
						bunde.putBoolean("isVideoAlbum", false);
						bunde.putLong("orderId", productService.orderId);
						bunde.putBoolean("isDiyPhoto", true);
						bunde.putLong("itemId", orderItemId);
						intent.putExtras(bunde);
						startActivity(intent);
						productService.getImageList().clear();
						ExitApplication.getInstance().removeActivity(DiyChoiseFinishedActivity.this);
						DiyChoiseFinishedActivity.this.finish();
					}
				} catch (Exception e) {

					// Any failure, including the RuntimeException from saveImageFiles, ends in the
					// retry tip.
					e.printStackTrace();
					tipShow("提交订单失败，请重试");

				} finally {

					Looper.myLooper().quit();

				}
			}
		}.start();

	}

	/**
	 * Switches to the UI thread to re-enable submit, close the progress dialog and show tipStr
	 * with a button whose empty listener just closes the alert.
	 */
	public void tipShow(final String tipStr) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btn_submit.setEnabled(true);
				myDialog.dismiss();
				new AlertDialog.Builder(DiyChoiseFinishedActivity.this).setMessage(tipStr)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {

							}
						}).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Each back exit, including the title bar's back button, returns RESULT_FIRST_USER with an
		// empty intent and leaves the ExitApplication registry.
		setResult(RESULT_FIRST_USER, new Intent());
		ExitApplication.getInstance().removeActivity(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending RECV_PRODUCT messages and the scheduled progress step, so neither runs
		// after the activity is gone.
		hanlder.removeCallbacksAndMessages(null);
		myHandler.removeCallbacks(add);
		super.onDestroy();
	}
}
