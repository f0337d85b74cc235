/*
 * Computes the MD5 digest of a file's contents, reading it in 1024-byte chunks, and returns it as
 * a lowercase hex string of 32 characters. Failures are logged and rethrown, and the stream is
 * closed in finally.
 */
package com.jalmevel.kencoo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class MD5 {
	private static final Logger log = Logger.getLogger(MD5.class);

	public static String getMD5(File file) throws IOException,
			NoSuchAlgorithmException {
		String value = "";
		FileInputStream in = null;
		try {

			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			MessageDigest digester = MessageDigest.getInstance("MD5");
			int numRead = 0;
			while (numRead != -1) {
				numRead = in.read(buffer);
				if (numRead > 0) {
					digester.update(buffer, 0, numRead);
				}
			}
			byte[] md5Bytes = digester.digest();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to
				// leave a zero-padded pair: byte 0x0a gives 266, then "10a", then "0a".
				value += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16)
						.substring(1);
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			log.error("Failed to get md5", fe);
			throw fe;
		} catch (IOException ie) {
			ie.printStackTrace();
			log.error("Failed to get md5", ie);
			throw ie;
		} catch (NoSuchAlgorithmException ne) {
			ne.printStackTrace();
			log.error("Failed to get md5", ne);
			throw ne;
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return value;
	}
}
