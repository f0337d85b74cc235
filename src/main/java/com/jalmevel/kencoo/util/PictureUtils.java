/*
 * Converts a product template and a user photo placement between template page units, screen
 * pixels and bitmap pixels, and fetches or caches images from URLs. calTempPosition (for a
 * ProductTempBean) and calImagePosition (for an EtnImageAssetMessage) scale the template data and
 * seed the shared CommonConstants state: cutout size, translation, fresh scale and rotate
 * matrices, and DIRECTION set to 0. The cutout, ABCD and TempBean methods read that shared state,
 * so one of those two must run first. calCutout or calCutoutOfImage stores a cutout position that
 * calProductTempBean or calImageTempBean later divides into bitmap units.
 */
package com.jalmevel.kencoo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalmevel.kencoo.bean.ProductTempBean;
import com.jalmevel.kencoo.designer.model.EtnImageAssetMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.log4j.Logger;

/**
 * 有关图片数据操作的工具类
 */
public class PictureUtils {
	private static final Logger log = Logger.getLogger(PictureUtils.class);
	
	/**
	 * 将图片放大或缩小倍数
	 * 
	 * @param bitmap
	 * @param scale
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
		// One matrix scales both axes by the same factor, so the aspect ratio is kept; scale 0.5
		// turns a 800x600 bitmap into 400x300, with filtering on for smoother pixels.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * 计算模板与图片的比例 (直接除)
	 */
	public static void calRatio(CommonConstants common_Var, Bitmap bitmap,
			ProductTempBean pt)  {

		// The results are bitmap pixels per template page unit, one per axis, stored in shared
		// state for later conversions.
		float PageAssetWidth_AdjustPageWidth = bitmap.getWidth()
				/ pt.PageWidth;
		float PageAssetHeight_AdjustPageHeight = bitmap.getHeight()
				/ pt.PageHeight;

		common_Var.TEMP_WIDTH_SCALE_RATIO = PageAssetWidth_AdjustPageWidth;
		common_Var.TEMP_HEIGHT_SCALE_RATIO = PageAssetHeight_AdjustPageHeight;
	  
	}

