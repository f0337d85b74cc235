/* Stand-in for ShareSDK's OnekeyShare ShareContentCustomizeCallback (social sharing). */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
