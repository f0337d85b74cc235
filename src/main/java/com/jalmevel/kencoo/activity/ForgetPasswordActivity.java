/*
 * Runs two password-reset flows on one screen: an email flow that checks the address with
 * RegexUtil and asks UserService to mail a reset link, and a phone flow that requests a captcha
 * and then submits the phone number, new password, captcha and token. Each network call runs on a
 * new background thread and posts its outcome back with runOnUiThread, which shows an AlertDialog,
 * a Toast or a CustomDialog popup. The token field links the captcha request to the later reset
 * submit, and maxSecond with timer drives the countdown on the captcha button. A successful reset
 * in either flow sets result 1, removes the activity from ExitApplication and finishes.
 */
package com.jalmevel.kencoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.CustomDialog;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.HttpUtilsResponse;
import com.jalmevel.kencoo.util.RegexUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private static final Logger log = Logger.getLogger(ForgetPasswordActivity.class);
	private ProgressDialog loadingDialog;
	/**
	 * Seconds left on the captcha countdown. Each accepted captcha click sets it to 90, each timer
	 * tick lowers it by one, and a value of 0 re-enables the button.
	 */
	private int maxSecond=0;
	/**
	 * Holds at most one running countdown. It is cancelled before a new one replaces it and again
	 * in onDestroy.
	 */
	private Timer timer;
	private LinearLayout emailRelativeLayout,phoneLinearLayout;
	private EditText userNameEditText, passwordEditText,captchaEditText;
	private Button emailBtn,phoneBtn,captchaButton,registerButton;
	private ImageView cleanImageView;
	/**
	 * Stays null until a captcha response with succ equal to SUCC carries a token. Each new
	 * captcha request resets it, and the reset submit refuses to run while it is null.
	 */
	private String token = null;
	/**
	 * Cleared when a captcha request starts. The UI callback declares its own local succ, which
	 * shadows this field.
	 */
	private String succ = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// Registers the activity with ExitApplication. Every path that finishes it calls
		// removeActivity first.
		ExitApplication.getInstance().addActivity(this);
		initsubmitImageButton();
		initBackButton();
		// initPhonePwd runs after initBackButton, so its leftButton listener replaces the earlier
		// one; both listeners do the same thing.
		initPhonePwd();
	}
	private void initsubmitImageButton(){
		Button submitImageButton=(Button) findViewById(R.id.forget_password);
		submitImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// This local reads the email field (R.id.email) and shadows the userNameEditText
				// field, which holds the phone input.
				EditText  userNameEditText=(EditText) findViewById(R.id.email);
				final String userName=userNameEditText.getText().toString();
				boolean isemail=RegexUtil.isEmail(userName);
				
				// An invalid address stops here with a dialog whose button does nothing, so no
				// request is sent.
				if(!isemail){
					new AlertDialog.Builder(v.getContext()).setMessage("邮箱地址格式不正确").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					
				}else{
					final Thread sendConfirmCodecThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								UserService loginService=new UserService(ForgetPasswordActivity.this);
								// Runs on the worker thread because the call does network I/O. It
								// can throw IOException, which is handled by the catch below.
								final HttpUtilsResponse response=loginService.forgot(userName);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Only status 200 counts as success. Confirming that
										// dialog returns result 1 to the caller and closes the
										// screen.
										if (response != null && response.getStatusCode() == 200) {
											new AlertDialog.Builder(v.getContext()).setMessage("我们已发送邮件，请重置密码。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent();
											        setResult(1, intent);
											        ExitApplication.getInstance().removeActivity(ForgetPasswordActivity.this);
													finish();
													
												}
											}).show();
										} else if (response == null
												|| response.getBody() == null) {
											Toast.makeText(ForgetPasswordActivity.this, "忘记密码请求失败", Toast.LENGTH_SHORT).show();
										} else {
											// Any other status is logged. Only the exact body
											// "customer not found" gets a dialog; every other body
											// shows nothing beyond the log.
											log.error("Send forgot password failed, response: "+String.valueOf(response));
											if(response.getBody().equals("customer not found")){
												new AlertDialog.Builder(v.getContext()).setMessage("邮件地址不正确，请重试！").setPositiveButton("确定", null).show();
											}
										}
									}
								});
							} catch(IOException e) {
								// An I/O failure shows the same toast as a null response.
								e.printStackTrace();
								log.error("Failed to send forgot password", e);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ForgetPasswordActivity.this, "忘记密码请求失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});
					sendConfirmCodecThread.start();
				}
				
			}
		});
	}
	private void initPhonePwd(){
		// 获取文本域中的值
		userNameEditText = (EditText) findViewById(R.id.userName);
		passwordEditText = (EditText) findViewById(R.id.password);
		captchaEditText=(EditText) findViewById(R.id.captcha);
		captchaButton=(Button) findViewById(R.id.captchabtn);
		registerButton = (Button) findViewById(R.id.register);
		// The submit button starts dimmed at alpha 100 of 255. TextFilter later sets both its
		// alpha and its enabled state on every edit.
		registerButton.getBackground().setAlpha(100);
		// Each field gets its own watcher, but every watcher reads all three fields, so an edit to
		// any one of them re-evaluates the whole form.
		userNameEditText.addTextChangedListener(new TextFilter());
		passwordEditText.addTextChangedListener(new TextFilter());
		captchaEditText.addTextChangedListener(new TextFilter());
		// 协议
		Button btn_xieyi = (Button) findViewById(R.id.btn_xieyi);
		btn_xieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
						// The page path, title and flag go inside a nested Bundle stored under the
						// extra key "bundle", not as top-level extras.
						Intent intent = new Intent(ForgetPasswordActivity.this, WebActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("webUrl", "file:///android_asset/intro.html");
						bundle.putString("title", "肯酷协议");
						bundle.putString("xieyi", "xieyi");
						intent.putExtra("bundle", bundle);
						
						startActivity(intent);
			}
		});
		Button backButton = (Button) findViewById(R.id.leftButton);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(ForgetPasswordActivity.this);
				finish();
			}
		});
		ImageView eyelookImageView = (ImageView) findViewById(R.id.eyelookImageView);
		eyelookImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ImageView image = (ImageView) v;
				// The toggle keeps its state in the image's content description. A value of "1"
				// takes the hide branch and anything else takes the show branch, and the next
				// state is the text of the string resource written here.
				if (TextUtils.equals(image.getContentDescription(), "1")) {
					image.setBackgroundResource(R.drawable.divisible_password_icon);
					image.setContentDescription(getResources().getString(R.string.divisible));
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					image.setBackgroundResource(R.drawable.visible_password_icon);
					image.setContentDescription(getResources().getString(R.string.visible));
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		cleanImageView = (ImageView) findViewById(R.id.cleanImageView);
		cleanImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires TextFilter, which hides this icon again and disables
				// submit.
				userNameEditText.setText("");
			}
		});
		captchaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Only the length of the number is checked (see validatePhone).
				if (validatePhone()) {
					maxSecond = 90;
					// Cancelling the old timer stops two tickers from lowering the shared
					// maxSecond at once.
					if (timer != null) {
						timer.cancel();
					}
					timer= new Timer();
					// The first tick comes after 1000 ms and later ticks follow every 1000 ms.
					// From 90, the first tick shows 90 and sets 89, and the 90th tick shows 1 and
					// sets 0. The 91st tick re-enables the button, about 91 seconds after the
					// click. The button stays enabled until that first tick.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// This refers to the timer field, which is the current timer
									// because any older one was cancelled before replacement.
									if (maxSecond == 0) {
										timer.cancel();
										captchaButton.setEnabled(true);
										captchaButton.setText("重新发送验证码");
										captchaButton.getBackground().setAlpha(255);
									} else {
										captchaButton.setEnabled(false);
										captchaButton.setText(maxSecond+"秒");
										captchaButton.getBackground().setAlpha(100);
										maxSecond--;
									}
								}
							});
						}
					}, 1000, 1000);
					new Thread() {
						public void run() {
							UserService loginService = new UserService(
									ForgetPasswordActivity.this);
							String phoneNumber = userNameEditText.getText().toString();
							// Resetting the token first keeps a token from an earlier request from
							// being used with a new captcha.
							token  = null;
							succ = "";
							// Returns a JSONObject, or null when there is no usable response. The
							// null case falls through to the failure popup below.
							final JSONObject jsonObject = loginService.sendCaptcha(phoneNumber, true);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (jsonObject != null) {
										String succ = "";
										try {
											// A missing key leaves succ empty, so the response
											// counts as a failure.
											succ = jsonObject.getString("succ");
										} catch (JSONException e) {
										}
										
										if (TextUtils.equals(succ, "SUCC")) {
											try {
												// If SUCC arrives without a token key, token stays
												// null and a later submit goes to its failure
												// dialog.
												token = jsonObject.getString("token");
											} catch (JSONException e) {
											}
											final CustomDialog.Builder builder = new CustomDialog.Builder(ForgetPasswordActivity.this);
											View view = builder.getContentView();
											TextView okStatus=(TextView) view.findViewById(R.id.ok_status);
											okStatus.setText("发送成功");
											Drawable cgDrawble=getResources().getDrawable(R.drawable.fasongcg_icon);
											cgDrawble.setBounds(0, 0,cgDrawble.getMinimumWidth(), cgDrawble.getMinimumHeight()); // 设置边界
											okStatus.setCompoundDrawables(null, cgDrawble, null, null);
											builder.create().show();
											// Closes the success popup by itself after 1500 ms.
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														Thread.sleep(1500);
														builder.getDialog().dismiss();
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											}).start();
											// 设置对话框的宽度
											setDialogWith(builder);
											// Skips the failure popup that follows.
											return;
										} 
									} 
									
									// Reached when the response is null, has no succ key, or has
									// any succ other than SUCC.
									final CustomDialog.Builder builder = new CustomDialog.Builder(ForgetPasswordActivity.this);
									View view = builder.getContentView();
									TextView okStatus=(TextView) view.findViewById(R.id.ok_status);
									okStatus.setText("发送失败");
									Drawable sbDrawble=getResources().getDrawable(R.drawable.fasongsb_icon);
									sbDrawble.setBounds(0, 0,sbDrawble.getMinimumWidth(), sbDrawble.getMinimumHeight()); // 设置边界
									okStatus.setCompoundDrawables(null, sbDrawble, null, null);
									builder.create().show();
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Thread.sleep(1500);
												builder.getDialog().dismiss();
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}).start();
									// 设置对话框的宽度
									setDialogWith(builder);
								}
							});
						};
					}.start();
				}
			}
		});
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Validation checks only the phone number. Empty password and captcha are already
				// blocked because TextFilter keeps the button disabled.
				if (validateForm()) {
					// Kept in a field so both the worker and its UI callbacks can dismiss it.
					loadingDialog = DialogUtil.showProgressDialog(
							ForgetPasswordActivity.this, loadingDialog, "提示",
							"请稍等片刻...", true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							UserService loginService = new UserService(
									ForgetPasswordActivity.this);
							try {
								String phoneNumber = userNameEditText.getText().toString();
								String password = passwordEditText.getText().toString();
								String captcha = captchaEditText.getText().toString();
								// With no captcha token, a bare Exception jumps to the catch
								// below, which shows the reset-failed dialog.
								if (token == null) {
									loadingDialog.dismiss();
									throw new Exception();
								}
								// The inputs are trimmed before sending. The returned string
								// decides the outcome below.
								final String result = loginService.forgot(
										phoneNumber.trim(),
										password.trim(), captcha.trim(), token);
								runOnUiThread(new Runnable() {
									@Override 
									public void run() {
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
										// Only the exact string "success" counts as success. Any
										// other string is shown to the user word for word in the
										// else branch.
										if (result.equals("success")) {
											// 自定义dialog对话框
											final  CustomDialog.Builder builder = new CustomDialog.Builder(ForgetPasswordActivity.this);
											View contentView = builder.getContentView();
											contentView.findViewById(R.id.divideView).setVisibility(View.VISIBLE);
											TextView okStatus=(TextView) contentView.findViewById(R.id.ok_status);
											okStatus.setTextColor(Color.BLACK);
											okStatus.setText("重置密码成功");
											TextView yes_iknow=(TextView) contentView.findViewById(R.id.yes_iknow);
											yes_iknow.setVisibility(View.VISIBLE);
											yes_iknow.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													builder.getDialog().dismiss();
													Intent intent = new Intent();
											        setResult(1, intent);
											        ExitApplication.getInstance().removeActivity(ForgetPasswordActivity.this);
													finish();
												}
											});
											// Making the dialog non-cancelable forces the user
											// through yes_iknow, which returns result 1 and
											// finishes.
											builder.create().setCancelable(false);
											builder.getDialog().show();
											// 设置对话框的宽度
											setDialogWith(builder);
										} else {
											// 自定义dialog对话框
											final  CustomDialog.Builder builder = new CustomDialog.Builder(ForgetPasswordActivity.this);
											View contentView = builder.getContentView();
											contentView.findViewById(R.id.divideView).setVisibility(View.VISIBLE);
											TextView okStatus=(TextView) contentView.findViewById(R.id.ok_status);
											okStatus.setTextColor(Color.BLACK);
											okStatus.setText(result);
											TextView yes_iknow=(TextView) contentView.findViewById(R.id.yes_iknow);
											yes_iknow.setVisibility(View.VISIBLE);
											yes_iknow.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													builder.getDialog().dismiss();
												}
											});
											builder.create().show();
											// 设置对话框的宽度
											setDialogWith(builder);
										}
									}
								});
							} catch (Exception e) {
								// Catches both real request failures and the missing-token case
								// above.
								e.printStackTrace();
								log.error("forget password failed", e);
								runOnUiThread(new Runnable() {
									@Override 
									public void run() {
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}	
										// 自定义dialog对话框
										final  CustomDialog.Builder builder = new CustomDialog.Builder(ForgetPasswordActivity.this);
										View contentView = builder.getContentView();
										contentView.findViewById(R.id.divideView).setVisibility(View.VISIBLE);
										TextView okStatus=(TextView) contentView.findViewById(R.id.ok_status);
										okStatus.setTextColor(Color.BLACK);
										okStatus.setText("重置密码失败");
										TextView yes_iknow=(TextView) contentView.findViewById(R.id.yes_iknow);
										yes_iknow.setVisibility(View.VISIBLE);
										yes_iknow.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												builder.getDialog().dismiss();
											}
										});
										builder.create().show();
										// 设置对话框的宽度
										setDialogWith(builder);
									}
								});
								
							}
						}
					}).start();
				}
			}
		});
	}
	
	/**
	 * Sets the dialog window to 80% of the display width; for example, a 1080 px display gives 864
	 * px. It reads builder.getDialog(), so every caller runs it after builder.create().
	 */
	private void setDialogWith(CustomDialog.Builder builder) {
		// 设置对话框的宽度
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		Window dw = builder.getDialog().getWindow();
		WindowManager.LayoutParams lp = dw.getAttributes();
		lp.width = (int) (width * 0.8);
		dw.setAttributes(lp);
	}
	
	/**
	 * Only the length is checked: empty input gets one toast, any length other than 11 gets
	 * another (a 10-digit input is rejected), and digits are not verified.
	 */
	private boolean validatePhone() {
		boolean isValid = false;
		String phone = userNameEditText.getText().toString();
		if (phone.length() == 0) {
			Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	private boolean validateForm() {
		if(validatePhone()){
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the screen title. The back listener set here is replaced by the identical one in
	 * initPhonePwd.
	 */
	private void initBackButton() {
		Button backButton = (Button) findViewById(R.id.leftButton);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("重置密码");
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExitApplication.getInstance().removeActivity(ForgetPasswordActivity.this);
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no more ticks post UI updates after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		// Swaps in an empty layout as the activity is torn down.
		setContentView(R.layout.activity_null);
		
	}
	
	/**
	 * Skips the superclass call, so no instance state is written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * 监听输入框
	 */
	private class TextFilter implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		
		/**
		 * Called on every edit of any of the three fields. The clean icon shows exactly when the
		 * phone field is non-empty, and submit is enabled at full alpha only when all three fields
		 * are non-empty.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String username = userNameEditText.getText().toString();
			String password = passwordEditText.getText().toString(); 
			String captcha = captchaEditText.getText().toString();
			if (username==null || TextUtils.equals("", username)) {
				cleanImageView.setVisibility(View.GONE);
			} else {
				cleanImageView.setVisibility(View.VISIBLE);
			}
			if (username != null && !TextUtils.equals("", username)
					&& password != null && !TextUtils.equals("", password)
					&& captcha != null && !TextUtils.equals("", captcha)) {
				registerButton.setEnabled(true);
				registerButton.getBackground().setAlpha(255);
			} else {
				registerButton.setEnabled(false);
				registerButton.getBackground().setAlpha(100);
			}
		}
		
	}
	
}
