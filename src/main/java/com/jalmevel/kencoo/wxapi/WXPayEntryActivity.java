/*
 * Receives the WeChat SDK's payment result when this activity is opened. onCreate hands the
 * launching intent to the SDK with this class as the handler, then finishes without showing a
 * screen. onResp saves the outcome in the private preferences file named after the package, so it
 * can be read later.
 */
package com.jalmevel.kencoo.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.log4j.Logger;

/**
 * 微信支付结果回调：把结果写入PayStatus（"success"/"error"），由订单页和订单列表在onResume时读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final Logger log = Logger.getLogger(WXPayEntryActivity.class);
	private static final String APP_PACKAGE = "com.jalmevel.kencoo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The SDK passes what the intent carries to onReq or onResp.
		api.handleIntent(getIntent(), this);
		finish();
	}

	/**
	 * Requests from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		log.debug("WeChat pay result, errCode: " + resp.errCode);
		SharedPreferences.Editor editor = getSharedPreferences(APP_PACKAGE, MODE_PRIVATE).edit();
		// errCode 0 is success. On success the errCode key is not written, so a value stored by an
		// earlier failure stays there.
		if (resp.errCode == 0) {
			editor.putString("PayStatus", "success");
		} else {
			editor.putString("PayStatus", "error");
			// 微信的-2为用户取消，记为-1（支付取消）；其他记为-2（支付失败）
			editor.putInt("errCode", resp.errCode == -2 ? -1 : -2);
		}
		// commit writes to storage at once rather than in the background. Its boolean result is
		// not checked.
		editor.commit();
	}
}
