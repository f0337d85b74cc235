/*
 * Keeps a product's page templates in seven numbered lists plus fixed, shown, preview and loaded
 * pages. getPageOfNum hands out templates from a chosen list in rotation, each as a fresh copy,
 * using a private cursor per list that persists between calls. cleanBook releases the page
 * messages and page views and nulls the collections, after which the book cannot be used again.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtnBook {
	/**所选产品名称*/
public String ProductName = "";
/**所选产品Sku*/
public long ProductSku = 0;
	/**是否此商鼔的内页包含封面*/
	public int imageFix = 0;
	/** 图片页中所占页数 */
	public int imagePageNumber = 0;
	/**
	 * Rotation cursors for pagesOne through pagesSeven in order; fourIndex belongs to pagesFull.
	 */
	private int oneIndex = 0;
	private int twoIndex = 0;
	private int threeIndex = 0;
	private int fourIndex = 0;
	private int fiveIndex = 0;
	private int sixIndex = 0;
	private int sevenIndex = 0;
	/**当前使用的页的位置*/
	public int curentPageIndex;
	
	
	public int bookPageNumber;//产品详细表中的页数
	
	public int fixAndImagePageNum;//产品的实际页数
	/**包含页的顺序代号的LIST*/
	public List<EtnPageMessage> pagesOne = new ArrayList<EtnPageMessage>();
	public List<EtnPageMessage> pagesTwo = new ArrayList<EtnPageMessage>();
	public List<EtnPageMessage> pagesThree = new ArrayList<EtnPageMessage>();
	public List<EtnPageMessage> pagesFull = new ArrayList<EtnPageMessage>();
	public List<EtnPageMessage> pagesFive = new ArrayList<EtnPageMessage>();
	public List<EtnPageMessage> pagesSix = new ArrayList<EtnPageMessage>();
	public List<EtnPageMessage> pagesSeven = new ArrayList<EtnPageMessage>();
	/**写有固定页的页码及顺序的map*/
	public Map<String, EtnPageMessage> fixPages = new HashMap<String, EtnPageMessage>();
public List<EtnPageMessage> showPages = new ArrayList<EtnPageMessage>();	
	//预览所有页
	public List<EtnPageMessage> allPages = new ArrayList<EtnPageMessage>();
	public List<EtnPage> bookPages = new ArrayList<EtnPage>();
	public List<EtnPageMessage> totalPages = new ArrayList<EtnPageMessage>();
	public EtnBook() {
		imageFix = 0;
		fixAndImagePageNum = 0;
	}
	/**
	 * Returns null when num is outside 1 to 7 or the chosen list is empty.
	 */
	public EtnPageMessage getPageOfNum(int num){
		EtnPageMessage phMessage = null;
		EtnPageMessage rtmessage = null;
		switch(num){
		case 1:
			if(pagesOne.size() > 0){
				// The cursor wraps when it reaches the end: with three pages in pagesTwo,
				// successive calls return items 0, 1, 2, 0, 1 and so on; wrapping here also covers
				// a list that shrank since the last call.
				if(oneIndex >= pagesOne.size()){
					oneIndex = 0;
				}
				phMessage = pagesOne.get(oneIndex);
				oneIndex ++;
			}
			break;
		case 2:
			if(pagesTwo.size() > 0){
				if(twoIndex >= pagesTwo.size()){
					twoIndex = 0;
				}
				phMessage = pagesTwo.get(twoIndex);
				twoIndex ++;
			}
			break;
		case 3:
			if(pagesThree.size() > 0){
				if(threeIndex >= pagesThree.size()){
					threeIndex = 0;
				}
				phMessage = pagesThree.get(threeIndex);
				threeIndex ++;
			}
			break;
		case 4:
			if(pagesFull.size() > 0){
				if(fourIndex >= pagesFull.size()){
					fourIndex = 0;
				}
				phMessage = pagesFull.get(fourIndex);
				fourIndex ++;
			}
			break;
		case 5:
			if(pagesFive.size() > 0){
				if(fiveIndex >= pagesFive.size()){
					fiveIndex = 0;
				}
				phMessage = pagesFive.get(fiveIndex);
				fiveIndex ++;
			}
			break;
		case 6:
			if(pagesSix.size() > 0){
				if(sixIndex >= pagesSix.size()){
					sixIndex = 0;
				}
				phMessage = pagesSix.get(sixIndex);
				sixIndex ++;
			}
			break;
		case 7:
			if(pagesSeven.size() > 0){
				if(sevenIndex >= pagesSeven.size()){
					sevenIndex = 0;
				}
				phMessage = pagesSeven.get(sevenIndex);
				sevenIndex ++;
			}
			break;
		}
		if(phMessage != null){
			// Handing out a copy keeps edits to the returned page from changing the template, so
			// the same template can be handed out again.
			rtmessage = phMessage.copyPage();
		}
		return rtmessage;
	}
	
	public void cleanBook(){
		ProductName = "";
		// fixPages, bookPages and allPages must still be non-null, so calling this twice throws a
		// NullPointerException.
		for(EtnPageMessage asset :fixPages.values()){
		    asset.cleanMessge();
		}
		fixPages = null;
		pagesOne = null;
		pagesTwo = null;
		pagesThree = null;
		pagesFull = null;
		pagesFive = null;
		pagesSix = null;
		pagesSeven = null;
		for (int i = 0; i < bookPages.size(); i++) {
			EtnPage asset = bookPages.get(i);
			asset.cleanPage();
		}
		bookPages = null;
		
		showPages = null;
		
		for(EtnPageMessage asset :allPages){
		    asset.cleanMessge();
		}
		allPages = null;
	}
}
