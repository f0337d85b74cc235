/*
 * Checks the server's /app/version response against the installed versionCode and offers the newer
 * package for download. The check runs on the calling thread. Any dialog or download is posted to
 * the main looper, and the download itself goes to the system DownloadManager, which shows a
 * notification. getCurrentVersionName uses the context passed to it, not the stored one.
 */
package com.jalmevel.kencoo.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 应用版本与更新：服务器 /app/version 返回最新版本 {versionCode, versionName, url}
 */
public class ApkUtil {
	private static final Logger log = Logger.getLogger(ApkUtil.class);
	private Context context;

	public ApkUtil(Context context) {
		this.context = context;
	}

	public String getCurrentVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * 检查新版本。已是最新版本时返回true；否则提示下载（direct为true时直接下载）并返回false。
	 * 须在工作线程中调用。
	 */
	public boolean checkDownload(final boolean direct) throws Exception {
		HttpUtilsResponse response = HttpUtils.getFromWebsite("/app/version");
		// Any status other than 200 becomes an IOException for the caller.
		if (response.getStatusCode() != 200) {
			throw new IOException("Check version failed: " + response);
		}
		JSONObject json = new JSONObject((String) response.getBody());
		int currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		// Only a strictly higher server versionCode counts as new; equal or lower returns true.
		if (json.getInt("versionCode") <= currentCode) {
			return true;
		}
		final String versionName = json.getString("versionName");
		final String url = json.getString("url");
		log.debug("New version " + versionName + ": " + url);
		// The dialog must be built on the main thread, because checkDownload runs on a worker
		// thread; the method returns false before the user answers.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (direct) {
					download(url, versionName);
					return;
				}
				new AlertDialog.Builder(context).setTitle("发现新版本")
						.setMessage("最新版本：" + versionName + "，是否下载更新？")
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download(url, versionName);
							}
						}).setNegativeButton("以后再说", null).show();
			}
		});
		return false;
	}

	// 交给系统下载管理器下载安装包
	private void download(String url, String versionName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle("新版本 " + versionName);
		// Keeps the notification visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}
}
