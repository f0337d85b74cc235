/*
 * Shows the studio's share activities in a pull-to-refresh list, loaded from the studio server
 * five at a time. loadData fetches a page on a worker thread through getShareList and updates the
 * paging state, offset and hasMore, there. It then hands the items to the UI thread, which alone
 * changes the list shared with the adapter. Pull-down reloads from the start, pull-up appends the
 * next page, and tapping a row opens the detail screen with that item's fields.
 */
package com.jalmevel.kencoo.sharecenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.activity.LoginActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMainActivity extends BaseActivity
{
	/**
	 * Sent as max. A refreshed first page of exactly this many items is taken to mean more may
	 * follow.
	 */
	private static final int PAGE_SIZE = 5;
	private ShareProductListAdapter shareAdapter;
	
	private PullToRefreshListView listView;
	private Button homeButton;
	private TextView shareAccountButton;
	/**
	 * The adapter reads this same list instance, so it is cleared or appended only on the UI
	 * thread and each change is followed by notifyDataSetChanged.
	 */
	private List<ShareItemInfo> list;
	private ProgressDialog loadingDialog;
	private UserService userService;
	/**
	 * Number of items received so far, sent as the offset of the next pull-up request.
	 */
	private int offset = 0;
	private boolean hasMore = true;
	private static final Logger log = Logger
			.getLogger(ShareMainActivity.class);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_main);
        // Registers the activity with ExitApplication; the home button removes it again before
        // finishing.
        ExitApplication.getInstance().addActivity(this);
        
		initView();
	}

	private void initView()
	{
		userService = new UserService(this);
		list = new ArrayList<ShareItemInfo>();
		// The dialog is dismissed when the load completes, even when it returns no items.
		loadingDialog = DialogUtil.showProgressDialog(this, loadingDialog, "获取活动", "请稍等片刻...", true);
		// This first load starts before the list view and adapter are set up. Its results reach
		// them through runOnUiThread, which cannot run until onCreate has returned on the UI
		// thread.
		loadData(true);

		((TextView) this.findViewById(R.id.titleTextView)).setText("手拉手");
		homeButton = (Button) this.findViewById(R.id.leftButton);
		homeButton.setOnClickListener(new homeOnClickListener());
		shareAccountButton = (TextView) this.findViewById(R.id.rightButton);
		shareAccountButton.setOnClickListener(new accountOnClickListener());
		
		shareAccountButton.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) this.findViewById(R.id.listView1);
		listView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		shareAdapter = new ShareProductListAdapter(this, list);
		listView.setAdapter(shareAdapter);
		listView.setOnItemClickListener(new ItemClickListener());
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadData(true);
			}
			
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Even with nothing left to load, the pull-up indicator must be stopped with
				// onRefreshComplete.
				if (hasMore)
				{
					loadData(false);
				}
				else 
				{
					listView.onRefreshComplete();
					Toast.makeText(ShareMainActivity.this, "没有更多活动了", Toast.LENGTH_SHORT).show();
				}
			}
		});	
	}
	
	private void loadData(final boolean refresh)
	{

		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Runs off the UI thread because getShareList does network I/O; a failed request
				// comes back as an empty list.
				final List<ShareItemInfo> shares = getShareList(refresh);
				if (refresh)
				{
					// Example: a refresh returning 5 items sets offset to 5 and hasMore to true. A
					// pull-up returning 3 makes offset 8 and leaves hasMore true, and a later
					// pull-up returning 0 sets hasMore to false. A refresh returning 3 sets
					// hasMore to false at once.
					offset = shares.size();
					hasMore = (shares.size() == PAGE_SIZE);
				}
				else
				{
					offset += shares.size();
					if (shares.size() == 0)
					{
						hasMore = false;
					}
				}
				
				ShareMainActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (refresh)
						{
							// A refresh replaces the whole list, so a refresh whose request failed
							// leaves the list empty.
							list.clear();
						}
						else 
						{
							if (shares.size() == 0)
							{
								Toast.makeText(ShareMainActivity.this, "没有更多活动了", Toast.LENGTH_SHORT).show();
							}
						}
						
						list.addAll(shares);
						shareAdapter.notifyDataSetChanged();
						// Stops the pull indicator for both pull directions.
						listView.onRefreshComplete();
						DialogUtil.dismissDialog(loadingDialog);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Builds the query from the studio code and PAGE_SIZE, adding offset only for pull-up, so a
	 * refresh sends no offset. A non-200 status or a null body yields an empty list. An I/O error
	 * also yields an empty list, and a JSON error yields the entries parsed before it.
	 */
	private List<ShareItemInfo> getShareList(boolean refresh)
	{
		List<ShareItemInfo> list = new ArrayList<ShareItemInfo>();
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("photoStudioCode", PropertiesUtil.getPhotoStudioCode());
			map.put("max", PAGE_SIZE);
			if (!refresh)
			{
				map.put("offset", offset);
			}
			
			HttpUtilsResponse result = HttpUtils.getFromStudio("/re2/find", map, false);
			
			
			if (result.getStatusCode() == HttpURLConnection.HTTP_OK && result.getBody() != null)
			{
				JSONArray jsonArray = new JSONArray((String) result.getBody());
				for(int i=0; i<jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					int id = jsonObject.getInt("id");
					int views = jsonObject.getInt("views");
					String thisphotoStudioCode = jsonObject.getString("photoStudioCode");
					String publishTime = jsonObject.getString("publishTime");
					String title = jsonObject.getString("title");
					// thumbnail, url and shareUrl arrive as paths and are prefixed with the studio
					// base URL.
					String thumbnail = HttpUtils.getStudioBaseUrl()	+ jsonObject.getString("thumbnail");
					String price = jsonObject.getString("price");
					String closeTime = jsonObject.getString("closeTime");
					String url = HttpUtils.getStudioBaseUrl() + jsonObject.getString("url");
					String shareUrl = HttpUtils.getStudioBaseUrl() + jsonObject.getString("shareUrl");
					
					// goal and goalShare are not read from the response and are set to 0.
					ShareItemInfo info = new ShareItemInfo(title, thumbnail, price, closeTime, views, url, id, thisphotoStudioCode, 0, 0, publishTime);
					info.setShareUrl(shareUrl);
					list.add(info);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			log.error("Failed to get recommendation list", e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			log.error("Failed to get recommendation list", e);
		}
		
		return list;
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{

	}
	
	private class homeOnClickListener implements View.OnClickListener
	{
		public void onClick(View view) 
		{

			// Opens the home screen, then removes this activity from the ExitApplication registry
			// and finishes it.
			Intent intent = new Intent(ShareMainActivity.this, BabyolluHomeActivity.class);
			startActivity(intent);
			ExitApplication.getInstance().removeActivity(ShareMainActivity.this);
			finish();
		}
	}
	
	private class accountOnClickListener implements View.OnClickListener
	{
		public void onClick(View view) 
		{
			// A missing or logged-out user is sent to login with nextPage set to
			// ShareAccountActivity; otherwise the account screen opens directly.
			if ((userService.getCurrentUser() == null)
					|| !userService.getCurrentUser().isLogn())
			{
				Intent intent = new Intent(ShareMainActivity.this,
						LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("nextPage", "ShareAccountActivity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(ShareMainActivity.this,
						ShareAccountActivity.class);
				startActivity(intent);
			}

		}
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			ShareItemInfo item = (ShareItemInfo) parent.getItemAtPosition(position);
			
			Intent intent = new Intent(ShareMainActivity.this, ShareInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", item.getId());
			bundle.putString("title", item.getShareTitle());
			bundle.putString("url", item.getUrl());
			bundle.putString("shareUrl", item.getShareUrl());
			bundle.putString("thumbnail", item.getThumbnail());
			bundle.putString("fromPage", "ShareMainActivity");
			bundle.putBoolean("expired", item.isExpired());
			// The extras are nested in a Bundle under the key "bundle" rather than put on the
			// intent directly, so the receiver must read that key first. The expired flag is
			// computed at click time.
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses a loading dialog that is still showing when the activity is destroyed.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	
}
