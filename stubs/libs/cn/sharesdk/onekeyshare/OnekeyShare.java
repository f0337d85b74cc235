/* Stand-in for ShareSDK's OnekeyShare (social sharing): show() shares at once on one stand-in platform, lets the
 * customize callback adjust the parameters, and reports the share as done to the action listener. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import org.apache.log4j.Logger;

public class OnekeyShare {

	private static final Logger log = Logger.getLogger(OnekeyShare.class);
	private static final int ACTION_SHARE = 9;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	// The stand-in platform shares title, text, image and url only.
	public void setTitleUrl(String titleUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = new Platform("StandIn");
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		log.info("Share stand-in: shared " + params);
		if (callback != null) {
			callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
