/*
 * Sends HTTP requests to two servers, a website and a studio, and wraps most results as an
 * HttpUtilsResponse holding the status code and a body (text, bytes or a Bitmap). Calls through
 * Apache HttpClient need setHttpClient to have run first; they share one connection pool and give
 * each request a fresh context bound to a per-server static cookie store, so cookies set by one
 * response go out on later calls to the same server. Base URLs are resolved once from
 * PropertiesUtil and cached. Several methods use HttpURLConnection instead and bypass the pool and
 * cookie stores. On UnknownHostException while the device has a network, most request methods
 * sleep and call themselves again, counting attempts in static counters.
 */
package com.jalmevel.kencoo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmevel.kencoo.bean.UserBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	private static final Logger log = Logger.getLogger(HttpUtils.class);

	/**
	 * Used for JSON and form bodies, for URLEncoder and for decoding response text, so bodies are
	 * UTF-8 unless the server declares its own charset where EntityUtils reads it.
	 */
	private static final String ENCODING = "UTF-8";
	/**
	 * In milliseconds (150 s). Only postUrlEncodedFromWebsite uses it, for both connect and read
	 * timeouts.
	 */
	private static final int TIME = 150000;

	/**
	 * The three clients are null until setHttpClient runs, so any HttpClient-based method called
	 * earlier fails with a NullPointerException.
	 */
	private static HttpClient httpClientWebsite;
	private static HttpClient httpClientStudio;
	private static HttpClient httpClientImage;
	/**
	 * Filled in on first use by the getters below and never recomputed for the life of the
	 * process.
	 */
	private static String webBaseUrl;
	private static String studioBaseUrl;

	/**
	 * Every website request context gets this store, including the uploads, so a cookie set by one
	 * website response is sent on all later website calls.
	 */
	private static CookieStore cookieStoreWebsite = new BasicCookieStore();

	/**
	 * Kept apart from the website store, so studio cookies never reach the website and the
	 * reverse.
	 */
	private static CookieStore cookieStoreStudio = new BasicCookieStore();

	/** A request context of its own for each call, sharing the given cookie store. */
	private static HttpContext newContext(CookieStore cookieStore) {
		// A new context per call keeps per-request state apart while the cookie store is the only
		// shared object.
		HttpContext context = new BasicHttpContext();
		// "http.cookie-store" is the context attribute HttpClient reads to find cookies to send
		// and to store cookies it receives.
		context.setAttribute("http.cookie-store", cookieStore);
		return context;
	}

	/**
	 * 初始化共用连接池的HttpClient
	 */
	public static void setHttpClient() { // HTTP连接
		// These params are client defaults; uploadFile and wifiUploadFile override the timeouts
		// per request.
		HttpParams httpParams = new BasicHttpParams();
		// At most 5 pooled connections across all three clients together; a sixth concurrent
		// request waits for one to be released.
		ConnManagerParams.setMaxTotalConnections(httpParams, 5); // 设置最大连接个数
		// 3000 ms to open a connection and 60000 ms of socket inactivity before a read fails with
		// an IOException.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000); // 设置连接超时
		HttpConnectionParams.setSoTimeout(httpParams, 60000); // 设置请求超时
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on 80 and https on 443 are registered, so other schemes cannot be executed by
		// these clients.
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		// 使用SSL
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));
		// A thread-safe manager is needed because the same pool is shared by three clients and
		// possibly several threads.
		ClientConnectionManager conManager = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);// 多线程

		// Calling setHttpClient again replaces all three clients and their pool; the cookie stores
		// are separate statics and keep their cookies.
		httpClientWebsite = new DefaultHttpClient(conManager, httpParams);
		httpClientStudio = new DefaultHttpClient(conManager, httpParams);
		httpClientImage = new DefaultHttpClient(conManager, httpParams);
	}

	/**
	 * 获得网站的url地址
	 * 
	 * @throws IOException
	 */
	public static String getWebBaseUrl() throws IOException {
		// The value is fixed on the first call: if PropertiesUtil.context is still null then, the
		// default stays even after the context is set later.
		if (webBaseUrl == null) {
			webBaseUrl = "http://www.app.example";
			if (PropertiesUtil.context != null) {
				// A missing or empty "webbaseUrl" property keeps the default; only a non-empty
				// value replaces it.
				if (PropertiesUtil.getProperties().getProperty("webbaseUrl") != null
						&& !PropertiesUtil.getProperties()
								.getProperty("webbaseUrl").equals("")) {
					webBaseUrl = PropertiesUtil.getProperties().getProperty(
							"webbaseUrl");
				}
			}
		}
		return webBaseUrl;
	}

	/**
	 * 获得studio的url地址
	 * 
	 * @throws IOException
	 */
	public static String getStudioBaseUrl() throws IOException {
		// Same lazy rule as getWebBaseUrl, reading "studiobaseUrl" instead.
		if (studioBaseUrl == null) {
			studioBaseUrl = "http://studio.app.example/studio";
			if (PropertiesUtil.context != null) {
				if (PropertiesUtil.getProperties().getProperty("studiobaseUrl") != null
						&& !PropertiesUtil.getProperties()
								.getProperty("studiobaseUrl").equals("")) {
					studioBaseUrl = PropertiesUtil.getProperties().getProperty(
							"studiobaseUrl");
				}
			}
		}
		return studioBaseUrl;
	}

	/**
	 * Counts retries of getFromWebsite after UnknownHostException. It goes back to 0 only when it
	 * reaches the limit, so its value carries over from one call to the next.
	 */
	static int httpUtilsGetRetries = 0;

	public static HttpUtilsResponse getFromWebsite(String url)
			throws IOException {
		int status;
		String entity;
		HttpResponse res = null;
		try {

			String abslout_url = getWebBaseUrl() + url;
			HttpGet get = new HttpGet(abslout_url);
			HttpContext httpContext = newContext(cookieStoreWebsite);
			res = httpClientWebsite.execute(get, httpContext);
			status = res.getStatusLine().getStatusCode();
			// EntityUtils.toString reads the whole body, uses the charset in the response's
			// Content-Type if present and UTF-8 otherwise, and consumes the entity so the
			// connection goes back to the pool.
			entity = EntityUtils.toString(res.getEntity(), ENCODING);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Get request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("Get request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			// Only an unknown host while NetworkUtil reports a connection is retried. Trace:
			// failures raise the counter to 1, 2 and 3, each followed by a 1 s sleep and a new
			// call; the fourth makes it 4, resets it to 0 and the exception is rethrown below.
			// Without a connection the counter is untouched and the exception is rethrown at once.
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					httpUtilsGetRetries++;
					if (httpUtilsGetRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Get request to WEBSITE failed for retry: "
									+ httpUtilsGetRetries
									+ ", url: "
									+ url
									+ ", response: " + res, e);
							// The recursive call's result or exception becomes this call's
							// outcome.
							return getFromWebsite(url);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							log.error("Get request to WEBSITE failed for retry: "
									+ httpUtilsGetRetries
									+ ", url: "
									+ url
									+ ", response: " + res, e);
						}
					} else {
						httpUtilsGetRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Get request failed, url: " + url + ", response: " + res,
					e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Same as postJsonAndHeaderFromWebsite with no extra headers.
	 */
	public static HttpUtilsResponse postJsonFromWebsite(String url,
			Map<String, Object> map) throws JSONException, IOException {
		return postJsonAndHeaderFromWebsite(url, null, map);
	}

	/**
	 * Retry counter for postJsonAndHeaderFromWebsite, following the same limit of 4 and reset rule
	 * as httpUtilsGetRetries.
	 */
	static int httpUtilsPostJsonRetries = 0;

	public static HttpUtilsResponse postJsonAndHeaderFromWebsite(String url,
			Map<String, String> headerMap, Map<String, Object> map)
			throws JSONException, IOException {
		int status;
		String entity;
		HttpResponse res = null;
		try {
			String abslout_url = getWebBaseUrl() + url;
			HttpPost post = new HttpPost(abslout_url);

			// The body is a JSON object with one member per map entry, each value converted by
			// JSONObject.put; a null map fails with a NullPointerException at keySet.
			JSONObject obj = new JSONObject();
			// 设置头部
			if (headerMap != null) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					// addHeader appends, so a name already present gets a second value rather than
					// replacing the first.
					post.addHeader(entry.getKey(), entry.getValue());
				}
			}
			for (String key : map.keySet()) {
				obj.put(key, map.get(key));
			}
			// The JSON text is encoded as UTF-8 bytes; the Content-Type set next carries no
			// charset parameter.
			StringEntity entity_ = new StringEntity(obj.toString(), ENCODING);
			entity_.setContentEncoding(ENCODING);
			entity_.setContentType("application/json");

			post.setEntity(entity_);
			// setHeader runs after the caller's headers, so it replaces any Accept-Language the
			// caller passed in headerMap.
			post.setHeader("Accept-Language", "zh-Hans-CN;q=1");

			HttpContext httpContext = newContext(cookieStoreWebsite);
			res = httpClientWebsite.execute(post, httpContext);

			status = res.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(res.getEntity(), ENCODING);
			Header[] headers = res.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				if (headers[i].getName().equals("Set-Cookie")) {
					headers[i].getValue();
				}
			}
		} catch (JSONException e) {
			// JSONObject.put throws JSONException for values it rejects, such as a NaN or infinite
			// number; this is logged with the params and rethrown.
			e.printStackTrace();
			log.error("Post JSON request to WEBSITE failed, url: " + url
					+ ", params: " + map + ", response: " + res, e);
			throw e;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Post JSON request to WEBSITE failed, url: " + url
					+ ", params: " + map + ", response: " + res, e);
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Post JSON request to WEBSITE failed, url: " + url
					+ ", params: " + map + ", response: " + res, e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("Post JSON request to WEBSITE failed, url: " + url
					+ ", params: " + map + ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					httpUtilsPostJsonRetries++;
					if (httpUtilsPostJsonRetries < 4) {
						try {
							Thread.sleep(1000);
							// The retry log prints only the parameter keys, while the other
							// messages print the whole map.
							log.error("Post JSON request to WEBSITE failed for retry: "
									+ httpUtilsPostJsonRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map.keySet()
									+ ", response: " + res, e);
							// Each retry rebuilds the request from the same headerMap and map.
							return postJsonAndHeaderFromWebsite(url, headerMap, map);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							log.error("Post JSON request to WEBSITE failed for retry: "
									+ httpUtilsPostJsonRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map
									+ ", response: " + res, e);
						}
					} else {
						httpUtilsPostJsonRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Post JSON request to Website failed, url: " + url
					+ ", params: " + map.keySet() + ", response: " + res, e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	public static HttpUtilsResponse getFromStudio(String url,
			Map<String, Object> map) throws IOException {
		// Values are URL-encoded by default.
		return getFromStudio(url, map, true);
	}

	static int httpUtilsGetStudioRetries = 0;

	/**
	 * @param url
	 * @param map
	 * @param encode 是否需要编码
	 * @return HttpUtilsResponse
	 */
	public static HttpUtilsResponse getFromStudio(String url,
			Map<String, Object> map, boolean encode) throws IOException {
		// Initialised because a response with no entity leaves content null and status set, and
		// that pair is returned.
		int status = 0;
		String content = null;
		HttpResponse res = null;
		try {
			// With a map the query is "?" followed by key=value pairs joined by "&". Example:
			// {a=1, b="x y"} encoded gives "?a=1&b=x+y", in the map's iteration order.
			String query = "";
			if (map != null) {
				query = "?";
				for (String key : map.keySet()) {
					// When encoding, a null value fails with a NullPointerException at toString;
					// URLEncoder turns spaces into "+" and escapes "&" and "=".
					if (encode) {
						query += key
								+ "="
								+ URLEncoder.encode(map.get(key).toString(),
										ENCODING) + "&";
					} else {
						// Without encoding the value is appended as is (a null shows as "null"),
						// so the caller must pre-encode. Characters illegal in a URI make the
						// HttpGet constructor throw IllegalArgumentException, which is not caught
						// here.
						query += key + "=" + map.get(key) + "&";
					}
				}
				// Drops the trailing "&"; for an empty map it drops the "?" itself, leaving an
				// empty query.
				query = query.substring(0, query.length() - 1);
			}
			HttpGet get = new HttpGet(getStudioBaseUrl() + url + query);
			HttpContext httpContextStudio = newContext(cookieStoreStudio);
			
			int getStudioNum = 0;
			while (getStudioNum < 4 && res == null){
				res = httpClientStudio.execute(get, httpContextStudio);
				getStudioNum ++;
			}
			status = res.getStatusLine().getStatusCode();
			HttpEntity entity = res.getEntity();
			// The body is read line by line and each line gets "\n", so "\r\n" endings become "\n"
			// and a last line without a newline gains one.
			StringBuilder result = new StringBuilder();
			if (entity != null) {
				InputStream in = entity.getContent();
				// InputStreamReader here uses the platform default charset, not ENCODING.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.append(line).append("\n");
				}
				content = result.toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					// Shared with getFromStudioNew, so failures in either method count toward the
					// same limit of 4.
					httpUtilsGetStudioRetries++;
					if (httpUtilsGetStudioRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Get request to STUDIO failed for retry: "
									+ httpUtilsGetStudioRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map
									+ ", response: " + res);
							// The retry keeps the caller's encode choice.
							return getFromStudio(url, map, encode);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							log.error("Get request to STUDIO failed for retry: "
									+ httpUtilsGetStudioRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map
									+ ", response: " + res);
						}
					} else {
						httpUtilsGetStudioRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
			throw e;
		}
		return new HttpUtilsResponse(status, content);
	}

	/**
	 * Post上传数据
	 * 
	 * @throws IOException
	 */
	static int httpUtilsPostStudioRetries = 0;

	/**
	 * Sends the params as a url-encoded form body to the studio, using the studio cookie store.
	 */
	public static HttpUtilsResponse postFromStudio(String url,
			Map<String, Object> params) throws IOException {
		int status;
		String entity;
		HttpResponse res = null;
		try {
			HttpPost post = new HttpPost(getStudioBaseUrl() + url);
			String query = "";
			// Example: {id=5, name="a b"} gives the body "id=5&name=a+b". A null params map throws
			// NullPointerException, and an empty one makes substring(0, -1) throw
			// StringIndexOutOfBoundsException; neither is caught.
			for (String key : params.keySet()) {
				query += key + "="
						+ URLEncoder.encode(params.get(key).toString(), ENCODING)
						+ "&";
			}
			query = query.substring(0, query.length() - 1);
			// 使用url编码形式添加实体
			StringEntity entity_ = new StringEntity(query);
			// This sets the Content-Encoding header to UTF-8; the bytes themselves are plain ASCII
			// because every value was URL-encoded.
			entity_.setContentEncoding(ENCODING);
			entity_.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity_);
			// Studio requests share cookieStoreStudio, so cookies from earlier studio calls, such
			// as a login, go out with this post.
			HttpContext httpContextStudio = newContext(cookieStoreStudio);
			res = httpClientStudio.execute(post, httpContextStudio);

			status = res.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(res.getEntity(), ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Post request to STUDIO failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Post request to STUDIO failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("Post request to STUDIO failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					// Retry counter for postFromStudio, following the same limit of 4 and reset
					// rule as httpUtilsGetRetries.
					httpUtilsPostStudioRetries++;
					if (httpUtilsPostStudioRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("\tPost request to STUDIO failed for retry: "
									+ httpUtilsPostStudioRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ params
									+ ", response: " + res, e);
							return postFromStudio(url, params);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else {
						httpUtilsPostStudioRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Post request to STUDIO failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Shared by postUrlEncodedFromWebsiteold and postUrlEncodedFromWebsite.
	 */
	static int httpUtilsPostUrlEncodedRetries = 0;

	/**
	 * Posts the params as a url-encoded form body to the website through the pooled client and the
	 * website cookie store, building the body the same way as postFromStudio.
	 */
	public static HttpUtilsResponse postUrlEncodedFromWebsiteold(String url,
			Map<String, Object> params) throws IOException {
		int status;
		String entity;
		HttpResponse res = null;
		try {
			// getWebBaseUrl is called twice here, but after the first call it returns the cached
			// value.
			log.debug("HttpPost:"+getWebBaseUrl() + url);
			HttpPost post = new HttpPost(getWebBaseUrl() + url);
			String query = "";
			// An empty params map makes the substring below throw StringIndexOutOfBoundsException,
			// which none of the catch blocks handle.
			for (String key : params.keySet()) {
				query += key + "="
						+ URLEncoder.encode(params.get(key).toString(), ENCODING)
						+ "&";
			}
			query = query.substring(0, query.length() - 1);
			// 使用url编码形式添加实体
			StringEntity entity_ = new StringEntity(query);
			entity_.setContentEncoding(ENCODING);
			entity_.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity_);

			HttpContext httpContext = newContext(cookieStoreWebsite);
			int posNum = 0;
			while (posNum < 4 && res == null){
				res = httpClientWebsite.execute(post, httpContext);
				posNum ++;
			}
			
			log.debug("httpClientWebSit:"+res);
			status = res.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(res.getEntity(), ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Post url encoded request failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Post url encoded request failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("Post url encoded request failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					httpUtilsPostUrlEncodedRetries++;
					if (httpUtilsPostUrlEncodedRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Post url encoded request failed for retry: "
									+ httpUtilsPostUrlEncodedRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ params
									+ ", response: " + res, e);
							postUrlEncodedFromWebsite(url, params);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else {
						httpUtilsPostUrlEncodedRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Post url encoded request failed, url: " + url
					+ ", params: " + params + ", response: " + res, e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Shared by postUrlEncodedAndParamsFromWebsite and postUrlEncodedHeaderAndParamsFromWebsite,
	 * so failures in either count toward one limit of 4.
	 */
	static int httpPostUrlEncodedAndParamsRetries = 0;

	/**
	 * Sends paramsMap URL-encoded in the query string and map as a form body. Example: url "/x",
	 * paramsMap {p=1}, map {a=b} posts to base + "/x?p=1" with body "a=b".
	 */
	public static HttpUtilsResponse postUrlEncodedAndParamsFromWebsite(
			String url, Map<String, Object> map, Map<String, Object> paramsMap)
			throws IOException {
		int status;
		String entity;
		HttpResponse res = null;
		try {
			String query = "?";
			for (String key : paramsMap.keySet()) {
				query += key
						+ "="
						+ URLEncoder.encode(paramsMap.get(key).toString(),
								ENCODING) + "&";
			}
			// For an empty paramsMap this removes the lone "?", so no query is added.
			query = query.substring(0, query.length() - 1);
			String abslout_url = getWebBaseUrl() + url + query;

			HttpPost post = new HttpPost(abslout_url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			for (String key : map.keySet()) {
				// Each value is cast to String, so a non-String value throws ClassCastException,
				// which is not caught; a null value passes the cast.
				params.add(new BasicNameValuePair(key, (String) map.get(key)));
			}
			// url格式编码
			UrlEncodedFormEntity uefEntity;
			// UrlEncodedFormEntity encodes the pairs itself and sets the form content type with a
			// UTF-8 charset.
			uefEntity = new UrlEncodedFormEntity(params, ENCODING);
			post.setEntity(uefEntity);
			HttpContext httpContext = newContext(cookieStoreWebsite);
			res = httpClientWebsite.execute(post, httpContext);

			status = res.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(res.getEntity(), ENCODING);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + map + ", response: " + res,
					e);
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + map + ", response: " + res,
					e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + map + ", response: " + res,
					e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					httpPostUrlEncodedAndParamsRetries++;
					if (httpPostUrlEncodedAndParamsRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Post url encoded and params to WEBSITE failed for retry: "
									+ httpPostUrlEncodedAndParamsRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map
									+ ", response: " + res, e);
							return postUrlEncodedAndParamsFromWebsite(url, map,
									paramsMap);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else {
						httpPostUrlEncodedAndParamsRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + map + ", response: " + res,
					e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * header部分带参数，请求参数以url编码表单形式提交
	 * 
	 * @param url
	 * @param headerMap
	 * @param paramsMap
	 * @throws IOException
	 */
	public static HttpUtilsResponse postUrlEncodedHeaderAndParamsFromWebsite(
			String url, Map<String, String> headerMap,
			Map<String, Object> paramsMap) throws IOException {
		// Like postUrlEncodedAndParamsFromWebsite but with caller headers and no query string;
		// headers are added with addHeader in map order.
		int status;
		String entity;
		HttpResponse res = null;
		try {
			String abslout_url = getWebBaseUrl() + url;
			HttpPost post = new HttpPost(abslout_url);
			// 设置头部
			if (headerMap != null) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					post.addHeader(entry.getKey(), entry.getValue());
				}
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			for (String key : paramsMap.keySet()) {
				// The same String cast applies: a non-String value throws ClassCastException.
				params.add(new BasicNameValuePair(key, (String) paramsMap.get(key)));
			}
			// url格式编码
			UrlEncodedFormEntity uefEntity;
			uefEntity = new UrlEncodedFormEntity(params, ENCODING);
			post.setEntity(uefEntity);
			HttpContext httpContext = newContext(cookieStoreWebsite);
			res = httpClientWebsite.execute(post, httpContext);

			status = res.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(res.getEntity(), ENCODING);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + paramsMap + ", response: " + res,
					e);
			throw e;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + paramsMap + ", response: " + res,
					e);
			throw e;
		} catch (ParseException e) {
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + paramsMap + ", response: " + res,
					e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					// This counter is shared with postUrlEncodedAndParamsFromWebsite, so earlier
					// failures there bring this method closer to the limit.
					httpPostUrlEncodedAndParamsRetries++;
					if (httpPostUrlEncodedAndParamsRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Post url encoded and params to WEBSITE failed for retry: "
									+ httpPostUrlEncodedAndParamsRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ paramsMap
									+ ", response: " + res, e);
							postUrlEncodedHeaderAndParamsFromWebsite(url, headerMap,
									paramsMap);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else {
						httpPostUrlEncodedAndParamsRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error(
					"Post url encoded and params to WEBSITE failed, url: "
							+ url + ", params: " + paramsMap + ", response: " + res,
					e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Retry counter for getPictureFromWebsite, following the same limit of 4 and reset rule as
	 * httpUtilsGetRetries.
	 */
	static int httpUtilsGetPictureRetries = 0;

	public static HttpUtilsResponse getPictureFromWebsite(String url)
			throws IOException {
		int status;
		Bitmap entity;
		HttpResponse res = null;
		try {
			// 服务器地址和url都含有该前缀时，去掉url的前8个字符
			if (getWebBaseUrl().contains("eternal") && url.contains("eternal")) {
				// contains matches the text anywhere in either string, yet the cut is always at
				// index 8; a url shorter than 8 characters throws StringIndexOutOfBoundsException,
				// which is not caught. The shortened url is what the logs and the retry below
				// receive.
				url = url.substring(8);
			}
			HttpGet get = new HttpGet(getWebBaseUrl() + url);
			HttpContext httpContext = newContext(cookieStoreWebsite);
			res = httpClientWebsite.execute(get, httpContext);
			status = res.getStatusLine().getStatusCode();
			// The whole body is held in memory before decoding.
			byte[] byteArray = EntityUtils.toByteArray(res.getEntity());
			// decodeByteArray returns null when the bytes are not a decodable image, so the
			// response can carry a null Bitmap together with any status code, including 200.
			entity = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Get picture request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			log.error("Get picture request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					httpUtilsGetPictureRetries++;
					if (httpUtilsGetPictureRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Get picture request to WEBSITE failed for retry: "
									+ httpUtilsGetPictureRetries
									+ ", url: "
									+ url
									+ ", response: " + res, e);
							return getPictureFromWebsite(url);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							log.error("Get picture request to WEBSITE failed, url: "
									+ url + ", response: " + res, e);
						}
					} else {
						httpUtilsGetPictureRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Get picture request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Fetches an image from a fixed host, not from getWebBaseUrl, with a plain HttpURLConnection,
	 * so the pool, timeouts and cookie stores do not apply. Any exception is printed and null is
	 * returned.
	 */
	public static Bitmap getBitmap(String uri) {
		System.out.println("getBitmap");
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL("http://test.app.example" + uri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// Once the stream is open, the finally block closes it and disconnects even if
			// decoding throws.
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Retry counter for getBinaryFromWebsite, following the same limit of 4 and reset rule as
	 * httpUtilsGetRetries.
	 */
	static int httpUtilsGetBinaryRetries = 0;

	public static HttpUtilsResponse getBinaryFromWebsite(String url)
			throws IOException {
		int status;
		byte[] entity;
		HttpResponse res = null;
		try {
			// 服务器地址和url都含有该前缀时，去掉url的前8个字符
			if (getWebBaseUrl().contains("eternal") && url.contains("eternal")) {
				// Same trimming rule as in getPictureFromWebsite.
				url = url.substring(8);
			}
			HttpGet get = new HttpGet(getWebBaseUrl() + url);
			HttpContext httpContext = newContext(cookieStoreWebsite);
			res = httpClientWebsite.execute(get, httpContext);
			status = res.getStatusLine().getStatusCode();
			// Returns the raw bytes without decoding, whatever the status code.
			entity = EntityUtils.toByteArray(res.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Get binary request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					httpUtilsGetBinaryRetries++;
					if (httpUtilsGetBinaryRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Get binary request to WEBSITE failed for retry: "
									+ httpUtilsGetBinaryRetries
									+ ", url: "
									+ url
									+ ", response: " + res, e);
							return getBinaryFromWebsite(url);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							log.error("Get binary request to WEBSITE failed, url: "
									+ url + ", response: " + res, e);
						}
					} else {
						httpUtilsGetBinaryRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Get binary request to WEBSITE failed, url: " + url
					+ ", response: " + res, e);
			throw e;
		}
		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Counts repeated uploadFile attempts; it is reset to 0 only when it reaches 4.
	 */
	static int uploadFileRetries = 0;

	/**
	 * 上传文件及其MD5校验值，没有响应内容时重试
	 */
	public static HttpUtilsResponse uploadFile(String orderNo,
			String uploadUrl, String path, File file) {
		String entity = null;
		int status = 0;
		// A null file throws NullPointerException here, before the try, so it propagates to the
		// caller.
		log.debug("uploadFile file: " + file.getAbsolutePath());

		FileInputStream fis = null;
		boolean isFisOpen = false;
		try {
			ContentBody cbFile = new FileBody(file);
			// The checksum comes from MD5.getMD5 over the same file; it may throw
			// NoSuchAlgorithmException, caught below.
			String checksum = MD5.getMD5(file);
			HttpPost httpPost = new HttpPost(uploadUrl);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// orderNo and checksum use StringBody's default charset, while path is sent as UTF-8
			// explicitly.
			reqEntity.addPart("orderNo", new StringBody(orderNo));
			reqEntity.addPart("path", new StringBody(path,
					Charset.forName("UTF-8")));
			reqEntity.addPart("file", cbFile);
			reqEntity.addPart("checksum", new StringBody(checksum));

			// Request-level params take precedence over the client defaults from setHttpClient,
			// giving this upload 5 s to connect and 300 s of socket inactivity instead of 3 s and
			// 60 s.
			HttpParams params = httpPost.getParams();
			params.setParameter("http.protocol.content-charset",
					Charset.forName("UTF-8"));
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 300000);
			httpPost.setEntity(reqEntity);
			// The upload goes to an absolute uploadUrl but still carries the website cookie store.
			HttpContext httpContext = newContext(cookieStoreWebsite);
			HttpResponse response = httpClientWebsite.execute(httpPost,
					httpContext);

			status = response.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(response.getEntity(), ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Upload file failed, orderNo: " + orderNo
					+ ", uploadUrl: " + uploadUrl + ", path: " + path, e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log.error("Upload file failed, orderNo: " + orderNo
					+ ", uploadUrl: " + uploadUrl + ", path: " + path, e);
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("Upload file failed, orderNo: " + orderNo
					+ ", uploadUrl: " + uploadUrl + ", path: " + path, e);
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					log.error("Upload file failed, orderNo: " + orderNo
							+ ", uploadUrl: " + uploadUrl + ", path: " + path,
							e);
				}
			}
			e.printStackTrace();
			log.error("Upload file failed, orderNo: " + orderNo
					+ ", uploadUrl: " + uploadUrl + ", path: " + path, e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			log.error("Upload file failed, orderNo: " + orderNo
					+ ", uploadUrl: " + uploadUrl + ", path: " + path, e);
		} finally {
			if (isFisOpen)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					log.error("Upload file failed, orderNo: " + orderNo + ", uploadUrl: "
							+ uploadUrl + ", path: " + path, e);
				}

		}
		// A null body is retried with no pause. Trace: it fails four times in a row, the counter
		// reaches 1, 2 and 3 with a new call each time; at 4 it resets and (0, null) is returned.
		// A success does not reset the counter.
		if (entity == null){
			uploadFileRetries++;
			if (uploadFileRetries < 4) {
				return uploadFile(orderNo, uploadUrl, path, file);
			}else {
				uploadFileRetries = 0;
			}
		}

		return new HttpUtilsResponse(status, entity);
	}

	static int wifiUploadCountRetries = 0;
	/**
	 * Sends credentials, a filename (UTF-8) and the file as a multipart post through the website
	 * client, with the same 5 s and 300 s timeouts as uploadFile.
	 */
	public static HttpUtilsResponse wifiUploadFile(String uploadUrl,
			String j_username, String j_password, String filename, File file)
			throws ParseException, IOException {
		HttpResponse response = null;
		FileInputStream fis = null;
		boolean isFisOpen = false;
		int status;
		String entity ;
		try {
			ContentBody cbFile = new FileBody(file);
			HttpPost httpPost = new HttpPost(uploadUrl);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("j_username", new StringBody(j_username));
			reqEntity.addPart("j_password", new StringBody(j_password));
			reqEntity.addPart("filename", new StringBody(filename,
					Charset.forName("UTF-8")));
			reqEntity.addPart("file", cbFile);

			HttpParams params = httpPost.getParams();
			params.setParameter("http.protocol.content-charset",
					Charset.forName("UTF-8"));
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 300000);
			httpPost.setEntity(reqEntity);
			HttpContext httpContext = newContext(cookieStoreWebsite);
			response = httpClientWebsite.execute(httpPost, httpContext);

			// Logged only after execute returns, so a failed request leaves no record of which
			// file it was.
			log.debug("wifiUploadFile, file: " + file.getAbsolutePath());
			status = response.getStatusLine().getStatusCode();
			entity = EntityUtils.toString(response.getEntity(), ENCODING);
		} catch (ParseException e) {
			e.printStackTrace();
			log.error("wifiUploadFile failed", e);
			throw e;
		}catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					log.error("wifiUploadFile failed", e);
				}
			}
			e.printStackTrace();
			log.error("wifiUploadFile failed", e);
			throw e;
		} finally {
			if (isFisOpen)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					log.error("wifiUploadFile failed", e);
					throw e;
				}

		}
		// A body containing "fail" anywhere, case-sensitive, counts as failure: a body "upload
		// failed" is retried up to three more times. After the fourth such attempt the counter
		// resets and that last failing response is returned rather than thrown.
		if (entity == null || entity.contains("fail")){
			wifiUploadCountRetries++;
			if (wifiUploadCountRetries < 4) {
				return wifiUploadFile(uploadUrl, j_username, j_password,
							filename, file);
			}else {
				wifiUploadCountRetries = 0;
			}
		}

		return new HttpUtilsResponse(status, entity);
	}

	/**
	 * Builds login fields from a UserBean; the id goes through String.valueOf, so every value in
	 * the map is a String and passes the String casts in the form-body methods.
	 */
	public static Map<String, Object> convertUserBeanToMap(UserBean userBean) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("j_username", userBean.getUserName());
		map.put("j_password", userBean.getPassword());
		map.put("customerId", String.valueOf(userBean.getId()));
		return map;
	}
	
	/**
	 * Same fields typed as Map<String, String>, matching the headerMap parameters of the
	 * header-taking methods.
	 */
	public static Map<String, String> convertUserBeanToStringMap(UserBean userBean) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("j_username", userBean.getUserName());
		map.put("j_password", userBean.getPassword());
		map.put("customerId", String.valueOf(userBean.getId()));
		return map;
	}

	/**
	 * Returns null until setHttpClient has run.
	 */
	public static HttpClient getHttpClientImage() {
		return httpClientImage;
	}

	/*
	 * 将参数拼接成url编码的查询串，map为null时返回空串
	 */
	private static String getQuery(Map<String, Object> map)
			throws UnsupportedEncodingException {
		// Gives "" for a null map and for an empty one (the lone "?" is trimmed), otherwise
		// "?k=v&..." with each value URL-encoded. A null value throws NullPointerException.
		String query = "";
		if (map != null) {
			query = "?";
			for (String key : map.keySet()) {
				query += key + "="
						+ URLEncoder.encode(map.get(key).toString(), ENCODING)
						+ "&";
			}
			query = query.substring(0, query.length() - 1);
		}
		return query;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes all the bytes as
	 * UTF-8 at once, so a multi-byte character split across chunks is still decoded correctly. It
	 * closes the input stream and returns the text typed as Object.
	 */
	private static Object readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		String content = new String(outStream.toByteArray(), ENCODING);
		outStream.close();
		inStream.close();
		return content;
	}

	/**
	 * Sends the studio GET through HttpURLConnection, so the pooled studio client and
	 * cookieStoreStudio are not used; the query comes from getQuery.
	 */
	public static HttpUtilsResponse getFromStudioNew(String url,
			Map<String, Object> map) throws IOException {
		HttpUtilsResponse res = null ;
		try {
			URL url_full = new URL(getStudioBaseUrl() + url + getQuery(map));
			HttpURLConnection conn = (HttpURLConnection) url_full
					.openConnection();
			// 10 s read timeout and 15 s connect timeout, set before connect takes effect.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.connect();
			int code = conn.getResponseCode();
			conn.getResponseCode();
			try {
				// For error statuses getInputStream throws an IOException, so those responses end
				// in the IOException catch instead of returning a body.
				res = new HttpUtilsResponse(code, readStream(conn
						.getInputStream()));
			} finally {
				// Runs even when reading the stream throws, so the connection is always released.
				conn.disconnect();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					// Shares httpUtilsGetStudioRetries with getFromStudio.
					httpUtilsGetStudioRetries++;
					if (httpUtilsGetStudioRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Get request to STUDIO failed for retry: "
									+ httpUtilsGetStudioRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map
									+ ", response: " + res);
							return getFromStudioNew(url, map);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							log.error("Get request to STUDIO failed for retry: "
									+ httpUtilsGetStudioRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map
									+ ", response: " + res);
						}
					} else {
						httpUtilsGetStudioRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
		}
		return res;
	}
	
	/*
	 * 使用HttpURLConnection以url编码表单形式提交POST请求
	 */
	public static HttpUtilsResponse postUrlEncodedFromWebsite(String url,
			Map<String, Object> map) throws IOException {
		// Posts a url-encoded form with HttpURLConnection to the website; no cookie store is
		// attached and timeouts come from TIME.
		HttpUtilsResponse res = null;
		try {
			log.debug("HttpPost:"+getWebBaseUrl() + url);
			String query = "";
			// An empty map makes the substring below throw StringIndexOutOfBoundsException, which
			// the final catch turns into a logged null result.
			for (String key : map.keySet()) {
				query += key + "=" + URLEncoder.encode(map.get(key).toString(), ENCODING)
						+ "&";
			}
			query = query.substring(0, query.length() - 1);

			URL url_full = new URL(getWebBaseUrl() + url);
			HttpURLConnection conn = (HttpURLConnection) url_full
					.openConnection();
			conn.setConnectTimeout(TIME);
			conn.setReadTimeout(TIME);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 请求属性
			conn.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1");
			conn.setRequestProperty("Content-Encoding", ENCODING);
			// The URL-encoded query is pure ASCII, so its character count equals its byte count
			// and this length matches the bytes written.
			conn.setRequestProperty("Content-Length", String.valueOf(query.length()));
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// 设置重定向
			  conn.setInstanceFollowRedirects(true);  
			// 发送数据
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// getBytes uses the platform charset, which leaves the ASCII-only query unchanged.
			dos.write(query.getBytes());
			dos.flush();
			dos.close();

			if (conn != null) {
				int code = conn.getResponseCode();
				// Only 200 reads the normal stream; any other code reads getErrorStream, so error
				// bodies come back inside the response rather than as exceptions.
				if (code == 200) {
					BufferedInputStream bis = new BufferedInputStream(conn
							.getInputStream());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] arr = new byte[1024];
					int len = -1;
					while ((len = bis.read(arr)) != -1) {
						bos.write(arr, 0, len);
						bos.flush();
					}
					bos.close();
					// The body is decoded as UTF-8 whatever charset the server declared.
					res = new HttpUtilsResponse(code, bos.toString(ENCODING));
				} else {
					BufferedInputStream bis = new BufferedInputStream(conn
							.getErrorStream());
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] arr = new byte[1024];
					int len = -1;
					while ((len = bis.read(arr)) != -1) {
						bos.write(arr, 0, len);
						bos.flush();
					}
					bos.close();
					res = new HttpUtilsResponse(code, bos.toString(ENCODING));
				}
				conn.disconnect();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("Post url encoded request failed, url: " + url
					+ ", params: " + map + ", response: " + res, e);
			throw e;
		} catch (IOException e) {
			if (e instanceof UnknownHostException) {
				if (NetworkUtil.isConnectNetwork()) {
					// Shares httpUtilsPostUrlEncodedRetries with postUrlEncodedFromWebsiteold.
					httpUtilsPostUrlEncodedRetries++;
					if (httpUtilsPostUrlEncodedRetries < 4) {
						try {
							Thread.sleep(1000);
							log.error("Post url encoded request failed for retry: "
									+ httpUtilsPostUrlEncodedRetries
									+ ", url: "
									+ url
									+ ", params: "
									+ map.keySet()
									+ ", response: " + res, e);
							return postUrlEncodedFromWebsite(url, map);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else {
						httpUtilsPostUrlEncodedRetries = 0;
					}
				}
			}
			e.printStackTrace();
			log.error("Post url encoded request failed, url: " + url
					+ ", params: " + map.keySet() + ", response: " + res, e);
			throw e;
		} catch(Exception e){
			e.printStackTrace();
			log.error("Get request to STUDIO failed, url: " + url + ", params: "
					+ map + ", response: " + res, e);
		}
		return res;
	}
}
