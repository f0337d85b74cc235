/* Stand-in for the WeChat SDK's IWXAPI (billing): a WeChat that takes every payment request and answers it unpaid
 * (cancelled by the user) to the app's <package>.wxapi.WXPayEntryActivity, as WeChat calls back. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.apache.log4j.Logger;

public class IWXAPI {

	private static final Logger log = Logger.getLogger(IWXAPI.class);
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	/** The API level of the WeChat standing in: the first that pays. */
	private static final int SUPPORT_API = 0x22000001;
	private static final int ERR_USER_CANCEL = -2;

	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public int getWXAppSupportAPI() {
		return SUPPORT_API;
	}

	public boolean sendReq(PayReq req) {
		log.info("WeChat stand-in: payment " + req.extData + " cancelled");
		String entry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
		context.startActivity(new Intent().setClassName(context, entry).putExtra(ERR_CODE, ERR_USER_CANCEL)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	/** Hands the answer an intent from WeChat carries to the handler; false for any other intent. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(ERR_CODE, 0);
		handler.onResp(resp);
		return true;
	}
}
