/*
 * Mutable request sent when saving timeline content. It mirrors the text fields of TimelineContent
 * and adds a nullable id. Its images use TimelineContentImageRequest, which carries more file
 * detail than the read-side image. Callers fill it with the setters; version has only a setter.
 */
package com.jalmevel.kencoo.timeline;

import java.util.List;

/**
 * 保存时间轴内容时提交的数据，id为空时新增，否则修改
 */
public class TimelineContentRequest {
	private Long id;
	private String version;
	private String name;
	private String comment;
	private String location;
	private String mood;
	private String weather;
	private String tag;
	/**
	 * Null until setImages is called.
	 */
	private List<TimelineContentImageRequest> images;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<TimelineContentImageRequest> getImages() {
		return images;
	}

	public void setImages(List<TimelineContentImageRequest> images) {
		this.images = images;
	}
}
