/*
 * Shows a product template's pages for editing. The product and its page book load on a background
 * thread, and page views are then built one at a time into a single layout. Every page turn goes
 * through loadPageFromNum, which refuses to leave a page whose images are incomplete, saves it,
 * and caches built pages in book.bookPages so a revisit reuses them. Picked gallery images go into
 * the current page, with buttons to scale and rotate them. The add-to-cart button is enabled once
 * the last page is shown; it empties the cart, adds the product, copies page images, writes
 * AlbumBook.xml under an order-item folder, then opens the cart.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.designer.model.DataCenter;
import com.jalmevel.kencoo.designer.model.EtnBook;
import com.jalmevel.kencoo.designer.model.EtnImageAsset;
import com.jalmevel.kencoo.designer.model.EtnPage;
import com.jalmevel.kencoo.designer.model.EtnPageMessage;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ApkUtil;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.TimelineXmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 *产品编辑页面
 */
public class ProductDesignerActivity extends BaseActivity{
    /**
     * Name of the SharedPreferences file that holds the first-run counter for this screen.
     */
    private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	/**  选择图片请求常量*/
	public static final int FIND_PICTURE_ACTION = 0; 
	/**  拍照请求常量*/
	public static final int TAKE_PICTURE_ACTION = 1; 

	private static final Logger log = Logger.getLogger(ProductDesignerActivity.class);
	/** 布局view */
	private LinearLayout pageLaout;
	/** 上一页面按钮 */
	private Button leftButton;
	/** 下一页面按钮 */
	private Button rightButton;
	/** 添加购物车按钮 */
	private Button addToCartButton;
	/** 产品编辑页面image button布局 */
	private View convertView;
	/** 屏幕高度 */
	private int screenHeight;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 保存图片路径 */
	private String photoesDirPath;
	// Fields 上一页面需要数据字段
	private Long productId = null;
	/**
	 * Filled from the launching intent's bundle in onCreate and passed to putProductToCart when
	 * the product is added to the cart.
	 */
	private Long categoryId = null;
	private Long skuId = null;
	private String productTitle = "";
	private ProductService productService = null;
	/**
	 * One progress dialog shared by the template load and the cart work; each use dismisses it on
	 * the UI thread.
	 */
	private ProgressDialog myDialog = null;
	// 获取模板需要的字段
	private Map<String, Object> productMap = null;
	/**
	 * Stays null until the background load assigns it; navigation and XML output all read its page
	 * lists.
	 */
	private EtnBook book = null;
	/**
	 * The page view now in pageLaout; it is saved and deactivated before another page replaces it.
	 */
	private EtnPage currentPage;
	private int imageIndex;
	private UserService userService = null;

