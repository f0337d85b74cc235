/*
 * Phone-number registration screen. The captcha button validates the phone number, requests an SMS
 * code on a background thread and reports the result on the UI thread. The register button
 * validates all three fields, shows a progress dialog and calls UserService.register off the UI
 * thread. Only when register returns "success" does it return REGISTER_SUCCESS to the caller and
 * finish. Both network calls run in plain threads and hand back through runOnUiThread, so views
 * are touched only on the UI thread.
 */
package com.jalmevel.kencoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 手机号注册：获取短信验证码，填写密码后注册（推荐码为当前影楼），成功后返回登录页（结果码0x01）
 */
public class RegisterActivity extends BaseActivity {

	private static final Logger log = Logger.getLogger(RegisterActivity.class);
	/** 注册成功，登录页据此进入首页 */
	public static final int REGISTER_SUCCESS = 0x01;
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText captchaEditText;
	private Button captchaButton;
	/**
	 * Reused across attempts: DialogUtil.showProgressDialog receives the previous dialog and its
	 * return value replaces it.
	 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ExitApplication.getInstance().addActivity(this);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("注册");
		userNameEditText = (EditText) findViewById(R.id.userName);
		passwordEditText = (EditText) findViewById(R.id.password);
		captchaEditText = (EditText) findViewById(R.id.captcha);
		captchaButton = (Button) findViewById(R.id.captchabtn);
		// Two icon views of the shared layout are hidden on this screen, and the right title
		// button is hidden below.
		findViewById(R.id.eyelookImageView).setVisibility(View.GONE);
		findViewById(R.id.cleanImageView).setVisibility(View.GONE);

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(RegisterActivity.this);
				finish();
			}
		});
		findViewById(R.id.rightButton).setVisibility(View.GONE);

		Button btn_xieyi = (Button) findViewById(R.id.btn_xieyi);
		btn_xieyi.setOnClickListener(new View.OnClickListener() {// 协议
			@Override
			public void onClick(View v) {
				// Opens the bundled asset page in WebActivity. The extras go inside a nested
				// Bundle stored under the key bundle, not directly on the Intent.
				Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("webUrl", "file:///android_asset/intro.html");
				bundle.putString("title", "肯酷协议");
				bundle.putString("xieyi", "xieyi");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});

		captchaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validatePhone()) {
					return;
				}
				// Disabled while a request is running so repeated taps cannot send several codes.
				// It is re-enabled on the UI thread whatever the outcome.
				captchaButton.setEnabled(false);
				// Read on the UI thread and captured as final, so the worker thread never touches
				// the EditText.
				final String phone = userNameEditText.getText().toString().trim();
				new Thread() {
					@Override
					public void run() {
						final JSONObject result = new UserService(RegisterActivity.this).sendCaptcha(phone, false);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								captchaButton.setEnabled(true);
								// Success needs a non-null result whose succ field is exactly
								// SUCC. optString gives an empty string for an absent field, so a
								// missing field counts as failure.
								if (result != null && TextUtils.equals(result.optString("succ"), "SUCC")) {
									Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
			}
		});

		Button registerButton = (Button) findViewById(R.id.register);
		registerButton.setText("注册");
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateForm()) {
					return;
				}
				final String userName = userNameEditText.getText().toString().trim();
				final String password = passwordEditText.getText().toString().trim();
				final String captcha = captchaEditText.getText().toString().trim();
				// The dialog stays up until the UI-thread callback dismisses it, on both success
				// and failure.
				loadingDialog = DialogUtil.showProgressDialog(RegisterActivity.this, loadingDialog, "正在注册", "请稍等片刻...", true);
				new Thread() {
					@Override
					public void run() {
						String result;
						try {
							result = new UserService(RegisterActivity.this).register(userName, password, captcha);
						} catch (Exception e) {
							e.printStackTrace();
							log.error("Register failed", e);
							result = "注册失败！";
						}
						// Copied into a final local because the anonymous Runnable can only
						// capture final variables.
						final String message = result;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtil.dismissDialog(loadingDialog);
								// Only the exact string success counts. Any other return value is
								// shown to the user as a toast.
								if (TextUtils.equals(message, "success")) {
									Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
									// The result is set before finish so the caller receives
									// REGISTER_SUCCESS.
									setResult(REGISTER_SUCCESS, new Intent());
									ExitApplication.getInstance().removeActivity(RegisterActivity.this);
									finish();
								} else {
									Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
			}
		});
	}

	/**
	 * Trims the input, then rejects it if it is empty or its length is not exactly 11. For
	 * example, a 10-character entry fails with the second message.
	 */
	private boolean validatePhone() {
		String phone = userNameEditText.getText().toString().trim();
		if (phone.length() == 0) {
			Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Checks phone, then password, then captcha, and stops at the first failure, so only one toast
	 * appears.
	 */
	private boolean validateForm() {
		if (!validatePhone()) {
			return false;
		}
		if (passwordEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (captchaEditText.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
