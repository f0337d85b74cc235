/*
 * Signs a user in from a user-name and password form, then routes to a screen chosen by the
 * "nextPage" extra that the caller passed in. onCreate fills the fields from the stored current
 * user and wires up the controls. A TextFilter watcher enables the login button only when both
 * fields hold text. Pressing login runs UserService.login on a new thread, then posts the result
 * back to the UI thread. There it creates a per-user data directory, records whether the account
 * name is an email, and either starts the next activity or returns a result to the caller. The
 * progress dialog is kept in myDialog and is dismissed both in the login thread's finally block
 * and in onPause.
 */
package com.jalmevel.kencoo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.video.VideoAlbumListActivityPtr;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.intro.TimelineIntroActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.sharecenter.ShareAccountActivity;
import com.jalmevel.kencoo.timeline.TimelineWebActivity;
import com.jalmevel.kencoo.util.DialogUtil;
import com.jalmevel.kencoo.util.ExitApplication;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.jalmevel.kencoo.util.RegexUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LoginActivity extends BaseActivity {
	private static final Logger log = Logger.getLogger(LoginActivity.class);
	private Button loginButton;
	private EditText userNameEditText, passwordEditText;
	private ProgressDialog myDialog;
	/**
	 * Routing key taken from the launching intent. The empty default falls through to the
	 * home-screen branch, and onDestroy sets it to null, which skips routing.
	 */
	private String nextPage = "";
	/**
	 * Name of the private SharedPreferences file that holds the "unBindPhone" flag.
	 */
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	private ImageView cleanImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ExitApplication.getInstance().addActivity(this);
		
		Bundle b = getIntent().getExtras(); //data为bundle类型  
        // The extra is copied only when present, so a missing extra leaves nextPage as the empty
        // string rather than null.
        if(b != null && b.getString("nextPage") != null){  
       	 	nextPage = b.getString("nextPage");
        }  
        final UserService loginService = new UserService(LoginActivity.this);
		final TextView errTextView = (TextView) findViewById(R.id.login_errmsg);
		
		userNameEditText = (EditText) findViewById(R.id.userName);
		passwordEditText = (EditText) findViewById(R.id.password);
		cleanImageView = (ImageView) findViewById(R.id.cleanImageView);
		loginButton = (Button) findViewById(R.id.login);
		// Alpha 100 out of 255 dims the button; TextFilter raises it to 255 and enables the button
		// once both fields have text.
		loginButton.getBackground().setAlpha(100);
		
		// These watchers are attached before the stored user is filled in below, so those setText
		// calls also run TextFilter and update the button and the clear icon.
		userNameEditText.addTextChangedListener(new TextFilter());
		passwordEditText.addTextChangedListener(new TextFilter());
		
		ImageView eyelookImageView = (ImageView) findViewById(R.id.eyelookImageView);
		eyelookImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v;
				// The toggle state is kept in the view's content description. The literal "1"
				// switches the field to masked password input, and any other value switches it to
				// visible input; each branch then stores a string resource as the new description.
				if(TextUtils.equals(iv.getContentDescription(), "1")) {
					iv.setBackgroundResource(R.drawable.divisible_password_icon);
					iv.setContentDescription(getResources().getString(R.string.divisible));
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					iv.setBackgroundResource(R.drawable.visible_password_icon);
					iv.setContentDescription(getResources().getString(R.string.visible));
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		
		final TextView registerTextView = (TextView) findViewById(R.id.register);
		final TextView forgetPasswordTextView = (TextView) findViewById(R.id.forgetPassword);

		// The user name is filled from the stored current user, and the password only when that
		// user was saved with remember-password set.
		if(loginService.getCurrentUser() != null){
			UserBean u = loginService.getCurrentUser();
			userNameEditText.setText( u.getLoginName() );
			//如果上次登录时选择记住密码
			if(loginService.getCurrentUser().isRememberpass()) 
				passwordEditText.setText( loginService.getCurrentUser().getPassword() );
		}
		
		TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//清除用户输入
		cleanImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the user-name field is cleared; the password is left as it is.
				userNameEditText.setText("");
			}
		});
		
		loginButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(final View v) {
				// Lower-casing with Locale.ROOT keeps the result the same whatever the device
				// language, so a Turkish locale, for example, does not turn "I" into a dotless
				// "ı".
				final String userName = userNameEditText.getText().toString().toLowerCase(Locale.ROOT);
				final String password = passwordEditText.getText().toString();
				// Remember-password is always requested; no control on this screen changes it.
				Boolean isRememberpass = true;
				
				final UserService loginService = new UserService(LoginActivity.this);
				// The dialog is shown before the thread starts, and the finally block below posts
				// its dismissal.
				myDialog = DialogUtil.showProgressDialog(LoginActivity.this, myDialog, "正在登录", "请稍等片刻...", true);
				
				// Login runs off the main thread. Every view change and activity start is posted
				// back through runOnUiThread.
				new Thread() {
					public void run() {
						try {
							final boolean flag = loginService.login(userName, password, isRememberpass);

							runOnUiThread(new Runnable() {
								@SuppressLint("SdCardPath")
								public void run() {
									if(flag == true) {
										
										//友盟登录统计
										MobclickAgent.onProfileSignIn( userName );
										
										UserService userService = new UserService(LoginActivity.this);
										try {
											// The directory is named after the current user's user
											// name and placed under FileUtils.getDataPath(); it is
											// created only if it does not exist yet.
											String savePath = FileUtils.getDataPath() + "/" + userService.getCurrentUser().getUserName();
											File rootPath = new File(savePath);
											if(rootPath != null && rootPath.exists() == false) rootPath.mkdirs();
										} catch (IOException e) {
											e.printStackTrace();
											log.error("", e);
										}
										
										UserBean user = loginService.getCurrentUser();
										String username = userName;
										// If there is no current user, the typed login name is
										// used for the email check instead.
										if(user != null) username = user.getUserName();
										
										//验证手机
										SharedPreferences preferences = getSharedPreferences(APP_PACKAGE, MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();
										
										Intent intent = new Intent();	
										
										Boolean unBindPhone = false;
										
										// An email account name sets "unBindPhone" to true and
										// goes to BindPhoneActivity, passing nextPage along. The
										// local unBindPhone flag then stops the routing below from
										// starting a second screen.
										if(RegexUtil.isEmail(username)) {								
											editor.putBoolean("unBindPhone", true);
											editor.commit();
											
											Bundle b = new Bundle();
											b.putString("nextPage", nextPage);
											intent.setClass(LoginActivity.this, BindPhoneActivity.class);
											intent.putExtras(b);
											startActivity(intent);
											ExitApplication.getInstance().removeActivity(LoginActivity.this);
											finish();
											unBindPhone = true;
										} else {								
											editor.putBoolean("unBindPhone", false);
											editor.commit();
										}
										
										//正常跳转
										if(unBindPhone == false && nextPage != null) {
											if (nextPage.equals("videolist")){
												
												intent.setClass(LoginActivity.this, VideoAlbumListActivityPtr.class);
												
											} else if(nextPage.equals("product")){
												
												intent.setClass(LoginActivity.this, MainActivity.class);
												
											} else if (nextPage.equals("diy") ){
												
												intent.setClass(LoginActivity.this, DiyCategoryActivity.class);
												
											} else if (nextPage.equals("setting")){
												
												intent.setClass(LoginActivity.this, SettingActivity.class);
												
											} else if (nextPage.equals("CartActivity")){
												
												intent.setClass(LoginActivity.this, CartActivity.class);
												
											} else if(nextPage.equals("articleList")){
												setResult(RESULT_OK,intent);
												ExitApplication.getInstance().removeActivity(LoginActivity.this);
												finish();
												return;
											} else if(nextPage.equals("myWebPhoto")){
												intent.setClass(LoginActivity.this, myWebPhotoesActivity.class);
												Bundle b = new Bundle();
												b.putString("stepName","justWebImage");
												intent.putExtras(b);	
											} else if(nextPage.equals("ShareInfoActivity")) {							
												setResult(800, intent);
												ExitApplication.getInstance().removeActivity(LoginActivity.this);
												finish();
												return;
											} else if(nextPage.equals("ShareAccountActivity")) {
												intent.setClass(LoginActivity.this, ShareAccountActivity.class);
											} else if(nextPage.equals("timelineListActivity")) {
												int count = 1;
												if(count == 0) {
													editor = preferences.edit();
													editor.putInt("timelineCount", 2);
													editor.commit();
													
													intent.setClass(LoginActivity.this, TimelineIntroActivity.class);
												} else {
													
													// Opens TimelineWebActivity with "webUrl" set to the
													// web base URL plus "/timeline/entry".
													intent.setClass(LoginActivity.this, TimelineWebActivity.class);
													
													Bundle b = new Bundle();
													try {
														b.putString("webUrl", HttpUtils.getWebBaseUrl() + "/timeline/entry");
													} catch (IOException e) {
														e.printStackTrace();
														log.error("", e);
														// If the base URL cannot be read, nothing is started
														// and the login screen stays open.
														return;
													}
													intent.putExtras(b);
												}
											} else {
												intent.setClass(LoginActivity.this, BabyolluHomeActivity.class);
											}
											
											startActivity(intent);
											ExitApplication.getInstance().removeActivity(LoginActivity.this);
											finish();
										}			
									} else {
										// A false return only shows the inline error text, while a
										// thrown exception shows a toast instead.
										errTextView.setVisibility(View.VISIBLE);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							log.error("Login failed", e);
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
								}
							});
						} finally {
							// Posted after the result runnable, so the dialog is dismissed after
							// routing for success, failure and exception alike.
							runOnUiThread(new Runnable() {
								public void run() {
							    	DialogUtil.dismissDialog(myDialog);
								}
							});
						}
					}
				}.start();
		    }
		});

		registerTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		    startActivityForResult(intent, 0x01);
		  }
		});
		
		forgetPasswordTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
		    startActivity(intent);
		    ExitApplication.getInstance().removeActivity(LoginActivity.this);
			finish();
		  }
		});
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.activity_null);
		
		// Clearing nextPage makes the routing check above skip if a login result arrives after
		// destruction.
		nextPage = null; 
		myDialog = null;
	}
	
	/***
	 * 返回注册页面时，获取注册页面传回的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  	// This switches on resultCode, not requestCode. A result of 0x01 sends the user to
	  	// BabyolluHomeActivity, and any other result leaves the login screen showing.
	  	switch(resultCode) {
	  		case 0x01:
	  			Intent intent = new Intent(LoginActivity.this, BabyolluHomeActivity.class);
				startActivity(intent);
				ExitApplication.getInstance().removeActivity(LoginActivity.this);
				finish();
	  			break;
	  	}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The body is empty and super is not called, so no state for this activity or its views is
	 * saved here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	     
	 }
	
	@Override
	public void onPause(){
		// The dialog is dismissed before super so it does not outlive the visible activity.
		DialogUtil.dismissDialog(myDialog);
		super.onPause();
	}
	 
	/**
	 * One watcher type serves both fields, and it re-reads both fields whichever one changed.
	 */
	private class TextFilter implements TextWatcher  {
		@Override
		public void afterTextChanged(Editable s) { }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }

		/***
		 * 当登录名与密码都不为空时，设置登录按钮彩色显示
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
            
           final String username = userNameEditText.getText().toString();
           final String password = passwordEditText.getText().toString();
           
           // The clear icon shows only while the user name is non-empty.
           if(username != null && !TextUtils.equals("", username))
        	   cleanImageView.setVisibility(View.VISIBLE);
           else 
        	   cleanImageView.setVisibility(View.GONE);
              
           // The button is enabled at full opacity only when both fields are non-empty; otherwise
           // it is disabled and dimmed back to 100.
           if(username == null || TextUtils.equals("", username) || password == null || TextUtils.equals("", password)) {
        	   loginButton.setEnabled(false);
        	   loginButton.getBackground().setAlpha(100);
           } else {
        	   loginButton.setEnabled(true);
        	   loginButton.getBackground().setAlpha(255);
           }
           
		}
		
	}
}
