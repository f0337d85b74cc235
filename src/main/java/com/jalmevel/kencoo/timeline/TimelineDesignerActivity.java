/*
 * Lets the user lay photos into a landscape photo book built from a product template, then adds
 * the product to the server cart and writes the finished book to disk. onCreate reads the photo
 * list and product ids from the intent and empties a per-user Photos folder. It then fetches the
 * product and parses the template on a worker thread; back on the UI thread, getBookPages spreads
 * the photos over the template pages and loadPageFromNum shows the first page. The paging buttons
 * move book.curentPageIndex and call loadPageFromNum, which saves the page being left and builds
 * each page only the first time it is shown. The cart button is enabled once the last page is
 * reached; it fills the cart on a worker thread, moves the photos into an order folder and writes
 * AlbumBook.xml before opening CartActivity.
 */
package com.jalmevel.kencoo.timeline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.activity.CartActivity;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.designer.model.EtnBook;
import com.jalmevel.kencoo.designer.model.EtnPage;
import com.jalmevel.kencoo.designer.model.EtnPageMessage;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ApkUtil;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.TimelineXmlUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
 * 编辑主页面
 * 
 */
public class TimelineDesignerActivity extends BaseActivity{
	
	private static final Logger log = Logger.getLogger(TimelineDesignerActivity.class); // 日志文件
	
	private Long productId = null;
	private Long categoryId = null;              //类目id
	private Long skuId = null;                   //产品skuId
	private String productTitle="";            //保存产品名称
	private ProductService productService = null;
	private ProgressDialog myDialog = null;
	private Map<String,Object> productMap = null;
	private EtnBook book = null;
	private RelativeLayout pageLaout;						//主layout
	
	private ArrayList<Map<String,Object>> imageArry = null;				//所有相册图片集合(视频地址，宽，高)
	/**
	 * Position in imageArry of the next photo not yet given to a page; it only grows, because
	 * pages are built one at a time in order.
	 */
	private int imageIndex;									//相册动过页面时指向ArrayList的参数
	/**
	 * Page now on screen; it is checked and saved before another page replaces it or the cart is
	 * filled.
	 */
	private EtnPage currentPage;
	private UserService userService = null;
	private Button leftButton;              //返回上一页的按钮
	private Button rightButton;             //翻页按钮
	private Button addToCartButton;         //加入购物车按钮
	private String photoesDirPath;      //图片存放路径
	/**
	 * Together with screenHeight, the area a page is laid out in, computed once in onCreate and
	 * passed to every new page.
	 */
	private int screenWidth;            //布局画面的宽
	private int screenHeight;           //布局画面的高
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";//当前APP的包名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_designer);
		pageLaout = (RelativeLayout)findViewById(R.id.parentFrameLayout);
		initBackButton();              //初始化返回按钮
		initLastButton();				//初始化翻页按钮
		initNextButton();
		//设置画面朝向为水平方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
	    //设置相册页面大小
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        screenWidth = outRect.width();
        screenHeight = outRect.height();
        // The 160 pixels are taken off the height first, and then both sides are scaled to 86%;
        // e.g. a 1280x800 frame gives (800-160)*0.86 = 550 high and 1280*0.86 = 1100 wide after
        // truncation.
        screenHeight=screenHeight - 160;
        screenHeight = (int)(screenHeight*0.86);
        screenWidth = (int)(screenWidth*0.86);
         
        Intent intent = this.getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        imageArry = this.extracted(intent);
     
        // Bundle.getLong returns 0 for a missing key, so an absent id becomes 0 rather than null.
        categoryId= bundle.getLong("categoryId");
        productId = bundle.getLong("productId");
        skuId = bundle.getLong("skuId");
        productTitle = bundle.getString("productTitle");

		productService = new ProductService();
		userService = new UserService(this); //初始化UserService
		// A failure here is only logged, so the designer still opens.
		try {
			initstorFilePath();
		} catch (Exception e1) {
           log.error("初始化存储路径出错："+e1);
		}
		
		// The dialog stays up until the finally block below dismisses it on the UI thread,
		// whatever the outcome.
		myDialog = DialogUtil.showProgressDialog(this, myDialog, "获取模板", "请稍等片刻...", true);
		//开线程取得产品信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					productMap = productService.getProduct(productId);
					
