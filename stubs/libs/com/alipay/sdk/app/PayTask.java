/* Stand-in for the Alipay SDK's PayTask (billing): every payment answers unpaid, as the user cancelling it. */
package com.alipay.sdk.app;

import android.app.Activity;

import org.apache.log4j.Logger;

public class PayTask {

	private static final Logger log = Logger.getLogger(PayTask.class);

	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's result form; 6001 is "user cancelled". */
	public String pay(String payInfo, boolean showLoading) {
		log.info("Alipay stand-in: payment not made");
		return "resultStatus={6001};memo={};result={}";
	}

	public String getVersion() {
		return "stand-in";
	}
}
