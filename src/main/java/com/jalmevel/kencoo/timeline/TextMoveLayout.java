/*
 * ViewGroup whose onLayout does nothing, so children keep whatever positions callers give them
 * with layout().
 */
package com.jalmevel.kencoo.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.apache.log4j.Logger;

/**
 * 跟随进度条移动文字的布局：子视图的位置由调用者用layout()设定
 */
public class TextMoveLayout extends ViewGroup {

	private static final Logger log = Logger.getLogger(TextMoveLayout.class);

	public TextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 不重新排列子视图，保留调用者设定的位置
	}
}
