/*
 * Shows a splash screen: it sets up analytics and log4j file logging, fades the welcome image, and
 * after 3 seconds picks the next screen. The delayed step logs in on a background thread if a
 * saved name and password exist. It then opens IntroActivity when no "referroCode" is stored, or
 * BabyolluHomeActivity otherwise, and finishes. onDestroy cancels the delayed step so it cannot
 * run after the activity is gone.
 */
package com.jalmevel.kencoo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.intro.IntroActivity;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WelcomeActivity extends BaseActivity {

	private ImageView welcomeImg = null;
	/**
	 * Holds the delayed navigation runnable so onDestroy can remove it.
	 */
	private final Handler splashHandler = new Handler();
	/**
	 * In milliseconds.
	 */
	public static final int SPLASH_DISPLAY_LENGTH = 3000; // 延迟三秒
	private static final Logger log = Logger.getLogger(WelcomeActivity.class);
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);

		MobclickAgent.setDebugMode(false); //true->日志LOG [SDK] 模式
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		
		welcomeImg = (ImageView) this.findViewById(R.id.welcome);
		AnimationSet animationSet = new AnimationSet(true);
		// Fades from opaque to transparent over 5.5 seconds, longer than the 3-second delay, so
		// the image is still partly visible when the next screen opens.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(5500);
		animationSet.addAnimation(alphaAnimation);
		welcomeImg.startAnimation(animationSet);
		splashHandler.postDelayed(new Runnable() { // 使用handler的postDelayed实现延时跳转

			@Override
			public void run() {
				
				// Mode 0 opens the preferences file private to the app, named after the package.
				SharedPreferences settingInfo = getSharedPreferences(APP_PACKAGE, 0);
				String studioNumber = settingInfo.getString("referroCode", "");

				final UserService loginService = new UserService(
						WelcomeActivity.this);

				// A stored "loginName" wins; "userName" is used only when it is empty or missing.
				String username= settingInfo.getString("loginName", "");
				
				if("".equals(username)){
					username= settingInfo.getString("userName", "");
				}
				final String userName=username;
				final  String password= settingInfo.getString("password", "");
				final Boolean isRememberpass=true;

				// Login needs both values non-empty. It runs on its own thread and is not awaited,
				// so navigation goes ahead at once.
				if (!"".equals(username) && !"".equals(password)) {
					new Thread() {
						public void run() {
							try {
								loginService.login(userName, password,isRememberpass);
							} catch (Exception e) {
								e.printStackTrace();
								log.error("Login failed", e);
							}
						}
					}.start();
				}

				// A missing or empty referral code sends the user to the intro. setHttpClient is
				// called only on this path.
				if (studioNumber.equals("")) {
					// 跳转引导界面
					Intent intent = new Intent(WelcomeActivity.this,
							IntroActivity.class);
					startActivity(intent);
					HttpUtils.setHttpClient();
				} else {
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this,
							BabyolluHomeActivity.class);
					startActivity(intent);
				}

				// Finishing removes the splash, so pressing back on the next screen does not
				// return here.
				finish();

			}
		}, SPLASH_DISPLAY_LENGTH);

		try {
			// Runs right after the delayed step is scheduled, so file logging is set up before
			// "Kencoo App Start" is logged and before any login error.
			saveLog();
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Set logging failed", e);
		}
		log.debug("Kencoo App Start");
	}

	@Override
		protected void onDestroy() {
			// A null token removes every pending callback and message on this handler, including
			// the navigation runnable.
			splashHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
			setContentView(R.layout.activity_null);
		}
	
	/**
	 * 不保存状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private void cleanUserLogin() {
		UserService userService = new UserService(WelcomeActivity.this);
		userService.removeLogin();
	}

	private void saveLog() throws IOException {

		LogConfigurator logConfigurator = new LogConfigurator();

		// One file per day, named "kencoo_" plus the yyyyMMdd date in the Logs folder under the
		// data path.
		logConfigurator.setFileName(FileUtils.getDataPath(false)
				+ File.separator + "Logs" + File.separator + "kencoo_"
				+ getLogDate() + ".txt");
		logConfigurator.setRootLevel(Level.DEBUG);
		// Root logging is at DEBUG, but org.apache loggers record only ERROR and above.
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator
				.setFilePattern("[%5p] %d [%c:%-3L]%x %m%n");
		// 1024 * 1024 * 10 = 10,485,760 bytes, or 10 MB.
		logConfigurator.setMaxFileSize(1024 * 1024 * 10);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
	}

	private String getLogDate() {
		long currentTime = System.currentTimeMillis();
		// Formats in the device's default time zone, so the day changes at local midnight.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date logDate = new Date(currentTime);
		String strLogDate = df.format(logDate);
		return strLogDate;
	}

}
