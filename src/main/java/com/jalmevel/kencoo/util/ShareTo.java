/*
 * Opens the ShareSDK one-key share panel for a link and picks its thumbnail. getThumbnailUrl
 * returns a given thumbnail unchanged or, when it is null, asks the studio server for its logo and
 * falls back to a fixed default. showShare fills the panel and adjusts image and text per platform
 * in a callback. On success it shows a confirmation dialog; for share-center shares it first
 * reports the share on a background thread, so the context must then be an Activity.
 */
package com.jalmevel.kencoo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jalmevel.kencoo.sharecenter.ShareUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTo {
	
	public static Logger log = Logger.getLogger(ShareTo.class);
	private static final String DEFAULT_THUMBNAIL_URL = "http://www.photostudio.example/img/ps/logo.png";
	
	/**
	 * Returns the default whenever the lookup fails: a non-200 status, a null body, a body
	 * containing "error", a logo that is null or the text "null", or an IOException or
	 * JSONException, which is only logged.
	 */
	public static String getThumbnailUrl(String thumbnail){
		String imageUrl = DEFAULT_THUMBNAIL_URL;
		if (thumbnail == null) {
			HttpUtilsResponse result = null;
			try {
				result = HttpUtils.getFromStudio(
						"/photoStudio/getStudio?referralCode=" + PropertiesUtil.getPhotoStudioCode(), null);
				if (result.getStatusCode() == 200) {
					if (result.getBody() != null && !((String) result.getBody()).contains("error")) {
						JSONObject jsonObject = new JSONObject((String) result.getBody());
						imageUrl = jsonObject.getString("logo");
						if (imageUrl == null || imageUrl.equals("null")) {
							imageUrl = DEFAULT_THUMBNAIL_URL;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				log.error("Get thumbnail url failed", e);
			} catch (JSONException e) {
				e.printStackTrace();
				log.error("Get thumbnail url failed, response: " + result, e);
			}
		} else {
			imageUrl = thumbnail;
		}
		return imageUrl;
	}
	
	/**
	 * Plain share: isShareCenter is false, so the success callback only shows the dialog and the
	 * recommend fields stay null.
	 */
	public static void showShare(Context context, String url, String title, String thumbnail) {
		showShare(context, url, title, thumbnail, false, null, null, null);
	}
	
	public static void showShare(final Context context, String url, String title, final String thumbnail, 
			final boolean isShareCenter, final Integer id, final String email, final String cell) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		oks.setSilent(true);
		// titleUrl是标题的链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(title);
		// imageUrl是分享图片的地址
		oks.setImageUrl(thumbnail);
		// url是分享链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("让影像记录生活");
		// site是分享此内容的网站名称
		oks.setSite("让爱成书");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		log.debug("Share link: " + url);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For QZone and TencentWeibo, a thumbnail containing a colon is replaced by the
				// default image; other platforms keep the image set above.
				if("QZone".equals(platform.getName()) || "TencentWeibo".equals(platform.getName()) 
						|| "TencentWeibo".equals(platform.getName())){
					if(thumbnail.contains(":")){
						paramsToShare.setImageUrl(DEFAULT_THUMBNAIL_URL);
					}
				}
				
				if("TencentWeibo".equals(platform.getName())){
					// TencentWeibo gets the title, a space and the link as its text, e.g. title
					// "Album" and url u give "Album u".
					paramsToShare.setText(paramsToShare.getTitle() + ' ' + paramsToShare.getUrl());
				}
			}
		});
		
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				
				if (isShareCenter) {
					// ShareUtil.completeRecommend runs off the UI thread, and the dialog is posted
					// back with runOnUiThread, which is why context is cast to Activity here.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ShareUtil.completeRecommend(id, email, cell);
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(context)
									.setTitle("分享成功")
									.setMessage("您已经成功分享")
									.setPositiveButton("确定", null)
									.show();
								}
							});
						}
					}).start();
				} else {
					new AlertDialog.Builder(context)
					.setTitle("分享成功")
					.setMessage("您已经成功分享")
					.setPositiveButton("确定", null)
					.show();
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// 启动分享GUI
		oks.show(context);
	}
	
}
