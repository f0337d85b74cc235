/*
 * Shows how many photos the timeline service returns for a date range, and lets the user go on to
 * the designer only when that count fits the product's limits. onCreate reads the product data
 * from the "bundle" extra, along with listNum as the minimum and mostNum as the maximum. It then
 * sets up a read-only seekbar scaled to mostNum, a floating count label and two date fields, and
 * calls getTimeListNew once with mostNum and no dates. Picking a date through DataPickShowListener
 * changes the shared Calendar, and upDateDate then fetches again for the chosen range. Each fetch
 * runs on a worker thread and stores its result in imageArry on the UI thread. reflashSlide then
 * moves the label, sets the bar and enables bookButton only when the count is between listNum and
 * mostNum.
 */
package com.jalmevel.kencoo.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BaseActivity;
import com.jalmevel.kencoo.service.TimelineService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 描述:创建Timeline时选择照片的Activity
 * 
 * 
 */
public class TimelineSelectPhotoes extends BaseActivity {
	private static final Logger log = Logger.getLogger(TimelineSelectPhotoes.class);
	/**
	 * Request code used for both activities started from this screen.
	 */
	private static final int REQUEST_CREATE = 1;
	private Button backButton;
	private RelativeLayout createRelativeLayout;
	private String productTitle;
	private UserService userService = new UserService(this);

	private SeekBar seekbar = null;// 进度条
	/**
	 * Texts for the bar's start, end and minimum marks; onCreate replaces the end and minimum
	 * values with the ones from the extras.
	 */
	private String startTimeStr = "0";
	private String endTimeStr = "50";
	private String listTimeStr = "20";
	/**
	 * onCreate replaces both with default-locale instances. dateAndTime holds the range end and
	 * startDateAndTime the range start, and the date dialogs edit these objects directly.
	 */
	private Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	private Calendar startDateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Refers to whichever range calendar the open date dialog edits, so that its positive button
	 * writes into that end of the range.
	 */
	private Calendar calender = null;
	private DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	private TextView text;
	private TextView startTime;
	private TextView endTime;
	private TextView listTime;
	private TextView timeStart;
	private TextView timeEnd;
	private TextView warningTextView;
	private Button bookButton;
	private Button createTextView;
	private ArrayList<Map<String, Object>> imageArry = null;

	private int totalSeconds = 0;
	private int screenWidth;
	/**
	 * Maximum and minimum photo counts from the extras. mostNum also sets the bar's maximum and
	 * divides the label offsets, so it must not be zero.
	 */
	private int mostNum;
	private int listNum;
	private Long productId;
	private Long skuId;
	private Long categoryId;
	private TextMoveLayout textMoveLayout;// 自定义TEXTLAYOUT
	private ViewGroup.LayoutParams layoutParams;// 设置布局参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_timeline_select_photoes);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 设置屏幕显示常亮
		ExitApplication.getInstance().addActivity(this); // 保存Activity到堆栈管理

		createRelativeLayout = (RelativeLayout) findViewById(R.id.timeline_create_relative_Layout);
		backButton = (Button) createRelativeLayout.findViewById(R.id.leftButton);
		backButton.setOnClickListener(new BackClickListener());
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("选择照片");

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The "bundle" extra is required here; getLong and getInt give 0 for keys that are absent.
		productId = bundle.getLong("productId");
		productTitle = bundle.getString("productTitle");
		skuId = bundle.getLong("skuId");
		categoryId = bundle.getLong("categoryId");
		listNum = bundle.getInt("listNum");
		mostNum = bundle.getInt("mostNum");
		endTimeStr = String.valueOf(mostNum);
		listTimeStr = String.valueOf(listNum);

		RelativeLayout listRelativeLayout = (RelativeLayout) findViewById(R.id.timeline_listNum_Layout);
		TextView leastNum = (TextView) listRelativeLayout.findViewById(R.id.timeLittleNum);
		warningTextView = (TextView) findViewById(R.id.warningTextView);
		leastNum.setText(listTimeStr);
		RelativeLayout mostRelativeLayout = (RelativeLayout) findViewById(R.id.timeline_mostNum_Layout);
		TextView mostNum_s = (TextView) mostRelativeLayout.findViewById(R.id.timeMostNum);
		mostNum_s.setText(endTimeStr);

