package com.jalmevel.util;

import org.apache.log4j.Logger;

/**
 * Version of the order-processing library, as the order acceptance reports it.
 */
public class Version {
	private static final Logger log = Logger.getLogger(Version.class);

	private static final String VERSION = "1.0";

	public static String getVersion() {
		return VERSION;
	}
}
