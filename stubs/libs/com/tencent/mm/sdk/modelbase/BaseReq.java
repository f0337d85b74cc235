/* Stand-in for the WeChat SDK's BaseReq (billing): a request that WeChat hands to the app. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
