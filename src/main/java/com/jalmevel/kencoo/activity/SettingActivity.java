/*
 * Builds the settings screen. onCreate inflates the layout, registers the activity with the shared
 * ExitApplication instance and embeds the bottom tab bar. It then wires each row to a listener
 * field that opens orders, addresses or account management, shows a download QR code, logs out,
 * exits or checks the version. The version check runs ApkUtil on a worker thread and posts every
 * UI change back through runOnUiThread. Its progress dialog is kept in myDialog, so onPause can
 * also dismiss it. The two item-click listeners choose a destination from the settingTitle string
 * of the tapped entry in settingList or storeList.
 */
package com.jalmevel.kencoo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.chart.MagazineZineActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.sharecenter.ShareAccountActivity;
import com.jalmevel.kencoo.util.ApkUtil;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SettingActivity extends BaseActivity
{
	private static final Logger log = Logger.getLogger(SettingActivity.class);

	/**
	 * ARGB colours for the QR bitmap: set matrix modules become BLACK and unset ones become WHITE.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	public static final int SPLASH_DISPLAY_LENGHT = 3000;

	/**
	 * Each entry maps the key "settingTitle" to a row's text; the item listeners look entries up
	 * by click position, so list order must match the row order on screen.
	 */
	private List<Map<String, Object>> settingList = null;
	private List<Map<String, Object>> storeList = null;
	/**
	 * Shared by the version-check worker, which dismisses it in its finally block, and by onPause.
	 */
	private ProgressDialog myDialog;
	/**
	 * Created in onCreate; it fills the version label there and is later used from the
	 * version-check worker thread.
	 */
	private ApkUtil apkUtil;

	/**
	 * Opens the order list.
	 */
	private OnClickListener orderButtonOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(SettingActivity.this,
					MyOrdertListActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Shows a dialog with a QR code linking to the app download page.
	 */
	private OnClickListener qrcodeButtonOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Overriding onTouchEvent makes any touch the dialog's views do not consume dismiss
			// it; returning true marks the event as handled.
			Dialog dialog = new Dialog(SettingActivity.this)
			{
				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					dismiss();
					return true;
				}
			};

			dialog.setContentView(R.layout.dialog_qrcode);
			dialog.setTitle("扫描二维码下载APP");

			try
			{
				// The encoded link is the studio base URL plus "/app"; if encoding fails, the
				// catch blocks log the error and the dialog still opens with no image.
				String link = HttpUtils.getStudioBaseUrl() + "/app";
				QRCodeWriter writer = new QRCodeWriter();
				BitMatrix bitMatrix = writer.encode(link, BarcodeFormat.QR_CODE,
						512, 512);
				// Width and height are read back from the matrix instead of assuming the requested
				// 512.
				int width = bitMatrix.getWidth();
				int height = bitMatrix.getHeight();
				// Row-major pixel buffer with index y*width+x, the layout setPixels expects with
				// stride width; for example, module (2,1) at width 512 goes to index 514.
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++)
				{
					int offset = y * width;
					for (int x = 0; x < width; x++)
					{
						pixels[offset + x] = bitMatrix.get(x, y) ? BLACK
								: WHITE;
					}
				}
				// RGB_565 is enough because the image holds only two opaque colours.
				Bitmap bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				ImageView iv = (ImageView) dialog.findViewById(R.id.qrcode);
				// If the layout has no view with this id, the dialog still shows, just without the
				// code.
				if (iv != null)
				{
					iv.setImageBitmap(bitmap);
				}
			} catch (WriterException e)
			{
				e.printStackTrace();
				log.error("Failed to generate QRCode", e);
			} catch (IOException e)
			{
				e.printStackTrace();
				log.error("Failed to generate QRCode", e);
			}

			dialog.show();
		}
	};

	/**
	 * Logs the user out and returns to the home page.
	 */
	private OnClickListener logoutButtonOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clears the session through UserService, then sends the user to the home activity.
			UserService userServiceExit = new UserService(SettingActivity.this);

			userServiceExit.logout();

			Intent intent = new Intent(SettingActivity.this,
					BabyolluHomeActivity.class);
			startActivity(intent);
			// Undoes the addActivity call in onCreate, so the shared registry drops this activity
			// before it finishes.
			ExitApplication.getInstance().removeActivity(SettingActivity.this);
			finish();
		}
	};

	/**
	 * Exits the application.
	 */
	private OnClickListener exitButtonOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ExitApplication.getInstance().exit();
		}
	};

	/**
	 * Checks for a new app version in the background.
	 */
	private OnClickListener checkversionButtOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// DialogUtil gets the current myDialog and returns the dialog to keep; storing it back
			// lets the finally block and onPause dismiss that same instance.
			myDialog = DialogUtil.showProgressDialog(SettingActivity.this,
					myDialog, "检查新版本", "请稍等片刻...", true);
			// The check runs on its own thread so the UI thread stays free while ApkUtil works.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						boolean isNewVersion = apkUtil.checkDownload(false);
						if (isNewVersion)
						{
							// Toasts and dialogs must be touched on the UI thread, hence
							// runOnUiThread from the worker.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(SettingActivity.this,
											"您已经是最新版本了", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e)
					{
						log.error("Check update failed" + e);
						e.printStackTrace();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(SettingActivity.this, "检查新版本失败",
										Toast.LENGTH_SHORT).show();
							}
						});
					} finally
					{
						// Because this is in finally, the progress dialog is dismissed after a
						// true result, a false result or an exception alike.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								DialogUtil.dismissDialog(myDialog);
							}
						});
					}

				}
			}).start();

		}
	};

	/**
	 * Setting list item click handler.
	 */
	private OnItemClickListener settingListViewOnItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The click position indexes settingList directly; the title string picks the target,
			// and a title matching no branch does nothing.
			String settingTitle = (String) settingList.get(position).get(
					"settingTitle");

			if (settingTitle.equals("收货地址管理"))
			{
				Intent intent = new Intent(SettingActivity.this,
						AddressesActivity.class);
				// Sends the same PRE_ACTIVITY extra as the address row wired in onCreate.
				intent.putExtra("PRE_ACTIVITY", "SettingActivity");
				startActivity(intent);
			} else if (settingTitle.equals("修改密码"))
			{

			} else if (settingTitle.equals("账号管理"))
			{
				Intent intent = new Intent(SettingActivity.this,
						UserManagerActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Store list item click handler.
	 */
	private OnItemClickListener storeListViewOnItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			String settingTitle = (String) storeList.get(position).get(
					"settingTitle");

			if (settingTitle.equals("查看出货统计"))
			{
				Intent intent = new Intent(SettingActivity.this,
						MagazineZineActivity.class);
				startActivity(intent);
			} else if (settingTitle.equals("转吧活动统计"))
			{
				Intent intent = new Intent(SettingActivity.this,
						ShareAccountActivity.class);
				// fromPage travels inside a nested Bundle stored under "bundle", not as a flat
				// extra, so the receiver has to unwrap that bundle first.
				Bundle bundle = new Bundle();
				bundle.putString("fromPage", "SettingActivity");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		// Registered here; the logout listener removes it again before finishing.
		ExitApplication.getInstance().addActivity(this);

		// Must follow setContentView, because initBottom looks up the title and bottom views in
		// that layout.
		initBottom();

		// my orders
		LinearLayout orderLinearLayout = (LinearLayout) findViewById(R.id.orderLinear);
		orderLinearLayout.setOnClickListener(orderButtonOnClickListener);

		// QR code
		LinearLayout qrcodeLinearLayout = (LinearLayout) findViewById(R.id.qrcodeLinear);
		qrcodeLinearLayout.setOnClickListener(qrcodeButtonOnClickListener);

		// logout
		LinearLayout logoutLinearLayout = (LinearLayout) findViewById(R.id.logoutLinear);
		logoutLinearLayout.setOnClickListener(logoutButtonOnClickListener);

		// exit
		findViewById(R.id.exitLinear).setOnClickListener(exitButtonOnClickListener);

		// version check
		LinearLayout checkversionLinearLayout = (LinearLayout) findViewById(R.id.currentVersionLinearLayout);
		checkversionLinearLayout.setOnClickListener(checkversionButtOnClickListener);

		// 账号管理
		RelativeLayout userManagerRelativeLayout = (RelativeLayout) findViewById(R.id.userManagerRelativeLayout);
		userManagerRelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(SettingActivity.this,UserManagerActivity.class);
				startActivity(intent);
			}
		});

		// 地址管理
		RelativeLayout addressMangerRelativeLayout = (RelativeLayout) findViewById(R.id.addressMangerRelativeLayout);
		addressMangerRelativeLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(SettingActivity.this,AddressesActivity.class);
				intent.putExtra("PRE_ACTIVITY", "SettingActivity");
				startActivity(intent);
			}
		});

		// If the package name is not found, the error is logged and the label keeps its text from
		// the layout.
		apkUtil = new ApkUtil(this);
		try
		{
			TextView txt_version = (TextView) findViewById(R.id.txt_version);
			String oldVersion = apkUtil.getCurrentVersionName(this);
			txt_version.setText("当前版本:" + oldVersion);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			log.error("Failed to get current version", e);
		}

	}

	@SuppressWarnings("deprecation")
	private void initBottom()
	{
		// title bar
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("我的");
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		// embed the bottom tab bar activity into this layout
		Intent mainTabs = new Intent(this, BottomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("nowPage", "more");
		mainTabs.putExtras(bundle);
		// The tab bar runs as a local activity under the id "BottomActivity"; its window's decor
		// view is then attached into bottom_radio at full width and content height.
		Window bottom = getLocalActivityManager().startActivity(
				"BottomActivity", mainTabs);
		View bottomView = bottom.getDecorView();

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout bottomViewLayout = (RelativeLayout) findViewById(R.id.bottom_radio);
		bottomViewLayout.addView(bottomView, params2);
	}

	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] settingTitles =
		{ "账号管理", "收货地址管理"};

		// Produces one map per title, in array order, each holding the title under "settingTitle".
		for (int i = 0; i < settingTitles.length; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("settingTitle", settingTitles[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Builds the store list entries.
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getStoreData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] settingTitles =
		{"查看出货统计"};

		for (int i = 0; i < settingTitles.length; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("settingTitle", settingTitles[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
	}

	@Override
	public void onPause()
	{
		// Dismissed before super.onPause so the version-check dialog does not stay up over a
		// paused screen.
		DialogUtil.dismissDialog(myDialog);
		super.onPause();
	}
}
