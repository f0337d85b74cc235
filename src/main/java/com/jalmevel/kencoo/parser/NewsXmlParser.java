/*
 * Keeps two static lists shared across the whole process: one of slide image strings and one of
 * slide URL strings.
 */
package com.jalmevel.kencoo.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装解析的数据
 *
 */
public class NewsXmlParser {
	public static List<String> slideImagesList=new ArrayList<String>();
	public static List<String> slideUrlsList=new ArrayList<String>();
}
