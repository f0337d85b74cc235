/*
 * Read-only image entry of a timeline item: an id and a URL; only the id has a getter.
 */
package com.jalmevel.kencoo.timeline;

/**
 * 时间轴内容中的一张图片（读出的数据）
 */
public class TimelineContentImage {
	private Long id;
	private String url;

	public TimelineContentImage(Long id, String url) {
		this.id = id;
		this.url = url;
	}

	public Long getId() {
		return id;
	}
}