					//提取模板内容
					book = TimelineXmlUtil.parseTempXml(productId);
					// The template's sku comes from the product data; a non-numeric value throws
					// NumberFormatException, which the RuntimeException branch catches.
					String sku = productMap.get("productDetailsSku").toString();
					book.ProductSku = Integer.parseInt(sku);
					
					// View changes must run on the UI thread. initPutCartButton has to come before
					// loadPageFromNum, because checkButton, called at the end of each page load,
					// uses addToCartButton.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(productMap != null){
								getBookPages();
								initPutCartButton();
								// With no shown pages, no page is loaded here.
								if(book.showPages.size()>0){
									book.curentPageIndex = 0;
									loadPageFromNum(book.curentPageIndex);
								}
							}
						}});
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
					// A RuntimeException, including a NullPointerException when getProduct returns
					// null, clears productMap so the finally block reports the failure.
					productMap = null;
				}finally{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.dismissDialog(myDialog);
							if(productMap==null){
								Toast.makeText(TimelineDesignerActivity.this, "加载模板失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
					
				}
			}
		}).start();
		
		imageIndex = 0;
		
		//如果第一次使用则提供帮助
		SharedPreferences sp = getSharedPreferences(APP_PACKAGE, MODE_PRIVATE); 
		// DesignerCount is 0 only on the first visit; it is then stored as 1, so the help screen
		// opens once.
		int count = sp.getInt("DesignerCount", 0); //取数据
		if(count==0){
			SharedPreferences.Editor editor = sp.edit(); //获取编辑器 
			editor.putInt("DesignerCount", count+1); 
			editor.commit();
			Intent tempintent = new Intent(this, DesignerHelpActivity.class);	
			startActivity(tempintent);		
		}	
	}	

	// 页面横竖屏切换时的处理
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs the orientation, read from the current resources rather than from newConfig.
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			System.out.println("ORIENTATION_LANDSCAPE=" + Configuration.ORIENTATION_LANDSCAPE);
		}
		else if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			System.out.println("ORIENTATION_PORTRAIT=" + Configuration.ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	//通过编号加载相册的第几页
	public boolean loadPageFromNum(int pageNum){
		EtnPage nextPage =null;
		if(currentPage != null){
			if(!currentPage.ifPageOk()){
				Toast.makeText(this, "请等图片加载完再翻页", Toast.LENGTH_SHORT).show();	
				return false;
			}
		    // The page being left is deactivated and saved before its view is removed.
		    currentPage.diactiveImage();
			currentPage.savePage();
		}
		pageLaout.removeAllViews();
		if(pageNum < book.bookPages.size()){
			nextPage = book.bookPages.get(pageNum);
		}else{
			nextPage = new EtnPage(this);
			EtnPageMessage pageMe = book.showPages.get(pageNum);
			nextPage.pageMessage = pageMe;
			
			//默认新生成的为白色图片
			Bitmap imagebmp = Bitmap.createBitmap((int)pageMe.PageWidth,(int)pageMe.PageHeight,Bitmap.Config.ARGB_8888);
			imagebmp.eraseColor(Color.parseColor("#ffffff"));
			nextPage.backGroudImage = imagebmp;
			
			//取出当前页所需的图片
			ArrayList<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
			// Takes up to imagesNumber photos from imageIndex on; e.g. a page wanting 3 with 2
			// photos left gets 2, and later pages get none.
			for(int i = pageMe.imagesNumber; imageIndex < imageArry.size()&&i>0;i--){
				images.add(imageArry.get(imageIndex));
				imageIndex ++;
			}
			
			//放在内部存储空间的图片存放地址给相册页面
			nextPage.photoesDirPath = photoesDirPath;
				
			//初始化相册页面
			nextPage.imageArry =images;
			nextPage.loadPage(screenWidth,screenHeight);
			// Appending keeps the page so that turning back to it reuses its edits instead of
			// taking new photos.
			book.bookPages.add(nextPage);
		}
		
		currentPage = nextPage;
		pageLaout.addView(nextPage);

		//按页面大小调整画布
		ViewGroup.LayoutParams lp = pageLaout.getLayoutParams();
		// The parent layout is sized to the dimensions the page computed in loadPage.
		lp.width = nextPage.designerWidth;
		lp.height = nextPage.designerHeight;
		checkButton();
		return true;
	}
	
	/**
	 * Left is enabled beyond the first page and right before the last. On the last page the cart
	 * button is enabled and made fully opaque (alpha 255 against 130 at init); nothing here
	 * disables it again.
	 */
	private void checkButton(){
		if(book.curentPageIndex > 0)
			leftButton.setEnabled(true);
		else
			leftButton.setEnabled(false);
		if(book.curentPageIndex+1 < book.showPages.size())
			rightButton.setEnabled(true);
		else{
			rightButton.setEnabled(false);
			addToCartButton.setEnabled(true);
			addToCartButton.setTextColor(Color.argb(255, 255, 255, 255));
		}
	}
	
	//按比例放大背景图
	private void changeBack(float width,float height){
		float bacakWidth,backHight;
		if(screenHeight/height > screenWidth/width){
			bacakWidth = screenWidth;
			backHight = screenWidth*(height/width);
		}else{
			backHight = screenHeight;
			bacakWidth = screenHeight*(width/height);
		}
	}
	/**
	 * 从intent取得相册所有图片数据
	 * @param intent
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Map<String, Object>> extracted(Intent intent) {
		return (ArrayList<Map<String, Object>>)intent.getSerializableExtra("imageArry");
	}
	
	/**
	 相册分页
	 * @return
	 */
	private boolean getBookPages(){
		//算出每页内容的平均数
		int imageNum = imageArry.size() - book.imageFix;
		int pageImageNum = imageNum/(book.imagePageNumber - book.fixAndImagePageNum);
		int exitImageNum = imageNum%(book.imagePageNumber - book.fixAndImagePageNum);
		int index = 0;
		EtnPageMessage nowPage;
		// index is never advanced, so the leftover photos go one each to the first photo pages; in
		// the example the pages get 4, 4, 4, 3 and 3 photos.
		for(int i = 0 ; i< book.bookPageNumber; i++){
			//如果该页需要添加课件页面则使用课件页面，否则从普通页面生成图片相册页
			EtnPageMessage page = book.fixPages.get(String.valueOf(i));
			if(page != null){
				nowPage = page;
			}else{
				//得到该页根据整体移动后的具体照片数据
				int iNum = pageImageNum;
				if(index < exitImageNum){
					iNum++;
					exitImageNum--;
				}
				nowPage = book.getPageOfNum(iNum);
			}
			
			// A page the template cannot supply stops the split and reports that loading failed.
			if(nowPage==null){
				Toast.makeText(TimelineDesignerActivity.this, "加载模板失败", Toast.LENGTH_SHORT).show();	
				return false;
			}
			
			//根据实际情况补全缺省值
			nowPage.pageNumber = book.allPages.size();
			if(nowPage.imagesNumber>0)
			    book.showPages.add(nowPage);
			book.allPages.add(nowPage);
		}
		return true;
	}
	
	/**
	 * 得到相册内部存储空间地址
	 * @throws IOException
	 */
	private void initstorFilePath()throws IOException{
		UserBean user = userService.getCurrentUser();
		String dataPath=FileUtils.getDataPath();
		String userName = user.getUserName();
		// The working folder is dataPath/<user name>/doingAlbums/Photos/.
		String dirpath = dataPath+"/"+userName+"/doingAlbums";
		photoesDirPath = dirpath+"/Photos/";
		File dirFile=new File(photoesDirPath);
		// Any Photos left from an earlier session are deleted and the folder is made again, so
		// each design starts with an empty photo folder.
		if(dirFile.exists()){
			FileUtils.deleteFolder(dirpath+"/Photos");
		}
		dirFile.mkdirs();
	}
	
	/**
	 * 初始化返回按钮
	 */
	private void initBackButton(){
		TextView contentTextView = (TextView)findViewById(R.id.titleTextView);
		contentTextView.setText("编辑页面");
		Button backButton = (Button)findViewById(R.id.leftButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimelineDesignerActivity.this,TimelineDesignerActivity.class);
				// Returns RESULT_CANCELED to the caller and removes this activity from the
				// ExitApplication list before finishing.
				TimelineDesignerActivity.this.setResult(RESULT_CANCELED,intent);  
				ExitApplication.getInstance().removeActivity(TimelineDesignerActivity.this);
				TimelineDesignerActivity.this.finish();
			}
		});
	}
	
	/**
	 * 初始化左翻页按钮
	 */
	private void initLastButton(){
		leftButton = (Button)findViewById(R.id.leftButton2);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				//加载上一页，失败则恢复页码
				if(book.curentPageIndex > 0){
					// The index is changed first because loadPageFromNum reads it through
					// checkButton; it is restored if the page turn is refused.
					book.curentPageIndex --;
					if(!loadPageFromNum(book.curentPageIndex))
						book.curentPageIndex ++; 
				}
			}
		});
	}
	
	/**
	 * 初始化右翻页按钮
	 */
	private void initNextButton(){
		rightButton = (Button)findViewById(R.id.rightButton2);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(book.curentPageIndex+1 < book.showPages.size()){
					book.curentPageIndex ++;
					if(!loadPageFromNum(book.curentPageIndex))
						book.curentPageIndex --;  
				}
			}
		});
	}
	
	/**
	 * 初始化加入购物车按钮的监听器
	 */
	private void initPutCartButton() {
		addToCartButton = (Button)findViewById(R.id.rightButton);
		addToCartButton.setVisibility(View.VISIBLE);
		// Stays disabled and dimmed until checkButton reaches the last shown page.
		addToCartButton.setEnabled(false);
		addToCartButton.setText("加入购物车");
		addToCartButton.setTextColor(Color.argb(130, 255, 255, 255));
		addToCartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentPage != null){
					// Same guard as page turning: images must finish loading before the page is
					// saved.
					if(!currentPage.ifPageOk()){
						Toast.makeText(TimelineDesignerActivity.this, "请等图片加载完再翻页", Toast.LENGTH_SHORT).show();	
						return;
					}
					currentPage.savePage();
				}
				
				// Unlike the template dialog, this one passes an extra false flag.
				myDialog = DialogUtil.showProgressDialog(TimelineDesignerActivity.this, myDialog, "处理中...", "请稍等片刻...", true, false);
				
		    	new Thread() {
					public void run() {
						try {
                            // Gives the worker thread a Looper for Android calls that need one;
                            // the finally block quits it.
                            Looper.prepare();
							// 在加入购物车前先清空购物车				
							productService.emptyCart(userService.getCurrentUser());		
							//将产品加入到服务端购物车
							Long  orderItemId = productService.putProductToCart(userService.getCurrentUser(), 
												categoryId, productId, skuId,"");
							//生成成测试档
							generateResultFile(orderItemId,productTitle);
							
							Intent intent = new Intent(TimelineDesignerActivity.this, CartActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isVideoAlbum", false);
							// orderId is read from productService after putProductToCart has run.
							bundle.putLong("orderId", productService.orderId);
							intent.putExtras(bundle);
							startActivity(intent);
							
							ExitApplication.getInstance().removeActivity(TimelineDesignerActivity.this);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							log.error("Empty cart failed" + e);
							TimelineDesignerActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(TimelineDesignerActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();						
								}
							});
						} finally {
							Looper.myLooper().quit();
							TimelineDesignerActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);									
								}
							});
						}
					}
		    	}.start();
			}
		});
	}
	
	/**
	 * 生成测试档
	 * @throws IOException
	 * @throws MarshalException
	 * @throws ValidationException
	 */
	public void generateResultFile(Long orderItemId,String productTitle)throws  IOException, MarshalException, ValidationException{
		UserBean user = userService.getCurrentUser();
		String dataPath=FileUtils.getDataPath();
		String userName = user.getUserName();
		// The order folder is dataPath/<user name>/doingAlbums/<orderItemId>/<productTitle>/,
		// beside the working Photos folder.
		String doingDirPath = dataPath+"/"+userName+"/doingAlbums/"+orderItemId+"/";
		String newdirpath = doingDirPath + productTitle; // 检测订单存放的文件夹路径
		File newFile=new File(newdirpath);
		String newphotopath = newdirpath+"/Photos/"; //检测订单存放的照片路径
		
		//创建检测档位置
		if(newFile==null || !newFile.exists()){
			newFile.mkdirs();
		}else{
			//移动照片位置
			File newPhoto =new File(newphotopath);
			// An existing Photos folder in the order folder is deleted so the move below replaces
			// it.
			if(newPhoto.exists()){
				//如果存在则删除原档案
				FileUtils.deleteFolder(newdirpath+"/Photos");	
			}
		}			
		
		try {
			//移动图片到测试档
			FileUtils.moveDirectory(photoesDirPath, newphotopath);
			newFile.mkdirs();
			
			//创建xml文档
			String xmlPath =  newdirpath+"/AlbumBook.xml";
			File xmlFile =new File(xmlPath);
			//检查文件是否存在
			if(xmlFile==null || !xmlFile.exists()){
				xmlFile.createNewFile();
			}	
			log.debug("Order file created: "+newdirpath+"/AlbumBook.xml");
			//保存相册xmlMap到相的文件夹
			this.saveXML(xmlPath,productTitle);
			
		} catch (IOException e) {
			e.printStackTrace();
			log.error("----", e);
			throw e;
		} catch (MarshalException e) {
			e.printStackTrace();
			log.error("----", e);
			throw e;
		} catch (ValidationException e) {
			e.printStackTrace();
			log.error("----", e);
			throw e;
		}catch(Throwable e){
			e.printStackTrace();
			log.error("----", e);
			throw new IOException(e);
		}
	}
	
	
	/**
	 * 将相册保存为xml档
	 * @throws Throwable 
	 */
	public void saveXML(String xmlPath,String productTitle)throws Throwable {
		// The writer is closed in the finally block even when writing fails.
		FileWriter xmlFile = new FileWriter(xmlPath);
		try {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		xmlSerializer.setOutput(xmlFile);
		
		//写开始档的xml头{<?xml version="1.0" encoding="UTF-8" standalone="yes" ?>}
		xmlSerializer.startDocument("UTF-8", true);						
		//写产品类型 album／calendar...
		xmlSerializer.startTag(null, "product");//写产品类型标签									
		xmlSerializer.attribute(null, "valid", "true");//写产品类型有效表示
		
		//写产品信息
		xmlSerializer.startTag(null, "productName");
		ApkUtil apkUtil=new ApkUtil(this);								
		// If the app version cannot be read, the product name is written with an empty version.
		String oldVersion="";
		try {
			oldVersion = apkUtil.getCurrentVersionName(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			log.error("Failed to get current version", e);
		}					
		// The name is the product title, then "android", then the app version name.
		xmlSerializer.text(productTitle+"android"+oldVersion);//写产品名称			
		xmlSerializer.endTag(null, "productName");					
		//写产品信息标签
		xmlSerializer.startTag(null, "productDetails");
		xmlSerializer.attribute(null, "sku", String.valueOf(book.ProductSku));		
		
		for(int i = 0;i < book.allPages.size();i++){
			EtnPageMessage etnPage =  book.allPages.get(i);
			// Each page writes its own elements through the shared serializer.
			etnPage.converToxml(xmlSerializer,true); //写入protion内的信息		
		}
		
		xmlSerializer.endTag(null, "pages");//结束书页标签								
		xmlSerializer.endTag(null, "productDetails");//结束产品信息标签
		
		//写产品类型
		xmlSerializer.endTag(null, "product");//结束产品类型
		xmlSerializer.endDocument();//结束xml文件档																
		xmlFile.flush();
		} finally {
		xmlFile.close();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		productTitle=null;
		productService = null;
		myDialog = null;
	    productMap = null;	
		pageLaout.removeAllViews();
		imageArry = null;
		pageLaout=null;
		leftButton = null;              
		rightButton = null;    
		userService = null;
		addToCartButton = null;
		photoesDirPath = null;
		currentPage = null;
		// book is only set once the worker thread has parsed the template, so it may still be null
		// here.
		if(book != null)
			book.cleanBook();
		book=null;		
		// Swaps in an empty layout after the page views and references are dropped.
		setContentView(R.layout.activity_null);
	}
}
