package com.jalmevel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Helpers of the order-processing library.
 */
public class Util {
	private static final Logger log = Logger.getLogger(Util.class);

	public static String FileSeparator() {
		return File.separator;
	}

	public static String getBaseHostname() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * Root folder of the server's files, ending with a separator: the system property
	 * "server.root.path", else "kencoo-server" under the temporary folder.
	 */
	public static String getServerRootPath() {
		String root = System.getProperty("server.root.path",
				new File(System.getProperty("java.io.tmpdir"), "kencoo-server").getPath());
		return root.endsWith(File.separator) ? root : root + File.separator;
	}

	public static void writeToFile(String path, String content) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			out.write(content);
		} finally {
			out.close();
		}
		log.debug("written: " + path);
	}
}
