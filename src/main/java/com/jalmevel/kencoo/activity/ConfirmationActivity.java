/*
 * Shows the result of a paid order and uploads the order through ProductService. onCreate fills
 * the payment method, amount and order number from the intent extras, then uploadOrder shows a
 * loading dialog, starts the add ticker on myHandler and runs checkoutOrder on a plain thread. The
 * ticker and the thread share productService: add reads getStep() every 100 ms and lets the
 * percentage climb to step × 25, so the dialog closes with a success toast only once the step
 * reaches at least 4. The Done button returns to the home screen and clears the stored payment
 * keys; the back key is ignored.
 */
package com.jalmevel.kencoo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.bean.UserBean;
import com.jalmevel.kencoo.layout.LoadingDialog;
import com.jalmevel.kencoo.service.ProductService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.ExitApplication;

import java.text.DecimalFormat;

/**
 * @description 订单确认界面
 */
public class ConfirmationActivity extends BaseActivity {

	/**
	 * Name of the SharedPreferences file holding the PayStatus, errCode and uploadCode keys that
	 * this screen removes.
	 */
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";
	private Bundle bundle;
	private String orderNo;
	private boolean isDiyPhoto = false;
	private long orderId = 0L;
	private long itemId = 0L;
	private ProductService productService = null;
	private UserService userService = null;
	private UserBean userBean = null;

	private LoadingDialog dialog;
	Handler myHandler = new Handler();
	/**
	 * Percentage shown in the dialog; starts at 0 and is only advanced by add, one point per tick.
	 */
	private int progressNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_confirmation);
		ExitApplication.getInstance().addActivity(this);

		TextView tv_paymentType = (TextView) findViewById(R.id.order_paymentType);
		TextView tv_payPrice = (TextView) findViewById(R.id.order_payPrice);
		TextView txt_orderNo = (TextView) findViewById(R.id.txt_orderNo);

		Button btnBack = (Button) findViewById(R.id.leftButton);
		btnBack.setVisibility(View.GONE);

		Button btn_ok = (Button) findViewById(R.id.rightButton);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmationActivity.this,
						BabyolluHomeActivity.class);
				ConfirmationActivity.this.startActivity(intent);
				ExitApplication.getInstance()
						.removeActivity(ConfirmationActivity.this);
				ConfirmationActivity.this.finish();

				// finish() does not end this method, so the payment keys are still cleared after
				// the home screen has been started.
				SharedPreferences pay = getSharedPreferences(APP_PACKAGE,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pay.edit();
				editor.remove("PayStatus");
				editor.remove("errCode");
				editor.remove("uploadCode");
				editor.commit();
			}
		});
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setText("完成");

		String paymentTypeStr = "";
		String totalPriceStr = "";
		bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.getString("orderNo") != null) {
				orderNo = bundle.getString("orderNo");
			}
			// Bundle.getLong returns 0 for a missing key, so orderId and itemId default to 0;
			// orderNo keeps null when its extra is absent.
			orderId = bundle.getLong("orderId");
			isDiyPhoto = bundle.getBoolean("isDiyPhoto");
			itemId = bundle.getLong("itemId");
			float totalPrice = bundle.getFloat("totalPrice");
			// Two decimals with thousands grouping: 1234.5 becomes ￥1,234.50 and 0.5 becomes
			// ￥0.50.
			DecimalFormat df = new DecimalFormat("###,##0.00");
			totalPriceStr = "￥" + df.format(totalPrice);
			int payType = bundle.getInt("payType");

			// A missing payType reads as 0 and shows the free-order-code label; any value other
			// than 0, 1 or 2 leaves the label empty.
			if (payType == 0) {
				paymentTypeStr = "免单码支付";
			} else if (payType == 2) {
				paymentTypeStr = "微信支付";
			} else if (payType == 1) {
				paymentTypeStr = "支付宝支付";
			}
		}
		tv_paymentType.setText(fromHtml("支付方式：", paymentTypeStr));
		tv_payPrice.setText(fromHtml("订单金额：", totalPriceStr));
		txt_orderNo.setText(fromHtml("订单号：", orderNo));

		uploadOrder();
	}

	private void uploadOrder() {

		dialog = new LoadingDialog(this);
		dialog.setWarningTextView("亲，正在保存至\u201C我的订单\u201D，请稍候...");
		dialog.show();
		// The first tick runs 100 ms later on this same thread, after this method has returned, so
		// productService and step 1 are already set when add reads them.
		myHandler.postDelayed(add, 100);

		productService = ProductService.getInstance();
		userService = new UserService(this);

		userBean = userService.getCurrentUser();
		productService.setStep(1);
		new Thread() {
			public void run() {
				try {
					// DIY photo orders are checked out once by orderId and itemId; other orders
					// are checked out, and if the step is still 1 afterwards it is moved to 2 and
					// checkout runs a second time.
					if (isDiyPhoto) {
						productService.checkoutOrder(ConfirmationActivity.this,
								userBean, orderId, itemId);
					} else {
						productService.checkoutOrder(ConfirmationActivity.this,
								userBean, false);
						if (productService.getStep() == 1) {
							productService.setStep(2);
							productService.checkoutOrder(
									ConfirmationActivity.this, userBean, false);

						}
					}

				} catch (Exception e) {

					// On failure only uploadCode and errCode are removed and PayStatus stays; the
					// ticker and dialog are handled through runOnUiThread because this runs on the
					// worker thread.
					SharedPreferences pay = getSharedPreferences(APP_PACKAGE,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pay.edit();
					editor.remove("uploadCode");
					editor.remove("errCode");
					editor.commit();

					runOnUiThread(new Runnable() {
						public void run() {
							myHandler.removeCallbacks(add);
							dialog.dismiss();
							Toast.makeText(ConfirmationActivity.this, "提交订单失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * With step 1 progress stops at 26 (26 <= 25 fails), with step 2 at 51; reaching 100 needs 99
	 * <= step × 25, a step of 4 or more. Until then it reposts itself even while stalled, until
	 * onDestroy or a failure removes it.
	 */
	Runnable add = new Runnable() {
		@Override
		public void run() {
			int step = productService.getStep();
			System.out.println("----------------" + step);
			if (progressNum <= step * 25) {
				progressNum++;
				System.out.println(progressNum + "---------------------------------");
				dialog.setProgressText(progressNum + "%");
			}
			if (progressNum == 100) {
				myHandler.removeCallbacks(add);
				dialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ConfirmationActivity.this, "上传订单成功", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				myHandler.postDelayed(add, 100);
			}
		}
	};

	/**
	 * Builds the label followed by the text in red, e.g. ("订单号：", "A1") shows A1 in red; the text
	 * is placed into the HTML as is.
	 */
	private CharSequence fromHtml(String firstHtml, String text) {
		CharSequence charSequence = Html.fromHtml(firstHtml
				+ "<font color='red'>" + text + "</font>");

		return charSequence;
	}

	@Override
	protected void onDestroy() {
		// Removing the ticker first keeps it from touching the dialog after the activity is gone.
		myHandler.removeCallbacks(add);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();

		bundle = null;
		orderNo = null;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * Returning false without calling super swallows the back key, so the Done button is the only
	 * way off this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
