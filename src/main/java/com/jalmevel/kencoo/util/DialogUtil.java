/*
 * Shows a modal progress dialog in place of an older one. Each show call first dismisses the
 * dialog passed in, then creates and shows a new one. Callers keep one field and assign the
 * returned dialog to it.
 */
package com.jalmevel.kencoo.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框的显示与关闭
 */
public class DialogUtil {
	public static ProgressDialog showProgressDialog(Context context, ProgressDialog dialog, String title,
			String message, boolean indeterminate) {
		// Dialogs shown through this overload are not cancelable, so the back key does not close
		// them.
		return showProgressDialog(context, dialog, title, message, indeterminate, false);
	}

	/**
	 * 关闭传入的旧对话框，显示并返回新的对话框
	 */
	public static ProgressDialog showProgressDialog(Context context, ProgressDialog dialog, String title,
			String message, boolean indeterminate, boolean cancelable) {
		dismissDialog(dialog);
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void dismissDialog(ProgressDialog dialog) {
		// A null dialog, or one already hidden, is left alone, so this can be called on a field
		// that was never shown.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
