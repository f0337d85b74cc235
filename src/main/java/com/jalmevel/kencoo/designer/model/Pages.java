package com.jalmevel.kencoo.designer.model;

import java.util.List;

public class Pages {
	/**
	 * The list is held by reference and is null until setPages is called.
	 */
	private List<Page> _pageList;

	/**
	 * @return the _pageList
	 */
	public List<Page> getPages() {
		return _pageList;
	}

	/**
	 * @param pages the _pageList to set
	 */
	public void setPages(List<Page> pages) {
		this._pageList = pages;
	}
	
}