		text = new TextView(this); // 设置进度条动态文字
		text.setTextColor(Color.rgb(165, 239, 248));
		text.setTextSize(28.0f);
		// The count label spans the screen width inside the custom TextMoveLayout and is placed by
		// hand with layout(), starting 16 px from the left; reflashSlide moves it along the bar.
		layoutParams = new ViewGroup.LayoutParams(screenWidth, 40);
		textMoveLayout = (TextMoveLayout) findViewById(R.id.textLayout);
		textMoveLayout.addView(text, layoutParams);
		text.layout(16, 20, screenWidth - 30, 160);
		seekbar = (SeekBar) findViewById(R.id.seekbar);

		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		listTime = (TextView) findViewById(R.id.list_time);

		startTime.setText(startTimeStr);
		listTime.setText(listTimeStr);

		// Pixel offset of the minimum mark along the bar. Integer division runs first, so with a
		// 1080 px screen, mostNum 50 and listNum 20 it is 1080 / 50 = 21, then 21 × 20 = 420.
		int listnum = screenWidth / mostNum * listNum;// 计算提示文字listTime偏移量

		// Fresh instances set to now; setTimeValue below takes the end date from dateAndTime.
		dateAndTime = Calendar.getInstance();
		startDateAndTime = Calendar.getInstance();
		listTime.setPadding(listnum, 0, 0, 0);
		endTime.setText(endTimeStr);
		text.setText(startTimeStr);// 设置动态text数值提示

		totalSeconds = mostNum; // 设置进度条最大值
		// The bar only displays the photo count; the user cannot drag it.
		seekbar.setEnabled(false);// 设置不可运动
		seekbar.setMax(totalSeconds);
		seekbar.setProgress(0);// 设置每次进入进度条都为0

		timeStart = (TextView) findViewById(R.id.timeStart);
		timeStart.setClickable(true);
		timeStart.setFocusable(true);

		timeEnd = (TextView) findViewById(R.id.timeEnd);
		timeEnd.setClickable(true);
		timeEnd.setFocusable(true);

		timeStart.setOnClickListener(new DataPickShowListener()); // 开始结束日期的点击事件
		timeEnd.setOnClickListener(new DataPickShowListener());

		// With both dates null, the fields show one calendar month before now through today; the
		// first fetch may then replace the start date.
		setTimeValue(null, null);

		// 进入页面直接获取照片列表
		getTimeListNew(mostNum, "", "");