	/**
	 * 计算模板在屏幕上的位置 
	 */
	@SuppressWarnings("deprecation")
	public static void calTempPosition(Activity t,
			CommonConstants common_Var,
			ProductTempBean pt, ImageView backgrounImageView, Bitmap bitmap,
			LinearLayout linearLayout_bottom) {

		// Display.getWidth/getHeight are deprecated, which the annotation silences; they give the
		// screen size in pixels.
		WindowManager wm = t.getWindowManager();
		int screen_width = wm.getDefaultDisplay().getWidth();
		int screen_height = wm.getDefaultDisplay().getHeight();

		// 获取模板宽度、高度、拉伸倍数
		float Template_Width = bitmap.getWidth();
		float Template_Height = bitmap.getHeight();

	  	// The template is fitted along the axis where it is largest relative to the screen,
	  	// filling 86.25% of that axis and deriving the other from the aspect ratio; e.g. a
	  	// 2000x1000 bitmap on a 1080x1920 screen gives ratios 1.85 and 0.52, so width 931.5 and
	  	// height 465.75.
	  	float templateAspectRatio=  Template_Width/Template_Height;
		
		float screenWidth_Template_RATIO= Template_Width/screen_width;//(模板/屏幕)
		float screenHeight_Template_RATIO=Template_Height/screen_height;
		
		// 初始化模板宽度、高度、拉伸倍数

		float adjusWidth=0;
		float adjusHeight=0;
		if(screenWidth_Template_RATIO>screenHeight_Template_RATIO) {
			adjusWidth=screen_width*(0.8625f);
			adjusHeight=adjusWidth/templateAspectRatio;
		}else { 
			adjusHeight=screen_height*(0.8625f); 
			adjusWidth =adjusHeight*templateAspectRatio;
		}

		//Android以像素为单位    dp=dpi/160*px
		RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backgrounImageView
				.getLayoutParams();
		
		// Margins centre the fitted template: with the example above, top (1920-465.75)/2 = 727
		// and left (1080-931.5)/2 = 74.
		backLayoutParams.topMargin = (int) ((screen_height - adjusHeight) / 2);// 上下居中
		
		backLayoutParams.leftMargin = (int) ((screen_width - adjusWidth) / 2);// 左右居中
		 
		
		backLayoutParams.width = (int) adjusWidth;// 宽度改为计算的宽度
		backLayoutParams.height = (int) adjusHeight;// 长度改为计算的长度
		
		backgrounImageView.setLayoutParams(backLayoutParams);// 模板背景大小改为自定义的

		// 模板的宽度、高度、拉伸倍数、位置
		// 1) 利用倍数算图片的绝对宽度、高度、位置
		float local_width_Temp_zoom_ratio = adjusWidth / pt.PageWidth;// 模板宽度
		// Screen pixels per page unit on each axis; every template coordinate below is multiplied
		// by these to move it onto the screen.
		float local_height_Temp_zoom_ratio = adjusHeight / pt.PageHeight;// 模板高度

		// 经过模板缩放倍数 (相对坐标)
		pt.PageAssetWidth = pt.PageAssetWidth * local_width_Temp_zoom_ratio;
		// Bitmap.createBitmap below needs both sizes above zero after the int cast, so the scaled
		// asset must be at least one pixel on each side.
		pt.PageAssetHeight = pt.PageAssetHeight * local_height_Temp_zoom_ratio;
 

		// 2) 对实体图片进行坐标转换
		// ①创建实体图片模板，并放入框架。
		Bitmap srcBmp = Bitmap.createBitmap((int) pt.PageAssetWidth,
				(int) pt.PageAssetHeight, Bitmap.Config.ARGB_4444);

		// ②进行倾斜变形
		Matrix matrix = new Matrix();
		// A and D become the scale and B and C the skew, and the rendered width is measured so the
		// growth caused by the transform can be applied to the asset and cutout sizes.
		matrix.postScale(pt.TransformA, pt.TransformD);
		matrix.postSkew(pt.TransformB, pt.TransformC);
		srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
				srcBmp.getHeight(), matrix, true);// 前四个参数代表长和高(相对坐标取部分图片放在框架中)
		// Width growth of the transformed bitmap; the same factor is applied to both axes of the
		// asset and cutout.
		float changRatio_abcd = srcBmp.getWidth() / pt.PageAssetWidth;

		// ③缩放到变形前大小
		pt.PageAssetWidth = pt.PageAssetWidth * changRatio_abcd;
		pt.PageAssetHeight = pt.PageAssetHeight * changRatio_abcd;

		
		
		// TODO 固定--横竖都可
		// 3)对条码图片坐标进行转换
		if (pt.barcodePageAssetWidth != 0) {
			
			// Barcode data is converted only when a barcode width is set; a zero width leaves
			// every barcode field untouched.
			pt.barcodePageAssetWidth = pt.barcodePageAssetWidth * local_width_Temp_zoom_ratio;
			pt.barcodePageAssetHeight = pt.barcodePageAssetHeight * local_height_Temp_zoom_ratio;

			pt.barcodeTransformTx = pt.barcodeTransformTx * local_width_Temp_zoom_ratio;
			pt.barcodeTransformTy = pt.barcodeTransformTy * local_height_Temp_zoom_ratio;
		}

		// 4)对遮罩图片进行坐标转换
		pt.CutoutLeft = pt.CutoutLeft * local_width_Temp_zoom_ratio * changRatio_abcd;
		// The cutout is scaled both to screen units and by the transform growth, so it matches the
		// transformed asset size.
		pt.CutoutUp = pt.CutoutUp * local_height_Temp_zoom_ratio * changRatio_abcd;
		pt.CutoutWidth = pt.CutoutWidth * local_width_Temp_zoom_ratio * changRatio_abcd;
		pt.CutoutHeight = pt.CutoutHeight * local_height_Temp_zoom_ratio * changRatio_abcd;

