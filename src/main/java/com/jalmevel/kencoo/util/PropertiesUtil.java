/*
 * Loads setting.properties from the app assets once and keeps a studio code, taken from an
 * explicit setter, saved preferences or a built-in default; context must be set before either
 * getter is first called.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 读取配置文件setting.properties的类
 */
public class PropertiesUtil {
	private static Properties properties = null;
	public static Context context;
	private static String photoStudioCode;
	private static final Logger log = Logger.getLogger(PropertiesUtil.class);

	/**
	 * 获取配置文件中所有数据
	 * @return
	 * @throws IOException
	 */
	public static Properties getProperties() throws IOException {
		if(properties==null){
			try {
				// The object is assigned before loading, so after a failed load later calls return
				// this empty set without reading again.
				properties = new Properties();
				InputStream in=context.getAssets().open("setting.properties");
				try {
					properties.load(in);  
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				log.error("getProperties() failed", e);
				throw e;
			}
		}
	    return properties;
	}

	public static void setReferCode(String referCode) {
		// Overrides the cached code in memory only; preferences are not updated.
		photoStudioCode = referCode;
	}

	public static String getPhotoStudioCode() {
		if (photoStudioCode == null) {
			// An empty or missing saved value falls back to the built-in default code, and the
			// result is cached.
			photoStudioCode = context.getSharedPreferences("com.jalmevel.kencoo", Context.MODE_PRIVATE).getString("referroCode", "");
			if (photoStudioCode == null || photoStudioCode.equals("")) {
				photoStudioCode = "KENCOO-JN03";
			}
		}
		return photoStudioCode;
	}
}
