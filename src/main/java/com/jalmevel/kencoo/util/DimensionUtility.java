/*
 * Converts dp to pixels by handing the call to DisplayUtils.dip2px, so both give the same result.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;

/**
 * dp换算为px，同DisplayUtils.dip2px
 */
public class DimensionUtility {

	public static int dip2px(Context context, float dpValue) {
		return DisplayUtils.dip2px(context, dpValue);
	}
}
