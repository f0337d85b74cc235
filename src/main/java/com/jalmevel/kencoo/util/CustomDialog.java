/*
 * Small status dialog with the MyDialog style. Its Builder inflates the content view at
 * construction, so the caller can fill it before create(), which wraps it in a new dialog.
 */
package com.jalmevel.kencoo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmevel.kencoo.R;

/**
 * 显示一行状态（如“发送成功”）的小对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private View contentView;
		private CustomDialog dialog;

		// 内容视图在此创建，调用者在create()之前设置其中的R.id.ok_status
		public Builder(Context context) {
			this.context = context;
			this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_status, null);
		}

		public View getContentView() {
			return contentView;
		}

		/**
		 * Null until create() has been called.
		 */
		public CustomDialog getDialog() {
			return dialog;
		}

		/**
		 * Each call builds a new dialog and keeps it for getDialog().
		 */
		public CustomDialog create() {
			dialog = new CustomDialog(context, R.style.MyDialog);
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
