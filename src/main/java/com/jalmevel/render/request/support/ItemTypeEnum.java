package com.jalmevel.render.request.support;

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal() and compareTo results.
 */
public enum ItemTypeEnum {
	COVER, // 封面
	TEXT // 说明

}
