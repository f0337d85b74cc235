/*
 * Declares a single callback method, OnViewChange, that takes one int argument.
 */
package com.jalmevel.kencoo.intro;

/**
 * @note 切换界面监听器
 * */
public interface OnViewChangeListener {
	
	public void OnViewChange(int view);
	
}
