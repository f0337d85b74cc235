/*
 * Describes one page: its size, number, template SKU, a list of image and barcode assets and a map
 * of text assets keyed by group. copyPage builds a new page from each asset's own copy method, and
 * converToxml writes the page as a page or cover element with every asset inside pageAssets.
 * cleanMessge clears all assets and drops both collections.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class EtnPageMessage {
	public float PageWidth = 0;
	public float PageHeight = 0;
	public int pageNumber = 0;
	public int imagesNumber = 0;
	/**是否能调色与爆光*/
	public boolean adjustEnable = true;
	/** 模板SKU字符串 */
	public String templateSKU = "";
	public float widthRatio = 1;
	public List<EtnAssetMessage> images;
	public Map<String, EtnTextAssetMessage> texts;
	public EtnPageMessage() {
		images = new ArrayList<EtnAssetMessage>();
		texts = new HashMap<String, EtnTextAssetMessage>();
	}
	/**
	 * 复制页对象
	 * @return
	 */
	public EtnPageMessage copyPage(){
		// pageNumber, templateSKU and widthRatio are not copied and keep their defaults.
		EtnPageMessage pageM = new EtnPageMessage();
		pageM.PageHeight = this.PageHeight;
		pageM.PageWidth = this.PageWidth;
		pageM.imagesNumber = this.imagesNumber;
		pageM.adjustEnable = this.adjustEnable;
		ArrayList<String> textName = new ArrayList<String>();
		for (int i = 0; i < images.size(); i++) {
			EtnAssetMessage assM = images.get(i);
			EtnAssetMessage asst = assM.copyAsset(null);
			pageM.images.add(asst);
		}
		// The outer loop repeats the full map copy once per entry; each pass puts under the same
		// keys, so the result holds one copy per key.
		for (int i = 0; i < texts.size(); i++) {
			 Iterator<Map.Entry<String, EtnTextAssetMessage>> iter = texts.entrySet().iterator();
		     while (iter.hasNext()) {
		    	 Map.Entry<String, EtnTextAssetMessage> entry = (Map.Entry<String, EtnTextAssetMessage>) iter.next();
	    	   EtnTextAssetMessage text = (EtnTextAssetMessage) entry.getValue();
				EtnTextAssetMessage text2 = text
						.copyAsset(textName);
				pageM.texts.put((String) entry.getKey(), text2);
		     }
		}
		return pageM;
	}
	// 构造XML文档
	public void converToxml(XmlSerializer serializer, boolean ifHasCover) throws Throwable {
	    // Only page 0 of a book with a cover opens a cover element; every other page opens page.
	    if(ifHasCover){
	    if(pageNumber==0){
	       serializer.startTag(null, "cover");
	    }else{
	        	serializer.startTag(null, "page");
	    }
	    }else{
	    	 serializer.startTag(null, "page");
	    	
	    }
		serializer.attribute(null, "pageNumber",
				String.valueOf(pageNumber));
		serializer.attribute(null, "templateSKU", templateSKU);
		serializer.attribute(null, "width", String.valueOf(PageWidth));
		serializer.attribute(null, "height", String.valueOf(PageHeight));
		serializer.startTag(null, "pageAssets");
		for (int i = 0; i < images.size(); i++) {
			EtnAssetMessage asset = images.get(i);
			// Pushes the page's scale into each asset before it writes itself; only barcode assets
			// apply it.
			asset.widthRatio = widthRatio;
			asset.converToxml(serializer);
		}
		 // Text assets follow all image assets, in HashMap iteration order.
		 Iterator<Map.Entry<String, EtnTextAssetMessage>> iter = texts.entrySet().iterator();
	     while (iter.hasNext()) {
	    	 Map.Entry<String, EtnTextAssetMessage> entry = (Map.Entry<String, EtnTextAssetMessage>) iter.next();
	    	   EtnTextAssetMessage textM = (EtnTextAssetMessage) entry.getValue();
				textM.converToxml(serializer);
	     }
		serializer.endTag(null, "pageAssets");
		// After the cover this opens a pages element and leaves it open for the following pages,
		// so the caller must close it after the last page.
		if(pageNumber==0&&ifHasCover){
		serializer.endTag(null, "cover");
		serializer.startTag(null, "pages");
		}else{
		serializer.endTag(null, "page");
		}
	}
	public void cleanMessge() {
		templateSKU = null;
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				EtnAssetMessage asset = images.get(i);
				if (asset != null) {
					asset.cleanAsset();
				}
			}
		}
		if (texts != null) {
			for (EtnTextAssetMessage textM : texts.values()) {
				if (textM != null) {
					textM.cleanAsset();
				}
			}
		}
		images = null;
		texts = null;
	}
}
