/*
 * Mutable description of one image sent when saving timeline content: id, URL, title, file size,
 * extension and pixel size. Its boxed fields may be null for unknown values.
 */
package com.jalmevel.kencoo.timeline;

/**
 * 保存时间轴内容时提交的一张图片
 */
public class TimelineContentImageRequest {
	private Long id;
	private String url;
	private String title;
	private Long fileSize;
	private String fileExtension;
	private Integer width;
	private Integer height;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
}
