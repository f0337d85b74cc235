/*
 * Edits one timeline entry, either a new one or an existing one, made of a single image and a text
 * comment. onCreate wires the views and picks edit mode when the intent's "bundle" extra holds an
 * "id". In edit mode it starts fetchTimelineItem on a worker thread to fill in the comment and the
 * thumbnail. Picking an image goes through TimelineImageTypeActivity and comes back in
 * onActivityResult, which stores the local path in image and generates an upload key. On save,
 * upload sends the file and then calls update with the resulting URL; with no new image, update is
 * called directly with null. update builds its request through initContentRequest, and the fields
 * image, key, timelineItem and timelineImage are written and read across the UI thread and these
 * worker threads.
 */
package com.jalmevel.kencoo.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.TimelineService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 影纪编辑界面
 *
 */
@SuppressWarnings("deprecation")
public class TimelineEditActivity extends BaseActivity {
	
	/**
	 * REQUEST_CODE_IMAGE 选择图片请求码
	 */
	private static final int REQUEST_CODE_IMAGE = 1;
	
	/**
	 * REQUEST_CODE_LOCATION 选择地理位置请求码
	 */
	@SuppressWarnings("unused")
	private static final int REQUEST_CODE_LOCATION = 2;
	
	/**
	 * REQUEST_CODE_MOOD_WEATHER 选择心情和天气请求码
	 */
	@SuppressWarnings("unused")
	private static final int REQUEST_CODE_MOOD_WEATHER = 3;
	
	/**
	 * REQUEST_CODE_TAG 选择标签请求码
	 */
	@SuppressWarnings("unused")
	private static final int REQUEST_CODE_TAG = 4;
	
	/**
	 * log 
	 */
	private static final Logger log = Logger.getLogger(TimelineEditActivity.class);
	
	/**
	 * userService 用户服务对象 
	 */
	private UserService userService = new UserService(this);
	
	/**
	 * imageUtil 图片处理工具类
	 */
	private ImgFileUtil imageUtil = new ImgFileUtil(this);
	
	/**
	 * createRelativeLayout 影纪新增主界面
	 */
	private RelativeLayout createRelativeLayout;
	
	/**
	 * backButton 标题后退按钮
	 */
	private Button backButton;
	
	/**
	 * saveButton 保存按钮
	 */
	private Button saveButton;
	
	/**
	 * contentLinearLayout 内容部分框架布局框
	 */
	private LinearLayout contentLinearLayout;
	
	/**
	 * tipContentTextView 提示信息文本框
	 */
	private TextView tipContentTextView;
	
	/**
	 * contentEditText 影纪编辑内容
	 */
	private EditText contentEditText;
	
	/**
	 * imageImageView 图片
	 */
	private ImageView imageImageView;
	
	/**
	 * timelineImage 影纪文件
	 */
	private Map<String, Object> timelineImage;
	
	/**
	 * timelineItem 影纪子项对象
	 */
	private Map<String, Object> timelineItem;
	
	/**
	 * saveLinearLayout 保存布局框
	 */
	@SuppressWarnings("unused")
	private LinearLayout saveLinearLayout;
	
	/**
	 * loadingDialog 影纪加载提示框
	 */
	private ProgressDialog loadingDialog;
	
	/**
	 * thumbnailImageView 图片预览框
	 */
	private ImageView thumbnailImageView;
	
	/**
	 * thumbnailSize 图片预览框尺寸
	 */
	private int thumbnailSize;
	
	/**
	 * image 图片路径
	 */
	private String image;
	
	/**
	 * key 七牛key 
	 */
	private String key;
	
	/**
	 * id 影纪ID
	 */
	private Long id;
	