		// 注：只是用于传图片,还未计算点对点关系
		// 缩小倍数
		
		common_Var.rotateMatrix = new Matrix();
		// Fresh identity matrices, which calABCD later combines, so any earlier edits are
		// discarded.
		common_Var.scaleMatrix = new Matrix();
		
		common_Var.CutoutWidth = pt.CutoutWidth;// 应生成图片遮罩模板的宽度
		common_Var.CutoutHeight = pt.CutoutHeight;// 应生成图片遮罩模板的高度
		
		// Direction 0 means unrotated; the cutout methods take DIRECTION modulo 4 as quarter
		// turns.
		common_Var.DIRECTION = 0;// 重置旋转方向
		/**
		 * 图片框实际位置 
		 */
		pt.TransformTx = pt.TransformTx * local_width_Temp_zoom_ratio;
		// Translations use only the screen zoom, not the transform growth, because they are
		// positions on the page.
		pt.TransformTy = pt.TransformTy * local_height_Temp_zoom_ratio;

		common_Var.TransformTx = pt.TransformTx;
		common_Var.TransformTy = pt.TransformTy;

		// The frame spans from the translated origin by the cutout size, which already includes
		// the transform growth.
		pt.FrameLeft = pt.TransformTx;
		pt.FrameRight = pt.TransformTx + pt.CutoutWidth;
		pt.FrameUp = pt.TransformTy;
		pt.FrameBottom = pt.TransformTy + pt.CutoutHeight;
		
