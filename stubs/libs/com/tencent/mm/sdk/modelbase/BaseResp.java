/* Stand-in for the WeChat SDK's BaseResp (billing): the answer IWXAPI.handleIntent hands to the app. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 paid, -1 failed, -2 cancelled by the user. */
	public int errCode;
}
