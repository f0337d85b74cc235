/*
 * Reads the screen's density and its width and height in pixels from the context's display
 * metrics.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;

/**
 * 屏幕尺寸与dp、px换算
 */
public class DisplayUtils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds a positive value to the nearest pixel: 15 dp at
		// density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dpValue * scale + 0.5f);
	}

	// 屏幕宽度（像素）
	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
