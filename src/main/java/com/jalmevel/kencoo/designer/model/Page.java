/*
 * Data holder for one product page: identifiers, number label, size, picture and template
 * references, free-form attributes and its PageAssets. The sequence, id, thumbnail path and
 * attributes have setters only. Width and height are floats.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.Map;

/**
 * One page of a product: its number (e.g. "0,global", "1,titles", "3"), size, picture path,
 * template and assets.
 */
public class Page {
	private int _sequence;
	private String _id;
	private String _pageNumber;
	private float _width;
	private float _height;
	private String _path;
	private String _templateSKU;
	private String _thumbnailPath;
	/**
	 * Attribute values are untyped Objects. The setter stores the given map itself, not a copy.
	 */
	private Map<String, Object> _attributes;
	private PageAssets _pageAssets;

	public void setSequence(int sequence) {
		this._sequence = sequence;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getPageNumber() {
		return _pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this._pageNumber = pageNumber;
	}

	public float getWidth() {
		return _width;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public float getHeight() {
		return _height;
	}

	public void setHeight(float height) {
		this._height = height;
	}

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		this._path = path;
	}

	public String getTemplateSKU() {
		return _templateSKU;
	}

	public void setTemplateSKU(String templateSKU) {
		this._templateSKU = templateSKU;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this._thumbnailPath = thumbnailPath;
	}

	public void setAttributes(Map<String, Object> attributes) {
		this._attributes = attributes;
	}

	public PageAssets getPageAssets() {
		return _pageAssets;
	}

	public void setPageAssets(PageAssets pageAssets) {
		this._pageAssets = pageAssets;
	}
}
