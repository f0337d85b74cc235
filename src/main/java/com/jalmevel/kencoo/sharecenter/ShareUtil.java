/*
 * Server calls and dialog flow for sharing an activity. getCell looks up a customer's phone number
 * by email. ShareAlertDialog makes sure a valid number is at hand, asking for one if needed. On a
 * worker thread it then creates a recommendation record with createRecommend and opens the share
 * sheet on the UI thread, using a view URL built from the new record's id. completeRecommend
 * reports a share to the server and checks its reply. Each network method logs failures and
 * returns null, 0 or false instead of throwing.
 */
package com.jalmevel.kencoo.sharecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.RegexUtil;
import com.jalmevel.kencoo.util.ShareTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil
{
	private static final Logger log = Logger.getLogger(ShareUtil.class);
	/** 
	 * 取手机号 
	 * @param email
	 * @return 
	 */
	public static String getCell(String email)
	{
		// Returns null when the request fails, the status is not 200, the body is missing or the
		// customer has no cell.
		String cell = null;
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("email", email);
			HttpUtilsResponse result = HttpUtils.getFromStudio("/re/findCustomer", map, false);
			if (result.getStatusCode() == HttpURLConnection.HTTP_OK && result.getBody() != null)
			{
				JSONObject jsonObject = new JSONObject((String) result.getBody());
				// JSONObject.getString turns a JSON null into the text "null", which is mapped
				// back to Java null here.
				cell= jsonObject.getString("cell");
				if(cell.equals("null")){
					cell = null;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			log.error("Get cell failed", e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.error("Get cell failed", e);
		}
		
		return cell;
	}
	
	/**判断手机号情况，如果有手机直接调用showShare，没有调用弹出dialog问用户索要手机号；
	 * 分享前生成一条createRecommend纪录*/
	public static void ShareAlertDialog(final Context context, final int id, final String title, final String thumbnailImg, 
			final boolean isShareCenter, final String email, final String cell)
	{
		// A null cell means no number is known, so the user is asked for one before anything is
		// sent; otherwise the given number is used. The context must be an Activity for
		// runOnUiThread.
		if (cell == null)
		{
			final View diaView = View.inflate(context,R.layout.authorize_dialog, null);
			new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.dialog))
			.setView(diaView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					EditText et = (EditText) diaView.findViewById(R.id.text_info);
					// This shadows the null cell parameter, so the typed number is what
					// createRecommend and showShare receive.
					final String cell = et.getText().toString();
					// An invalid number shows an error whose OK button only closes it. The input
					// dialog closed on its own button, so the user must start the share again.
					if (!RegexUtil.isMobileNO(cell))
					{
						new AlertDialog.Builder(context)
						.setMessage("手机号格式不正确")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										return;
									}
								}).show();
					} 
					else 
					{
						// The network calls run on a worker thread, and the share sheet is posted
						// back to the UI thread.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									final String thumbnail = ShareTo.getThumbnailUrl(thumbnailImg);
									final int createRecommendId = ShareUtil.createRecommend(id, email, cell);
									// Zero is createRecommend's failure value, and in that case
									// nothing is shown to the user.
									if (createRecommendId == 0)
									{
										return;
									}
									// Example: record id 42 gives the studio base URL followed by
									// /re/view/42.
									final String url = HttpUtils.getStudioBaseUrl() + "/re/view/" + createRecommendId;
									((Activity) context).runOnUiThread(new Runnable()
									{
										
										@Override
										public void run()
										{
											ShareTo.showShare(context, url, title, thumbnail, isShareCenter, createRecommendId, email, cell);
										}
									});
								}
								catch (IOException e)
								{
									e.printStackTrace();
									log.error("Create recommendation failed", e);
								}
							}	
						}).start();
					}

				}
			})
			.setNegativeButton("取消", null).show();
		}
		else
		{
			// Same steps as the dialog branch, using the cell that was passed in.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						final String thumbnail = ShareTo.getThumbnailUrl(thumbnailImg);
						final int createRecommendId = ShareUtil.createRecommend(id, email, cell);
						if (createRecommendId == 0)
						{
							return;
						}
						final String url = HttpUtils.getStudioBaseUrl() + "/re/view/" + createRecommendId;
						((Activity) context).runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								ShareTo.showShare(context, url, title, thumbnail, isShareCenter, createRecommendId, email, cell);
							}
						});
					}
					catch (IOException e)
					{
						e.printStackTrace();
						log.error("Create recommendation failed", e);
					}
				}
			}).start();
		}
	}

	/**
	 * Sends the activity id, email and cell, then reads the new record id from the reply's success
	 * object. It returns 0 on any failure, and callers test for that value.
	 */
	public static int createRecommend(int id, String email, String cell)
	{
		int resultid = 0;
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("email", email);
			map.put("cell", cell);
			HttpUtilsResponse response = HttpUtils.getFromStudio(
					"/re/createRecommend", map, false);
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK
					&& response.getBody() != null) {

				JSONObject jsonObject = new JSONObject((String) response
						.getBody());
				// A reply without a success object throws JSONException and leaves resultid at 0.
				JSONObject data = jsonObject.getJSONObject("success");
				resultid = data.getInt("id");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			log.error("Create recommendation failed", e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.error("Create recommendation failed", e);
		}
		
		return resultid;
	}
	
	/**生成recommend记录*/
	public static boolean completeRecommend(int id, String email, String cell)
	{
		// True only when the reply's success.msg equals the expected created key. Any other
		// message, a non-200 status, a null body or an error leaves it false.
		boolean flag = false;
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("email", email);
			map.put("cell", cell);
			HttpUtilsResponse result = HttpUtils.getFromStudio("/re/recommend", map, false);
			if (result.getStatusCode() == HttpURLConnection.HTTP_OK && result.getBody() != null)
			{
				JSONObject jsonObject = new JSONObject((String) result.getBody());
				JSONObject data = jsonObject.getJSONObject("success");
				String msg = data.getString("msg");
				if(msg.equals("recommendation.recommendation.share.created"))
				{
					flag = true;
				}
				else
				{
					flag = false;
				}	
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			log.error("Recommend failed", e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.error("Recommend failed", e);
		}
		
		return flag;
	}
}