	/**
	 * create 是否新增  true 新增  false 修改
	 */
	private boolean create = true;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_edit);
		
		//保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Registers this screen with ExitApplication; the back button, the back key and a
		// successful save each remove it again before calling finish.
		ExitApplication.getInstance().addActivity(this);
		
		// Converts 128 dp to pixels for the current screen density, e.g. 256 px at density 2.0.
		// The value is used both as the decode size for the local preview and as the number
		// appended to the remote thumbnail query.
		thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, 
				this.getResources().getDisplayMetrics());
		
		createRelativeLayout = (RelativeLayout)findViewById(R.id.timeline_create_relative_Layout);
		
		//设置后退按钮
		backButton = (Button) createRelativeLayout.findViewById(R.id.leftButton);
		// Cancels editing without saving; see BackClickListener.
		backButton.setOnClickListener(new BackClickListener());
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("编辑页面");
		
		saveButton = (Button) createRelativeLayout.findViewById(R.id.rightButton);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs an image. In create mode the user must have picked one. In edit
				// mode either a newly picked image or the image record loaded by fetchTimelineItem
				// is enough. timelineImage is filled asynchronously, so saving before the fetch
				// completes, with nothing picked, still shows this prompt.
				if ((create && image == null) || (!create && image == null && timelineImage == null)) {
					new AlertDialog.Builder(v.getContext())
					.setMessage("请选择图片")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				} else {
					// The progress dialog stays up until update succeeds or a failure path
					// dismisses it. On success it is left to onDestroy, after finish.
					loadingDialog = DialogUtil.showProgressDialog(TimelineEditActivity.this, loadingDialog, 
							"正在提交影纪", "请稍等片刻...", true);
					
					//有图片就上传
					if (image != null) {
						// A newly picked image always wins over the stored one. The upload ends by
						// calling update with the uploaded URL, while the null passed below tells
						// initContentRequest to reuse timelineImage.
						upload();
					} else {
						//没有图片直接更新文本
						update(null);
					}
					
				}
			}
			
		});
		
		contentLinearLayout = (LinearLayout) findViewById(R.id.timeline_content_linear_layout);
		
		//预览图
		thumbnailImageView = (ImageView)contentLinearLayout.findViewById(R.id.thumbnail);
		
		//提示信息文本框
		tipContentTextView = (TextView) findViewById(R.id.tipContentTextView);
		
		//影纪信息记录文本框
		contentEditText = (EditText) contentLinearLayout.findViewById(R.id.content);
		
		// Uses the same view id as thumbnailImageView, so both fields refer to one ImageView, and
		// tapping the preview opens the image type picker.
		imageImageView = (ImageView) contentLinearLayout.findViewById(R.id.thumbnail);
		imageImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到选择照片类型界面
				Intent intent = new Intent(TimelineEditActivity.this, TimelineImageTypeActivity.class);
				
				//带回 图片
				startActivityForResult(intent, REQUEST_CODE_IMAGE);
			}
		});
		
		//是否存在id值
		Bundle b = getIntent().getBundleExtra("bundle");
		// Only the presence of "id" switches to edit mode. In create mode id stays null, which
		// also makes fetchTimelineItem do nothing.
		if (b != null && b.containsKey("id")) {
			//修改标准
			id = b.getLong("id");
			create = false;
		}
		
		//提示信息
		if (create) {
			// The tip fades from fully opaque to transparent over 5.5 s, but the runnable below
			// hides it after 3 s. The user therefore sees about 3/5.5, roughly 55 %, of the fade.
			tipContentTextView.setVisibility(View.VISIBLE);
			tipContentTextView.clearAnimation();
			AnimationSet mAnimationSet = new AnimationSet(true);
			AlphaAnimation mAlphaAnimation;
			mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			mAlphaAnimation.setDuration(5500);
			
			mAnimationSet.addAnimation(mAlphaAnimation);
			tipContentTextView.startAnimation(mAnimationSet);
			
			// Created on the UI thread, so the delayed runnable runs there too and may touch the
			// view.
			Handler handler = new Handler();
			//延迟3秒执行
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					tipContentTextView.setVisibility(View.GONE);
				}
			}, 3000);
		}
		
		//获取影纪的文本信息和图片信息
		fetchTimelineItem();
	}
	
	/*
	 *  (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Returning true consumes both the down and up events of these keys, so they never reach
		// the focused view, including the comment field.
		switch (event.getKeyCode()) {
		/*
		 * 屏蔽方向键中间确定键和回车键
		 */
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * update 更新影纪内容
	 * @param imageUrl 图片url
	 */
	protected void update(final String imageUrl) {
		//初始化影纪内容
		final TimelineContentRequest content = initContentRequest(imageUrl);
		
		//请求修改影纪
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread. Both the success and failure outcomes
				// are posted back with runOnUiThread, because dialogs, setResult and finish must
				// run on the UI thread.
				try {
					//修改影纪
					final boolean result = TimelineService.updateTimelineItem(userService, content);
					//执行线程
					TimelineEditActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//添加成功
							if (result) {
								// On success, the result intent carries the web address of the
								// timeline entry page under "webUrl" for the caller. setResult is
								// called before finish so the caller receives it.
								Intent intent = new Intent(TimelineEditActivity.this, TimelineWebActivity.class);
								Bundle b = new Bundle();
								try {
									//影纪首页 Url 地址
									b.putString("webUrl", HttpUtils.getWebBaseUrl() + "/timeline/entry");
								} catch (IOException e) {
									// If the base URL cannot be read, the activity stays open with
									// the progress dialog dismissed and no message shown.
									e.printStackTrace();
									log.error("", e); 
									DialogUtil.dismissDialog(loadingDialog);
									return;
								}
								intent.putExtras(b);
								//带回数据
								TimelineEditActivity.this.setResult(Activity.RESULT_OK, intent);
								ExitApplication.getInstance().removeActivity(TimelineEditActivity.this);
								TimelineEditActivity.this.finish();
							} else {
								//创建影纪失败
								log.error("创建影纪失败，请重试");
								
								// The message wording is chosen by whether an image URL was
								// passed, not by the create flag.
								new AlertDialog.Builder(TimelineEditActivity.this)
								.setMessage(imageUrl == null ? "更新影纪失败，请重试" : "创建影纪失败，请重试")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
								
								DialogUtil.dismissDialog(loadingDialog);
							} 
						}
						
					});
				} catch (Exception e){
					// Any exception from the request, such as a network error, ends up here; it
					// uses the same wording rule as the result-based failure above.
					e.printStackTrace();
					log.error("Update timeline item failed", e);
					//创建影纪失败
					TimelineEditActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(TimelineEditActivity.this)
							.setMessage(imageUrl == null ? "更新影纪失败" : "创建影纪失败，请重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
							
							DialogUtil.dismissDialog(loadingDialog);
						}
						
					});
				}
			}
		}).start();
	}
	
	/**
	 * Fetches an upload token, then uploads the local file at image under key, and on success
	 * chains into update with the stored URL. The three failure paths (a null token, a non-OK
	 * upload response and an exception) all show the same message and dismiss the progress dialog.
	 */
	protected void upload() {
		//请求上传图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//获取七牛上传token
					final Map<String, Object> token = TimelineService.getQiniuUploadToken(userService);
					// A null token means no upload is attempted at all.
					if (token == null) {
						TimelineEditActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(TimelineEditActivity.this)
								.setMessage("图片上传失败，请重试")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
								
								DialogUtil.dismissDialog(loadingDialog);;
							}
						});
					} else {
						//上传图片
						TimelineService.uploadImage(userService, (String) token.get("token"), image, key,
							new UpCompletionHandler() {
								@SuppressWarnings("unused")
								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									// The handler's key parameter hides the field, so the URL is
									// built from the key reported by the upload. The domain value
									// is joined directly to the key without a separator, so any
									// slash must come from the domain. update starts its own
									// thread, so it does not matter which thread this callback
									// runs on.
									if (info.isOK()) {
										//更新影纪
										String url = token.get("domain") + key;
										//更新影纪内容
										update(url);
									}  else {
										//图片上传失败
										TimelineEditActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												new AlertDialog.Builder(TimelineEditActivity.this)
												.setMessage("图片上传失败，请重试")
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
													}
												}).show();
												
												DialogUtil.dismissDialog(loadingDialog);
											}
										});
									}
								}
							});
					}
				} catch (Exception e){
					e.printStackTrace();
					log.error("图片上传失败", e);
					//图片上传失败
					TimelineEditActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(TimelineEditActivity.this)
							.setMessage("图片上传失败，请重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
							
							DialogUtil.dismissDialog(loadingDialog);
						}
						
					});
				}
			}
		}).start();
	}
	
	/**
	 * initContentRequest 初始化影纪内容
	 * @param imageUrl 图片url
	 * @return 影纪内容
	 */
	protected TimelineContentRequest initContentRequest(String imageUrl) {
		// Builds the update request from the current comment text and the data fetched in edit
		// mode. The id is null in create mode.
		TimelineContentRequest content = new TimelineContentRequest();
		content.setId(id);
		content.setComment(contentEditText.getText().toString());
		
		// In edit mode, the fields this screen does not edit (name, location, mood, tag, version,
		// weather) are copied from the fetched item so the update carries them along. Absent keys
		// are left unset. If the item has not been fetched, neither branch runs. In create mode
		// only the version is set, to "1.0".
		if (!create && timelineItem != null) {
			//将影纪存取 save 的数据传递给 content 对象
			if (timelineItem.get("name") != null) {
				content.setName((String) timelineItem.get("name"));
			}
			
			if (timelineItem.get("location") != null) {
				content.setLocation((String) timelineItem.get("location"));
			}
			
			if (timelineItem.get("mood") != null) {
				content.setMood((String) timelineItem.get("mood"));
			}
			
			if (timelineItem.get("tag") != null) {
				content.setTag((String) timelineItem.get("tag"));
			}
			
			if (timelineItem.get("version") != null) {
				content.setVersion((String) timelineItem.get("version"));
			}
			
			if (timelineItem.get("weather") != null) {
				content.setWeather((String) timelineItem.get("weather"));
			}
		} else if (create) {
			content.setVersion("1.0");
		}
		
		// The single image object is filled in one of two ways. In edit mode without a new upload,
		// the stored image record is copied field by field. Otherwise the picked local file is
		// measured and paired with the uploaded URL.
		TimelineContentImageRequest imageObj = new TimelineContentImageRequest();
		
		//修改且未上传新图片时沿用原图片信息
		if (!create && imageUrl == null) {
			//设置图片配置信息字段值
			if (timelineImage.get("id") != null) {
				imageObj.setId((Long) timelineImage.get("id"));
			}
			
			if (timelineImage.get("fileExtension") != null) {
				imageObj.setFileExtension((String) timelineImage.get("fileExtension"));
			}
			
			if (timelineImage.get("fileSize") != null) {
				imageObj.setFileSize((Long) timelineImage.get("fileSize"));
			}
			
			if (timelineImage.get("height") != null) {
				imageObj.setHeight((Integer) timelineImage.get("height"));
			}
			
			if (timelineImage.get("width") != null) {
				imageObj.setWidth((Integer) timelineImage.get("width"));
			}
			
			if (timelineImage.get("title") != null) {
				imageObj.setTitle((String) timelineImage.get("title"));
			}
			
			if (timelineImage.get("url") != null) {
				imageObj.setUrl((String) timelineImage.get("url"));
			}
		} else {
			// Reached in create mode or when an upload produced a URL. The save checks and the
			// upload chain mean image was set in both cases. File.length gives 0 for a file that
			// does not exist.
			File file = new File(image);
			
			// 设置图片的一些基本配置
			imageObj.setFileExtension(FilenameUtils.getExtension(image));
			imageObj.setFileSize(file.length());
			imageObj.setTitle(file.getName());
			BitmapFactory.Options option = new BitmapFactory.Options();
			 
			//只解码图片尺寸，不加载图片内容
			option.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
			// outHeight. If the file cannot be decoded, both stay at -1.
			BitmapFactory.decodeFile(image, option);
			
			imageObj.setHeight(option.outHeight);
			imageObj.setWidth(option.outWidth);
			imageObj.setUrl(imageUrl);
		}
		
		//将单张图片转换成图片请求数组
		List<TimelineContentImageRequest> images = new ArrayList<TimelineContentImageRequest>();
		// The request takes a list of images; this screen always sends exactly one.
		images.add(imageObj);
		
		content.setImages(images);
		return content;
	}

	/**
	 * 回调方法，接收响应消息 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only image picker results are handled; all other request codes are ignored.
		case REQUEST_CODE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK the picker is expected to return a "bundle" with a "files" list;
				// only the first path is used, and an empty or missing list keeps the previous
				// selection.
				Bundle bundle = data.getBundleExtra("bundle");
				ArrayList<String> files = bundle.getStringArrayList("files");
				if (files != null && files.size() > 0) {
					// image is assigned before the preview is decoded, so it stays selected even
					// if decoding throws. key is only regenerated when decoding succeeds.
					image = files.get(0);
					//设置预览图
					try {
						Bitmap bm = imageUtil.getPathBitmap(Uri.fromFile(new File(image)), 
								thumbnailSize, thumbnailSize);
						thumbnailImageView.setImageBitmap(bm);
						//图片文件名
						Random random = new Random();
						// The key is the current time in milliseconds, followed by a random number
						// from 0 to 99999 (not zero-padded), a dot and the file extension. For
						// example, time 1000, random 42 and path "a/b.png" give "100042.png".
						key = String.valueOf((new Date()).getTime()) +
						random.nextInt(100000) + "." + FilenameUtils.getExtension(image);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						log.error("Failed to load image: " + image, e);
						
						new AlertDialog.Builder(this)
						.setMessage("图片加载失败")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
				}
			}
			break;
		default: break;
		}
	}

	/**
	 * 填写用户信息，便于修改
	 */
	private void fetchTimelineItem() {
		// Runs only in edit mode, and on its own thread because the service calls and image
		// downloads block.
		if (id != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Assigned from this worker thread and read later by initContentRequest
						// when saving.
						timelineItem = TimelineService.getTimelineItem(userService, id);
						if (timelineItem != null && timelineItem.get("content") != null) {
							final TimelineContent content = (TimelineContent) timelineItem.get("content");
							
							String thumbnailUrl = null;
							// Only the first image of the entry is loaded and reused when saving.
							if (content.getImages() != null && content.getImages().size() > 0) {
								//获取影纪的图片信息
								TimelineContentImage imag = (TimelineContentImage) content.getImages().get(0);
								//根据图片Id获取图片内容和配置信息
								timelineImage = TimelineService.getCustomerImage(userService, imag.getId());
								
								/**
								 * 查看图片URL： 如果存在缩略图，取缩略图，否则取自动缩略图规则
								 */
								if (timelineImage.get("url") != null) {
									// When a stored url exists and there are no thumbnails, the
									// full image URL is used as the preview.
									if (timelineImage.get("thumbnails") == null) {
										thumbnailUrl = (String) timelineImage.get("url"); 
									} else {
										@SuppressWarnings("unchecked")
										Map<String, HashMap<String, Object>> thumbnails = (Map<String, HashMap<String, Object>>) timelineImage.get("thumbnails");
										if (thumbnails.get("small") != null) {
											// A small entry is what decides whether a thumbnail
											// is used, and the URL is read from that entry.
											// If small is absent, the full image URL is used
											// instead.
											thumbnailUrl = (String) thumbnails.get("small").get("url"); 
										} else {
											thumbnailUrl = (String) timelineImage.get("url");
										}
									}
								} else {
									// With no stored url, the externalUrl gets a processing query
									// that ends with thumbnailSize, e.g. "?imageView2/2/h/256" at
									// density 2.0.
									thumbnailUrl = (String) timelineImage.get("externalUrl") 
											+ "?imageView2/2/h/" + thumbnailSize;
								}
							}
							
							//加载图片
							Bitmap imagebmp = null;
							//获取图片尝试次数
							int getImageNum = 0;
							//读取thumbnailUrl路径的图片，如果没有读取到就再读两次，如果还是没有，则默认存储路径没有该照片
							if(thumbnailUrl != null){
								// Makes up to three download attempts back to back, stopping at
								// the first non-null bitmap.
								while (imagebmp == null && getImageNum < 3) {
									getImageNum += 1;
									log.debug("下载图片"+thumbnailUrl+"第"+getImageNum+"次");
									imagebmp = TimelineService.getHttpBitmap(thumbnailUrl);
								}
							} else {
								imagebmp = null;
							}
							// Copied into an effectively final local so the UI runnable can read
							// it.
							final Bitmap bmp = imagebmp;
							
							//页面更新
							TimelineEditActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//编辑内容
									contentEditText.setText(content.getComment());
									
									// If every attempt failed, the ImageView keeps whatever it
									// showed before.
									if (bmp != null) {
										thumbnailImageView.setImageBitmap(bmp);
									}
								}
							});
						}
					} catch (Exception e) {
						// Any failure while fetching the item, its image record or the thumbnail
						// shows this message. No progress dialog is involved here.
						e.printStackTrace();
						log.error("Get timeline item failed", e);
						TimelineEditActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(TimelineEditActivity.this)
								.setMessage("获取影纪失败")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * Cancels editing. It returns RESULT_CANCELED with an intent that carries no extras,
	 * unregisters the screen from ExitApplication and finishes.
	 */
	private class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//处理后退交互页面
			Intent intent = new Intent(TimelineEditActivity.this, TimelineEditActivity.class);
			TimelineEditActivity.this.setResult(Activity.RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineEditActivity.this);
			TimelineEditActivity.this.finish();
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button. The repeat-count check makes a held back key act only on its
		// first press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(TimelineEditActivity.this, TimelineEditActivity.class);
			TimelineEditActivity.this.setResult(Activity.RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineEditActivity.this);
			TimelineEditActivity.this.finish();
		}
		// The event is still passed on to the superclass after finishing.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Because super is not called, the framework's default saving of view state does not happen.
	 * After recreation, the screen starts as fresh as in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		//Don't save any thing here.
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On the success path, finish is reached with the progress dialog still showing, so it is
		// dismissed here as the window goes away.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