		//对模板宽度、高度进行处理
		pt.PageWidth = pt.PageWidth * local_width_Temp_zoom_ratio;
		// Page size is scaled last, after the zoom ratios were taken from the unscaled size, and
		// it ends up equal to the fitted screen size.
		pt.PageHeight = pt.PageHeight * local_height_Temp_zoom_ratio;

	}

	/**
	 * 返回数据处理方法
	 * 将全局变量中的数据处理 使其符合数据结构的格式
	 */
	public static void calCutoutOfImage(CommonConstants common_Var,
			EtnImageAssetMessage etnImageAssetMessage, ImageView pictureImageView, android.widget.FrameLayout.LayoutParams imgUserparams) {

		// 相对于背景的Margin值 除去borderwidth
		float CutoutLeft = common_Var.imgUserparams_leftMargin - pictureImageView.getLeft();// 实际距离
																						// 0.3imgwidth
		float CutoutTop = common_Var.imgUserparams_topMargin - pictureImageView.getTop();// 实际距离
																						// 0.5imgheight

		// 调整中心
		// TODO  修正调整与模板常量的关系
		// 相对上面的比例
		CutoutLeft = CutoutLeft * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight;
		// The offset from the view's origin is first rescaled by the height change since the last
		// measurement, then shifted by half the growth of the cutout so it stays centred; e.g.
		// offset 30, old height 400, new height 600, cutout width 200 gives 45 + 50 = 95.
		CutoutLeft = CutoutLeft
				+ (common_Var.CutoutWidth * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight - common_Var.CutoutWidth)
				/ 2;
		CutoutTop = CutoutTop * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight;
		CutoutTop = CutoutTop
				+ (common_Var.CutoutHeight * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight - common_Var.CutoutHeight)
				/ 2;

		// Clamping keeps the cutout inside the image; the upper clamp runs last, so it wins when
		// the cutout is wider or taller than the image.
		if (CutoutLeft < 0){
			CutoutLeft = 0;
		}
		if (CutoutTop < 0){
			CutoutTop = 0;
		}
		 
		if (common_Var.CutoutWidth + CutoutLeft > imgUserparams.width){
			CutoutLeft = imgUserparams.width - common_Var.CutoutWidth;
		}
		if (common_Var.CutoutHeight + CutoutTop > imgUserparams.height){
			CutoutTop = imgUserparams.height - common_Var.CutoutHeight;
		}
		
		// The current size is stored as the reference for the next call's rescaling, so this must
		// run after the scaling above.
		common_Var.pictureImageView_MeasuredWidth=imgUserparams.width;
		common_Var.pictureImageView_MeasuredHeight=imgUserparams.height;
		
		// Each direction maps the unrotated offsets into the rotated frame and moves the
		// translation to the corner that lands on the origin; e.g. direction 2, width 500, cutout
		// 200, left 50 gives CutoutLeft 500-200-50 = 250.
		int CUTOUT_DIRECTION=common_Var.DIRECTION%4;
		// 按旋转方向换算切离位置和图片框位置
 		if (CUTOUT_DIRECTION == 0) {
 			etnImageAssetMessage.CutoutLeft = CutoutLeft;
 			etnImageAssetMessage.CutoutUp = CutoutTop;
			etnImageAssetMessage.TransformTx = common_Var.TransformTx;
 			etnImageAssetMessage.TransformTy = common_Var.TransformTy;
 		} else if (CUTOUT_DIRECTION == 1) {
 			etnImageAssetMessage.CutoutLeft = CutoutTop;
 			etnImageAssetMessage.CutoutUp =imgUserparams.width- common_Var.CutoutWidth-CutoutLeft;
 			etnImageAssetMessage.TransformTx = common_Var.TransformTx+common_Var.CutoutWidth;
 			etnImageAssetMessage.TransformTy = common_Var.TransformTy;
 		} else if (CUTOUT_DIRECTION == 2) {
 			etnImageAssetMessage.CutoutLeft = imgUserparams.width-common_Var.CutoutWidth-CutoutLeft;
 			etnImageAssetMessage.CutoutUp = imgUserparams.height-common_Var.CutoutHeight-CutoutTop;
 			etnImageAssetMessage.TransformTx = common_Var.TransformTx+common_Var.CutoutWidth;
 			etnImageAssetMessage.TransformTy = common_Var.TransformTy+common_Var.CutoutHeight;
 		}  else {
 			etnImageAssetMessage.CutoutLeft = imgUserparams.height-common_Var.CutoutHeight-CutoutTop;
 			etnImageAssetMessage.CutoutUp = CutoutLeft;
 			etnImageAssetMessage.TransformTx = common_Var.TransformTx;
 			etnImageAssetMessage.TransformTy = common_Var.TransformTy+common_Var.CutoutHeight;
		}
	}

	/**
	 * 创建遮罩的方法
	 */
	public static void calCutout(CommonConstants common_Var,
			ProductTempBean tb, ImageView pictureImageView, android.widget.FrameLayout.LayoutParams imgUserparams) {

		// 相对于背景的Margin值 除去borderwidth
		float CutoutLeft = common_Var.imgUserparams_leftMargin - pictureImageView.getLeft();// 实际距离
																						// 0.3imgwidth
		float CutoutTop = common_Var.imgUserparams_topMargin - pictureImageView.getTop();// 实际距离
																						// 0.5imgheight

		// 调整中心
		// TODO  修正调整与模板常量的关系
		// 相对上面的比例
		CutoutLeft = CutoutLeft * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight;
		// Same rescale and recentre as calCutoutOfImage, but the results are written into a
		// ProductTempBean; e.g. offset 30, heights 400 then 600, cutout width 200 gives 95.
		CutoutLeft = CutoutLeft
				+ (common_Var.CutoutWidth * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight - common_Var.CutoutWidth)
				/ 2;
		CutoutTop = CutoutTop * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight;
		CutoutTop = CutoutTop
				+ (common_Var.CutoutHeight * imgUserparams.height / common_Var.pictureImageView_MeasuredHeight - common_Var.CutoutHeight)
				/ 2;

		// Negative offsets are clamped to 0, then the far edges keep the cutout within
		// imgUserparams.
		if (CutoutLeft < 0){
			CutoutLeft = 0;
		}
		if (CutoutTop < 0){
			CutoutTop = 0;
		}
		
		if (common_Var.CutoutWidth + CutoutLeft > imgUserparams.width){
			CutoutLeft = imgUserparams.width - common_Var.CutoutWidth;
		}
		if (common_Var.CutoutHeight + CutoutTop > imgUserparams.height){
			CutoutTop = imgUserparams.height - common_Var.CutoutHeight;
		}
		
		
 		// Saved as the reference size for the next rescale, so calling twice without a resize
 		// applies a ratio of 1.
 		common_Var.pictureImageView_MeasuredWidth=imgUserparams.width;
		common_Var.pictureImageView_MeasuredHeight=imgUserparams.height;
		
		// Quarter turns 1 and 3 swap the axes, and 2 mirrors both; translations shift by the
		// cutout size on each axis that flips.
		int CUTOUT_DIRECTION=common_Var.DIRECTION%4;
		// 按旋转方向换算切离位置和图片框位置
 		if (CUTOUT_DIRECTION == 0) {
			tb.CutoutLeft = CutoutLeft;
			tb.CutoutUp = CutoutTop;
			tb.TransformTx = common_Var.TransformTx;
			tb.TransformTy = common_Var.TransformTy;
		} else if (CUTOUT_DIRECTION == 1) {
			tb.CutoutLeft = CutoutTop;
			tb.CutoutUp =imgUserparams.width- common_Var.CutoutWidth-CutoutLeft;
			tb.TransformTx = common_Var.TransformTx+common_Var.CutoutWidth;
			tb.TransformTy = common_Var.TransformTy;
		} else if (CUTOUT_DIRECTION == 2) {
			tb.CutoutLeft = imgUserparams.width-common_Var.CutoutWidth-CutoutLeft;
			tb.CutoutUp = imgUserparams.height-common_Var.CutoutHeight-CutoutTop;
			tb.TransformTx = common_Var.TransformTx+common_Var.CutoutWidth;
			tb.TransformTy = common_Var.TransformTy+common_Var.CutoutHeight;
		}  else {
			tb.CutoutLeft = imgUserparams.height-common_Var.CutoutHeight-CutoutTop;
			tb.CutoutUp = CutoutLeft;
			tb.TransformTx = common_Var.TransformTx;
			tb.TransformTy = common_Var.TransformTy+common_Var.CutoutHeight;
		}
	}

	/**
	 * 创建变换数据的方法
	 * 根据全局变量的旋转矩阵、缩放矩阵
	 */
	public static void calABCD(CommonConstants common_Var, ProductTempBean tb) {
		// 计算操作后的
		float[] M = new float[9];
		
		// postConcat appends, so the combined matrix applies the scale first and then the
		// rotation; both matrices must already exist, as calTempPosition or calImagePosition
		// creates them.
		common_Var.matrix = new Matrix();
		
		common_Var.matrix.postConcat(common_Var.scaleMatrix);
		common_Var.matrix.postConcat(common_Var.rotateMatrix);
		
		// Android's matrix array holds scale X at index 0, skew X at 1, skew Y at 3 and scale Y at
		// 4; B and C are stored negated, and calImagePosition negates them back.
		common_Var.matrix.getValues(M);

		tb.TransformA = M[0];
		tb.TransformB = -M[1];
		tb.TransformC = -M[3];
		tb.TransformD = M[4];
	}

	/**
	 * 图片预览短边
	 */
	public static void calProductTempBean(
			CommonConstants common_Var, ProductTempBean tb,
			ImageView pictureImageView) {

		// Without a drawable nothing is changed, so the bean keeps its earlier cutout values.
		if (null == pictureImageView.getDrawable())
			return;
		// 取得框架改变后图片的宽度、高度
		int allWidth, allHeight;
		allWidth = pictureImageView.getDrawable().getIntrinsicWidth();
		allHeight = pictureImageView.getDrawable().getIntrinsicHeight();
 

		// 转换角度四倍
		int direction=common_Var.DIRECTION%4; 
		
		// 创建的预览缩略图的横纵坐标数据
		float ratio = 1f;
		// The starting ratio of 1 means the cutout size first equals the shared cutout size, and
		// this stays for directions 0 and 2.
		tb.PageAssetWidth=common_Var.BitmapWidth;
		tb.PageAssetHeight=common_Var.BitmapHeight;
		 //切离宽高
		float cutoutwidth=common_Var.CutoutWidth;
		float cutoutheight=common_Var.CutoutHeight;
		tb.CutoutWidth=cutoutwidth/ratio;
		tb.CutoutHeight=cutoutheight/ratio;
		 
		// These are read before any change and must already hold the position stored by calCutout.
		float cutoutUp=tb.CutoutUp;
		float cutoutLeft=tb.CutoutLeft;
			
		// 计算图片拉伸仓库与拉伸后实际的比例 (开发用)
		ratio = allWidth / common_Var.BitmapWidth;

		// 实际遮罩大小（方向为1或3时宽高互换）
		if (direction == 1)
		{	
			// For quarter turns 1 and 3 the displayed image is rotated, so its height is compared
			// with the bitmap width and the cutout width and height are swapped.
			ratio = allHeight / common_Var.BitmapWidth;
			
			tb.CutoutWidth=cutoutheight/ratio;
			tb.CutoutHeight=cutoutwidth/ratio;
		} else if (direction == 3) {
			
			ratio = allHeight / common_Var.BitmapWidth;
			tb.CutoutWidth=cutoutheight/ratio;
			tb.CutoutHeight=cutoutwidth/ratio;
		}
		
		//具体根据结构开发    	固定：没有换算结构和立体的关系
		tb.CutoutUp= cutoutUp/ratio;
		// The position is divided by the same ratio, e.g. drawable 1200 wide over bitmap 600 gives
		// 2, so CutoutLeft 100 becomes 50.
		tb.CutoutLeft = cutoutLeft/ratio;
	}
	/**
	 * 加载网络图片
	 * @param url
	 * @return
	 * @throws IOException 
	 */
	public static Bitmap getHttpBitmap(String url) throws IOException{
		try {
			// The response body is decoded straight from the stream; consuming the entity
			// afterwards releases the connection.
			HttpGet get = new HttpGet(url);
			HttpResponse response =  HttpUtils.getHttpClientImage().execute(get);
			Bitmap bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
			response.getEntity().consumeContent(); // hands the connection back to the pool
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			// Failures are logged and rethrown, so callers must handle IOException.
			log.error("Get http bitmap failed", e);
			throw e;
		} 
	}
	/**
	 * url网络图片写到本地，并返回本地路径
	 * @param url   Image url
	 * @param path  Android_SD/data/package/address
	 * @return
	 */
	public static String loadImageFromUrl(String url,String path,int quality) {
		FileOutputStream fos = null;
		InputStream is = null;
		Bitmap bitmap= null;		
		// 取url中第二段以"/"开头、到"."为止的部分作为本地相对路径
		Pattern p = Pattern.compile("(?=\\/)[^\\.]+");
		  
		Matcher m = p.matcher(url);  
       
		m.find();

		if (!m.find()) {
			return null;
		}
        path = path + m.group();
		File f = null;

		try {
			
			f = new File(path);
			File dir = f.getParentFile();
			if (!dir.exists()){//判断文件目录是否存在
				dir.mkdirs();
			}
			// A cached file older than seven days is deleted so it is downloaded again; a younger
			// one is returned at once.
			if (f.exists() && f.isFile()) {
				long modifyTime = f.lastModified();
				long currentTime = System.currentTimeMillis();
				if ((currentTime-modifyTime)>7L*24*60*60*1000) { //修改时间大于7天
					FileUtils.deleteFile(path);
				}
			}
			if(f.exists()){
				return path;				
			}
				
				HttpGet get = new HttpGet(url);
				HttpResponse response =  HttpUtils.getHttpClientImage().execute(get);

				is = response.getEntity().getContent();
				// If the response cannot be decoded, the path is returned even though no file was
				// written.
				bitmap = BitmapFactory.decodeStream(is);
				
				if(bitmap==null){
					return path;
				}else{
					
					f.createNewFile();
						  fos = new FileOutputStream(f);
						  
						  if(fos!=null){
							  
							  
						// jpg/jpeg, all lower or all upper case, is written as JPEG. Any other
						// type is written as PNG, which ignores quality.
						String fileType = url.substring(url.lastIndexOf(".")+1);//获取图片的格式;
						// Matching is case-sensitive and only on the text after the URL's last
						// dot.
						if (fileType.equals("jpg") || fileType.equals("jpeg")|| fileType.equals("JPG") || fileType.equals("JPEG")) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
						} else {
							bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
						}
						  
						
						  }
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Load image from url failed", e);
			// On I/O failure any partly written file is removed and null is returned.
			FileUtils.deleteFile(path);
				path=null;			
		}finally{
			// Cleanup closes both streams and recycles the bitmap on every path, including the
			// early returns.
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos!=null){
				try {
				    fos.flush();					
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			
		}
		return path;
	}
	/**
	 * Reads a bitmap from a local file path; a missing file gives null, and the stream is closed
	 * in every case.
	 */
	public static Bitmap getLoacalBitmap(String url) { 
		 FileInputStream fis; 
		 try { 
			 fis = new FileInputStream(url);  //从本地取图片(在sdcard中获取)
			 try {
				 return  BitmapFactory.decodeStream(fis);///把流转化为Bitmap图片
			 } finally {
				 try {
					 fis.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
			 } catch (FileNotFoundException e) {  
				 e.printStackTrace();
				 return null; 
				 }
		  
	} 
	
	//计算变换后		
	public static void calImagePosition(float singleChangeValue,float calculateRatio,CommonConstants common_Var ,EtnImageAssetMessage tb) {
		 //变换后点到点关系表达式：(x*mtransformA+y*mtransformC) + mframeLeft可以求得合成图像点在美片上的X坐标
        //				(x*mtransformB+y*mtransformD) + mframeUp可以求得合成图像点在美片上的Y坐标
		 tb.TransformA = tb.TransformA*singleChangeValue*calculateRatio;
		 tb.TransformB = tb.TransformB*singleChangeValue*calculateRatio;
		 tb.TransformC = tb.TransformC*singleChangeValue*calculateRatio;
		 tb.TransformD = tb.TransformD*singleChangeValue*calculateRatio;
		 tb.CutoutLeft = tb.CutoutLeft*singleChangeValue*calculateRatio;
		 tb.CutoutUp = tb.CutoutUp*singleChangeValue*calculateRatio;
		 tb.CutoutWidth = tb.CutoutWidth*singleChangeValue*calculateRatio;
		 tb.CutoutHeight = tb.CutoutHeight*singleChangeValue*calculateRatio;
		 
		 common_Var.rotateMatrix = new Matrix();
		 common_Var.scaleMatrix = new Matrix();
		
		 // The matrices are rebuilt from the scaled values so calImageABCD can recover them
		 // unchanged.
		 common_Var.scaleMatrix.postScale(tb.TransformA,tb.TransformD);
		 // B and C are stored with their signs flipped (calImageABCD), so they are flipped back here.
		 common_Var.rotateMatrix.postSkew(-tb.TransformB,-tb.TransformC);
		
		 common_Var.CutoutWidth = tb.CutoutWidth;//应生成图片遮罩模板的宽度
		 common_Var.CutoutHeight = tb.CutoutHeight;//应生成图片遮罩模板的高度
		
		 common_Var.DIRECTION = 0;//重置旋转方向
		
		 tb.TransformTx = tb.TransformTx*singleChangeValue;
		 tb.TransformTy = tb.TransformTy*singleChangeValue;
		 common_Var.TransformTx = tb.TransformTx;
		 common_Var.TransformTy = tb.TransformTy;
		
		 // The frame spans from the scaled translation by the doubly scaled cutout size.
		 tb.FrameLeft = tb.TransformTx;
		 tb.FrameRight = tb.TransformTx+tb.CutoutWidth;
		 tb.FrameUp = tb.TransformTy;
		 tb.FrameBottom = tb.TransformTy+tb.CutoutHeight;
		
		 tb.PageWidth = tb.PageWidth*singleChangeValue;
		 tb.PageHeight = tb.PageHeight*singleChangeValue;
	}
	
	/**
	 * Same read-back as calABCD, but into an EtnImageAssetMessage: scale applied before rotation,
	 * B and C negated.
	 */
	public static void calImageABCD(CommonConstants common_Var , EtnImageAssetMessage tb) {
		// 计算操作后的
				float[] M = new float[9];
				
				common_Var.matrix = new Matrix();
				
				common_Var.matrix.postConcat(common_Var.scaleMatrix);
				common_Var.matrix.postConcat(common_Var.rotateMatrix);
				common_Var.matrix.getValues(M);
		
				tb.TransformA = M[0];
				tb.TransformB = -M[1];
				tb.TransformC = -M[3];
				tb.TransformD = M[4];
	}

	public static void calImageTempBean(CommonConstants common_Var,
			EtnImageAssetMessage tb, ImageView pictureImageView) {
		
		if (null == pictureImageView.getDrawable())
			return;
		// 取得框架改变后图片的宽度、高度
		int allWidth, allHeight;
		allWidth = pictureImageView.getDrawable().getIntrinsicWidth();
		allHeight = pictureImageView.getDrawable().getIntrinsicHeight();
		

		// 转换角度四倍
		int direction=common_Var.DIRECTION%4; 
		
		// The stored widthRatio sets the cutout size; for directions 0 and 2 it stays, while the
		// position below uses the drawable ratio.
		float ratio=tb.widthRatio;
	
		tb.assetWidth=common_Var.BitmapWidth;
		tb.assetHeight=common_Var.BitmapHeight;
		 //切离宽高
		float cutoutwidth=common_Var.CutoutWidth;
		float cutoutheight=common_Var.CutoutHeight;
		tb.CutoutWidth=cutoutwidth/ratio;
		tb.CutoutHeight=cutoutheight/ratio;
		
		float cutoutUp=tb.CutoutUp;
		float cutoutLeft=tb.CutoutLeft;
			
		// 计算图片拉伸仓库与拉伸后实际的比例 (开发用)
		ratio = allWidth / common_Var.BitmapWidth;//得出的ratio值与etnImageAssetMessage.widthRatio不同,主要用在图片切离部分

		// 实际遮罩大小（方向为1或3时宽高互换）
		if (direction == 1)
		{	
			ratio = allHeight / common_Var.BitmapWidth;
			tb.CutoutWidth=cutoutheight/ratio;
			tb.CutoutHeight=cutoutwidth/ratio;
		} else if (direction == 3) {
			
			ratio = allHeight / common_Var.BitmapWidth;
			tb.CutoutWidth=cutoutheight/ratio;
			tb.CutoutHeight=cutoutwidth/ratio;
		}
		
		//具体根据结构开发    	固定：没有换算结构和立体的关系
		tb.CutoutUp= cutoutUp/ratio;
		// CutoutUp and CutoutLeft must hold the offsets from calCutoutOfImage before this runs.
		tb.CutoutLeft = cutoutLeft/ratio;
	}
}
