/*
 * Checks whether a whole string is an e-mail address or an 11-digit mainland mobile number. Null
 * gives false.
 */
package com.jalmevel.kencoo.util;

import java.util.regex.Pattern;

/**
 * 邮箱和手机号码格式校验
 */
public class RegexUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	// 中国大陆11位手机号码
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 13812345678 matches. 12345678901 fails because the second digit must be 3 to 9.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
