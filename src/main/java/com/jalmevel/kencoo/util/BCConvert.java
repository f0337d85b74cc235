/*
 * Converts full-width characters to half-width. U+FF01 to U+FF5E shift down to '!' to '~', and the
 * ideographic space U+3000 becomes ' '. Every other character is kept, and null gives null.
 */
package com.jalmevel.kencoo.util;

/**
 * 全角字符转半角字符
 */
public class BCConvert {
	// 全角空格
	private static final char SBC_SPACE = '\u3000';
	// 全角！到～
	private static final char SBC_START = '\uFF01';
	private static final char SBC_END = '\uFF5E';
	// 全角与半角可见字符的差值
	private static final int OFFSET = SBC_START - '!';

	public static String qj2bj(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(src.length());
		for (char c : src.toCharArray()) {
			if (c >= SBC_START && c <= SBC_END) {
				buf.append((char) (c - OFFSET));
			} else if (c == SBC_SPACE) {
				buf.append(' ');
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
