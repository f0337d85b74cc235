package com.jalmevel.kencoo.designer.model;

public class ProductDetail {
	/**
	 * Pages and SKU of a product. Both are null until set, and pages are held by reference.
	 */
	private Pages _pages;
	private String _sku;
	/**
	 * @return the _pages
	 */
	public Pages getPages() {
		return _pages;
	}
	/**
	 * @param pages the _pages to set
	 */
	public void setPages(Pages pages) {
		this._pages = pages;
	}
	/**
	 * @return the _sku
	 */
	public String getSku() {
		return _sku;
	}
	/**
	 * @param sku the _sku to set
	 */
	public void setSku(String sku) {
		this._sku = sku;
	}
	
	
}
