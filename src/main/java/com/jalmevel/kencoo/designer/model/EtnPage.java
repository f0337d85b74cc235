/*
 * A FrameLayout that shows one designer page: a background bitmap fitted to the given area, with a
 * view for each image asset of its page message laid over it. loadPage builds the views, computes
 * widthRatio from the fitted width and then overwrites the message's page size with the fitted
 * size; barcode assets are collected but not shown. A touched image becomes currentImage, which
 * changeCurrentImage and diactiveImage act on.
 */
package com.jalmevel.kencoo.designer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

public class EtnPage extends FrameLayout {
    public Context thisContext;
    /**页面的底图*/
    public Bitmap backGroudImage;
    /**页面底图的展示层*/
    public ImageView pageBackView;
    /**  该内容承载的图片对象序列*/
    public ArrayList<EtnImageAsset> images;
    /**
     * 底图展示高度
     */
    public int designerHeight;
    /**
     * 底图展示宽度
     */
    public int designerWidth;
	public  EtnPageMessage pageMessage;
	public boolean ifLoaded = false;
	public ArrayList<Map<String,Object>> imageArry;
	public boolean imageEditable = true;
	public String photoesDirPath;
	//当前操作的图片
	public EtnImageAsset currentImage;
	private ArrayList<EtnTextAsset> texts;
	private ArrayList<EtnBarcodeMessage> barcodes;

	public EtnPage(Context context) {
		super(context);
		thisContext = context;

	}
	//构造底图
/**   * @param stageW 屏幕宽度
* @param stageH屏幕高度*/
   
	private void initBack(float stageW ,float stageH){
		// backGroudImage must be set before this runs.
		pageBackView = new ImageView(thisContext);
		pageBackView.setImageBitmap(backGroudImage);
		 float imgW = backGroudImage.getWidth();
		 float imgH = backGroudImage.getHeight();
		 float ssw = 0;
		 float ssh = 0;
		 // Fits the bitmap inside the stage keeping its aspect ratio: a 1000 x 500 image on an 800
		 // x 800 stage gives 1.6 > 0.8, so it fills the width at 800 x 400.
		 if(( (float)stageH / (float)imgH) >( (float)stageW / (float)imgW)){
			   ssw = stageW;
			   ssh = (imgH/imgW)*ssw;
		 }else{
			 ssh = stageH;
			 ssw = (imgW/imgH)*ssh;
		 }
		 designerWidth=(int)ssw;
		 designerHeight = (int)ssh;
		LayoutParams lp=new FrameLayout.LayoutParams(designerWidth,
				designerHeight);
		pageBackView.setLayoutParams(lp);
		addView(pageBackView);
	}
	
	public void loadPage(float tw,float th){
		initBack(tw, th);
		images = new ArrayList<EtnImageAsset>();
		texts=new ArrayList<EtnTextAsset>();
		barcodes=new ArrayList<EtnBarcodeMessage>();
		if (pageMessage != null) {
			int index = 0;
			for (int i = 0; i < pageMessage.images.size(); i++) {
				EtnAssetMessage assetM = pageMessage.images.get(i);
				if (assetM.assetType.equals("image")) {
					final EtnImageAsset image=new EtnImageAsset(thisContext);
					// Computed while PageWidth still holds the template width, before it is
					// overwritten with designerWidth below; e.g. designerWidth 600 over PageWidth
					// 1200 gives 0.5.
					pageMessage.widthRatio = designerWidth/pageMessage.PageWidth;
					 image.imageEditable = imageEditable;
					 image.setonClick(new EtnImageAsset.ICoallBack() {
						public void onClickButton(View.OnTouchListener ocl) {
							// Switching images deactivates the previous one first; touching the
							// current image again does nothing.
							if (currentImage != image) {
								diactiveImage();
								currentImage = image;
							}
						}
					});
					 image.redio = pageMessage.widthRatio;
					 image.imageMessage=(EtnImageAssetMessage) assetM;
					// Entries of imageArry are consumed only by image assets, so barcodes do not
					// shift the pairing of images and entries.
					if (imageArry != null && index < imageArry.size()) {
						Map<String, Object> imageId = imageArry.get(index);
						String textStr="";
						// Only the first key and its value are used: the key becomes the image id
						// and the value, as a string, the caption.
						for (String k : imageId.keySet()) {
							image.imageId = k;
							textStr=String.valueOf(imageId.get(k));
							break;
						}
						index++;
						image.designerHeight=designerHeight;
						image.designerWidth=designerWidth;
						image.loadMessage();
						images.add(image);
						addView(image);
						if(!textStr.equals("")){
							// The caption's text asset is looked up by the image's group key in
							// the page message.
							EtnTextAssetMessage textMessage=pageMessage.texts.get(image.imageMessage.group);
							EtnTextAsset text=new EtnTextAsset(thisContext);
							text.textMessage=textMessage;
							text.radio = pageMessage.widthRatio;
							addView(text);
							text.changeTxt(textStr);
							text.photoesDirPath=photoesDirPath;
							texts.add(text);
						}
					} else {
						image.designerHeight=designerHeight;
						image.designerWidth=designerWidth;
						image.loadMessage();
						images.add(image);
						// A negative sequence inserts the image at child index 0, beneath every
						// existing child including the background.
						if(image.imageMessage.assetsequence<0){
							addView(image, 0);
						}else{
							addView(image);
						}
						// The last image loaded through this branch ends up as currentImage.
						currentImage = image;
					}
				} else if (assetM.assetType.equals("BARCODE") || assetM.assetType.equals("PRINTBARCODE")) {
					assetM.pageNum = pageMessage.pageNumber;
					barcodes.add((EtnBarcodeMessage) assetM);
				}
			}

			// After this the message holds display sizes, so a second loadPage at the same display
			// width computes a widthRatio of 1.
			pageMessage.PageHeight = designerHeight;
			pageMessage.PageWidth = designerWidth;
			ifLoaded = true;
		}
	}
	 public void changeCurrentImage(Uri url){
	    	if(currentImage!=null){
	    		currentImage.changeImage(url);
	    	}
	    }
	    public void diactiveImage(){
	    	if(currentImage!=null){
	    		currentImage.deActive();
	    	}
	    }
	    /**
	     * True when loadPage has not run or every image reports imageOk.
	     */
	    public Boolean ifPageOk(){
	    if(images!=null){
	    	for (int i = 0; i < images.size(); i++) {
	          EtnImageAsset  image=images.get(i);
	          if(!image.imageOk){
	        	  return false;
	          }
			}
	    }
	    return true;
	    }
	    public void savePage() {
			saveImageMessage();
		}
		private void saveImageMessage() {
			for (int i = 0; i < images.size(); i++) {
				EtnImageAsset image=images.get(i);
				image.saveImage();
			}
		}
		public void cleanPage(){
			pageMessage = null;
			thisContext = null;
			imageArry = null;
			currentImage = null;
			for (int i = 0; i < images.size(); i++) {
				EtnImageAsset image = images.get(i);
				image.cleanImage();
			}
			images = null;
			for (int i = 0; i < texts.size(); i++) {
				EtnTextAsset text = texts.get(i);
				text.cleanText();
			}
			texts = null;
			for (int i = 0; i < barcodes.size(); i++) {
				EtnBarcodeMessage barcodM = barcodes.get(i);
				barcodM.cleanAsset();
			}
			barcodes = null;
		}
}
