/*
 * Tells whether the device has a connected network, and whether it is Wi-Fi or mobile, by asking
 * the connectivity service for its active network. It also formats the Wi-Fi DHCP gateway as
 * dotted text. Methods without a context parameter read PropertiesUtil.context, so that field must
 * be set before they are called.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.apache.log4j.Logger;

/**
 * 网络状态；无参数的方法使用PropertiesUtil.context
 */
public class NetworkUtil {
	private static final Logger log = Logger.getLogger(NetworkUtil.class);

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active; every caller here checks for null before use.
		return cm.getActiveNetworkInfo();
	}

	private static boolean isConnected(int type) {
		NetworkInfo info = getActiveNetwork(PropertiesUtil.context);
		// Only the active network counts: while Wi-Fi is the active network, isMobile is false
		// even if mobile data is also up.
		return info != null && info.isConnected() && info.getType() == type;
	}

	// 是否有可用的网络连接
	public static boolean checkConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectNetwork() {
		return checkConnection(PropertiesUtil.context);
	}

	public static boolean isWifi() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobile() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 当前wifi的网关（热点）地址，如 192.168.173.1
	 */
	public static String getLocalMacAddressFromWifiInfo() {
		WifiManager wifiManager = (WifiManager) PropertiesUtil.context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// 没有wifi连接时无DHCP信息，网关记为0.0.0.0
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
		// The gateway int holds the first part of the address in its lowest byte, so 0x01ADA8C0
		// becomes 192.168.173.1. Masking with 0xFF after each shift keeps every part in 0 to 255,
		// even when the int is negative.
		String address = (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "."
				+ ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
		log.debug("wifi gateway: " + address);
		return address;
	}
}
