/*
 * Collects a name, a mobile number and an optional comment, and submits them as an appointment
 * request to the studio server. The submit button runs checkValue, shows a progress dialog, then
 * builds reserveMap on a worker thread and posts it with HttpUtils.postFromStudio. A recognised
 * success opens ReserveConfirmationActivity and finishes this screen. The finally block dismisses
 * the dialog on every path. A date-picker dialog fills the mYear, mMonth and mDay fields, but the
 * request always sends an empty date.
 */
package com.jalmevel.kencoo.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.PropertiesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReserveActivity extends BaseActivity {
	private static final Logger log = Logger.getLogger(ReserveActivity.class);

	private ProgressDialog myDialog;
	/**
	 * Rebuilt on each submission, on the worker thread.
	 */
	private Map<String, Object> reserveMap = null;
	private Button reserveBackButton;
	private Button btn_reserve;
	private EditText editName;
	private EditText editcomment;
	private EditText editmobile;

	private static final int DATE_DIALOG_ID = 1;

	/**
	 * These fields start at 0 and change only through mDateSetListener; they seed and refresh the
	 * date picker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reserve);
		// Registered here and removed again before each finish() call in this class.
		ExitApplication.getInstance().addActivity(this);
		reserveBackButton = (Button) findViewById(R.id.leftButton);
		reserveBackButton.setOnClickListener(new btn_backOnClickListener());

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("填写预约信息");

		btn_reserve = (Button) findViewById(R.id.btn_reserve);
		btn_reserve.setOnClickListener(new btn_reserveOnClickListener());

		editName = (EditText) findViewById(R.id.editName);
		editcomment = (EditText) findViewById(R.id.editcomment);
		editmobile = (EditText) findViewById(R.id.editmobile);

	}

	private class btn_reserveOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (checkValue()) {
				// Show loading dialog
				myDialog = DialogUtil.showProgressDialog(ReserveActivity.this,
						myDialog, "提交预约", "请稍等片刻...", true);

				new Thread(new Runnable() {

					@Override
					public void run() {
						// Field text is read on the worker thread; email, date, price and address
						// are sent as empty strings.
						reserveMap = new HashMap<String, Object>();
						reserveMap.put("name", editName.getText().toString());
						reserveMap.put("cell", editmobile.getText().toString());
						reserveMap.put("email", "");// 邮箱
						reserveMap.put("date", "");// 日期
						reserveMap.put("price", "");// 价格
						reserveMap.put("address", "");// 地址
						reserveMap.put("comment", editcomment.getText()
								.toString());
						reserveMap.put("lang", "zh_CN");
						try {
							reserveMap.put("referralCode",
									PropertiesUtil.getPhotoStudioCode());
							HttpUtilsResponse result = HttpUtils
									.postFromStudio(
											"/appointment/arrangeAppointment",
											reserveMap);
							// Success needs HTTP 200, a non-null body and body text containing
							// "success"; any other response leaves the user on the form with no
							// message, and only the dialog closes.
							if (result.getStatusCode() == 200
									&& result.getBody() != null
									&& ((String) result.getBody()).contains("success")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(
												ReserveActivity.this,
												ReserveConfirmationActivity.class);
										Toast.makeText(ReserveActivity.this,
												"预约已提交", Toast.LENGTH_SHORT)
												.show();

										startActivity(intent);

										ExitApplication.getInstance()
												.removeActivity(
														ReserveActivity.this);
										finish();
									}
								});
							}
						} catch (IOException e) {
							// Only IOException is caught; other exceptions escape the thread,
							// though the finally block still posts the dismissal.
							e.printStackTrace();
							log.error("Arrage appointment failed", e);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ReserveActivity.this,
											"提交预约失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
						} finally {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.dismissDialog(myDialog);
								}
							});
						}
					}
				}).start();

			} else {
				// When validation fails, no dialog or request is started.
				Toast.makeText(ReserveActivity.this, "请完善预约信息",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private class btn_backOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			ExitApplication.getInstance().removeActivity(ReserveActivity.this);
			ReserveActivity.this.finish();
		}

	}

	// check value
	private boolean checkValue() {
		// Both name and mobile must be non-empty; whitespace-only input passes, and the comment
		// field is optional.
		String editUserName = editName.getText().toString();
		String editUsermobile = editmobile.getText().toString();
		if (!editUserName.equals("") && !editUsermobile.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * The picked date is only stored; the submission never reads these fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the picker only for DATE_DIALOG_ID, starting at the stored date; any other id
		// yields null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so a reused dialog shows the latest stored date, not the one
		// it was created with.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * There is no super call, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onPause() {
		// Dismiss progress dialog
		DialogUtil.dismissDialog(myDialog);
		// Closes a dialog still open when the screen leaves the foreground, such as after a
		// success starts the confirmation screen.
		super.onPause();
	}
}
