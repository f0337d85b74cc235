/*
 * Shows the image paths of one folder, passed in the intent, as a selectable grid and hands the
 * chosen paths on. The extras read in onCreate set the mode, and init wires the grid, the adapter
 * and the buttons, then fills the adapter. Each tap toggles an item and records its path either in
 * the shared ProductService image list (web-image mode) or in fileList. The confirm button then
 * either uploads each file over HTTP on a worker thread and reports back through mHandler, or
 * starts ChoiseMP3Activity with the list.
 */
package com.jalmevel.kencoo.activity.gallery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.activity.video.ChoiseMP3Activity;
import com.jalmevel.kencoo.bean.ProductInfo;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileTraversal;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.NetworkUtil;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class CustomGalleryActivity extends BaseActivity {
	private static final Logger log = Logger
			.getLogger(CustomGalleryActivity.class);

	private GalleryAdapter adapter;
	private GridView gridGallery;
	private Handler handler;
	private HashMap<Integer, ImageView> hashImage;
	/**
	 * Paths picked in local mode; in web-image mode the confirm handler copies ProductService's
	 * list into it before checking and sending.
	 */
	private ArrayList<String> fileList;

	private Button btnSaveImgs;
	private Bundle bundle;
	private Button btnBack;
	private ImageLoader imageLoader;
	private ImgFileUtil util;
	private FileTraversal fileTraversal;
	/**上传时的进度dialog**/
	public ProgressDialog myDialog = null;
	private TextView textView;
	/**
	 * Supplies the suggested page count shown in the title in web-image mode.
	 */
	private ProductInfo info;
	/**是否显示网络图片**/
	private boolean ifShowWebImage;
	/**视频名称**/
	private String newVideoName;
	/**点击步骤**/
	private String stepName;
	/**没有图片**/
	private ImageView imgNoMedia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		ExitApplication.getInstance().addActivity(this);
		imageLoader = ImgFileUtil.getImageLoader(getBaseContext());

		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getParcelable("data") != null) {
				fileTraversal = (FileTraversal) bundle.getParcelable("data");
			}
			if (bundle.getString("newVideoName") != null) {
				newVideoName = bundle.getString("newVideoName");
			}
			if (bundle.getString("stepName") != null) {
				stepName = bundle.getString("stepName");
			}
			if (bundle.getParcelable("info") != null) {
				info = (ProductInfo) bundle.getParcelable("info");
			}
			// A missing key yields false, so the activity defaults to local selection mode.
			ifShowWebImage = bundle.getBoolean("ifGetWeb");
		}

		init();
		// wifi模式下按钮显示为发送
		if ("wifi".equals(stepName)) {
			// Runs after init because init sets the button label to its default text.
			btnSaveImgs.setText("发送");
		}
	}

	private void init() {
		hashImage = new HashMap<Integer, ImageView>();
		util = new ImgFileUtil(this);
		fileList = new ArrayList<String>();
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader,
				onItemClickClass);
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridGallery.setOnScrollListener(listener);
		gridGallery.setAdapter(adapter);
		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
		btnSaveImgs = (Button) findViewById(R.id.rightButton);
		btnSaveImgs.setVisibility(View.VISIBLE);
		btnSaveImgs.setText("确定");
		btnSaveImgs.setOnClickListener(mOkClickListener);
		textView = (TextView) findViewById(R.id.titleTextView);
		updateTitle();
		btnBack = (Button) findViewById(R.id.leftButton);
		btnBack.setOnClickListener(new btn_back_ClickListener());
		

		// The runnable is posted to handler, which init created on the UI thread, so the photo
		// list is built and added on the UI thread; this worker's own looper is prepared and quit
		// without ever looping.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.addAll(getGalleryPhotos());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								checkImageStatus();
							}
						});
					}
				});
				Looper.myLooper().quit();
			}
		}.start();
	}

	@Override
	public void updateTitle() {
		//更新标题
		if(ifShowWebImage){
			// Needs info to be non-null whenever web-image mode is on; the title shows the shared
			// selection count against the suggested count, e.g. 3 picked with 10 suggested.
			textView.setText("已选"+ProductService.getImageList().size()+"张/建议"+info.getPageNumber()+"张");
			// Confirm is enabled only while the shared list holds at least one path.
			if(ProductService.getImageList().size()>0){
				btnSaveImgs.setEnabled(true);
			}else{
				btnSaveImgs.setEnabled(false);
			}
		}else{
			textView.setText("选择照片");
		}
	}

	/**
	 * 检查图片状态
	 */
	private void checkImageStatus() {
		// Shows the empty placeholder only when the adapter has no entries.
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载图片列表
	 * @return
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		// fileTraversal must have come in the intent extras, because it is read here without a
		// null check.
		for (int i = 0; i < fileTraversal.getFilecontent().size(); i++) {
			CustomGallery item = new CustomGallery();
			String filapath = fileTraversal.getFilecontent().get(i);
			item.sdcardPath = filapath;
			//已经选中的图片被标为已选择
			if((ifShowWebImage&&ProductService.getImageList().contains(filapath))||(fileList.contains(filapath))){
				item.isSeleted = true;
			}
			galleryList.add(item);
		}
		// Reverses the folder order, so contents [a, b, c] are shown as c, b, a.
		Collections.reverse(galleryList);
		return galleryList;
	}

	View.OnClickListener mOkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// In web-image mode the selection is kept in ProductService's list, so it is added to
			// fileList before the check.
			if (ifShowWebImage) {
				for (Object path : ProductService.getImageList()) {
					if (path instanceof String && !fileList.contains(path)) {
						fileList.add((String) path);
					}
				}
			}
			if (fileList.isEmpty() || fileList.size() < 1) {
				Toast.makeText(CustomGalleryActivity.this,"请选择图片",Toast.LENGTH_SHORT).show();
			}else {
				if("wifi".equals(stepName)){//wifi模式,直接发送图片
					// The returned value is compared against two fixed host strings; any other
					// value aborts the send with a toast.
					final String wifiUrl = NetworkUtil.getLocalMacAddressFromWifiInfo();
					if(wifiUrl.equals("192.168.173.1") || wifiUrl.equals("192.168.137.1")){
						//显示dialog
						myDialog = DialogUtil.showProgressDialog(CustomGalleryActivity.this, myDialog, "上传订单中...",
								"请稍等片刻...", true);
						//发送图片
						new Thread(){
							@Override
							public void run() {
								int failed = 0;
								int succeeded = 0;
								try{
									// IOExceptions are caught per file, so one failed upload does
									// not stop the remaining files.
									for(int i=0;i<fileList.size();i++){
										String localPath = fileList.get(i);
										try {
											File uploadFile = new File(localPath);
											// The target host comes from the photoboothHost
											// property, defaulting to the value checked above plus
											// port 8080.
											HttpUtilsResponse result = HttpUtils.wifiUploadFile("http://"+PropertiesUtil.getProperties().getProperty("photoboothHost", wifiUrl+":8080")+"/photoboothMaster/api/upload/image", "UPLOAD_USER", "UPLOAD_PASSWORD", uploadFile.getName(), uploadFile);
											// A file counts as sent only with status 200 and a
											// body containing the success text; a null body counts
											// as a failure.
											if(result.getStatusCode() != 200 || result.getBody()==null || !((String)result.getBody()).contains("Image uploaded successfully")){
												failed ++;
												log.error("wifiuploadFile faild"+localPath);
											}else{
												succeeded ++;
											}
										}catch(IOException e){
											e.printStackTrace();
											log.error(""+e);
											failed++;
										}
									}
								}
								finally{
									final int failed_count=failed;
									final int succeeded_count=succeeded;
									// The toast appears only when something failed, e.g. 4 of 5
									// sent gives "4个文件上传成功，有1个文件上传失败".
									if(failed > 0){
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(CustomGalleryActivity.this, succeeded_count+"个文件上传成功，有"+failed_count+"个文件上传失败", Toast.LENGTH_SHORT).show();
											}
										});
									}
									// Sent from finally, so the dialog is closed and the
									// completion prompt shown even after failures.
									mHandler.sendEmptyMessage(100);
								}
							}
						}.start();
					}else{
						Toast.makeText(CustomGalleryActivity.this, "wifi连接异常,请检查", Toast.LENGTH_SHORT).show();
					}
				}else{//普通模式跳转编辑页面
					Intent intent = new Intent(CustomGalleryActivity.this, ChoiseMP3Activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("newVideoName", newVideoName);
					// Passes the same list that the taps built.
					bundle.putStringArrayList("files", fileList);
					intent.putExtras(bundle);
					startActivity(intent);
					ExitApplication.getInstance().removeActivity(CustomGalleryActivity.this);
					CustomGalleryActivity.this.finish();
				}
			}
		}
	};
	/**发送图片提示**/
	private Handler mHandler = new Handler(){
		// mHandler is created with the activity on the UI thread, so this runs there and may touch
		// views.
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 100:
					DialogUtil.dismissDialog(myDialog);
					//弹出提示对话框
					new AlertDialog.Builder(CustomGalleryActivity.this).setTitle("系统提示").setMessage("图片已发送，请回到机器继续操作").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 跳转到首页
							Intent intent = new Intent(CustomGalleryActivity.this,BabyolluHomeActivity.class);
							startActivity(intent);
							ExitApplication.getInstance().removeActivity(CustomGalleryActivity.this);
							CustomGalleryActivity.this.finish();
						}
					}).show();
					break;
			}
		};
	};
	
	/**图片选中**/
	GalleryAdapter.OnItemClickClass onItemClickClass = new GalleryAdapter.OnItemClickClass() {
		@Override
		public void OnItemClick(View v,int Position, ImageView imgQueueMultiSelected) {
			// A selected item is deselected and its path removed from whichever list holds it; an
			// unselected item is selected only while under the cap.
			String filapath = adapter.getItem(Position).sdcardPath;
			boolean checked = adapter.getItem(Position).isSeleted;
			if (checked) {
				adapter.changeSelection(v, Position);
				if(ifShowWebImage&&ProductService.getImageList().contains(filapath)){
					ProductService.getImageList().remove(filapath);
					updateTitle();
				}else{
					fileList.remove(filapath);
				}
			} else {
				// The cap counts fileList only: with 25 paths a 26th is accepted, and with 26 the
				// tap is ignored; in web-image mode the shared list is not counted here.
				if (fileList.size() < 26) {
					adapter.changeSelection(v, Position);
					// If web-image mode is off, or the path is already in the shared list, it goes
					// into fileList instead, skipping duplicates.
					if(ifShowWebImage&&(!ProductService.getImageList().contains(filapath))){
						ProductService.getImageList().add(filapath);
						updateTitle();
					}else{
						if (!fileList.contains(filapath)) {
							fileList.add(filapath);
						}
					}
				}
			}
		}
	};

	/**
	 * Saves nothing, so a recreated activity rebuilds only from the intent extras and fileList
	 * starts empty again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存界面状态
	}

	/***
	 * dialog关闭
	 */
	@Override
	public void onPause() {
		// Closes the upload progress dialog before the activity leaves the foreground.
		DialogUtil.dismissDialog(myDialog);
		super.onPause();
	}

	/***
	 * 返回键触发
	 * 
	 */
	private class btn_back_ClickListener implements View.OnClickListener {
		public void onClick(View arg0) {
			// Leaves without passing any selection on.
			ExitApplication.getInstance().removeActivity(CustomGalleryActivity.this);
			CustomGalleryActivity.this.finish();
		}
	}
}
