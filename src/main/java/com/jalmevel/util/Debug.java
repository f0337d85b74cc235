package com.jalmevel.util;

import org.apache.log4j.Logger;

/**
 * Debug output of the library. A message carries a level; it is written when its level is at most
 * the debug level, which the system property "debug.level" sets (default 1).
 */
public class Debug {
	private static final Logger log = Logger.getLogger(Debug.class);

	private static final int LEVEL = Integer.getInteger("debug.level", 1);

	public static void println(String msg) {
		println(1, msg);
	}

	public static void println(int level, String msg) {
		if (level <= LEVEL) {
			log.debug(msg);
		}
	}

	public static void print(Throwable t) {
		log.error(t.getMessage(), t);
	}

	public static void doAssert(boolean condition) {
		if (!condition) {
			throw new AssertionError("assertion failed");
		}
	}
}
