/*
 * Shows a cancelled or failed payment screen and, when the user heads home, resubmits the order
 * before leaving. initView picks the message from the errCode preference, which PayForDialog
 * writes. The home button runs uploadOrder: a worker thread calls ProductService.checkoutOrder,
 * while the UI-thread runnable add advances a percentage in the loading dialog, capped by the
 * service's step counter. At 100 percent, goBackHome clears the payment preferences and opens the
 * home screen. If checkout throws, the worker clears them itself and reports failure.
 */
package com.jalmevel.kencoo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.LoadingDialog;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;

import org.apache.log4j.Logger;

/* 
 * 该activity用于提示：1、用户取消支付；2、支付失败
 */
public class PayErrorActivity extends BaseActivity{
	private static final Logger log = Logger.getLogger(PayErrorActivity.class);
	/**
	 * Name of the SharedPreferences file shared with PayForDialog, which writes errCode there.
	 */
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	
	private LoadingDialog dialog;
	/**
	 * Created while the activity is built on the main thread, so add runs on the UI thread and can
	 * touch the dialog directly.
	 */
	private Handler myHandler = new Handler();
	private ProductService productService = null;
	private UserService userService = null;
	private UserBean userBean = null;
	
	/**
	 * These keep their defaults (false/0) when the intent has no extras; Bundle.getLong also gives
	 * 0 for a missing key.
	 */
	private boolean isDiyPhoto = false;
	private long orderId = 0;
	private long itemId = 0;
	private int progressNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_error);
		productService = ProductService.getInstance();
		userService = new UserService(this);
		userBean = userService.getCurrentUser();
		initView();
	}
	/*
	 * 初始化显示内容
	 */
	private void initView(){
		TextView payTipsView = (TextView)findViewById(R.id.order_paytip);
		TextView payContentView = (TextView)findViewById(R.id.order_paycontent);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			orderId = bundle.getLong("orderId");
			isDiyPhoto = bundle.getBoolean("isDiyPhoto");
			itemId = bundle.getLong("itemId");
		}
		SharedPreferences spf = getSharedPreferences(APP_PACKAGE,Context.MODE_PRIVATE);
        // -1 is the cancel value PayForDialog stores on back or close. A missing key reads as -2
        // and, like 0 or any other value, shows the failure text.
        int errCode = spf.getInt("errCode", -2);
        if(errCode == -1){
        	payTipsView.setText("支付取消？");
        	payContentView.setText("亲，您可以选择重新支付，返回首页后您的作品将保存至“我的订单”");
        }else{
        	payTipsView.setText("支付失败");
        	payContentView.setText("亲，麻烦您重新支付");
        }
	}
	/*
	 * 返回首页前先上传订单
	 */
	public void btn_gohome_ClickListener(View e){
		log.debug("取消支付返回首页时上传订单");
		uploadOrder();
	}
	/*
	 * 回到首页，清除支付状态
	 */
	private void goBackHome(){
		SharedPreferences spf = getSharedPreferences(APP_PACKAGE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
        // Removes the payment keys so the next payment screen does not read a stale errCode.
        editor.remove("PayStatus");
        editor.remove("errCode");
        editor.remove("uploadCode");
        editor.commit();
		//跳转到首页
		Intent intent=new Intent(PayErrorActivity.this,BabyolluHomeActivity.class);
		//清除当前页面
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PayErrorActivity.this.startActivity(intent);
		ExitApplication.getInstance().removeActivity(this);
		PayErrorActivity.this.finish();
	}
	/*
	 * 重新提交订单
	 */
	private void uploadOrder(){
		dialog = new LoadingDialog(this);
		dialog.setWarningTextView("亲，正在保存至“我的订单”，请稍候...");
		dialog.show();
		// Starts the progress loop at once; it reposts itself every 100 ms until add or the
		// failure path removes it.
		myHandler.postDelayed(add, 100);
		productService = ProductService.getInstance();
		userService = new UserService(this);
		userBean = userService.getCurrentUser();
		// Resets the step to 1 before the upload, so add caps progress at 26% until checkoutOrder
		// moves the step on.
		productService.setStep(1);
		new Thread() {
			public void run() {
				try {
					// A DIY photo order is checked out by order and item id in one call. Otherwise
					// checkout runs once, and if the step is still 1 afterward it is set to 2 and
					// checkout runs again.
					if(isDiyPhoto){
						productService.checkoutOrder(PayErrorActivity.this , userBean ,orderId , itemId);
					}else{
						productService.checkoutOrder(PayErrorActivity.this , userBean , false);
						if (productService.getStep() == 1){
							productService.setStep(2);
							productService.checkoutOrder(PayErrorActivity.this , userBean , false);
						}
					}
				} catch (Exception e) {
					// On failure, clears uploadCode and errCode but keeps PayStatus. It then stops
					// the progress loop and dismisses the dialog on the UI thread, so the user
					// stays on this screen.
					SharedPreferences sharedPreferences = getSharedPreferences(APP_PACKAGE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.remove("uploadCode");
					editor.remove("errCode");
					editor.commit();
					runOnUiThread(new Runnable() {
						public void run() {
							myHandler.removeCallbacks(add);
							dialog.dismiss();
							Toast.makeText(PayErrorActivity.this,"提交订单失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	
	public void btn_goBack(View view){
		Intent intent = new Intent();  
		// Returns RESULT_OK with an empty intent to the activity that started this one.
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean intercept = true;
		// The back key skips the superclass handling and returns false; other keys go to
		// BaseActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			intercept = false;
		} else {
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
	}
	
	@Override
	protected void onDestroy() {
		// Stops the progress loop so it cannot touch the dialog or start navigation after the
		// activity is gone.
		myHandler.removeCallbacks(add);
		super.onDestroy();
	}
	
	Runnable add = new Runnable() {
		public void run() {
			int step = productService.getStep();
			System.out.println("----------------" + step);
			// Progress rises by 1 each tick while progressNum <= 25 × step. At step 1 it stops at
			// 26 and at step 3 at 76, so only step 4 or higher reaches 100. Example at step 4: 99
			// ≤ 100, so it becomes 100 and the branch below finishes.
			if (progressNum <= 25*step) {
				progressNum++;
				System.out.println(progressNum + "---------------------------------");
				dialog.setProgressText(progressNum+"%");
			}

			// At exactly 100 the loop stops and goBackHome runs. Below that the runnable reposts
			// itself, so it keeps polling the step even while stalled.
			if (progressNum == 100) {
				myHandler.removeCallbacks(add);
				dialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						goBackHome();
						Toast.makeText(PayErrorActivity.this,"上传订单成功", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				myHandler.postDelayed(add, 100);
			}
		}
	};
}