		LinearLayout create_bookButton = (LinearLayout) findViewById(R.id.timeline_create_linear_Layout);
		bookButton = (Button) create_bookButton.findViewById(R.id.bookButton);
		// The button starts grey and unclickable; reflashSlide enables it once the count fits.
		bookButton.setBackgroundColor(Color.parseColor("#e0e0e0"));
		bookButton.setClickable(false);
		bookButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Passes the product details and the fetched photo list on to the designer.
				Intent intent = new Intent(TimelineSelectPhotoes.this, TimelineDesignerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("productId", productId);
				bundle.putString("productTitle", productTitle);
				bundle.putLong("skuId", skuId);
				bundle.putLong("categoryId", categoryId);
				intent.putExtra("bundle", bundle);
				intent.putExtra("imageArry", imageArry);
				startActivityForResult(intent, REQUEST_CREATE);
			}
		});
		// setOnClickListener makes a view clickable again, so clickability is switched off once
		// more after the listener is attached.
		bookButton.setClickable(false);

		// 创建按钮
		createTextView = (Button) create_bookButton.findViewById(R.id.createButton);
		createTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The edit screen receives an empty bundle.
				Intent intent = new Intent(TimelineSelectPhotoes.this, TimelineEditActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, REQUEST_CREATE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The fields are nulled after destruction. The UI code posted by getTimeListNew and
		// reflashSlide checks text for null, so a fetch that finishes late stops instead of
		// touching cleared views.
		super.onDestroy();
		backButton = null;
		createRelativeLayout = null;
		productTitle = null;
		userService = null;
		seekbar = null;
		startTimeStr = null;
		endTimeStr = null;
		listTimeStr = null;
		dateAndTime = null;
		startDateAndTime = null;
		calender = null;
		fmtDate = null;
		text = null;
		startTime = null;
		endTime = null;
		listTime = null;
		timeStart = null;
		timeEnd = null;
		warningTextView = null;
		bookButton = null;
		createTextView = null;
		imageArry = null;
		textMoveLayout = null;
		layoutParams = null;
		setContentView(R.layout.activity_null);
	}

	/**
	 * 设置初始时间，默认是最近1个月
	 * 
	 * @param starDate
	 * @param endDate
	 * 
	 */
	private void setTimeValue(Date starDate, Date endDate) {
		// A null end takes dateAndTime's current value, and a null start means one calendar month
		// before now. Both calendars and both text fields are then set from the dates chosen here.
		if (endDate == null) {
			endDate = dateAndTime.getTime();
		}
		if (starDate == null) {
			startDateAndTime.setTime(new Date());
			startDateAndTime.add(Calendar.MONTH, -1);
			starDate = startDateAndTime.getTime();
		} else {
			startDateAndTime.setTime(starDate);
		}
		dateAndTime.setTime(endDate);
		timeEnd.setText(fmtDate.format(endDate));
		timeStart.setText(fmtDate.format(starDate));

	}

	private class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(TimelineSelectPhotoes.this, TimelineSelectPhotoes.class);
			setResult(Activity.RESULT_CANCELED, intent);
			ExitApplication.getInstance().removeActivity(TimelineSelectPhotoes.this);
			finish();
		}
	}

	/**
	 * 选择开始与结束日期
	 * 
	 * 
	 * 
	 */
	private class DataPickShowListener implements OnClickListener {
		public void onClick(final View v) {
			// The id of the clicked view picks which range calendar the dialog edits, and the
			// dialog opens on that calendar's current date.
			switch (v.getId()) {
			case R.id.timeStart:
				calender = startDateAndTime;
				break;
			case R.id.timeEnd:
				calender = dateAndTime;
				break;
			}
			// 日历data
			final DatePickerDialog mDialog = new DatePickerDialog(TimelineSelectPhotoes.this,
					android.R.style.Theme_Holo_Light_Dialog, null, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
					calender.get(Calendar.DAY_OF_MONTH));

			// No date-set listener is given to the dialog, so a date is applied only through the
			// custom positive button below. Dates after today cannot be picked.
			mDialog.getDatePicker().setMaxDate(new Date().getTime());// 最晚到今天
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					DatePicker datePicker = mDialog.getDatePicker();
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();
					// Writing into calender changes startDateAndTime or dateAndTime itself, since
					// it refers to the same object.
					calender.set(Calendar.YEAR, year);
					calender.set(Calendar.MONTH, month);
					calender.set(Calendar.DAY_OF_MONTH, day);
					upDateDate((TextView) v);// 改变动态time
				}
			});

			// Cancelling leaves the range unchanged and only prints to standard output.
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					System.out.println("BUTTON_NEGATIVE~~");
				}
			});
			mDialog.show();
		}
	}

	private void upDateDate(TextView text) {
		// Shows the new date on the clicked field, then fetches again for the whole range. Total 0
		// makes getTimeListNew send an empty count, so the dates alone bound the result.
		switch (text.getId()) {
		case R.id.timeStart:
			text.setText(fmtDate.format(startDateAndTime.getTime()));
			break;
		case R.id.timeEnd:
			text.setText(fmtDate.format(dateAndTime.getTime()));
			break;
		}
		// 按所选日期区间重新获取照片列表
		getTimeListNew(0, fmtDate.format(startDateAndTime.getTime()), fmtDate.format(dateAndTime.getTime()));
	}

	/**
	 * 获取时光列表
	 * 
	 * 
	 */
	private void getTimeListNew(final int total, final String startDate, final String endDate) {
		// The service call runs off the UI thread. The fetched list is handed to imageArry only
		// in the posted UI code.
		new Thread(new Runnable() {
			public void run() {
				try {
					// A total of zero or less is sent as an empty string; for example, the first
					// call sends "50" when mostNum is 50, and date changes send "".
					String totalStr = total <= 0 ? "" : total + "";
					final ArrayList<Map<String, Object>> list = TimelineService.getTimeListNew(totalStr, startDate, endDate,
							userService);
					// A null list counts as a failure: an alert is shown, and imageArry keeps its
					// previous value.
					if (list == null) {
						runOnUiThread(new Runnable() {

							public void run() {
								new AlertDialog.Builder(TimelineSelectPhotoes.this).setMessage("获取影纪失败")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialoginterface, int i) {
											}
										}).show();
							}
						});
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// text is null only after onDestroy, so a result that arrives after
							// destruction is dropped.
							if (text == null) {
								return;
							}
							// Only the first fetch, made with mostNum, expects a trailing entry
							// whose "startTime" holds epoch milliseconds. That value becomes the
							// start date and now becomes the end date. The entry is then removed
							// so it is not counted as a photo. Date changes call with 0 and keep
							// the whole list.
							if (total != 0) {
								// 最后一项带有开始时间，取出后从列表中去掉
								if (list.size() > 0) {
									Map<String, Object> lastMap = list.get(list.size() - 1);
									Long startT = (Long) lastMap.get("startTime");
									Date startDate = new Date(startT);
									Date enddate = new Date();
									list.remove(lastMap);
									setTimeValue(startDate, enddate);
								}
							}
							// Assigned on the UI thread, where reflashSlide and the book button
							// read it.
							imageArry = list;
							reflashSlide();
						}
					});
				} catch (Exception e) {
					// Exceptions thrown by the service call end in the same alert as a null list.
					e.printStackTrace();
					log.error("Get timeline item failed", e);
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(TimelineSelectPhotoes.this).setMessage("获取影纪失败")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
										}
									}).show();
						}
					});
				}
			}
		}).start();
	}

	private void reflashSlide() {
		// runOnUiThread runs the code at once when already on the UI thread, as it is when called
		// from getTimeListNew's posted code.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (text == null) {
					return;
				}
				int photoN = imageArry.size();
				text.setText(String.valueOf(photoN));
				// The share of the maximum is capped at 1. With a 1080 px screen, 25 photos and
				// mostNum 50, optimum is 0.5 and the label's left edge moves to 16 + 960 × 0.5 =
				// 496. With 60 photos, the bar is set to 50 and the label sits at 976.
				float optimum = (float) photoN / (float) mostNum;
				int value = photoN;
				if (optimum > 1) {
					optimum = 1;
					value = mostNum;
				}
				text.layout((int) (16 + (screenWidth - 120) * optimum), 20, screenWidth - 30, 160);
				seekbar.setProgress(value);
				// The book button is enabled only when the count is from listNum to mostNum
				// inclusive; a count below or above that shows a warning and greys the button out.
				if (photoN < listNum) {
					warningTextView.setText("照片数量不足,请增加选择日期区间或创建日记");
					bookButton.setBackgroundColor(Color.parseColor("#e0e0e0"));
					bookButton.setClickable(false);
				} else if (photoN > mostNum) {
					warningTextView.setText("照片数量太多,请减少选择日期区间");
					bookButton.setBackgroundColor(Color.parseColor("#e0e0e0"));
					bookButton.setClickable(false);
				} else {
					warningTextView.setText("");
					bookButton.setBackgroundColor(Color.parseColor("#f16776"));
					bookButton.setClickable(true);
				}
			}
		});
	}
}
