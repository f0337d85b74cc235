/* Stand-in for Umeng's MobclickAgent (usage analytics): records nothing. */
package com.umeng.analytics;

import android.content.Context;

/**
 * Ignores every call; Umeng's agent records analytics.
 */
public class MobclickAgent {

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void onProfileSignIn(String userId) {
	}
}
