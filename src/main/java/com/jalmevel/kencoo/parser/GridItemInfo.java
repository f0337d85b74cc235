/*
 * Plain data item for lists and grids. Several fields serve double use: orderno may hold a date,
 * and status may be a drawable id. The constructors chain to the four-argument one, and the
 * five-argument overloads add a thumbnail or a text colour.
 */
package com.jalmevel.kencoo.parser;

/**
 * 列表或宫格中的一项：名称、单号（或日期）、状态（或图标资源id）、链接、缩略图和文字颜色
 */
public class GridItemInfo {
	private String name;
	private String orderno;
	private int status;
	private String webUrl;
	private String thumbnailurl;
	// 0表示使用默认文字颜色
	private int color;

	public GridItemInfo() {
	}

	public GridItemInfo(String name, String orderno, int status, String webUrl) {
		this.name = name;
		this.orderno = orderno;
		this.status = status;
		this.webUrl = webUrl;
	}

	public GridItemInfo(String name, String orderno, int status, String webUrl, String thumbnailurl) {
		this(name, orderno, status, webUrl);
		this.thumbnailurl = thumbnailurl;
	}

	/**
	 * The last parameter type picks the overload: an int sets the colour, a String sets the
	 * thumbnail.
	 */
	public GridItemInfo(String name, String orderno, int status, String webUrl, int color) {
		this(name, orderno, status, webUrl);
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public int getStatus() {
		return status;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public int getColor() {
		return color;
	}
}
