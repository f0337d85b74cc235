/*
 * Data holder for one cloud-album photo: a selection flag, an id, a title, a creation date, two
 * addresses and three thumbnail sizes. Title and date have setters only.
 */
package com.jalmevel.kencoo.bean;

/**
 * 云端相册中的一张照片
 */
public class PhotoInfo {
	// 是否被选中
	public boolean checked;
	private int id;
	private String title;
	private String dateCreated;
	private String externalUrl;
	private String url;
	// 缩略图地址，没有时为空串
	private String smallThumb = "";
	/**
	 * Like smallThumb, the medium and large thumbnails start as empty strings, so their getters
	 * return an empty string rather than null until set.
	 */
	private String mediumThumb = "";
	private String largeThumb = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSmallThumb() {
		return smallThumb;
	}

	public void setSmallThumb(String smallThumb) {
		this.smallThumb = smallThumb;
	}

	public String getMediumThumb() {
		return mediumThumb;
	}

	public void setMediumThumb(String mediumThumb) {
		this.mediumThumb = mediumThumb;
	}

	public String getLargeThumb() {
		return largeThumb;
	}

	public void setLargeThumb(String largeThumb) {
		this.largeThumb = largeThumb;
	}
}