	private boolean isfindPicture = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_designer);
		pageLaout = (LinearLayout) findViewById(R.id.parentFrameLayout);
		initBackButton();
		initLastButton();
		initNextButton();
		Rect outRect = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		screenWidth = outRect.width();
		screenHeight = outRect.height();
		// Takes 160 px off the visible height and keeps 86% of each side; e.g. a 1080x1800 frame
		// gives width 928 and height (1800-160)*0.86 = 1410. These sizes go to EtnPage.loadPage.
		screenHeight -= 160;
		screenHeight = (int) (screenHeight * 0.86);
		screenWidth = (int) (screenWidth * 0.86);
		// 初始化
		Bundle bd = getIntent().getBundleExtra("bundle");
		// Bundle.getLong returns 0 for an absent key, so missing ids become 0, not null.
		categoryId = bd.getLong("categoryId");
		productId = bd.getLong("productId");
		skuId = bd.getLong("skuId");
		productTitle = bd.getString("productTitle");
		// Init services
		productService = new ProductService();
		userService = new UserService(this);
		try {
			// Clears and recreates the per-user Photos folder; a failure is only logged, so
			// photoesDirPath may stay null.
			initstorFilePath();
		} catch (Exception e1) {
			log.error("初始化存储路径出错："+e1);
		}
		// Get product

		myDialog = DialogUtil.showProgressDialog(this, myDialog, "获取模板",
				"请稍等片刻...", true);
		// Network and XML parsing run here, off the UI thread; views are only touched inside
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					productMap = productService.getProduct(productId);
					// 生成存储EtnBook临时文件并将book返回
					book = TimelineXmlUtil.parseTempXml(productId); 
					// The SKU text from the product map becomes book.ProductSku, later written as
					// the sku attribute in saveXML; a non-numeric value throws
					// NumberFormatException, handled by the RuntimeException branch.
					String temp=productMap.get("productDetailsSku")
							.toString();
					book.ProductSku = Integer.parseInt(temp);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (productMap != null) {
								//只有两页的情况下，不显示翻页按钮
								if(book.totalPages.size() > 2){
									leftButton.setVisibility(View.VISIBLE);
									rightButton.setVisibility(View.VISIBLE);
								}
								
								// 初始化添加到购物车按钮
								initPutCartButton();
								initFindPictureImageButton();
								// 开始时显示全部页面
								book.showPages.addAll(book.totalPages);
								book.allPages.addAll(book.totalPages);
								if (book.showPages.size() > 0) {
									book.curentPageIndex = 0;
									// Loading page 0 also sets the arrow and cart button states
									// and creates the image adjust buttons.
									loadPageFromNum(book.curentPageIndex);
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
				} catch (RuntimeException e) {
					e.printStackTrace();
					log.error("Get product failed" + e);
					// Nulling productMap makes the finally block show the load-failure toast even
					// when getProduct itself succeeded.
					productMap = null;
				} finally {
					// Runs on success and failure alike, so the progress dialog is always
					// dismissed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.dismissDialog(myDialog); // 关闭ProgressDialog
							if (productMap == null) {
								Toast.makeText(ProductDesignerActivity.this,
										"加载模板失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
		imageIndex = 0;
		// Help is shown only while the stored count is 0; the count is raised to 1 first, so later
		// openings skip it.
		SharedPreferences sharedPreferences = getSharedPreferences(APP_PACKAGE, MODE_PRIVATE);
	        //帮助文档代码开始
	        int count = sharedPreferences.getInt("ProductDesignerCount", 0);
	        if(count==0) {
	            SharedPreferences.Editor editor = sharedPreferences.edit();
	            editor.putInt("ProductDesignerCount", count + 1);
	            editor.commit();
	            Intent intent =new Intent(ProductDesignerActivity.this, ProductDesignerHelpActivity.class);
	            startActivity(intent);
	        }
			//帮助文档代码结束
	}
	
	/**
	 * Opens the gallery picker; the chosen image comes back through onActivityResult.
	 */
	private void initFindPictureImageButton() {
		Button findPictureImageButton = (Button) findViewById(R.id.findPicture);
		findPictureImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isfindPicture = true;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, FIND_PICTURE_ACTION);
			}
		});
	}
	
	/**
	 * Prepares a camera capture into temp.jpg under the data path's kencooCamera folder, creating
	 * that folder when absent.
	 */
	private void initTakePictureImageButton() {
		Button takePictureImageButton = (Button) findViewById(R.id.takePicture);
		takePictureImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isfindPicture = false;
				try{//将保存图片的路径作为参数
				     File basePathDir = new File(FileUtils.getDataPath() + "/kencooCamera");
				     if (basePathDir != null && !basePathDir.exists()) {
				        basePathDir.mkdirs(); 
				     }
					String SD_CARD_TEMP_DIR = basePathDir+"/temp.jpg";
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT asks the camera app to write the full image to that file.
					i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
					startActivityForResult(i, TAKE_PICTURE_ACTION);
				}catch(IOException e){
					e.printStackTrace();
					log.error("Failed to create directory", e);
					Toast.makeText(ProductDesignerActivity.this, "创建拍照文件失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, and results without data, leave the page
		// unchanged.
		if (data != null && resultCode == RESULT_OK){
			// requestCode is not checked, so both request codes take this path; the returned URI
			// replaces the current page's selected image, and the adjust buttons are shown.
			Uri imageUri = data.getData();
			// 在指定现在图片的显示区域
			currentPage.changeCurrentImage(imageUri);
			// 试图将图片的调整按钮显示出来
			convertView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("ORIENTATION_LANDSCAPE=2");

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println("ORIENTATION_PORTRAIT=1");
		}
		super.onConfigurationChanged(newConfig);
	}

	// 初始化调整图片布局
	private void initImageButtons() {
		// Inflated again on every page load because loadPageFromNum clears pageLaout; the layout
		// stays hidden until an image is chosen.
		convertView = getLayoutInflater().inflate(R.layout.image_dolayout, null);
		if (currentPage != null && convertView != null) {
			// 在主界面上添加这个图片调整按钮的布局
			pageLaout.addView(convertView);
			convertView.setVisibility(View.GONE);
			final ImageButton smallerButton = (ImageButton) convertView.findViewById(R.id.button_smaller);
			// Starts disabled; its state then follows the boolean from smalerImage or lagerImage,
			// and a rotation disables it again.
			smallerButton.setEnabled(false);
			smallerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean ifV = currentPage.currentImage.smalerImage();
					smallerButton.setEnabled(ifV);
				}
			});
			ImageButton lagerButton = (ImageButton) convertView.findViewById(R.id.button_lager);
			lagerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean ifV = currentPage.currentImage.lagerImage();
					smallerButton.setEnabled(ifV);
				}
			});

			ImageButton roteButton = (ImageButton) convertView.findViewById(R.id.button_rotate);
			roteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPage.currentImage.roteImage();
					smallerButton.setEnabled(false);
				}
			});

		}
	}

	/**
	 * This methods is used to load the page
	 * 
	 * @param pageNum
	 *            index of the page to show
	 * @return true: successful; otherwise: return false
	 */
	public boolean loadPageFromNum(int pageNum) {
		// Leaving a page requires ifPageOk; otherwise false is returned and the arrow handlers
		// restore the page index.
		if (currentPage != null) {
			// 如果当前页图片未添加完，则不能进行倒页
			if (currentPage.ifPageOk() == false) {
				Toast.makeText(this, "请等图片加载完再翻页", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 取消方框
			currentPage.diactiveImage();
			// 保存这个页面
			currentPage.savePage();
		}
		// 移除其子view
		pageLaout.removeAllViews();

		EtnPage actPage = null;
		// 判断是否加载本地界面 加载新页面
		if (pageNum < book.bookPages.size()) {
			actPage = book.bookPages.get(pageNum);
		} else {
			actPage = new EtnPage(this);
			actPage.imageEditable = false;
			EtnPageMessage pmg = book.showPages.get(pageNum);
			actPage.pageMessage = pmg; 
			// Every newly built page gets the same productTemplate bitmap as its background.
			actPage.backGroudImage = (Bitmap) productMap.get("productTemplate");
			actPage.photoesDirPath = photoesDirPath;
			actPage.loadPage(screenWidth, screenHeight);
			book.bookPages.add(actPage); 
		}
		currentPage = actPage;
		pageLaout.addView(actPage);
		checkButton();
		initImageButtons();

		return true;
	}
	/**
 	 * This method is used to enable or disable the
 	 * next page and previous page button on the page editing interface
 	 * 
 	 */
	private void checkButton() {
		// Reads book.curentPageIndex, so callers must update the index before loading. Reaching
		// the last page enables add-to-cart and raises its text alpha from 130 to 255; nothing
		// here disables it again.
		if (book.curentPageIndex > 0) {
			leftButton.setEnabled(true);
		} else {
			leftButton.setEnabled(false);
		}
		if (book.curentPageIndex + 1 < book.showPages.size()) {
			rightButton.setEnabled(true);
		} else {
			rightButton.setEnabled(false);
			addToCartButton.setEnabled(true);
			addToCartButton.setTextColor(Color.argb(255, 255, 255, 255));
		}
	}

	/**
	 * This method is used to read the image list from the intent
	 * 
	 * @param
	 * intent 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Map<String, Object>> extracted(Intent intent) {
		// Returns the value stored under "imageArry"; an object of another type there fails with
		// ClassCastException.
		return (ArrayList<Map<String, Object>>) intent.getSerializableExtra("imageArry");
	}
	/** 
	 * This method is used to initialize the storage path of photo
	 */
	private void initstorFilePath() throws IOException {
		// Builds dataPath/userName/doingAlbums/Photos/ and deletes any existing folder first, so
		// each session starts with an empty Photos folder.
		UserBean user = userService.getCurrentUser();
		String dataPath = FileUtils.getDataPath();
		String userName = user.getUserName();
		String basePath = dataPath + "/" + userName + "/doingAlbums";
		photoesDirPath=basePath + "/Photos/";
		File photosFile = new File(photoesDirPath);
		if (photosFile.exists()) {
			FileUtils.deleteFolder(basePath + "/Photos");
		}
		photosFile.mkdirs();

	}
	/**
	 * This method is used to initialize the back button of the product editing interface
	 * 
	 */
	private void initBackButton() {
		TextView titleTextView=(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText("编辑页面");
		Button backButton = (Button) findViewById(R.id.leftButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_CANCELED and removes this activity from ExitApplication's list
				// before finishing.
				Intent intent = new Intent(ProductDesignerActivity.this, ProductDesignerActivity.class);
				ProductDesignerActivity.this.setResult(RESULT_CANCELED, intent);
				ExitApplication.getInstance().removeActivity(ProductDesignerActivity.this);
				ProductDesignerActivity.this.finish();
			}
		});
	}

	/**
	 * This method is used to turn to previous page
	 * 
	 */
	private void initLastButton() {
		leftButton = (Button) findViewById(R.id.leftButton2);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index moves before loading because checkButton reads it; if the load is
				// refused, the index is restored.
				if (book.curentPageIndex > 0) {
					book.curentPageIndex--;
					if (loadPageFromNum(book.curentPageIndex) == false) {
						book.curentPageIndex++;
					}
				}
			}
		});
	}

	/**
	 * This method is used to turn to next page
	 */
	private void initNextButton() {
		rightButton = (Button) findViewById(R.id.rightButton2);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the previous-page handler: advance, load, and step back if the load is
				// refused.
				if (book.curentPageIndex + 1 < book.showPages.size()) {
					book.curentPageIndex++;
					if (loadPageFromNum(book.curentPageIndex) == false) {
						book.curentPageIndex--;
					}
				}
			}
		});
	}

	/**
	 * This method is used to initialize put cart button
	 */
	private void initPutCartButton() {
		addToCartButton = (Button) findViewById(R.id.rightButton);
		addToCartButton .setVisibility(View.VISIBLE);
		// Disabled and dimmed (alpha 130) until checkButton reaches the last page.
		addToCartButton.setEnabled(false);
		addToCartButton.setText("加入购物车");

		addToCartButton.setTextColor(Color.argb(130, 255, 255, 255));
		addToCartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果当前页图片未添加完，则不能进行添加购物车
				if (currentPage != null) {
					if (!currentPage.ifPageOk()) {
						Toast.makeText(ProductDesignerActivity.this,
								"请先添加图片", Toast.LENGTH_SHORT).show();
						return;
					}
					currentPage.savePage();
				}

				myDialog = DialogUtil.showProgressDialog(ProductDesignerActivity.this,
						myDialog, "处理中...", "请稍等片刻...", true, false);
				// Looper.prepare gives this worker thread a message queue, which the finally block
				// quits.
				new Thread() {
					@Override
					public void run() {
						try {
							Looper.prepare();
							// The cart is emptied before this product is added; the returned order
							// item id names the output folder and is stored in DataCenter.
							productService.emptyCart(userService.getCurrentUser());
							Long orderItemId = productService.putProductToCart(userService.getCurrentUser(), 
									categoryId, productId, skuId, "");
							DataCenter.orderItemId=orderItemId;
							generateResultFile(orderItemId,productTitle);
							//用于传参的Bundle
							Intent intent=new Intent(ProductDesignerActivity.this, CartActivity.class);
							Bundle bundle=new Bundle();
							bundle.putBoolean("isVideoAlbum",false);
							// productService.orderId is read after putProductToCart has run.
							bundle.putLong("orderId",productService.orderId);
							intent.putExtras(bundle);
							startActivity(intent);
							ExitApplication.getInstance().removeActivity(ProductDesignerActivity.this);
							ProductDesignerActivity.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
							log.error("Empty cart failed"+e);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ProductDesignerActivity.this,
											"加入购物车失败", Toast.LENGTH_SHORT).show();
								}
							});
						} finally {
							// Quits the looper prepared at the start of run, on success or
							// failure.
							Looper.myLooper().quit(); 
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog); // 关闭ProgressDialog
								}
							});
						}
					}
				}.start();
				
			}
		});
				
	}

	/**
	 * This method is used to generate xml file as the print file to download
	 *
	 * @param
	 * orderItemId
	 */
	public void generateResultFile(Long orderItemId,String productTitle) throws IOException,
			MarshalException, ValidationException {
		UserBean user=userService.getCurrentUser();// 获取当前用户
		String dataPath = FileUtils.getDataPath();
		String userName=user.getUserName();
		// 保存图片的路径存放在根目录的Book文件下
		String basePath = dataPath + "/" + userName + "/doingAlbums/"+ orderItemId + "/";
		String rootDirPath= basePath+productTitle;
		File rootDir = new File(rootDirPath);

		String photoPath=rootDirPath + "/Photos/";
		File photosDir = new File(photoPath);

		// A new root is created; an existing root has its old Photos folder deleted. Either way,
		// Photos is recreated below.
		if (rootDir != null && !rootDir.exists()) {
			rootDir.mkdirs();
		} else {
			if (photosDir.exists()){
				FileUtils.deleteFolder(rootDirPath+"/Photos");
			}
		}
		
		if (photosDir != null && !photosDir.exists()) {
			photosDir.mkdirs();
		}

		// 将图片复制到图片文件夹中来
		for (int i = 0 ; i < book.bookPages.size();i++) {
			EtnPage page =book.bookPages.get(i);
			if(page==null){	
				continue;
			}
			if(page.images!=null && page.images.size()>0 ){
				for(int j=0; j<page.images.size(); j++){
					EtnImageAsset image = page.images.get(j);
					if(image.localImagePath!=null && !image.localImagePath.isEmpty()){
						// The destination is rootDirPath joined directly with
						// imageMessage.imagePath; no separator is added.
						File outFile = new File(rootDirPath+image.imageMessage.imagePath);
					    BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(new File(image.localImagePath)));
					    BufferedOutputStream outBuff = null;
					    try {
					    outBuff = new BufferedOutputStream(new FileOutputStream(outFile));
					    
					    // 缓冲数组
					    byte[] buffer = new byte[1024];
					    int len;
				        while ((len = inBuff.read(buffer)) != -1) {
				            outBuff.write(buffer, 0, len);
				        }
				        // 刷新此缓冲的输出流
				        outBuff.flush();
					    } finally {
				        inBuff.close();
				        if (outBuff != null) {
				            outBuff.close();
				        }
					    }
					}else{
						log.error("有图片，存储的本地图片的路径为空");
					}
				}
			}
		}
		
		// Checked exceptions are logged and rethrown as they are; any other Throwable is wrapped
		// in an IOException with its cause, so only the declared types escape.
		try {
			// Create order file in the SD card
			String xmlPath = rootDirPath + "/AlbumBook.xml";
			File albumBookFile = new File(xmlPath);
			if (albumBookFile != null && !albumBookFile.exists()) {
				albumBookFile.createNewFile();
			}
			log.debug("Order file created: " + rootDirPath
					+ "/AlbumBook.xml");
			// Write the xml file
			saveXML(xmlPath,productTitle);
		}  catch (IOException e1) {
			e1.printStackTrace();
			log.error("----", e1);
			throw e1;
		}catch (MarshalException e1) {
			e1.printStackTrace();
			log.error("----", e1);
			throw e1;
		}catch (ValidationException e1) {
			e1.printStackTrace();
			log.error("----", e1);
			throw e1;
		}
		catch (Throwable e1) {
			e1.printStackTrace();
			log.error("----", e1);
			IOException ioe = new IOException(e1.toString());
			ioe.initCause(e1);
			throw ioe;
		}
	}
	/**
	 * This method is used to generate xml file in assigned path 
	 * 
	 * @param
	 * xmlPath: xml file path to save in
	 * productTitle
	 */
	public void saveXML(String xmlPath,String productTitle) throws Throwable {
		//Writer中流存储的位置
		Writer write=new FileWriter(xmlPath);	
		
		try {
		XmlSerializer xmlSerializer=Xml.newSerializer();
		
	    xmlSerializer.setOutput(write);

	    //开始编写xml文档
	    xmlSerializer.startDocument("UTF-8",true);
	    xmlSerializer.startTag(null, "product");
	    xmlSerializer.attribute(null, "valid", "true");
        //以下是productName的内容
	    xmlSerializer.startTag(null, "productName");
	    ApkUtil apk = new ApkUtil(this);
	    String oldVersion = "";
	    try {
	        oldVersion = apk.getCurrentVersionName(this);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        log.error("Failed to get current version", e);
	    }
	    // The text is the title, then "android", then the app version name; if the version lookup
	    // fails, the name ends at "android".
	    xmlSerializer.text(productTitle+"android"+oldVersion);
	    xmlSerializer.endTag(null, "productName");
	    
	    xmlSerializer.startTag(null, "productDetails");
	    xmlSerializer.attribute(null, "sku", String.valueOf(book.ProductSku));
	    xmlSerializer.startTag(null, "pages");
	    // Uses allPages, not bookPages, so pages that were never opened are written too.
	    for (int i=0 ; i < book.allPages.size();i++) {
		 	book.allPages.get(i).converToxml(xmlSerializer,false);
		}
	    xmlSerializer.endTag(null, "pages");
	    xmlSerializer.endTag(null, "productDetails");
	    xmlSerializer.endTag(null, "product");
	    xmlSerializer.endDocument();
	    
	    write.flush();
		} finally {
	    write.close();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops references and cleans the book after the super call, then swaps in an empty
		// layout.
		super.onDestroy();
		productTitle=null;
		productService=null;
		myDialog=null;
		productMap=null;
		pageLaout.removeAllViews();
		pageLaout = null;
		leftButton = null;
		rightButton = null;
		userService = null;
		addToCartButton = null;
		
		photoesDirPath = null;
 		currentPage = null;
 		if (book != null) {
 			// book is null when the background load never assigned it, hence the check.
 			book.cleanBook();
 		}
 		book = null;
 		setContentView(R.layout.activity_null);
	}
}
