/*
 * Signs a string with SHA1withRSA, using a Base64 PKCS8 RSA private key, and returns the signature
 * in Base64. Any failure is logged and gives an empty string instead of an exception.
 */
package com.jalmevel.kencoo.parser;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.log4j.Logger;

/**
 * 支付宝订单信息的RSA签名（SHA1withRSA，PKCS8私钥）
 */
public class SignUtils {
	private static final Logger log = Logger.getLogger(SignUtils.class);

	/**
	 * 返回Base64编码的签名；私钥无效时签名失败，返回空串（支付宝会拒绝该订单）
	 */
	public static String sign(String content, String privateKey) {
		try {
			// privateKey must be the Base64 of a PKCS8 DER key; a bad key makes generatePrivate
			// throw, which ends in the catch.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			log.error("sign failed", e);
			return "";
		}
	}
}
