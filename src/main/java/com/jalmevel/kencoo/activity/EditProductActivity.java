/*
 * Lets the user fit a photo into a product template and then put the result into the cart.
 * onCreate fetches the product and parses its template settings on a background thread, then wires
 * the editing controls on the UI thread. A gallery pick or camera shot returns through
 * onActivityResult, which restores the template settings from a serialized snapshot and shows the
 * new photo. Zoom, rotate and drag change the photo and redraw the cropped view. All of these
 * steps share and mutate commonConstants and productTempBean, and PictureUtils and pictureService
 * read and write them. The cart button writes the result file from that state and opens the cart
 * screen.
 */
package com.jalmevel.kencoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.ProductTempBean;
import com.jalmevel.kencoo.service.PictureService;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ApkUtil;
import com.jalmevel.kencoo.util.CommonConstants;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.PictureUtils;
import com.jalmevel.kencoo.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * 产品
 * 
 */
public class EditProductActivity extends BaseActivity {
	
    //从相册中选择图片的返回结果标记码   
    public static final int FIND_PICTURE_ACTION = 0;  
    //通过相机拍摄图片的返回结果标记码   
    public static final int TAKE_PICTURE_ACTION = 1; 
	
	private static final Logger log = Logger.getLogger(EditProductActivity.class);
	/**
	 * Layout params of frameLayoutUser; its width and height are reset after every redraw to the
	 * bitmap size plus the template offset, so the frame grows to hold the photo.
	 */
	private FrameLayout.LayoutParams frameLayoutParams ;// 整个layout
	private Button backButton;// 返回按钮
	private LinearLayout pictureButtonLayout = null;// 选择图片的layout
	private ImageView templateImageView = null;// 模板图片

	/**
	 * Params of the full, uncropped photo view; the margins place it relative to the template, and
	 * width and height track the current bitmap and are read back by the cutout calculations.
	 */
	private FrameLayout.LayoutParams imgUserParams;

	/**
	 * Container that holds the full photo view and the cropped view; the touch listener swaps
	 * which of the two it holds.
	 */
	private FrameLayout frameLayoutUser;

	private ImageView imgUser;
	private FrameLayout.LayoutParams imgUserCutoutParams;
	private ImageView imgUserCutout;

	/**
	 * Last full bitmap placed in imgUser; ACTION_UP crops this one, so every redraw must refresh
	 * it.
	 */
	private Bitmap bitmapPicture;
	private ProductTempBean productTempBean = null;//产品编辑设置的基本参数
	/**
	 * Serialized copy of productTempBean taken right after the template loads, before any edit;
	 * onActivityResult restores the bean from it, so each new photo starts from the template
	 * defaults.
	 */
	private byte[] productTempBeanData = null;
	private ProductService productService = null;
	private PictureService pictureService = null;
	private UserService userService = null;
	private Map<String, Object> productMap = null;// 存储后台返回的产品信息
	private Bitmap templateBitmap = null;//存储产品模板图片
	private Long productId = null;// 产品id
	private Long categoryId = null;// 分类id
	/** 此处放产品规格id*/
	private Long skuId = null;
	private String productTitle = "";// 产品名称
	private ProgressDialog myDialog = null;//进度条
	/**
	 * True after the gallery button and false after the camera button; getRealPathFromURI uses it
	 * to choose how the file path is found.
	 */
	private boolean isfindPicture = true;//编辑产品  要求选择相册还是直接拍照
	

	/**
	 * Mutable state shared with PictureUtils and pictureService: the source BITMAP, matrices,
	 * rotation count, offsets and measured sizes.
	 */
	private CommonConstants commonConstants = new CommonConstants();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//先将图片释放
		clearData();

		// clearData runs before super.onCreate, so a bitmap left in commonConstants.BITMAP cannot
		// be used; the zoom and rotate buttons ask for a new picture until one is loaded.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);
		// 添加activity到集合
		ExitApplication.getInstance().addActivity(this);
		
		frameLayoutUser = (FrameLayout) findViewById(R.id.frameLayoutUser);
		
		imgUserParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);  
        imgUserParams.gravity = Gravity.TOP;  
        imgUser = new ImageView(this);  
        frameLayoutUser.addView(imgUser,imgUserParams);  

		imgUserCutoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		imgUserCutoutParams.gravity = Gravity.TOP;
		imgUserCutout = new ImageView(this);
		frameLayoutUser.addView(imgUserCutout, imgUserCutoutParams);

		frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		frameLayoutUser.setLayoutParams(frameLayoutParams);

		// 获取intent传递过来的参数
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Bundle.getLong returns 0 for a missing key, so a missing id becomes 0 rather than null
		// once autoboxed.
		categoryId = bundle.getLong("categoryId");
		productId = bundle.getLong("productId");
		skuId = bundle.getLong("skuId");
		productTitle = bundle.getString("productTitle");


		pictureService = new PictureService(this);
		userService = new UserService(this);
		// 获取ProductService实例
		productService = ProductService.getInstance();
		// The dialog is shown before the thread starts and is always dismissed in the thread's
		// finally block, whether loading succeeded or not.
		myDialog = DialogUtil.showProgressDialog(EditProductActivity.this,
				myDialog, "获取模板", "请稍等片刻...", true);
		// The product request and the XML parsing run off the UI thread; every view change they
		// trigger is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 调用productService方法，获取产品信息
					productMap = productService.getProduct(productId);
					if (null != productMap) {
						// The title from the server replaces the one from the bundle; the cart
						// step later uses it for the result file and the next screen.
						productTitle = productMap.get("productTitle").toString();
					}

					//解析配置文件
					productTempBean = XmlUtils.parseTempXml(productId);
					
					// This value is temporary: initTemplateImageView overwrites ProductSku with
					// productDetailsSku from productMap.
					productTempBean.ProductSku = skuId;

					// 以下需在UI线程中完成
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (null != productMap) {
								// Editing controls are wired only when the product loaded; without
								// it, only the back, gallery and camera buttons set up at the end
								// of onCreate work.
								initTemplateImageView();

								initCutoutImageView();
								initBackButton();
								initPutCartButton();
								initFindPictureImageButton();
								initTakePictureImageButton();
								initEnlargeButton();
								initNarrowButton();
								initRotateButton();
								//保存模板参数副本，重新选择图片时用于重置
								try {
									// The snapshot is taken after initTemplateImageView, so it
									// already holds the SKU and the values that the template
									// positioning wrote into the bean.
									productTempBeanData = productTempBean.clone(productTempBean);
								} catch (IOException e) {
									e.printStackTrace();
									log.error("productTempBean.clone----"+e);
									Toast.makeText(EditProductActivity.this, "加载模板失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					log.error("Get product failed" + e);
				} catch (IOException e) {
					e.printStackTrace();
					log.error("Get product failed" + e);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					log.error("Get product failed" + e);
				} catch (SAXException e) {
					e.printStackTrace();
					log.error("Get product failed" + e);
				} catch (TransformerException e) {
					e.printStackTrace();
					log.error("Get product failed" + e);
				} finally {
					// The finally block covers both a thrown exception and a null result: if
					// either productMap or productTempBean is still null, the user sees the
					// load-failure toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 终止并释放Dialog资源
							DialogUtil.dismissDialog(myDialog);
							if (null == productMap || productTempBean == null) {
								Toast.makeText(EditProductActivity.this,
										"加载模板失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();

		TextView productTitleTextView = (TextView) findViewById(R.id.titleTextView);
		// Titles longer than 13 characters are cut to 12 plus "...". A 14-character title shows 12
		// characters and the dots, while a 13-character one shows whole. The value used is
		// whatever productTitle holds at this moment, and the text view is not updated again when
		// the background thread fetches the server title.
		String tempProductTitle = productTitle.length() > 13 ? productTitle
				.substring(0, 12) + "..." : productTitle;
		// 清空
		productTitleTextView.setText("");
		productTitleTextView.setText(tempProductTitle);

		pictureButtonLayout = (LinearLayout) findViewById(R.id.pictureButtonLayout);

		// These three run at once so the user can leave or pick a photo while loading; the UI
		// runnable calls them again, which replaces the listeners with identical ones.
		initBackButton();
		initFindPictureImageButton();
		initTakePictureImageButton();
	}
	
	private void clearData(){
		commonConstants.BITMAP = null;
	}

	/**
	 * 返回按钮
	 */
	private void initBackButton() {
		backButton = (Button) findViewById(R.id.leftButton);
		// An alpha of 0 hides the button's background drawable but keeps its text and click
		// handling.
		backButton.getBackground().setAlpha(0);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从集合中移除activity
				ExitApplication.getInstance().removeActivity(
						EditProductActivity.this);
				finish();
			}
		});
	}

	/**
	 * 把生成的图片放到购物车，跳转到购物车页面
	 */
	private void initPutCartButton() {
		Button putCartButton = (Button) findViewById(R.id.rightButton);
		putCartButton.setVisibility(View.VISIBLE);
		putCartButton.setText("放入购物车");
		putCartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// imgUser has a drawable only after a photo was loaded, so this blocks adding an
				// unedited product.
				if (null == imgUser.getDrawable()) {
					showDialog("提示", "你有一个页面没有编辑，不能加入购物车");
				} else {

					myDialog = DialogUtil.showProgressDialog(
							EditProductActivity.this, myDialog, "处理中...",
							"请稍等片刻...", true, false);
					
					// A new thread per click does the network and file work; because each thread
					// is new, Looper.prepare is called only once on it.
					new Thread() {
						@Override
						public void run() {
							try {
								Looper.prepare();
								// 将购物车清空
								productService.emptyCart(userService
										.getCurrentUser());
								
								// calABCD and calProductTempBean write the corner points and photo
								// position into productTempBean; they must run before
								// generateResultFile, which serializes that bean.
								PictureUtils.calABCD(commonConstants, productTempBean);//计算a,b,c,d坐标点位置

								PictureUtils.calProductTempBean(commonConstants, productTempBean, imgUser);//获取图片位置信息
								
								// With no PICTURE_URI, PICTURE_PATH and PICTURE_NAME keep whatever
								// values commonConstants already holds.
								if(commonConstants.PICTURE_URI != null){
									getRealPathFromURI(commonConstants.PICTURE_URI,isfindPicture);//从Uri或Sd卡里获取图片名称和全路径
								}

								// 添加到购物车
								Long orderItemId = productService
										.putProductToCart(userService.getCurrentUser(),
												categoryId, productId, skuId, "");
								ApkUtil apkUtil = new ApkUtil(EditProductActivity.this);
								// If the version lookup fails, oldVersion stays empty and the tag
								// passed below becomes productTitle + "android".
								String oldVersion = "";
								try {
									oldVersion = apkUtil.getCurrentVersionName(EditProductActivity.this);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
									log.error("Failed to get current version",e);
								}
								XmlUtils.generateResultFile(
										commonConstants,
										userService.getCurrentUser(),
										orderItemId, 
										productTempBean,
										productTitle + "android" + oldVersion,
										productTitle);
								// 跳转到购物车页面
								Intent intent = new Intent(EditProductActivity.this,
										CartActivity.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("isVideoAlbum", false);
								bundle.putSerializable("productTempBean", productTempBean);
								bundle.putString("productTitle", productTitle);
								bundle.putLong("orderId", productService.orderId);
								intent.putExtras(bundle);
								startActivity(intent);
								ExitApplication.getInstance().removeActivity(
										EditProductActivity.this);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
								log.error("Empty cart failed" + e);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(EditProductActivity.this,
												"加入购物车失败", Toast.LENGTH_SHORT)
												.show();
									}
								});
	
							} finally {
								// loop() is never called on this thread; quit ends the looper that
								// was prepared at the top.
								Looper.myLooper().quit();
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// 终止并释放Dialog资源
										DialogUtil.dismissDialog(myDialog);
									}
								});
								
							}
						}
					}.start();
				}

			}
		});
	}
	/**
	 * 从本地获好图片
	 */
	private void initFindPictureImageButton() {
		ImageButton findPictureImageButton = (ImageButton) findViewById(R.id.findPicture);
		findPictureImageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {  
                //调用相册的方法  
            	isfindPicture = true;
                Intent intent = new Intent(Intent.ACTION_PICK,  
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
                startActivityForResult(intent, FIND_PICTURE_ACTION);  
            }  
		});
	}


	
	private void initTakePictureImageButton() {
		ImageButton takePictureImageButton = (ImageButton) findViewById(R.id.takePicture);
		takePictureImageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {  
				//调用相机的方法  
				isfindPicture = false;

				try {  
                    //创建目录  
					File dir = new File(FileUtils.getDataPath()+"/kencooCamera");
                    if(dir != null && !dir.exists()) {  
                        dir.mkdirs();  
                    }  
					String SD_CARD_TEMP_DIR = dir + "/temp.jpg";

                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
                    // EXTRA_OUTPUT makes the camera app write the full image to that file instead
                    // of returning only a thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(SD_CARD_TEMP_DIR)));  
                    startActivityForResult(intent, TAKE_PICTURE_ACTION);  
                } catch (IOException e) {  
                    e.printStackTrace();
					log.error("Failed to create directory", e);
					Toast.makeText(EditProductActivity.this, "创建拍照文件失败", Toast.LENGTH_SHORT).show();
                }  
            }  
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The template must have loaded and been snapshotted first; results that arrive before
		// that are dropped with a toast.
		if (productTempBean == null || productTempBeanData == null) {
			Toast.makeText(EditProductActivity.this, "加载模板失败", Toast.LENGTH_SHORT).show();
			return;
		}

		//重置模板参数
		try {
			// The reset runs before requestCode and resultCode are checked, so it happens on every
			// returned result, including a cancelled picker.
			productTempBean = productTempBean.getClone(productTempBeanData);

			// New matrices, DIRECTION 0 (no quarter turns), template cutout size and offsets, and
			// enlarge back to 0 put the zoom and rotation state back to its starting values.
			commonConstants.rotateMatrix = new Matrix(); 
			commonConstants.scaleMatrix = new Matrix(); 
			commonConstants.CutoutWidth = productTempBean.CutoutWidth;
			commonConstants.CutoutHeight = productTempBean.CutoutHeight;
			commonConstants.DIRECTION = 0;
			commonConstants.TransformTx = productTempBean.TransformTx;
			commonConstants.TransformTy = productTempBean.TransformTy;
			enlarge = 0;
    		ImageButton enlargeButton = (ImageButton) findViewById(R.id.enlargeButton);
    		enlargeButton.setEnabled(true);
    		enlargeButton.setBackgroundResource(R.drawable.enlarge_button);
		} catch (OptionalDataException e1) {
			// A restore failure is only printed; productTempBean then keeps its edited values.
			e1.printStackTrace();
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(requestCode == FIND_PICTURE_ACTION){  
             if(resultCode == Activity.RESULT_OK) {  
            	 // A collection is requested before a new bitmap is decoded, when the old one may
            	 // still be in memory.
            	 System.gc();
				 Bitmap bitmap = null;
				 try {
					 bitmap = pictureService.findPictureResult(data, commonConstants, productTempBean);
				 } catch (IOException e) {
					 e.printStackTrace();
					 log.error("Get captured image failed" + e);
					 new AlertDialog.Builder(EditProductActivity.this)
							 .setTitle("提示")
							 .setMessage("照片不存在,请重新选择")
							 .setPositiveButton("确定",null)
							 .show();
					 return;
				 }
            	 // loadPictureImageView places and sizes the full photo; the one-argument
            	 // setPictureImageView then builds the cropped view from it.
            	 loadPictureImageView(bitmap);
            	 setPictureImageView(bitmap);
             }  
          //拍摄图片
        } else if(requestCode == TAKE_PICTURE_ACTION) {  
             if(resultCode == Activity.RESULT_OK) {  
            	 System.gc();
            	 try{
					 Bitmap bitmap = pictureService.takePictureResult(data, commonConstants, productTempBean);
					 loadPictureImageView(bitmap);
					 setPictureImageView(bitmap);
            	 } catch (Exception e) {
					 e.printStackTrace();
					 log.error("Take picture failed" + e);
            		 Toast.makeText(EditProductActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
            	 }
             }
         } 
	}
	
	/**
	 * 放大
	 */
	int enlarge = 0;
    private void initEnlargeButton() {
    	final ImageButton enlargeButton = (ImageButton) findViewById(R.id.enlargeButton);
    	enlargeButton.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The button is disabled while the bitmap is rebuilt, so repeated taps are
    			// ignored; every path either re-enables it or leaves it disabled on purpose at
    			// maximum zoom.
    			enlargeButton.setEnabled(false);
    			if(commonConstants.BITMAP == null){
    				Toast.makeText(EditProductActivity.this, "请重新选择图片", Toast.LENGTH_SHORT).show();
    				enlargeButton.setEnabled(true);
    				return;
    			}
    			if (enlarge > 5) {
    				Toast.makeText(EditProductActivity.this, "您的照片已经放到最大了", Toast.LENGTH_SHORT).show();
    				// At maximum zoom the button stays disabled with the "no" background until the
    				// narrow button or a new photo enables it again.
    				enlargeButton.setEnabled(false);
    				enlargeButton.setBackgroundResource(R.drawable.enlarge_no);
    			} else {
    				enlarge++;
    				Bitmap bitmap = pictureService.enlargeBitmap(commonConstants);

    				// The measured size is recorded before the resize, so calCutout sees the old
    				// size here and the new size in imgUserParams after setPictureImageView
    				// updates it.
    				commonConstants.pictureImageView_MeasuredWidth = imgUserParams.width;
    				commonConstants.pictureImageView_MeasuredHeight = imgUserParams.height;
    				
    				// With rotate false the margins are kept, so the zoomed photo grows from its
    				// current top-left corner rather than jumping back to the template origin.
    				setPictureImageView(bitmap, false);
    				
    				PictureUtils.calCutout(commonConstants, productTempBean, imgUser, imgUserParams);

					setPictureImageView(bitmap);

    				enlargeButton.setEnabled(true);
    				
    				ImageButton narrowButton = (ImageButton) findViewById(R.id.narrowButton);
    				narrowButton.setEnabled(true);
    				narrowButton.setBackgroundResource(R.drawable.narrow_button);
    			}
    		}
    	});
    }

    /**
     * 缩小
     */
    private void initNarrowButton() {
    	final ImageButton narrowButton = (ImageButton) findViewById(R.id.narrowButton);
    	narrowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				narrowButton.setEnabled(false);
				// Without a source bitmap there is nothing to shrink; the button is re-enabled and
				// nothing else changes.
				if(commonConstants.BITMAP == null){
					Toast.makeText(EditProductActivity.this, "请重新选择图片", Toast.LENGTH_SHORT).show();
					narrowButton.setEnabled(true);
					return;
				}
				ImageButton enlargeButton = (ImageButton) findViewById(R.id.enlargeButton);
				enlargeButton.setEnabled(true);
				enlargeButton.setBackgroundResource(R.drawable.enlarge_button);
				// At count 0 the photo is back at its loaded size; the button only gets the "no"
				// background here and stays enabled.
				if (enlarge < 1) {
					 Toast.makeText(EditProductActivity.this, "您的照片已经缩到最小了", Toast.LENGTH_SHORT).show();
					 narrowButton.setBackgroundResource(R.drawable.narrow_no);
				} else {
					enlarge--;
					Bitmap bitmap = pictureService.narrowBitmap(commonConstants);
					// An odd quarter-turn count means the shown bitmap has width and height
					// swapped relative to BITMAP. For example, with BITMAP 800x600 and DIRECTION
					// 1, a shrunk bitmap of 600x800 is the original size, so the "no" background
					// is shown.
					if(commonConstants.DIRECTION % 4 == 1 || commonConstants.DIRECTION % 4 == 3){
						if(bitmap.getWidth()==commonConstants.BITMAP.getHeight() && 
								bitmap.getHeight()==commonConstants.BITMAP.getWidth()){
							narrowButton.setBackgroundResource(R.drawable.narrow_no);
						}
					} else {
						if(bitmap.getWidth()==commonConstants.BITMAP.getWidth() && 
								bitmap.getHeight()==commonConstants.BITMAP.getHeight()){
							narrowButton.setBackgroundResource(R.drawable.narrow_no);
						}
					}

					commonConstants.pictureImageView_MeasuredWidth = imgUserParams.width;
					commonConstants.pictureImageView_MeasuredHeight = imgUserParams.height;
					
					setPictureImageView(bitmap, false);
					
					PictureUtils.calCutout(commonConstants, productTempBean, imgUser, imgUserParams);

					setPictureImageView(bitmap);

					narrowButton.setEnabled(true);
					enlargeButton.setEnabled(true);
				}
			}
		});
    }
      
    /**
     * 旋转
     */
    private void initRotateButton() {
    	final ImageButton rotateButton = (ImageButton) findViewById(R.id.rotateButton);
    	rotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateButton.setEnabled(false);
				if(commonConstants.BITMAP == null){
					Toast.makeText(EditProductActivity.this, "请重新选择图片", Toast.LENGTH_SHORT).show();
					rotateButton.setEnabled(true);
					return;
				}
				// Rotation resets the zoom count, so the enlarge limit counts again from the
				// rotated bitmap.
				enlarge = 0;
				Bitmap bitmap = pictureService.rotateBitmap(commonConstants, productTempBean);

				// Width and height are swapped because a quarter turn exchanges the axes of the
				// view measured before the turn.
				commonConstants.pictureImageView_MeasuredWidth = imgUserParams.height;
				commonConstants.pictureImageView_MeasuredHeight = imgUserParams.width;

				// With rotate true the photo is moved back to the template origin before the
				// cutout is recomputed.
				setPictureImageView(bitmap, true);

				PictureUtils.calCutout(commonConstants, productTempBean, imgUser, imgUserParams);

				setPictureImageView(bitmap);

				rotateButton.setEnabled(true);
			}
		});
    }
    
    /**
     * 模板
     */
    private void initTemplateImageView() {
        templateImageView = (ImageView) findViewById(R.id.templateImageView);
		// productMap is expected to hold a Bitmap under productTemplate and a numeric string under
		// productDetailsSku; a non-numeric value makes parseInt throw NumberFormatException, which
		// is not caught on this UI-thread path.
		templateBitmap = (Bitmap) productMap.get("productTemplate");
		String temp = productMap.get("productDetailsSku").toString();
		productTempBean.ProductSku = Integer.parseInt(temp);
		templateImageView.setImageBitmap(templateBitmap);
        
        // calRatio runs first; calTempPosition then receives the same commonConstants together
        // with the button layout to place.
        PictureUtils.calRatio(commonConstants, templateBitmap, productTempBean);
        
        PictureUtils.calTempPosition(this,commonConstants, productTempBean, templateImageView, templateBitmap, pictureButtonLayout);
    }
    
    /**
     * 生成的图片
     */
    private void initCutoutImageView() {
    	// Only the cropped view listens for touches; a drag swaps the full photo in while it moves
    	// and the crop back in when it ends.
    	imgUserCutout.setOnTouchListener(cutoutImageViewImageOnTouchListerner);
    }
    
    /**
     * 图片加载效果
     * 
     * @param bitmap
     */
    private void loadPictureImageView(Bitmap bitmap) {
    	int[] location = getLocationOnScreen(templateImageView);
		// The photo's top-left is the template's location plus the template offset, cut to an int.
		// For example, a template at x=20 with TransformTx=35.7 gives a left of 55.
		int left = Float.valueOf(commonConstants.TransformTx+location[0]).intValue();
		int top = Float.valueOf(commonConstants.TransformTy+location[1]).intValue();
    	imgUserParams.leftMargin = left;
    	imgUserParams.topMargin = top;
    	imgUserParams.width = bitmap.getWidth();
    	imgUserParams.height = bitmap.getHeight();

		commonConstants.imgUserparams_leftMargin = left;
		commonConstants.imgUserparams_topMargin = top;
		productTempBean.PageAssetWidth = bitmap.getWidth();
		productTempBean.PageAssetHeight = bitmap.getHeight();
    	
    	// The frame is sized so that its right and bottom edges reach the far edges of the photo:
    	// bitmap width plus left margin, and bitmap height plus top margin.
    	frameLayoutParams.width = bitmap.getWidth()+left;
    	frameLayoutParams.height = bitmap.getHeight()+top;
    	imgUser.setImageBitmap(bitmap);
    	
    	bitmapPicture = bitmap;
	
    	pictureButtonLayout.setVisibility(View.VISIBLE);
    	ImageButton narrowButton = (ImageButton) findViewById(R.id.narrowButton);
    	// A newly loaded photo is at its smallest step, so shrinking is disabled until the first
    	// zoom in.
    	narrowButton.setEnabled(false);

    	//切割点
		productTempBean.CutoutLeft = 0;
		productTempBean.CutoutUp = 0;

		commonConstants.pictureImageView_MeasuredWidth = imgUserParams.width;
		commonConstants.pictureImageView_MeasuredHeight = imgUserParams.height;
	}
    
    
    
    /**
     * 防止放大后位置不对
     * @param bitmap
     * 
     * @param rotate
     * 
     */
    private void setPictureImageView(Bitmap bitmap, boolean rotate) {
    	int[] location = getLocationOnScreen(templateImageView);
		int left = Float.valueOf(commonConstants.TransformTx+location[0]).intValue();
		int top = Float.valueOf(commonConstants.TransformTy+location[1]).intValue();

    	// Only a rotation moves the photo back to the template origin; a zoom keeps the current
    	// margins.
    	if (rotate) {
			imgUserParams.leftMargin = left;
			imgUserParams.topMargin = top;
		}
    	imgUserParams.width = bitmap.getWidth();
    	imgUserParams.height = bitmap.getHeight();

    	frameLayoutParams.width = bitmap.getWidth()+left;
    	frameLayoutParams.height = bitmap.getHeight()+top;
    	imgUser.setImageBitmap(bitmap);
		// Without rotation, the view is laid out again at its current bounds so the new bitmap
		// takes effect at once. After a rotation, the bounds are absolute: with left 55, top 100
		// and a 400x300 bitmap they become 55, 100, 455, 400.
		if (!rotate) {
			//利用 layout()位置更新后才会有效
	    	imgUser.layout(imgUser.getLeft(), imgUser.getTop(), imgUser.getRight(), imgUser.getBottom());
		}else{
			imgUser.layout(left,top,frameLayoutParams.width,frameLayoutParams.height);
		}
	
    	bitmapPicture = bitmap;
	}

	/**
	 * 显示切割后的图片
	 * @param bitmap
	 *
	 */
	private void setPictureImageView(Bitmap bitmap){
		int[] location = getLocationOnScreen(templateImageView);
		int left = Float.valueOf(commonConstants.TransformTx+location[0]).intValue();
		int top = Float.valueOf(commonConstants.TransformTy+location[1]).intValue();

		// cutPicture crops using the cutout values held in commonConstants and productTempBean, so
		// calCutout must have updated them first.
		Bitmap bitmapCutout = pictureService.cutPicture(commonConstants, bitmap, productTempBean);

		// The cropped view is always pinned at the template origin and sized to the cropped
		// bitmap; only the full photo moves.
		imgUserCutoutParams.leftMargin = left;
		imgUserCutoutParams.topMargin = top;
		imgUserCutoutParams.width = bitmapCutout.getWidth();
		imgUserCutoutParams.height = bitmapCutout.getHeight();

		frameLayoutParams.width = bitmapCutout.getWidth()+left;
		frameLayoutParams.height = bitmapCutout.getHeight()+top;
		imgUserCutout.setImageBitmap(bitmapCutout);
	}
    
    /***
     * Get real path and name of the picture from Uri
     * @param contentUri
     * @param isfindPicture
     */
    private void getRealPathFromURI(Uri contentUri, Boolean isfindPicture) {
    	//从SD卡里获取图片名称和全路径
    	String[] proj = { MediaStore.Images.Media.DATA };
        // loadInBackground runs the query on the calling thread; this method is called from the
        // cart worker thread.
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
        if (isfindPicture) {
        	// For a gallery pick, the file path is the DATA column of the first row.
        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            commonConstants.PICTURE_PATH = cursor.getString(column_index);   
        } else { 
        	// For a camera shot, the URI's own path is used; the cursor is then only closed.
        	commonConstants.PICTURE_PATH = loader.getUri().getPath();   
        }
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        // The name is the part after the last '/'; for example, "a/b/c.jpg" gives "c.jpg".
        String[] str= commonConstants.PICTURE_PATH.split("/");  
        commonConstants.PICTURE_NAME = str[str.length-1];
    }

	/**
	 * 制作模板后弹出的对话框
	 */
	private void showDialog(String title,String msg){
		// Both buttons have null listeners, so either one just closes the dialog.
		Builder builder = new Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", null);
		builder.setNegativeButton("取消",null);
		builder.create().show();
	}

	/**
	 * 手势事件
	 */
	private View.OnTouchListener cutoutImageViewImageOnTouchListerner = new View.OnTouchListener(){
		// Raw screen coordinates of the previous event; each move shifts the photo only by the
		// change since then.
		int lastX, lastY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// On touch-down the full photo is placed so the crop area lines up with the
					// cropped view on screen, which depends on the quarter turn. For turn 0, a
					// left origin of 55 with CutoutLeft 30 gives a margin of 25; the other turns
					// mirror this using the photo's size and the cutout size.
					switch (commonConstants.DIRECTION % 4){
						case 0:
							imgUserParams.leftMargin = Float
									.valueOf(commonConstants.imgUserparams_leftMargin - productTempBean.CutoutLeft)
									.intValue();
							imgUserParams.topMargin = Float
									.valueOf(commonConstants.imgUserparams_topMargin - productTempBean.CutoutUp)
									.intValue();
							break;
						case 1:
							imgUserParams.leftMargin = Float
									.valueOf(commonConstants.imgUserparams_leftMargin - imgUserParams.width + productTempBean.CutoutUp + commonConstants.CutoutWidth)
									.intValue();
							imgUserParams.topMargin = Float
									.valueOf(commonConstants.imgUserparams_topMargin - productTempBean.CutoutLeft )
									.intValue();
							break;
						case 2:
							imgUserParams.leftMargin = Float
									.valueOf(commonConstants.imgUserparams_leftMargin + productTempBean.CutoutLeft - imgUserParams.width + commonConstants.CutoutWidth)
									.intValue();
							imgUserParams.topMargin = Float
									.valueOf(commonConstants.imgUserparams_topMargin + productTempBean.CutoutUp - imgUserParams.height + commonConstants.CutoutHeight)
									.intValue();
							break;
						case 3:
							int height = imgUserParams.height;
							float cutoutWidth = productTempBean.CutoutWidth;
							float cutoutLeft = productTempBean.CutoutLeft;
							float cutoutUp = productTempBean.CutoutUp;
							imgUserParams.leftMargin = Float
									.valueOf(commonConstants.imgUserparams_leftMargin - productTempBean.CutoutUp)
									.intValue();
							imgUserParams.topMargin = Float
									.valueOf(commonConstants.imgUserparams_topMargin - imgUserParams.height + productTempBean.CutoutLeft + commonConstants.CutoutHeight)
									.intValue();
							break;
					}
					// The cropped view is removed and the full photo is shown for the drag.
					frameLayoutUser.removeAllViews();
					frameLayoutUser.addView(imgUser,imgUserParams);

					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int left = imgUser.getLeft() + dx;
					int top = imgUser.getTop() + dy;
					int right = imgUser.getRight() + dx;
					int bottom = imgUser.getBottom() + dy;

					int[] location = getLocationOnScreen(templateImageView);
					//控制 不让拖出 a d 范围
					int mLeft = Float.valueOf(commonConstants.TransformTx+location[0]).intValue();
					int mTop = Float.valueOf(commonConstants.TransformTy+location[1]).intValue();
					int mRight = Float.valueOf(productTempBean.FrameRight + location[0]).intValue();
					int mBottom = Float.valueOf(productTempBean.FrameBottom + location[1]).intValue();

					// If the left edge passes the box's left edge, the photo is pushed back and
					// its right edge is recalculated from its width. When the photo is narrower
					// than the box, the right-edge check runs last and wins; the same holds for
					// height.
					if (left > mLeft) {
						left = mLeft;
						right = left + imgUser.getWidth();
					}
					if (right < mRight) {
						right = mRight;
						left = right - imgUser.getWidth();
					}
					if (top > mTop) {
						top = mTop;
						bottom = top + imgUser.getHeight();
					}
					if (bottom < mBottom) {
						bottom = mBottom;
						top = bottom - imgUser.getHeight();
					}

					imgUser.layout(left, top, right, bottom);

					// The reference point is updated after every move, so deltas never add up
					// twice.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					break;
				case MotionEvent.ACTION_UP:
					// On release, the crop is recomputed from where imgUser now sits, the moved
					// photo is cut, and only the cropped view is shown again.
					PictureUtils.calCutout(commonConstants, productTempBean, imgUser, imgUserParams);
					Bitmap bitmap = pictureService.cutPicture(commonConstants, bitmapPicture, productTempBean);
					imgUserCutout.setImageBitmap(bitmap);
					frameLayoutUser.removeAllViews();
					frameLayoutUser.addView(imgUserCutout,imgUserCutoutParams);
					break;
			}
			// Every event is consumed, so this view keeps receiving the move and release events of
			// the gesture.
			return true;
		}
	};



	/**关闭进度条
	 *
	 */
	@Override
	public void onPause() {
		// The progress dialog is dismissed before the activity goes to the background.
		DialogUtil.dismissDialog(myDialog);

		super.onPause();
	}

	/**
	 * 获取控件在整个屏幕的位置
	 * @param v
	 * @return
	 */
	private int[] getLocationOnScreen(View v){
		int[] location = new int[2];
		// Window coordinates minus the status bar height; the photo and cropped view margins are
		// built from these values.
		v.getLocationInWindow(location);
		int statusbarHeight = getStatusBarHeight();
		location[1] = location[1] - statusbarHeight;
		return location;
	}
	private int getStatusBarHeight() {
		int result = 0;
		// The status bar height is looked up by resource name; if the platform lacks the resource,
		// 0 is used and the location is left unchanged.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Neither super nor any state is saved, so views do not save their own state and a recreated
	 * activity rebuilds itself from the intent bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		//不保存实例状态
	}

}
