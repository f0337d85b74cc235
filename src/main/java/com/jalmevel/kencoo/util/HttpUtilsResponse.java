/*
 * Pairs an HTTP status code with a response body of any type. There are no setters, so a response
 * keeps the values it was built with.
 */
package com.jalmevel.kencoo.util;

/**
 * HttpUtils的请求结果：HTTP状态码和响应内容（String、Bitmap或byte[]）
 */
public class HttpUtilsResponse {
	private int statusCode;
	/**
	 * Callers must cast this to the type they asked for.
	 */
	private Object body;

	public HttpUtilsResponse(int statusCode, Object body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Object getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "HttpUtilsResponse [statusCode=" + statusCode + ", body=" + body + "]";
	}
}
