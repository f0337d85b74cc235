package com.jalmevel.kencoo.designer.model;

import java.util.List;

/**
 * 页面大纲
 *
 */
public class PageAssets {

	
	/**
	 * The page's asset list, held by reference; null until set.
	 */
	private List<PageAsset> _pageAsset;

	/**
	 * @return the pageAsset
	 */
	public List<PageAsset> getPageAsset() {
		return _pageAsset;
	}

	/**
	 * @param pageAsset the pageAsset to set
	 */
	public void setPageAsset(List<PageAsset> pageAsset) {
		this._pageAsset = pageAsset;
	}
	
}
