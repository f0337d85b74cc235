package com.jalmevel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.log4j.Logger;

/**
 * Reads a process stream to its end on its own thread, so the process never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {
	private static final Logger log = Logger.getLogger(StreamGobbler.class);

	private final InputStream is;

	private final String type;

	private final StringBuffer data = new StringBuffer();

	public StreamGobbler(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			Reader reader = new InputStreamReader(is);
			char[] buffer = new char[1024];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				data.append(buffer, 0, n);
			}
		} catch (IOException e) {
			log.error(type + " stream", e);
		}
	}

	/**
	 * Everything the stream held: waits until it has been read to its end.
	 */
	public String getReadData() {
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return data.toString();
	}
}
