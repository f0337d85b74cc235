/*
 * Holds one timeline item as read from the server: text fields and a list of TimelineContentImage.
 * Only comment and images have getters.
 */
package com.jalmevel.kencoo.timeline;

import java.util.List;

/**
 * 时间轴一项的内容（从服务器读出）
 */
public class TimelineContent {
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
	private List<TimelineContentImage> images;

	public void setVersion(String version) {
		this.version = version;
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

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<TimelineContentImage> getImages() {
		return images;
	}

	public void setImages(List<TimelineContentImage> images) {
		this.images = images;
	}
}
