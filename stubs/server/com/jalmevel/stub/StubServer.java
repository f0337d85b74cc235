package com.jalmevel.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the studio's back end (both bases of src/main/assets/setting.properties: the web
 * base and the studio base under its path prefix), for Qiniu cloud storage's upload host (a second
 * listener, by default on the web port + 1, or where the optional setting qiniuUpHost points) and
 * for the photo booth's upload path. It is a small working server on the loopback address the
 * settings name: state lives in a StubStore seeded from stubs/data, every answer is computed from
 * the request and that state, and credentials (j_username, j_password, customerId as form fields
 * or headers) are checked on every call that sends them.
 * Tests and the start launcher call startOnce(); main() runs it alone. Two test hooks stand for
 * what no HTTP client of the app reads: GET /stub/sms?phone= (the code an SMS would bring) and
 * POST /stub/reset (back to the seed data); smsCode() and reset() use them when another class
 * loader or process holds the ports.
 */
public final class StubServer {
	private static final Logger log = Logger.getLogger(StubServer.class);
	private static final String UPLOAD_USER = "UPLOAD_USER";
	private static final String UPLOAD_PASSWORD = "UPLOAD_PASSWORD";
	private static final long DAY = 86400000L;
	private static StubServer running;

	private final String host;
	private final int webPort;
	private final int studioPort;
	private final int uploadPort;
	private final String webPrefix;
	private final String studioPrefix;
	private final List<HttpServer> listeners = new ArrayList<HttpServer>();
	private final List<Object[]> routes = new ArrayList<Object[]>();
	private final Random random = new Random();
	private StubStore store;

	/** A route's work: returns a Reply, a JSON object or array (200, JSON) or a String (200, text). */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private StubServer(Properties settings) {
		URI web = URI.create(settings.getProperty("webbaseUrl", "http://127.0.0.1:18080"));
		URI studio = URI.create(settings.getProperty("studiobaseUrl", web + "/studio"));
		host = web.getHost();
		webPort = web.getPort() < 0 ? 80 : web.getPort();
		studioPort = studio.getPort() < 0 ? 80 : studio.getPort();
		webPrefix = web.getPath() == null ? "" : web.getPath().replaceAll("/$", "");
		studioPrefix = studio.getPath().replaceAll("/$", "");
		String up = settings.getProperty("qiniuUpHost", "");
		uploadPort = up.isEmpty() ? webPort + 1 : URI.create(up).getPort();
	}

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized StubServer startOnce() throws IOException {
		if (running != null) {
			return running;
		}
		Properties settings = new Properties();
		File file = new File(System.getProperty("kencoo.assets", "src/main/assets"), "setting.properties");
		if (file.exists()) {
			Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		}
		StubServer s = new StubServer(settings);
		try {
			s.store = new StubStore();
			s.routes();
			s.listen(s.webPort, s::dispatch);
			if (s.studioPort != s.webPort) {
				s.listen(s.studioPort, s::dispatch);
			}
			s.listen(s.uploadPort, s::cloud);
			log.info("Stub server on " + s.webBase() + ", " + s.studioBase() + ", uploads " + s.uploadBase());
		} catch (BindException e) {
			// Another class loader of this JVM (a second test sandbox) or another process serves
			// these ports already: this instance then speaks to that one over HTTP.
			for (HttpServer h : s.listeners) {
				h.stop(0);
			}
			s.listeners.clear();
			s.store = null;
			log.warn("Stub server ports in use, using the server already there: " + e.getMessage());
		}
		running = s;
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = startOnce();
		System.out.println("Stub server: web " + s.webBase() + ", studio " + s.studioBase() + ", uploads " + s.uploadBase());
	}

	public String webBase() {
		return "http://" + host + ":" + webPort + webPrefix;
	}

	public String studioBase() {
		return "http://" + host + ":" + studioPort + studioPrefix;
	}

	public String uploadBase() {
		return "http://" + host + ":" + uploadPort;
	}

	/** The server's state, or null when another instance serves the ports. */
	public StubStore store() {
		return store;
	}

	/** Puts the state back to the seed data. */
	public void reset() throws IOException {
		if (store == null) {
			call("POST", "/stub/reset");
			return;
		}
		synchronized (this) {
			store = new StubStore();
		}
	}

	/** The last SMS code sent to the phone (what the phone would receive), or null. */
	public String smsCode(String phone) throws IOException {
		if (store == null) {
			String code = call("GET", "/stub/sms?phone=" + URLEncoder.encode(phone, "UTF-8"));
			return code.isEmpty() ? null : code;
		}
		synchronized (this) {
			return store.smsCodes.get(phone);
		}
	}

	private String call(String method, String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(webBase() + path).openConnection();
		c.setRequestMethod(method);
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private void listen(int port, com.sun.net.httpserver.HttpHandler handler) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(host, port), 0);
		h.createContext("/", handler);
		h.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server-" + port);
			t.setDaemon(true);
			return t;
		}));
		listeners.add(h);
		h.start();
	}

	// ---------------------------------------------------------------- plumbing

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** An answer other than success, carried out of a handler. */
	static final class Fail extends RuntimeException {
		final Reply reply;

		Fail(int status, String message) throws JSONException {
			super(message);
			reply = json(status, new JSONObject().put("locale", message));
		}

		Fail(Reply reply) {
			super(new String(reply.body, StandardCharsets.UTF_8));
			this.reply = reply;
		}
	}

	static final class Part {
		String filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** One request: path groups, query, form, multipart parts, JSON body, headers. */
	final class Req {
		final String method;
		final Headers headers;
		final byte[] body;
		final Map<String, String> query;
		final Map<String, String> form = new HashMap<String, String>();
		final Map<String, Part> parts = new HashMap<String, Part>();
		JSONObject json;
		Matcher m;

		Req(HttpExchange ex) throws IOException, JSONException {
			method = ex.getRequestMethod();
			headers = ex.getRequestHeaders();
			body = ex.getRequestBody().readAllBytes();
			query = decode(ex.getRequestURI().getRawQuery());
			String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (type.startsWith("application/x-www-form-urlencoded")) {
				form.putAll(decode(text));
			} else if (type.startsWith("multipart/form-data")) {
				multipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (text.startsWith("{")) {
				json = new JSONObject(text);
			}
		}

		/** A form field, query parameter, multipart text part or header, in that order. */
		String p(String name) {
			if (form.containsKey(name)) {
				return form.get(name);
			}
			if (query.containsKey(name)) {
				return query.get(name);
			}
			if (parts.containsKey(name) && parts.get(name).filename == null) {
				return parts.get(name).text();
			}
			return headers.getFirst(name);
		}

		String need(String name) throws JSONException {
			String v = p(name);
			if (v == null || v.isEmpty() || "null".equals(v)) {
				throw new Fail(400, "缺少参数 " + name);
			}
			return v;
		}

		String g(int i) {
			return m.group(i);
		}

		long id(int i) {
			return Long.parseLong(m.group(i));
		}

		int num(String name, int otherwise) {
			String v = p(name);
			return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
		}

		/** The base URL this request came in on (web, studio or upload host). */
		String origin() {
			String h = headers.getFirst("Host");
			return "http://" + (h == null ? host + ":" + webPort : h);
		}

		private void multipart(String boundary) {
			byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
			while (pos >= 0) {
				int start = pos + delim.length - 2;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, delim, headEnd + 4);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				Part part = new Part();
				part.data = Arrays.copyOfRange(body, headEnd + 4, next);
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				part.filename = fn.find() ? fn.group(1) : null;
				Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
				if (nm.find()) {
					parts.put(nm.group(1), part);
				}
				pos = next + 2;
			}
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> decode(String q) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (q == null || q.isEmpty()) {
			return map;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			try {
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				map.put(pair.substring(0, Math.max(eq, 0)), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return map;
	}

	static Reply json(int status, Object o) {
		return new Reply(status, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(int status, String s) {
		return new Reply(status, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(String s) {
		return new Reply(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private void on(String base, String method, String regex, Handler h) {
		routes.add(new Object[] { base, method, Pattern.compile(regex), h });
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		String path = ex.getRequestURI().getPath();
		try {
			Req r = new Req(ex);
			String base = "web";
			if (!studioPrefix.isEmpty() && (path.equals(studioPrefix) || path.startsWith(studioPrefix + "/"))) {
				base = "studio";
				path = path.substring(studioPrefix.length());
			} else if (path.startsWith(webPrefix)) {
				path = path.substring(webPrefix.length());
			}
			reply = null;
			for (Object[] route : routes) {
				Matcher m = ((Pattern) route[2]).matcher(path);
				if (route[0].equals(base) && (route[1] == null || route[1].equals(r.method)) && m.matches()) {
					r.m = m;
					Object o;
					synchronized (this) {
						o = ((Handler) route[3]).handle(r);
					}
					reply = o instanceof Reply ? (Reply) o
							: o instanceof String ? text(200, (String) o) : json(200, o);
					break;
				}
			}
			if (reply == null) {
				reply = json(404, new JSONObject().put("locale", "没有这个接口: " + r.method + " " + base + " " + path));
			}
		} catch (Fail f) {
			reply = f.reply;
		} catch (Exception e) {
			log.error("Stub server failed on " + path, e);
			reply = json(e instanceof org.json.JSONException || e instanceof NumberFormatException ? 400 : 500,
					"{\"locale\":" + JSONObject.quote("请求无法处理: " + e) + "}");
		}
		send(ex, reply);
	}

	private static void send(HttpExchange ex, Reply reply) throws IOException {
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	// ---------------------------------------------------------------- checks and views

	private JSONObject auth(Req r) throws JSONException {
		String user = r.p("j_username");
		String password = r.p("j_password");
		String id = r.p("customerId");
		if (user == null || password == null) {
			throw new Fail(401, "请先登录");
		}
		JSONObject c = id != null && id.matches("\\d+") ? store.customers.get(Long.parseLong(id)) : store.customerByName(user);
		if (c == null || !user.equals(c.getString("username")) || !password.equals(c.getString("password"))) {
			throw new Fail(401, "用户名或密码错误");
		}
		return c;
	}

	private static void same(JSONObject c, long customerId) throws JSONException {
		if (c.getLong("id") != customerId) {
			throw new Fail(403, "无权访问其他用户的数据");
		}
	}

	private JSONObject owned(Map<Long, JSONObject> records, long id, JSONObject c, String what) throws JSONException {
		JSONObject o = records.get(id);
		if (o == null || o.getLong("customerId") != c.getLong("id")) {
			throw new Fail(404, what + "不存在");
		}
		return o;
	}

	private JSONObject ownedOrder(String orderNo, JSONObject c) throws JSONException {
		JSONObject o = store.order(orderNo);
		if (o == null || o.getLong("customerId") != c.getLong("id")) {
			throw new Fail(404, "订单不存在");
		}
		return o;
	}

	private JSONObject studio(String code) throws JSONException {
		JSONObject s = store.studios.get(code);
		if (s == null) {
			throw new Fail(json(404, new JSONObject().put("error", "studio.not.found").put("locale", "影楼代码无效")));
		}
		return s;
	}

	private String sms(String phone) throws JSONException {
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(phone, code);
		log.info("SMS to " + phone + ": " + code);
		return code;
	}

	private void checkSms(String phone, String captcha) throws JSONException {
		if (captcha == null || !captcha.equals(store.smsCodes.get(phone))) {
			throw new Fail(400, "验证码错误");
		}
		store.smsCodes.remove(phone);
	}

	private static JSONObject amount(double a) throws JSONException {
		return new JSONObject().put("amount", Math.round(a * 100) / 100.0);
	}

	private static JSONArray page(List<?> all, int offset, int limit) {
		JSONArray a = new JSONArray();
		for (int i = Math.max(offset, 0); i < all.size() && i < (long) Math.max(offset, 0) + limit; i++) {
			a.put(all.get(i));
		}
		return a;
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private JSONObject customerView(JSONObject c) throws JSONException {
		return new JSONObject().put("id", c.getLong("id")).put("username", c.getString("username"))
				.put("firstName", c.getString("firstName")).put("lastName", c.getString("lastName"))
				.put("emailAddress", c.optString("email")).put("type", c.optString("type"))
				.put("store", new JSONObject().put("referralCode", c.getString("studio")));
	}

	private static JSONArray media(JSONObject p) throws JSONException {
		return new JSONArray().put(new JSONObject().put("url", "/img/product/" + p.getLong("id") + ".png").put("tags", "primary"))
				.put(new JSONObject().put("url", "/img/product/" + p.getLong("id") + "-thumbnail.png").put("tags", "thumbnail"));
	}

	private static JSONObject productView(JSONObject p) throws JSONException {
		JSONArray attributes = new JSONArray();
		if (p.has("vacancy")) {
			attributes.put(new JSONObject().put("attributeName", "VACANCY").put("attributeValue", p.getString("vacancy")));
		}
		return new JSONObject().put("id", p.getLong("id")).put("name", p.getString("name"))
				.put("longDescription", p.optString("description", p.getString("name")))
				.put("defaultSku", new JSONObject().put("id", p.getLong("sku")).put("media", media(p))).put("media", media(p))
				.put("productAttributes", attributes).put("retailPrice", amount(p.getDouble("price")))
				.put("salePrice", p.has("salePrice") ? amount(p.getDouble("salePrice")) : JSONObject.NULL);
	}

	private JSONObject cartItemView(JSONObject i) throws JSONException {
		JSONObject p = store.products.get(i.getLong("productId"));
		JSONObject category = store.categories.get(i.getLong("categoryId"));
		JSONObject v = new JSONObject().put("id", i.getLong("id")).put("name", i.getString("name"))
				.put("quantity", i.getInt("quantity")).put("price", amount(i.getDouble("price")))
				.put("category", new JSONObject().put("id", i.getLong("categoryId"))
						.put("description", category == null ? "" : category.getString("name")))
				.put("sku", new JSONObject().put("id", i.getLong("skuId")))
				.put("product", new JSONObject().put("id", p.getLong("id")).put("name", p.getString("name"))
						.put("media", new JSONArray().put(new JSONObject().put("url", "/img/product/" + p.getLong("id") + ".png"))));
		if (!i.optString("message").isEmpty()) {
			v.put("personalMessage", new JSONObject().put("message", i.getString("message")));
		}
		return v;
	}

	private JSONObject addressView(JSONObject a) throws JSONException {
		JSONObject state = store.state(a.getString("state"));
		JSONObject city = store.city(a.getLong("city"));
		JSONObject inner = new JSONObject().put("id", a.getLong("id")).put("firstName", a.optString("firstName"))
				.put("lastName", a.getString("lastName")).put("addressLine1", a.getString("addressLine1"))
				.put("addressLine2", a.optString("addressLine2")).put("postalCode", a.optString("postalCode"))
				.put("isDefault", a.getBoolean("isDefault"))
				.put("country", store.regions.getJSONObject("country"))
				.put("state", new JSONObject().put("name", state.getString("name")).put("abbreviation", state.getString("abbreviation")))
				.put("city", new JSONObject().put("id", a.getLong("city")).put("name", city.getJSONObject("city").getString("name")))
				.put("phonePrimary", new JSONObject().put("id", a.getLong("id") * 10 + 1)
						.put("phoneNumber", a.getString("primaryPhone")).put("isDefault", true));
		for (JSONObject county : StubStore.list(city.getJSONObject("city").getJSONArray("counties"))) {
			if (county.getLong("id") == a.optLong("county")) {
				inner.put("county", new JSONObject().put("id", county.getLong("id")).put("name", county.getString("name")));
			}
		}
		// an address without a second phone carries it as null, as a serializer writes an unset field
		inner.put("phoneSecondary", a.optString("secondaryPhone").isEmpty() ? JSONObject.NULL
				: new JSONObject().put("id", a.getLong("id") * 10 + 2).put("phoneNumber", a.getString("secondaryPhone")).put("isDefault", false));
		return new JSONObject().put("id", a.getLong("id")).put("addressName", a.optString("addressName")).put("address", inner);
	}

	private String photoUrl(JSONObject p, Req r) throws JSONException {
		return p.has("url") ? p.getString("url") : r.origin() + webPrefix + "/img/cloud/" + p.getLong("id") + ".png";
	}

	private JSONObject photoView(JSONObject p, Req r) throws JSONException {
		String url = photoUrl(p, r);
		JSONArray thumbs = new JSONArray();
		String[] sizes = { "small", "medium", "large" };
		int[] widths = { 200, 480, 1080 };
		for (int i = 0; i < sizes.length; i++) {
			int w = Math.min(widths[i], p.getInt("width"));
			thumbs.put(new JSONObject().put("id", p.getLong("id") * 10 + i).put("size", sizes[i])
					.put("url", url + "?imageView2/2/w/" + w).put("width", w).put("height", w * p.getInt("height") / p.getInt("width")));
		}
		return new JSONObject().put("id", p.getLong("id")).put("title", p.optString("title"))
				.put("dateCreated", day(p.getLong("created"))).put("url", url).put("externalUrl", url)
				.put("width", p.getInt("width")).put("height", p.getInt("height"))
				.put("fileSize", p.optLong("fileSize")).put("fileExtension", p.optString("fileExtension")).put("thumbnails", thumbs);
	}

	private JSONObject timelineView(JSONObject t, Req r) throws JSONException {
		JSONObject content = new JSONObject(t.getJSONObject("content").toString());
		JSONArray images = new JSONArray();
		for (int i = 0; i < content.getJSONArray("images").length(); i++) {
			JSONObject p = store.photos.get(content.getJSONArray("images").getLong(i));
			if (p != null) {
				images.put(new JSONObject().put("id", p.getLong("id")).put("url", photoUrl(p, r)));
			}
		}
		content.put("images", images);
		return new JSONObject().put("id", t.getLong("id")).put("date", t.getLong("date")).put("content", content.toString());
	}

	private JSONObject cart(JSONObject c) throws JSONException {
		JSONObject cart = store.carts.get(c.getLong("id"));
		if (cart == null) {
			cart = new JSONObject().put("id", store.next()).put("groupId", store.next()).put("items", new JSONArray())
					.put("offers", new JSONArray());
			store.carts.put(c.getLong("id"), cart);
		}
		return cart;
	}

	private JSONObject cartView(JSONObject cart) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject i : StubStore.list(cart.getJSONArray("items"))) {
			items.put(cartItemView(i));
		}
		return new JSONObject().put("id", cart.getLong("id")).put("orderItems", items)
				.put("total", amount(cartTotal(cart)));
	}

	private double cartTotal(JSONObject cart) throws JSONException {
		double sum = 0;
		for (JSONObject i : StubStore.list(cart.getJSONArray("items"))) {
			sum += i.getDouble("price") * i.getInt("quantity");
		}
		for (int k = 0; k < cart.getJSONArray("offers").length(); k++) {
			sum -= discount(store.promos.get(cart.getJSONArray("offers").getString(k)), sum);
		}
		return Math.max(sum, 0);
	}

	/** What promo code p takes off an amount; amount -1 in the data is a free-order code. */
	private static double discount(JSONObject p, double of) throws JSONException {
		return p.getDouble("amount") < 0 ? of : Math.min(p.getDouble("amount"), of);
	}

	/** A code this customer may use on this order (or on the cart when order is null). */
	private JSONObject promo(String code, JSONObject c, JSONObject order) throws JSONException {
		JSONObject p = store.promos.get(code == null ? "" : code.toUpperCase(Locale.ROOT));
		if (p == null || !p.getString("studio").equals(c.getString("studio"))
				|| (!p.isNull("owner") && p.getLong("owner") != c.getLong("id"))) {
			throw new Fail(404, "优惠码不存在");
		}
		if (p.has("usedBy") && (order == null || p.getLong("usedBy") != order.getLong("id"))) {
			throw new Fail(400, "优惠码已被使用");
		}
		return p;
	}

	private static boolean hasItemOf(JSONObject order, long categoryId) throws JSONException {
		for (JSONObject i : StubStore.list(order.getJSONArray("items"))) {
			if (i.getLong("categoryId") == categoryId) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> ordersOf(JSONObject c) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : store.orders.values()) {
			if (o.getLong("customerId") == c.getLong("id")) {
				l.add(o);
			}
		}
		l.sort((a, b) -> Long.compare(b.optLong("submitDate"), a.optLong("submitDate")));
		return l;
	}

	private void setPaid(JSONObject o) throws JSONException {
		o.put("paymentStatus", "PAID").put("paymentDate", System.currentTimeMillis()).put("updatedDate", System.currentTimeMillis());
		if ("SUBMITTED".equals(o.getString("status"))) {
			o.put("status", "CONFIRMED");
		}
	}

	private JSONObject recommendation(long campaignId, String email) throws JSONException {
		for (JSONObject rec : store.recommendations) {
			if (rec.getLong("campaignId") == campaignId && rec.getString("email").equals(email)) {
				return rec;
			}
		}
		return null;
	}

	private JSONObject fulfillment(JSONObject campaign, JSONObject rec, String email) throws JSONException {
		JSONObject v = new JSONObject().put("recommendationId", campaign.getLong("id"))
				.put("recommendationCustomerXrefId", rec == null ? JSONObject.NULL : rec.getLong("id"))
				.put("email", rec == null ? email : rec.getString("email"))
				.put("cell", rec == null ? JSONObject.NULL : rec.getString("cell")).put("goal", campaign.getInt("goal"))
				.put("goalShare", campaign.getInt("goalShare"))
				.put("total", rec == null ? JSONObject.NULL : rec.getInt("total"))
				.put("totalShare", rec == null ? JSONObject.NULL : rec.getInt("totalShare"));
		if (rec != null) {
			v.put("fulfilled", rec.getInt("total") >= campaign.getInt("goal"))
					.put("shareFulfilled", rec.getInt("totalShare") >= campaign.getInt("goalShare"));
		}
		return v;
	}

	private JSONObject campaignView(JSONObject k) throws JSONException {
		return new JSONObject().put("id", k.getLong("id")).put("views", k.getInt("views"))
				.put("photoStudioCode", k.getString("studio")).put("publishTime", k.getString("publishTime"))
				.put("title", k.getString("title")).put("thumbnail", k.getString("thumbnail")).put("price", k.getString("price"))
				.put("closeTime", k.getString("closeTime")).put("url", "/re/campaign/" + k.getLong("id"))
				.put("shareUrl", "/re/campaign/" + k.getLong("id") + "?from=share").put("goal", k.getInt("goal"))
				.put("goalShare", k.getInt("goalShare"));
	}

	private List<JSONObject> campaignsOf(String studio) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject k : store.campaigns.values()) {
			if (k.getString("studio").equals(studio)) {
				l.add(k);
			}
		}
		l.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
		return l;
	}

	/** Printed items (orders with a QR token) of a studio, counted per year, month or day. */
	private JSONArray zines(String studio, Integer year, Integer month) throws JSONException {
		Map<String, int[]> counts = new TreeMap<String, int[]>();
		Calendar cal = Calendar.getInstance();
		for (JSONObject o : store.orders.values()) {
			if (o.optString("token").isEmpty() || !o.getString("studio").equals(studio)) {
				continue;
			}
			cal.setTimeInMillis(o.getLong("submitDate"));
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);
			if ((year != null && y != year) || (month != null && m != month)) {
				continue;
			}
			int[] key = year == null ? new int[] { y, 0, 0 } : month == null ? new int[] { y, m, 0 } : new int[] { y, m, d };
			String k = String.format("%04d%02d%02d", key[0], key[1], key[2]);
			int[] v = counts.computeIfAbsent(k, x -> new int[] { key[0], key[1], key[2], 0 });
			v[3]++;
		}
		JSONArray a = new JSONArray();
		for (int[] v : counts.values()) {
			a.put(new JSONObject().put("year", v[0]).put("month", v[1] == 0 ? JSONObject.NULL : v[1])
					.put("day", v[2] == 0 ? JSONObject.NULL : v[2]).put("total", v[3]));
		}
		return a;
	}

	/** A cloud image record for customer c from an image the app describes (C5, G5). */
	private JSONObject newPhoto(JSONObject c, JSONObject image) throws JSONException {
		String url = image.getString("url");
		if (url.startsWith(uploadBase()) && !store.cloudFiles.containsKey(url.substring(uploadBase().length() + 1))) {
			throw new Fail(400, "图片还没有上传: " + url);
		}
		JSONObject p = new JSONObject().put("id", store.next()).put("customerId", c.getLong("id")).put("url", url)
				.put("title", image.optString("title")).put("fileSize", image.optLong("fileSize"))
				.put("fileExtension", image.optString("fileExtension")).put("width", Math.max(1, image.optInt("width")))
				.put("height", Math.max(1, image.optInt("height"))).put("created", System.currentTimeMillis());
		store.photos.put(p.getLong("id"), p);
		return p;
	}

	private JSONObject timelineContent(JSONObject c, JSONObject body) throws JSONException {
		JSONArray images = body.optJSONArray("images");
		if (images == null || images.length() == 0) {
			throw new Fail(400, "请选择一张照片");
		}
		JSONArray ids = new JSONArray();
		for (JSONObject image : StubStore.list(images)) {
			ids.put(image.has("id") ? owned(store.photos, image.getLong("id"), c, "图片").getLong("id")
					: newPhoto(c, image).getLong("id"));
		}
		JSONObject content = new JSONObject().put("version", body.optString("version", "1.0")).put("images", ids);
		for (String k : new String[] { "name", "comment", "location", "mood", "weather", "tag" }) {
			if (body.has(k)) {
				content.put(k, body.getString(k));
			}
		}
		return content;
	}

	private JSONObject sessionCustomer(Req r) throws JSONException {
		String cookie = r.headers.getFirst("Cookie");
		Matcher m = Pattern.compile("KENCOO_TL=([0-9a-f]+)").matcher(cookie == null ? "" : cookie);
		return m.find() && store.sessions.containsKey(m.group(1)) ? store.customers.get(store.sessions.get(m.group(1))) : null;
	}

	// ---------------------------------------------------------------- the endpoints

	private void routes() {
		// test hooks: what an SMS would have told the phone, and a reset to the seed data
		on("web", "GET", "/stub/sms", r -> text(200, store.smsCodes.getOrDefault(r.need("phone"), "")));
		on("web", "POST", "/stub/reset", r -> {
			store = new StubStore();
			return text(200, "reset");
		});

		// A. login, register, password
		on("web", "POST", "/api/etnCustomer/customer", r -> {
			JSONObject body = r.json == null ? new JSONObject() : r.json;
			JSONObject c = store.customerByName(body.optString("username").trim());
			if (c == null || !c.getString("password").equals(body.optString("password"))) {
				throw new Fail(401, "用户名或密码错误");
			}
			return customerView(c);
		});
		on("web", "POST", "/sms/captcha", r -> {
			String phone = r.need("phone");
			if (!phone.matches("1\\d{10}")) {
				return json(400, new JSONObject().put("succ", "FAIL").put("locale", "手机号码格式不正确"));
			}
			JSONObject reply = new JSONObject().put("succ", "SUCC");
			if (Boolean.parseBoolean(r.p("isToken"))) {
				if (store.customerByName(phone) == null) {
					return json(404, new JSONObject().put("succ", "FAIL").put("locale", "该手机号还没有注册"));
				}
				String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
				store.smsTokens.put(token, phone);
				reply.put("token", token);
			}
			sms(phone);
			return reply;
		});
		on("web", "POST", "/api/etnCustomer/customer/register", r -> {
			JSONObject b = r.json == null ? new JSONObject() : r.json;
			String phone = b.optString("username");
			if (!phone.matches("1\\d{10}")) {
				throw new Fail(400, "请输入正确的手机号");
			}
			if (store.customerByName(phone) != null) {
				throw new Fail(409, "该手机号已注册");
			}
			if (b.optString("password").isEmpty() || !b.optString("password").equals(b.optString("passwordConfirm"))) {
				throw new Fail(400, "两次输入的密码不一致");
			}
			studio(b.optString("referralCode"));
			checkSms(phone, b.optString("captcha"));
			JSONObject c = new JSONObject().put("id", store.next()).put("username", phone).put("phone", phone)
					.put("email", "").put("password", b.getString("password"))
					.put("firstName", b.optString("firstName", phone)).put("lastName", b.optString("lastName", phone))
					.put("type", "").put("studio", b.getString("referralCode"));
			store.customers.put(c.getLong("id"), c);
			return customerView(c);
		});
		on("web", "POST", "/api/etnCustomer/phone/bind", r -> {
			JSONObject c = auth(r);
			String phone = r.need("phone");
			JSONObject other = store.customerByName(phone);
			if (other != null && other != c) {
				throw new Fail(409, "该手机号已被其他账号绑定");
			}
			checkSms(phone, r.p("captcha"));
			c.put("phone", phone).put("username", phone);
			return customerView(c);
		});
		on("web", "POST", "/api/etnCustomer/customer/([^/]+)/password/change", r -> {
			JSONObject c = auth(r);
			if (!c.getString("username").equals(r.g(1)) || !c.getString("password").equals(r.p("currentPassword"))) {
				throw new Fail(403, "旧密码输入不正确");
			}
			String password = r.need("newPassword");
			if (!password.equals(r.p("newPasswordConfirm"))) {
				throw new Fail(400, "两次输入新密码不一致");
			}
			c.put("password", password);
			return new JSONObject().put("username", c.getString("username")).put("changed", true);
		});
		on("web", "POST", "/api/etnCustomer/customer/password/forgot/([^/]+)", r -> {
			String phone = r.g(1);
			JSONObject c = store.customerByName(phone);
			if (c == null || !phone.equals(c.optString("phone"))) {
				throw new Fail(404, "该手机号还没有注册");
			}
			if (!phone.equals(store.smsTokens.get(r.p("token")))) {
				throw new Fail(400, "请先获取验证码");
			}
			String password = r.need("password");
			if (!password.equals(r.p("passwordConfirm"))) {
				throw new Fail(400, "两次输入的密码不一致");
			}
			checkSms(phone, r.p("captcha"));
			store.smsTokens.remove(r.p("token"));
			c.put("password", password);
			return new JSONObject().put("username", c.getString("username")).put("changed", true);
		});
		on("web", "POST", "/api/etnCustomer/customer/([^/]+)/password/forgot", r -> {
			JSONObject c = store.customerByName(r.g(1));
			if (c == null) {
				return text(404, "customer not found");
			}
			String to = c.optString("email").isEmpty() ? c.getString("phone") : c.getString("email");
			log.info("Password reset link sent to " + to);
			return new JSONObject().put("sent", to);
		});

		// B. catalogue, templates, DIY
		on("web", "GET", "/api/catalog/category/(\\d+)/products", r -> {
			if (!store.categories.containsKey(r.id(1))) {
				throw new Fail(404, "分类不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : store.products.values()) {
				if (p.getJSONArray("categories").toString().matches(".*\\b" + r.id(1) + "\\b.*")) {
					l.add(productView(p));
				}
			}
			return page(l, r.num("offset", 0), r.num("limit", 10));
		});
		on("web", "GET", "/api/etnCatalog/product/(\\d+)/skuTemplates", r -> {
			JSONObject p = store.products.get(r.id(1));
			if (p == null) {
				throw new Fail(404, "商品不存在");
			}
			JSONArray a = new JSONArray();
			JSONObject t = store.templates.get(p.optLong("template"));
			if (t != null) {
				a.put(new JSONObject().put("name", p.getString("name")).put("version", String.valueOf(t.getInt("version")))
						.put("sku", new JSONObject().put("id", p.getLong("sku")))
						.put("template", new JSONObject().put("id", t.getLong("id")).put("name", t.getString("name"))
								.put("thumbnailArchive", new JSONObject().put("url",
										"/template/" + t.getLong("id") + "/" + t.getInt("version") + "/ice.tar"))));
			}
			return a;
		});
		on("web", "GET", "/template/(\\d+)/(\\d+)/ice.tar", r -> {
			JSONObject t = store.templates.get(r.id(1));
			if (t == null || t.getInt("version") != Integer.parseInt(r.g(2))) {
				throw new Fail(404, "模板不存在或已更新");
			}
			return new Reply(200, "application/x-tar", StubFiles.templateArchive(t));
		});
		on("web", "POST", "/api/etnChosen/category/([^/]+)/(\\d+)/(\\d+)", r -> {
			auth(r);
			studio(r.g(1));
			int size = Integer.parseInt(r.g(2));
			int pageNo = Math.max(Integer.parseInt(r.g(3)), 1);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject k : store.categories.values()) {
				if (k.optBoolean("chosen")) {
					JSONObject medias = new JSONObject();
					for (int i = 0; i < k.getJSONArray("medias").length(); i++) {
						String key = k.getJSONArray("medias").getString(i);
						medias.put(key, new JSONObject().put("url", "/img/category/" + k.getLong("id") + "/" + key + ".png"));
					}
					l.add(new JSONObject().put("id", k.getLong("id")).put("name", k.getString("name"))
							.put("description", k.getString("description")).put("medias", medias));
				}
			}
			return new JSONObject().put("totalResults", l.size()).put("page", pageNo)
					.put("categories", page(l, (pageNo - 1) * size, size));
		});
		on("web", "POST", "/api/etnChosen/product/([^/]+)/(\\d+)/(\\d+)/(\\d+)", r -> {
			auth(r);
			studio(r.g(1));
			long size = Long.parseLong(r.g(3));
			int pageNo = Math.max(Integer.parseInt(r.g(4)), 1);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : store.products.values()) {
				if (p.getJSONArray("categories").toString().matches(".*\\b" + r.id(2) + "\\b.*")) {
					l.add(p);
				}
			}
			JSONObject tabs = new JSONObject();
			for (long i = (pageNo - 1) * size; i < l.size() && i < pageNo * size; i++) {
				JSONObject p = l.get((int) i);
				String tab = p.optString("tab", store.categories.get(r.id(2)).getString("name"));
				tabs.put(tab, (tabs.has(tab) ? tabs.getJSONArray(tab) : new JSONArray()).put(productView(p)));
			}
			return new JSONObject().put("totalResults", l.size()).put("page", pageNo).put("products", tabs);
		});
		on("web", "GET", "/img/APP/category.html", r -> {
			StringBuilder b = new StringBuilder();
			for (JSONObject k : store.categories.values()) {
				StringBuilder items = new StringBuilder();
				for (JSONObject p : store.products.values()) {
					if (p.has("template") && p.getJSONArray("categories").toString().matches(".*\\b" + k.getLong("id") + "\\b.*")) {
						items.append("<li><a href=\"javascript:void(0)\" onclick=\"window.webAppInterface.openProduct('")
								.append(StubFiles.esc(p.getString("name"))).append("','").append(k.getLong("id")).append("','")
								.append(p.getLong("sku")).append("','").append(p.getLong("id")).append("')\"><img src=\"")
								.append(webPrefix).append("/img/product/").append(p.getLong("id")).append(".png\" width=\"80\"> ")
								.append(StubFiles.esc(p.getString("name"))).append(" ¥").append(p.getDouble("price"))
								.append("</a></li>\n");
					}
				}
				if (items.length() > 0) {
					b.append("<h2>").append(StubFiles.esc(k.getString("name"))).append("</h2>\n<ul>\n").append(items).append("</ul>\n");
				}
			}
			return html(StubFiles.page("产品分类", b.toString()));
		});

		// C. order files, cloud images
		on("web", "POST", "/api/etnStorage/order/storage/(\\d+)/items", r -> {
			JSONObject c = auth(r);
			JSONObject o = owned(store.orders, r.id(1), c, "订单");
			for (Map.Entry<String, String> q : r.query.entrySet()) {
				boolean found = false;
				for (JSONObject i : StubStore.list(o.getJSONArray("items"))) {
					if (String.valueOf(i.getLong("id")).equals(q.getKey())) {
						i.put("folder", q.getValue());
						found = true;
					}
				}
				if (!found) {
					throw new Fail(400, "订单中没有这个商品: " + q.getKey());
				}
			}
			return new JSONObject().put("uploadUrl", r.origin() + webPrefix + "/messagebroker/amf")
					.put("orderPath", "orders/" + o.getString("orderNo"));
		});
		on("web", "POST", "/upload/file", r -> {
			JSONObject o = store.order(r.p("orderNo") == null ? "" : r.p("orderNo"));
			Part file = r.parts.get("file");
			if (o == null || file == null) {
				return text(404, "upload failed: unknown order or no file");
			}
			String path = r.p("path");
			if (path == null || !path.startsWith("orders/" + o.getString("orderNo") + "/")) {
				return text(400, "upload failed: path outside the order");
			}
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(file.data)) {
				md5.append(String.format("%02x", b));
			}
			if (!md5.toString().equals(r.p("checksum"))) {
				return text(400, "upload failed: checksum mismatch");
			}
			store.orderFiles.computeIfAbsent(o.getLong("id"), k -> new LinkedHashMap<String, byte[]>()).put(path, file.data);
			return "success: " + path;
		});
		on("web", "POST", "/api/etnOrder/order/finishUpload/(\\d+)/([^/]+)", r -> {
			JSONObject c = auth(r);
			same(c, r.id(1));
			JSONObject o = ownedOrder(r.g(2), c);
			Map<String, byte[]> files = store.orderFiles.get(o.getLong("id"));
			if (files == null || files.isEmpty()) {
				throw new Fail(400, "订单还没有上传文件");
			}
			o.put("status", "SUBMITTED".equals(o.getString("status")) || "CONFIRMED".equals(o.getString("status"))
					? "UPLOADED" : o.getString("status")).put("updatedDate", System.currentTimeMillis());
			return new JSONObject().put("orderNo", o.getString("orderNo")).put("status", o.getString("status"))
					.put("files", files.size());
		});
		on("web", "POST", "/api/etnCustomer/upload/token/qiniu", r -> {
			JSONObject c = auth(r);
			long deadline = System.currentTimeMillis() / 1000 + 3600;
			Base64.Encoder b64 = Base64.getUrlEncoder();
			String policy = b64.encodeToString(new JSONObject().put("scope", "kencoo-photos").put("deadline", deadline)
					.toString().getBytes(StandardCharsets.UTF_8));
			// Qiniu signs the encoded put policy with HMAC-SHA1 under the account's secret key.
			// These 20 bytes are random instead, so the token proves nothing by itself. It works
			// only on this stub's upload host, which finds it in store.uploadTokens.
			byte[] sign = new byte[20];
			random.nextBytes(sign);
			String token = "kencoo-stub:" + b64.encodeToString(sign) + ":" + policy;
			store.uploadTokens.put(token, new JSONObject().put("customerId", c.getLong("id")).put("deadline", deadline));
			return new JSONObject().put("domain", uploadBase() + "/").put("token", token);
		});
		on("web", "POST", "/api/etnCustomer/customer/image/add/cloud/(\\d+)", r -> {
			JSONObject c = auth(r);
			same(c, r.id(1));
			JSONArray ids = new JSONArray();
			for (JSONObject image : StubStore.list(r.json == null ? null : r.json.optJSONArray("images"))) {
				ids.put(new JSONObject().put("id", newPhoto(c, image).getLong("id")));
			}
			if (ids.length() == 0) {
				throw new Fail(400, "没有图片");
			}
			return ids;
		});
		on("web", "POST", "/api/etnChosen/order/interlink/image/(\\d+)", r -> {
			JSONObject c = auth(r);
			JSONObject o = owned(store.orders, r.id(1), c, "订单");
			int linked = 0;
			for (JSONObject link : StubStore.list(r.json == null ? null : r.json.optJSONArray("items"))) {
				JSONObject item = null;
				for (JSONObject i : StubStore.list(o.getJSONArray("items"))) {
					item = i.getLong("id") == link.getLong("itemId") ? i : item;
				}
				if (item == null) {
					throw new Fail(400, "订单中没有这个商品: " + link.get("itemId"));
				}
				for (JSONObject image : StubStore.list(link.getJSONArray("images"))) {
					item.getJSONArray("images").put(owned(store.photos, image.getLong("id"), c, "图片").getLong("id"));
					linked++;
				}
			}
			return new JSONObject().put("orderId", o.getLong("id")).put("linked", linked);
		});
		on("web", "POST", "/api/etnChosen/order/finishImageUpload/(\\d+)/([^/]+)", r -> {
			JSONObject c = auth(r);
			same(c, r.id(1));
			JSONObject o = ownedOrder(r.g(2), c);
			int images = 0;
			for (JSONObject i : StubStore.list(o.getJSONArray("items"))) {
				images += i.getJSONArray("images").length();
			}
			if (images == 0) {
				throw new Fail(400, "订单还没有关联图片");
			}
			if ("SUBMITTED".equals(o.getString("status")) || "CONFIRMED".equals(o.getString("status"))) {
				o.put("status", "UPLOADED").put("updatedDate", System.currentTimeMillis());
			}
			return new JSONObject().put("orderNo", o.getString("orderNo")).put("status", o.getString("status")).put("images", images);
		});

		// D. cart, checkout, payment, orders
		on("web", "POST", "/api/etnCart/", r -> cartView(cart(auth(r))));
		on("web", "POST", "/api/etnCart/empty", r -> {
			JSONObject cart = cart(auth(r));
			cart.put("items", new JSONArray()).put("offers", new JSONArray());
			return cartView(cart);
		});
		on("web", "POST", "/api/etnCart/items/remove/item/([\\d,]+)", r -> {
			JSONObject cart = cart(auth(r));
			List<String> ids = Arrays.asList(r.g(1).split(","));
			JSONArray keep = new JSONArray();
			for (JSONObject i : StubStore.list(cart.getJSONArray("items"))) {
				if (!ids.contains(String.valueOf(i.getLong("id")))) {
					keep.put(i);
				}
			}
			return cartView(cart.put("items", keep));
		});
		on("web", "POST", "/api/etnCart/items/add/item/(\\d+)/(\\d+)", r -> {
			JSONObject c = auth(r);
			JSONObject p = store.products.get(r.id(2));
			if (p == null || !store.categories.containsKey(r.id(1))) {
				throw new Fail(404, "商品不存在");
			}
			long sku = Long.parseLong(r.need("skuId"));
			if (sku != p.getLong("sku")) {
				throw new Fail(400, "商品规格不存在");
			}
			studio(r.need("referralCode"));
			JSONObject cart = cart(c);
			JSONObject item = store.item(store.next(), p, r.id(1), sku, r.p("personalMessage") == null ? "" : r.p("personalMessage"));
			cart.getJSONArray("items").put(item);
			return new JSONObject().put("id", item.getLong("id")).put("orderId", cart.getLong("id"));
		});
		on("web", "POST", "/api/etnCart/items/remove/(\\d+)", r -> {
			JSONObject cart = cart(auth(r));
			JSONArray keep = new JSONArray();
			boolean removed = false;
			for (JSONObject i : StubStore.list(cart.getJSONArray("items"))) {
				boolean hit = String.valueOf(i.getLong("id")).equals(r.p("productId")) && i.getLong("skuId") == r.id(1);
				removed |= hit;
				if (!hit) {
					keep.put(i);
				}
			}
			if (!removed) {
				throw new Fail(404, "购物车中没有这个商品");
			}
			return cartView(cart.put("items", keep));
		});
		on("web", "POST", "/api/etnCart/items/update/item/(\\d+)", r -> {
			JSONObject cart = cart(auth(r));
			int quantity = Integer.parseInt(r.need("quantity"));
			if (quantity < 1) {
				throw new Fail(400, "数量至少为1");
			}
			for (JSONObject i : StubStore.list(cart.getJSONArray("items"))) {
				if (i.getLong("id") == r.id(1)) {
					i.put("quantity", quantity);
					return cartView(cart);
				}
			}
			throw new Fail(404, "购物车中没有这个商品");
		});
		on("web", "POST", "/api/etnCart/fulfillment/groups", r -> {
			JSONObject cart = cart(auth(r));
			JSONObject group = new JSONObject().put("id", cart.getLong("groupId"));
			if (cart.has("addressId") && store.addresses.containsKey(cart.getLong("addressId"))) {
				group.put("address", addressView(store.addresses.get(cart.getLong("addressId"))).getJSONObject("address"));
			}
			for (JSONObject o : store.options) {
				if (o.getLong("id") == cart.optLong("optionId", -1)) {
					group.put("fulfillmentOption", new JSONObject().put("id", o.getLong("id")).put("name", o.getString("name"))
							.put("description", o.getString("description"))
							.put("price", amount(o.getDouble("price")).put("currency", "CNY")));
				}
			}
			return new JSONArray().put(group);
		});
		on("web", "POST", "/api/etnCart/fulfillment/options", r -> {
			auth(r);
			JSONArray a = new JSONArray();
			for (JSONObject o : store.options) {
				if (r.p("fulfillmentType") == null || o.getString("type").equals(r.p("fulfillmentType"))) {
					a.put(new JSONObject().put("id", o.getLong("id")).put("name", o.getString("name"))
							.put("description", o.getString("description")).put("price", amount(o.getDouble("price"))));
				}
			}
			return a;
		});
		on("web", "POST", "/api/etnCart/fulfillment/group/(\\d+)/(address|option)/(\\d+)", r -> {
			JSONObject c = auth(r);
			JSONObject cart = cart(c);
			if (cart.getLong("groupId") != r.id(1)) {
				throw new Fail(404, "配送组不存在");
			}
			if (r.g(2).equals("address")) {
				cart.put("addressId", owned(store.addresses, r.id(3), c, "地址").getLong("id"));
			} else {
				boolean known = false;
				for (JSONObject o : store.options) {
					known |= o.getLong("id") == r.id(3);
				}
				if (!known) {
					throw new Fail(404, "配送方式不存在");
				}
				cart.put("optionId", r.id(3));
			}
			return new JSONObject().put("id", cart.getLong("groupId")).put(r.g(2) + "Id", r.id(3));
		});
		on("web", "POST", "/api/etnCheckout/", r -> {
			JSONObject c = auth(r);
			JSONObject cart = cart(c);
			if (cart.getJSONArray("items").length() == 0) {
				throw new Fail(400, "购物车是空的");
			}
			double subtotal = 0;
			for (JSONObject i : StubStore.list(cart.getJSONArray("items"))) {
				subtotal += i.getDouble("price") * i.getInt("quantity");
			}
			double shipping = 0;
			for (JSONObject o : store.options) {
				shipping += o.getLong("id") == cart.optLong("optionId", -1) ? o.getDouble("price") : 0;
			}
			long now = System.currentTimeMillis();
			// checking out turns the cart into the order: it keeps the cart's id
			long id = cart.getLong("id");
			JSONObject order = new JSONObject().put("id", id)
					.put("orderNo", "K" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id)
					.put("customerId", c.getLong("id")).put("studio", c.getString("studio")).put("status", "SUBMITTED")
					.put("paymentStatus", "UNPAID").put("submitDate", now).put("paymentDate", JSONObject.NULL).put("updatedDate", now)
					.put("items", cart.getJSONArray("items")).put("subtotal", subtotal).put("shipping", shipping)
					.put("discount", subtotal - cartTotal(cart)).put("total", cartTotal(cart) + shipping)
					.put("offerCodes", cart.getJSONArray("offers")).put("addressId", cart.opt("addressId"))
					.put("token", "eav" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
			for (int k = 0; k < cart.getJSONArray("offers").length(); k++) {
				store.promos.get(cart.getJSONArray("offers").getString(k)).put("usedBy", id);
			}
			if (order.getDouble("total") < 0.005) {
				setPaid(order);
			}
			store.orders.put(id, order);
			store.carts.remove(c.getLong("id"));
			JSONArray items = new JSONArray();
			for (JSONObject i : StubStore.list(order.getJSONArray("items"))) {
				long category = store.categories.get(i.getLong("categoryId")).optLong("designCategory", i.getLong("categoryId"));
				items.put(new JSONObject().put("id", i.getLong("id")).put("categoryId", category)
						.put("name", i.getString("name")).put("quantity", i.getInt("quantity"))
						.put("sku", new JSONObject().put("id", i.getLong("skuId")))
						.put("product", new JSONObject().put("id", i.getLong("productId")).put("name", i.getString("name"))));
			}
			return new JSONObject().put("id", id).put("orderNo", order.getString("orderNo")).put("status", order.getString("status"))
					.put("total", amount(order.getDouble("total"))).put("orderItems", items);
		});
		on("web", "POST", "/wxpay/prepay/([^/]+)", r -> {
			JSONObject o = ownedOrder(r.g(1), auth(r));
			if ("PAID".equals(o.getString("paymentStatus"))) {
				return new JSONObject().put("code", "FAIL").put("locale", "订单已支付");
			}
			Map<String, String> req = new TreeMap<String, String>();
			req.put("appid", "wxkencoostub");
			req.put("partnerid", "1900000109");
			req.put("prepayid", "wx" + o.getString("orderNo") + Long.toHexString(System.nanoTime()));
			req.put("noncestr", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			req.put("package", "Sign=WXPay");
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, String> e : req.entrySet()) {
				s.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((s + "key=kencoo-stub").getBytes(StandardCharsets.UTF_8))) {
				sign.append(String.format("%02X", b));
			}
			JSONObject reply = new JSONObject(req).put("code", "SUCCESS").put("sign", sign.toString());
			return reply;
		});
		on("web", "POST", "/alipay/callback/alipay_app_direct_notify", r -> {
			JSONObject o = store.order(r.need("out_trade_no"));
			if (o == null || !r.need("trade_status").matches("TRADE_SUCCESS|TRADE_FINISHED")
					|| Math.abs(Double.parseDouble(r.need("total_fee")) - o.getDouble("total")) > 0.005) {
				return text(400, "fail");
			}
			setPaid(o);
			return "success";
		});
		on("web", "POST", "/api/etnCustomer/customer/promo/get/([^/]+)", r -> {
			JSONObject c = auth(r);
			JSONObject o = ownedOrder(r.g(1), c);
			JSONArray a = new JSONArray();
			for (int k = 0; k < o.getJSONArray("offerCodes").length(); k++) {
				a.put(new JSONObject().put("code", o.getJSONArray("offerCodes").getString(k)).put("price", o.getDouble("total")));
			}
			for (JSONObject p : store.promos.values()) {
				if (!p.has("usedBy") && !p.isNull("owner") && p.getLong("owner") == c.getLong("id")) {
					a.put(new JSONObject().put("code", p.getString("code"))
							.put("price", o.getDouble("total") - discount(p, o.getDouble("total"))));
				}
			}
			return a;
		});
		on("web", "POST", "/api/etnCustomer/customer/promo/fetch/([^/]+)/(\\d+)/([^/]+)", r -> {
			JSONObject c = auth(r);
			JSONObject o = owned(store.orders, r.id(2), c, "订单");
			if (!o.getString("studio").equals(r.g(1))) {
				throw new Fail(404, "优惠码不存在");
			}
			JSONObject p = promo(r.g(3), c, o);
			double left = p.has("usedBy") ? o.getDouble("total") : o.getDouble("total") - discount(p, o.getDouble("total"));
			return new JSONObject().put("code", p.getString("code")).put("price", left);
		});
		on("web", "POST", "/api/etnOrder/offer/(\\d+)/([^/]+)", r -> {
			JSONObject c = auth(r);
			JSONObject o = owned(store.orders, r.id(1), c, "订单");
			JSONObject p = promo(r.g(2), c, o);
			if (!p.has("usedBy")) {
				double off = discount(p, o.getDouble("total"));
				p.put("usedBy", o.getLong("id"));
				o.getJSONArray("offerCodes").put(p.getString("code"));
				o.put("discount", o.getDouble("discount") + off).put("total", o.getDouble("total") - off)
						.put("updatedDate", System.currentTimeMillis());
				if (o.getDouble("total") < 0.005) {
					setPaid(o);
				}
			}
			return new JSONObject().put("id", o.getLong("id")).put("orderNo", o.getString("orderNo"))
					.put("paymentStatus", o.getString("paymentStatus")).put("total", amount(o.getDouble("total")));
		});
		on("web", "POST", "/api/cart/(offerNew|offerRemove)/([^/]+)", r -> {
			JSONObject c = auth(r);
			JSONObject cart = cart(c);
			JSONArray offers = cart.getJSONArray("offers");
			String code = promo(r.g(2), c, null).getString("code");
			JSONArray keep = new JSONArray();
			for (int k = 0; k < offers.length(); k++) {
				if (!offers.getString(k).equals(code)) {
					keep.put(offers.getString(k));
				}
			}
			if (r.g(1).equals("offerNew")) {
				keep.put(code);
			}
			cart.put("offers", keep);
			return new JSONObject().put("id", cart.getLong("id")).put("offerCodes", keep).put("total", amount(cartTotal(cart)));
		});
		on("web", "POST", "/api/etnOrder/orders/summary/page", r -> {
			JSONObject c = auth(r);
			JSONObject b = r.json == null ? new JSONObject() : r.json;
			String wanted = b.has("orderStatus") ? b.getJSONArray("orderStatus").toString() : null;
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : ordersOf(c)) {
				if (wanted == null || wanted.contains("\"" + o.getString("status") + "\"")) {
					JSONArray items = new JSONArray();
					for (JSONObject i : StubStore.list(o.getJSONArray("items"))) {
						double line = i.getDouble("price") * i.getInt("quantity");
						// Summaries name an item by the SKU it was ordered as (the video album's is 6501).
						items.put(new JSONObject().put("productId", i.getLong("skuId")).put("name", i.getString("name"))
								.put("orderItemPriceDetails", new JSONArray().put(new JSONObject().put("quantity", i.getInt("quantity"))
										.put("totalAdjustedPrice", amount(line))
										// The order's codes are order offers, not item adjustments: the items keep their price.
										.put("totalAdjustmentValue", amount(0))))
								.put("retailPrice", amount(i.getDouble("price")))
								.put("productMedia", "/img/product/" + i.getLong("productId") + ".png"));
					}
					l.add(new JSONObject().put("id", o.getLong("id")).put("orderNo", o.getString("orderNo"))
							.put("offerCodes", o.getJSONArray("offerCodes").length() == 0 ? JSONObject.NULL : o.getJSONArray("offerCodes"))
							.put("total", Math.round(o.getDouble("total") * 100) / 100.0).put("submitDate", o.getLong("submitDate"))
							.put("paymentDate", o.get("paymentDate")).put("updatedDate", o.getLong("updatedDate"))
							.put("status", o.getString("status")).put("paymentStatus", o.getString("paymentStatus"))
							.put("orderItems", items));
				}
			}
			int size = Math.max(b.optInt("pageSize", 10), 1);
			int pageNo = Math.max(b.optInt("page", 1), 1);
			return new JSONObject().put("totalPages", Math.max(1, (l.size() + size - 1) / size))
					.put("page", pageNo).put("orders", page(l, (pageNo - 1) * size, size));
		});

		// E. addresses and regions
		on("web", "POST", "/api/etnCustomer/customer/addresses/list", r -> {
			JSONObject c = auth(r);
			JSONArray a = new JSONArray();
			for (JSONObject x : store.addresses.values()) {
				if (x.getLong("customerId") == c.getLong("id")) {
					a.put(addressView(x));
				}
			}
			return a;
		});
		on("web", "POST", "/api/etnCustomer/customer/addresses/(add|modify)", r -> {
			JSONObject b = r.json == null ? new JSONObject() : r.json;
			// These two calls send no password: the customer is the one the id names, and the
			// e-mail field must carry that customer's user name.
			JSONObject c = store.customers.get(b.optLong("customerId", -1));
			if (c == null || !c.getString("username").equals(b.optString("emailAddress"))) {
				throw new Fail(401, "请先登录");
			}
			JSONObject a;
			if (r.g(1).equals("add")) {
				a = new JSONObject().put("id", store.next()).put("customerId", c.getLong("id"));
			} else {
				a = owned(store.addresses, Long.parseLong(r.need("customerAddressId")), c, "地址");
			}
			JSONObject state = store.state(b.optString("stateAbbreviation"));
			JSONObject city = store.city(b.optLong("cityId", -1));
			if (state == null || city == null || !city.getJSONObject("state").equals(state)) {
				throw new Fail(400, "请选择省市");
			}
			for (String k : new String[] { "lastName", "addressLine1", "primaryPhone" }) {
				if (b.optString(k).trim().isEmpty()) {
					throw new Fail(400, "请填写" + k);
				}
			}
			a.put("state", state.getString("abbreviation")).put("city", b.getLong("cityId")).put("county", b.optLong("countyId"));
			for (String k : new String[] { "addressName", "firstName", "lastName", "addressLine1", "addressLine2",
					"postalCode", "primaryPhone", "secondaryPhone" }) {
				a.put(k, b.optString(k));
			}
			boolean first = true;
			for (JSONObject x : store.addresses.values()) {
				first &= x.getLong("customerId") != c.getLong("id") || x == a;
			}
			a.put("isDefault", first || b.optBoolean("isDefault"));
			if (a.getBoolean("isDefault")) {
				for (JSONObject x : store.addresses.values()) {
					if (x.getLong("customerId") == c.getLong("id") && x != a) {
						x.put("isDefault", false);
					}
				}
			}
			store.addresses.put(a.getLong("id"), a);
			return addressView(a);
		});
		on("web", "POST", "/api/etnCustomer/customer/addresses/remove", r -> {
			JSONObject c = auth(r);
			JSONObject a = owned(store.addresses, Long.parseLong(r.need("customerAddressId")), c, "地址");
			store.addresses.remove(a.getLong("id"));
			for (JSONObject x : store.addresses.values()) {
				if (a.getBoolean("isDefault") && x.getLong("customerId") == c.getLong("id")) {
					x.put("isDefault", true);
					break;
				}
			}
			return new JSONObject().put("removed", a.getLong("id"));
		});
		on("web", "GET", "/api/etnAddress/address/states", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject s : StubStore.list(store.regions.getJSONArray("states"))) {
				a.put(new JSONObject().put("name", s.getString("name")).put("abbreviation", s.getString("abbreviation")));
			}
			return a;
		});
		on("web", "GET", "/api/etnAddress/address/([A-Za-z]+)/cities", r -> {
			JSONObject s = store.state(r.g(1));
			if (s == null) {
				throw new Fail(404, "省份不存在");
			}
			JSONArray a = new JSONArray();
			for (JSONObject c : StubStore.list(s.getJSONArray("cities"))) {
				a.put(new JSONObject().put("id", c.getLong("id")).put("name", c.getString("name")));
			}
			return a;
		});
		on("web", "GET", "/api/etnAddress/address/(\\d+)/counties", r -> {
			JSONObject c = store.city(r.id(1));
			if (c == null) {
				throw new Fail(404, "城市不存在");
			}
			return c.getJSONObject("city").getJSONArray("counties");
		});

		// F. share centre (studio base)
		on("studio", "GET", "/re2/find", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject k : campaignsOf(studio(r.need("photoStudioCode")).getString("code"))) {
				l.add(campaignView(k));
			}
			return page(l, r.num("offset", 0), r.num("max", 5));
		});
		on("studio", "GET", "/re2/list", r -> {
			String email = r.need("email");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject k : store.campaigns.values()) {
				if (recommendation(k.getLong("id"), email) != null) {
					l.add(campaignView(k));
				}
			}
			return page(l, r.num("offset", 0), r.num("max", 5));
		});
		on("studio", "GET", "/re/findFulfillment", r -> {
			JSONObject k = store.campaigns.get(Long.parseLong(r.need("id")));
			if (k == null) {
				throw new Fail(json(404, new JSONObject().put("error", "recommendation.not.found")));
			}
			return fulfillment(k, recommendation(k.getLong("id"), r.need("email")), r.need("email"));
		});
		on("studio", "GET", "/re/findAllFulfillment", r -> {
			JSONObject k = store.campaigns.get(Long.parseLong(r.need("id")));
			if (k == null) {
				throw new Fail(json(404, new JSONObject().put("error", "recommendation.not.found")));
			}
			JSONArray a = new JSONArray();
			for (JSONObject rec : store.recommendations) {
				if (rec.getLong("campaignId") == k.getLong("id")) {
					JSONObject f = fulfillment(k, rec, rec.getString("email"));
					boolean done = f.getBoolean("fulfilled") || f.getBoolean("shareFulfilled");
					if (r.p("fulfilled") == null || Boolean.parseBoolean(r.p("fulfilled")) == done) {
						a.put(f);
					}
				}
			}
			return a;
		});
		on("studio", "GET", "/re/findCustomer", r -> {
			JSONObject c = store.customerByName(r.need("email"));
			if (c == null) {
				throw new Fail(json(404, new JSONObject().put("error", "customer.not.found")));
			}
			return new JSONObject().put("email", c.getString("username"))
					.put("cell", c.optString("phone").isEmpty() ? JSONObject.NULL : c.getString("phone"));
		});
		on("studio", "GET", "/re/(createRecommend|recommend)", r -> {
			// F6 names the campaign; F7 the recommendation that F6 made (ShareUtil.ShareAlertDialog hands its id on)
			long id = Long.parseLong(r.need("id"));
			for (JSONObject x : store.recommendations) {
				id = r.g(1).equals("recommend") && x.getLong("id") == id ? x.getLong("campaignId") : id;
			}
			JSONObject k = r.g(1).equals("recommend") && id == Long.parseLong(r.need("id")) ? null : store.campaigns.get(id);
			String email = r.need("email");
			if (k == null || store.customerByName(email) == null) {
				throw new Fail(json(404, new JSONObject().put("error", "recommendation.not.found")));
			}
			if (StubStore.time(k.getString("closeTime").replace("Z", "")) < System.currentTimeMillis()) {
				throw new Fail(json(400, new JSONObject().put("error", "recommendation.closed")));
			}
			String cell = r.p("cell") == null || "null".equals(r.p("cell")) ? "" : r.p("cell");
			JSONObject rec = recommendation(k.getLong("id"), email);
			if (rec == null) {
				rec = new JSONObject().put("id", store.next()).put("campaignId", k.getLong("id")).put("email", email)
						.put("cell", cell).put("total", 0).put("totalShare", 0);
				store.recommendations.add(rec);
			}
			if (!cell.isEmpty()) {
				rec.put("cell", cell);
			}
			if (r.g(1).equals("createRecommend")) {
				return new JSONObject().put("success", new JSONObject().put("id", rec.getLong("id")));
			}
			rec.put("totalShare", rec.getInt("totalShare") + 1);
			return new JSONObject().put("success", new JSONObject().put("msg", "recommendation.recommendation.share.created")
					.put("totalShare", rec.getInt("totalShare")));
		});
		on("studio", "GET", "/re/view/(\\d+)", r -> {
			JSONObject rec = null;
			for (JSONObject x : store.recommendations) {
				rec = x.getLong("id") == r.id(1) ? x : rec;
			}
			if (rec == null) {
				throw new Fail(json(404, new JSONObject().put("error", "recommendation.not.found")));
			}
			JSONObject k = store.campaigns.get(rec.getLong("campaignId"));
			rec.put("total", rec.getInt("total") + 1);
			k.put("views", k.getInt("views") + 1);
			return html(StubFiles.page(k.getString("title"), "<p><img src=\"" + studioPrefix + k.getString("thumbnail")
					+ "\" width=\"240\"></p><p>" + StubFiles.esc(k.getString("body")) + "</p><p>¥" + StubFiles.esc(k.getString("price"))
					+ "，截止 " + StubFiles.esc(k.getString("closeTime")) + "</p><p>已有 " + rec.getInt("total") + " 次浏览</p>"));
		});
		on("studio", "GET", "/re/campaign/(\\d+)", r -> {
			JSONObject k = store.campaigns.get(r.id(1));
			if (k == null) {
				throw new Fail(404, "活动不存在");
			}
			k.put("views", k.getInt("views") + 1);
			return html(StubFiles.page(k.getString("title"), "<p><img src=\"" + studioPrefix + k.getString("thumbnail")
					+ "\" width=\"240\"></p><p>" + StubFiles.esc(k.getString("body")) + "</p><p>¥" + StubFiles.esc(k.getString("price"))
					+ "，截止 " + StubFiles.esc(k.getString("closeTime")) + "，目标 " + k.getInt("goal") + " 次浏览</p>"));
		});

		// H. home, studio, articles, printed items, magazine statistics, appointments
		on("studio", "GET", "/advertisement/getAdvertisements", r -> {
			String code = studio(r.need("photoStudioCode")).getString("code");
			JSONArray a = new JSONArray();
			for (JSONObject ad : store.ads) {
				if (ad.getString("studio").equals(code)) {
					a.put(new JSONObject().put("banner", ad.getString("banner")).put("url", "/content/view/" + ad.getLong("article"))
							.put("title", store.articles.get(ad.getLong("article")).getString("title")));
				}
			}
			return a;
		});
		on("studio", "GET", "/photoStudio/getStudio", r -> {
			JSONObject s = new JSONObject(studio(r.need("referralCode")).toString());
			s.put("logo", s.isNull("logo") ? JSONObject.NULL : r.origin() + studioPrefix + s.getString("logo")).put("photoStudioCode", s.remove("code"));
			return s;
		});
		on("studio", "GET", "/contentCategory/getCategories", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject k : store.articleCategories) {
				a.put(new JSONObject().put("token", k.getString("token")).put("name", k.getString("name"))
						.put("active", String.valueOf(k.getBoolean("active"))));
			}
			return a;
		});
		on("studio", "GET", "/content/getContents", r -> {
			String code = studio(r.need("photoStudioCode")).getString("code");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : store.articles.values()) {
				if (x.getString("studio").equals(code) && x.getString("category").equals(r.need("token"))) {
					l.add(new JSONObject().put("id", x.getLong("id")).put("title", x.getString("title"))
							.put("thumbnail", r.origin() + studioPrefix + "/img/article/" + x.getLong("id") + ".png")
							.put("url", "/content/view/" + x.getLong("id")).put("date", x.getString("date")));
				}
			}
			l.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
			return page(l, r.num("offset", 0), r.num("max", 100));
		});
		on("studio", "GET", "/content/view/(\\d+)", r -> {
			JSONObject x = store.articles.get(r.id(1));
			if (x == null) {
				throw new Fail(404, "文章不存在");
			}
			return html(StubFiles.page(x.getString("title"), "<p>" + StubFiles.esc(x.getString("date")) + "</p><p><img src=\""
					+ studioPrefix + "/img/article/" + x.getLong("id") + ".png\" width=\"240\"></p><p>"
					+ StubFiles.esc(x.getString("body")) + "</p><p><a href=\"" + studioPrefix + "/app\">下载App</a></p>"));
		});
		on("web", "POST", "/api/etnCustomer/customer/share/orders", r -> {
			JSONObject c = auth(r);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject s : store.shares) {
				if (s.getLong("customerId") == c.getLong("id")) {
					l.add(0, new JSONObject().put("id", s.getLong("id")).put("url", s.getString("token")));
				}
			}
			return page(l, r.num("offset", 0), r.num("limit", 15));
		});
		on("studio", "GET", "/bill/token", r -> {
			JSONObject o = null;
			for (JSONObject x : store.orders.values()) {
				o = !x.optString("token").isEmpty() && x.getString("token").equals(r.need("token")) ? x : o;
			}
			if (o == null) {
				throw new Fail(json(404, new JSONObject().put("error", "bill.not.found")));
			}
			JSONObject first = o.getJSONArray("items").getJSONObject(0);
			return new JSONObject().put("orderNo", o.getString("orderNo")).put("title", first.getString("name"))
					.put("thumbnail", r.origin() + webPrefix + "/img/product/" + first.getLong("productId") + ".png")
					.put("url", "/magazine/view/" + o.getString("orderNo"));
		});
		on("web", "POST", "/api/etnCustomer/customer/share/remove/(\\d+)", r -> {
			JSONObject c = auth(r);
			for (JSONObject s : store.shares) {
				if (s.getLong("id") == r.id(1) && s.getLong("customerId") == c.getLong("id")) {
					store.shares.remove(s);
					return new JSONObject().put("removed", r.id(1));
				}
			}
			throw new Fail(404, "记录不存在");
		});
		on("web", "POST", "/api/etnOrder/order/token", r -> {
			JSONObject c = auth(r);
			String token = r.need("token");
			JSONObject o = null;
			for (JSONObject x : store.orders.values()) {
				o = token.equals(x.optString("token")) ? x : o;
			}
			if (o == null) {
				throw new Fail(404, "二维码无效");
			}
			if (Boolean.parseBoolean(r.p("share"))) {
				boolean kept = false;
				for (JSONObject s : store.shares) {
					kept |= s.getLong("customerId") == c.getLong("id") && s.getString("token").equals(token);
				}
				if (!kept) {
					store.shares.add(new JSONObject().put("id", store.next()).put("customerId", c.getLong("id")).put("token", token));
				}
			}
			return new JSONObject().put("orderNo", o.getString("orderNo"))
					.put("title", o.getJSONArray("items").getJSONObject(0).getString("name"));
		});
		on("studio", "GET", "/magazine/view/([^/]+)", r -> {
			JSONObject o = store.order(r.g(1));
			if (o == null || o.optString("token").isEmpty()) {
				throw new Fail(404, "作品不存在");
			}
			StringBuilder b = new StringBuilder("<p>" + StubFiles.esc(store.studios.get(o.getString("studio")).getString("name"))
					+ " · " + day(o.getLong("submitDate")) + "</p>\n<ul>\n");
			for (JSONObject i : StubStore.list(o.getJSONArray("items"))) {
				b.append("<li><img src=\"").append(webPrefix.isEmpty() ? "" : webPrefix).append("/img/product/")
						.append(i.getLong("productId")).append(".png\" width=\"120\"> ").append(StubFiles.esc(i.getString("name")))
						.append(" ×").append(i.getInt("quantity")).append("</li>\n");
			}
			Map<String, byte[]> files = store.orderFiles.get(o.getLong("id"));
			b.append("</ul>\n<p>").append(files == null ? 0 : files.size()).append(" 个作品文件</p>");
			return html(StubFiles.page(o.getJSONArray("items").getJSONObject(0).getString("name"), b.toString()));
		});
		on("studio", "GET", "/magazine/yearlyZines", r -> zines(studio(r.need("photoStudioCode")).getString("code"), null, null));
		on("studio", "GET", "/magazine/monthlyZines", r -> zines(studio(r.need("photoStudioCode")).getString("code"),
				Integer.parseInt(r.need("year")), null));
		on("studio", "GET", "/magazine/dailyZines", r -> zines(studio(r.need("photoStudioCode")).getString("code"),
				Integer.parseInt(r.need("year")), Integer.parseInt(r.need("month"))));
		on("studio", "POST", "/appointment/arrangeAppointment", r -> {
			studio(r.need("referralCode"));
			if (r.p("name") == null || r.p("name").trim().isEmpty() || r.p("cell") == null || !r.p("cell").matches("1\\d{10}")) {
				return json(400, new JSONObject().put("result", "fail").put("locale", "请填写姓名和正确的手机号"));
			}
			JSONObject a = new JSONObject().put("id", store.next()).put("studio", r.p("referralCode")).put("name", r.p("name"))
					.put("cell", r.p("cell")).put("comment", r.p("comment") == null ? "" : r.p("comment"));
			store.appointments.add(a);
			return new JSONObject().put("result", "success").put("id", a.getLong("id"));
		});
		// the settings screen's update check (ApkUtil): the newest release, its package as an absolute URL
		on("web", "GET", "/app/version", r -> new JSONObject().put("versionCode", store.app.getInt("versionCode"))
				.put("versionName", store.app.getString("versionName")).put("url", r.origin() + webPrefix + store.app.getString("apk")));
		on("studio", "GET", "/app", r -> html(StubFiles.page("下载Kencoo App", "<p>扫码或点击下载Kencoo App。</p><p><a href=\""
				+ studioPrefix + "/app\">下载</a></p>")));

		// G. timeline
		on("web", "POST", "/api/etnCustomer/customer/timeline/find", r -> {
			JSONObject c = auth(r);
			int n = 0;
			for (JSONObject t : store.timeline.values()) {
				n += t.getLong("customerId") == c.getLong("id") ? 1 : 0;
			}
			if (n == 0) {
				throw new Fail(404, "还没有影纪");
			}
			return new JSONObject().put("count", n);
		});
		on("web", "POST", "/api/etnCustomer/customer/timeline/item/(\\d+)", r ->
				timelineView(owned(store.timeline, r.id(1), auth(r), "影纪"), r));
		on("web", "POST", "/api/etnCustomer/customer/timeline/item/remove/(\\d+)", r -> {
			JSONObject t = owned(store.timeline, r.id(1), auth(r), "影纪");
			store.timeline.remove(t.getLong("id"));
			return new JSONObject().put("removed", t.getLong("id"));
		});
		on("web", "POST", "/api/etnCustomer/customer/timeline/item/(add|update/(\\d+))", r -> {
			JSONObject c = auth(r);
			JSONObject t = r.g(2) == null ? new JSONObject().put("id", store.next()).put("customerId", c.getLong("id"))
					.put("date", System.currentTimeMillis()) : owned(store.timeline, r.id(2), c, "影纪");
			t.put("content", timelineContent(c, r.json == null ? new JSONObject() : r.json));
			store.timeline.put(t.getLong("id"), t);
			return timelineView(t, r);
		});
		on("web", "POST", "/api/etnCustomer/customer/timeline/query", r -> {
			JSONObject c = auth(r);
			JSONObject b = r.json == null ? new JSONObject() : r.json;
			long from = b.optString("startDate").isEmpty() ? Long.MIN_VALUE : StubStore.time(b.getString("startDate"));
			long to = b.optString("endDate").isEmpty() ? Long.MAX_VALUE : StubStore.time(b.getString("endDate")) + DAY;
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : store.timeline.values()) {
				if (t.getLong("customerId") == c.getLong("id") && t.getLong("date") >= from && t.getLong("date") < to) {
					l.add(t);
				}
			}
			l.sort((x, y) -> Long.compare(y.optLong("date"), x.optLong("date")));
			JSONArray a = new JSONArray();
			for (JSONObject t : l.subList(0, b.optString("total").isEmpty() ? l.size() : Math.min(l.size(), b.getInt("total")))) {
				a.put(timelineView(t, r));
			}
			return a;
		});
		on("web", "POST", "/api/etnCustomer/customer/timeline/month/(\\d+)/(\\d+)", r -> {
			JSONObject c = auth(r);
			Map<String, JSONObject> days = new TreeMap<String, JSONObject>();
			Calendar cal = Calendar.getInstance();
			for (JSONObject t : store.timeline.values()) {
				cal.setTimeInMillis(t.getLong("date"));
				if (t.getLong("customerId") == c.getLong("id") && cal.get(Calendar.YEAR) == r.id(1)
						&& cal.get(Calendar.MONTH) + 1 == r.id(2)) {
					String d = day(t.getLong("date"));
					if (!days.containsKey(d)) {
						days.put(d, new JSONObject().put("date", StubStore.time(d)).put("items", new JSONArray()));
					}
					days.get(d).getJSONArray("items").put(timelineView(t, r));
				}
			}
			return new JSONArray(days.values());
		});
		on("web", "GET", "/timeline/entry", r -> {
			JSONObject c = r.p("j_username") != null ? auth(r) : sessionCustomer(r);
			if (c == null) {
				throw new Fail(new Reply(401, "text/html;charset=UTF-8",
						StubFiles.page("影纪", "<p>请先登录</p>").getBytes(StandardCharsets.UTF_8)));
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : store.timeline.values()) {
				if (t.getLong("customerId") == c.getLong("id")) {
					l.add(t);
				}
			}
			l.sort((x, y) -> Long.compare(y.optLong("date"), x.optLong("date")));
			StringBuilder b = new StringBuilder("<ul>\n");
			for (JSONObject t : l) {
				JSONObject content = t.getJSONObject("content");
				b.append("<li><a href=\"").append(webPrefix).append("/timeline/item/").append(t.getLong("id")).append("\">")
						.append(day(t.getLong("date"))).append(" ").append(StubFiles.esc(content.optString("comment")))
						.append("</a></li>\n");
			}
			b.append("</ul>\n").append(l.isEmpty() ? "<p>还没有影纪，去记录第一条吧</p>" : "");
			String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			store.sessions.put(session, c.getLong("id"));
			Reply reply = html(StubFiles.page(c.getString("firstName") + "的影纪", b.toString()));
			reply.headers.put("Set-Cookie", "KENCOO_TL=" + session + "; Path=/");
			return reply;
		});
		on("web", "GET", "/timeline/item/(\\d+)", r -> {
			JSONObject t = store.timeline.get(r.id(1));
			if (t == null) {
				throw new Fail(404, "影纪不存在");
			}
			JSONObject content = new JSONObject(timelineView(t, r).getString("content"));
			StringBuilder b = new StringBuilder("<p>" + day(t.getLong("date")) + " " + StubFiles.esc(content.optString("location"))
					+ " " + StubFiles.esc(content.optString("weather")) + " " + StubFiles.esc(content.optString("mood")) + "</p>\n<p>"
					+ StubFiles.esc(content.optString("comment")) + "</p>\n");
			for (JSONObject image : StubStore.list(content.getJSONArray("images"))) {
				b.append("<p><img src=\"").append(StubFiles.esc(image.getString("url"))).append("\" width=\"300\"></p>\n");
			}
			b.append("<p><a href=\"").append(webPrefix).append("/timeline/entry\">返回影纪</a></p>");
			return html(StubFiles.page(content.optString("name", "影纪"), b.toString()));
		});

		// V. video albums
		on("web", "POST", "/api/etnOrder/customerOrders/albumVideo/summary/page", r -> {
			JSONObject c = auth(r);
			String wanted = "FINISHED".equals(r.p("status")) ? "SHIPPED|SHIPPED_TO_STORE|COMPLETED"
					: "ONGOING".equals(r.p("status")) ? "IN_PRODUCTION|UPLOADED|SUBMITTED|CONFIRMED" : ".*";
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : ordersOf(c)) {
				if (!hasItemOf(o, 331) || !o.getString("status").matches(wanted)) {
					continue;
				}
				JSONArray items = new JSONArray();
				for (JSONObject i : StubStore.list(o.getJSONArray("items"))) {
					JSONObject v = new JSONObject().put("id", i.getLong("id")).put("productId", String.valueOf(i.getLong("skuId")))
							.put("name", i.getString("name")).put("quantity", i.getInt("quantity"))
							.put("category", new JSONObject().put("id", i.getLong("categoryId"))
									.put("name", store.categories.get(i.getLong("categoryId")).getString("name")));
					if (!i.optString("message").isEmpty()) {
						v.put("personalMessage", new JSONObject().put("message", i.getString("message")));
					}
					JSONArray attributes = new JSONArray();
					if (o.getString("status").matches("SHIPPED|SHIPPED_TO_STORE|COMPLETED")) {
						attributes.put(new JSONObject().put("name", "downloadUrl")
								.put("value", r.origin() + webPrefix + "/video/" + o.getString("orderNo") + ".mp4"));
					}
					items.put(v.put("orderItemAttributes", attributes));
				}
				l.add(new JSONObject().put("id", o.getLong("id")).put("orderNo", o.getString("orderNo"))
						.put("status", o.getString("status")).put("submitDate", o.getLong("submitDate")).put("orderItems", items));
			}
			return page(l, r.num("offset", 0), r.num("limit", 15));
		});
		on("web", "POST", "/api/etnOrder/order/remove/([^/]+)", r -> {
			JSONObject o = ownedOrder(r.g(1), auth(r));
			store.orders.remove(o.getLong("id"));
			store.orderFiles.remove(o.getLong("id"));
			return new JSONObject().put("orderNo", o.getString("orderNo")).put("removed", true);
		});
		on("web", "GET", "/video/([^/]+)\\.mp4", r -> {
			JSONObject o = store.order(r.g(1));
			if (o == null || !hasItemOf(o, 331) || !o.getString("status").matches("SHIPPED|SHIPPED_TO_STORE|COMPLETED")) {
				throw new Fail(404, "视频还没有制作完成");
			}
			Map<String, byte[]> files = store.orderFiles.get(o.getLong("id"));
			return new Reply(200, "video/mp4", StubFiles.video("Kencoo video album " + o.getString("orderNo") + ": "
					+ o.getJSONArray("items").getJSONObject(0).optString("message") + ", " + (files == null ? 0 : files.size())
					+ " files"));
		});
		on("web", "GET", "/content/share/video/([^/]+)", r -> {
			JSONObject o = store.order(r.g(1));
			if (o == null || !hasItemOf(o, 331)) {
				throw new Fail(404, "视频不存在");
			}
			return html(StubFiles.page(o.getJSONArray("items").getJSONObject(0).optString("message", "微相册"),
					"<video controls width=\"320\" src=\"" + webPrefix + "/video/" + o.getString("orderNo") + ".mp4\"></video>"));
		});

		// W. cloud photos; G3 one image
		on("web", "POST", "/api/etnCustomer/customer/image/fetch/(\\d+)/(\\d+)", r -> {
			JSONObject c = auth(r);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : store.photos.values()) {
				if (p.getLong("customerId") == c.getLong("id")) {
					l.add(p);
				}
			}
			l.sort((x, y) -> x.optLong("created") != y.optLong("created") ? Long.compare(y.optLong("created"), x.optLong("created"))
					: Long.compare(y.optLong("id"), x.optLong("id")));
			int size = (int) Math.max(r.id(1), 1);
			int from = (int) (Math.max(r.id(2), 1) - 1) * size;
			JSONArray a = new JSONArray();
			for (JSONObject p : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))) {
				a.put(photoView(p, r));
			}
			return a;
		});
		on("web", "POST", "/api/etnCustomer/customer/image/(\\d+)", r -> photoView(owned(store.photos, r.id(1), auth(r), "图片"), r));

		// J. the photo booth's upload path
		on("web", "POST", "/photoboothMaster/api/upload/image", r -> {
			if (!UPLOAD_USER.equals(r.p("j_username")) || !UPLOAD_PASSWORD.equals(r.p("j_password"))) {
				return text(401, "Image upload failed: wrong upload user");
			}
			Part file = r.parts.get("file");
			if (file == null || file.data.length == 0) {
				return text(400, "Image upload failed: no image");
			}
			String name = r.p("filename") == null ? file.filename : r.p("filename");
			store.boothImages.put(name, file.data);
			return "Image uploaded successfully: " + name + " (" + file.data.length + " bytes)";
		});

		// placeholder art under both bases
		Handler art = r -> {
			String name = r.g(1);
			int w = 320;
			int h = 240;
			if (name.startsWith("ad/")) {
				w = 720;
				h = 300;
			} else if (name.startsWith("studio/") || name.startsWith("product/")) {
				w = 240;
				h = 240;
			} else if (name.startsWith("cloud/") && store.photos.containsKey(Long.parseLong(name.substring(6)))) {
				JSONObject p = store.photos.get(Long.parseLong(name.substring(6)));
				w = Math.max(1, p.getInt("width") / 4);
				h = Math.max(1, p.getInt("height") / 4);
			}
			return new Reply(200, "image/png", StubFiles.png(w, h, StubFiles.colourOf(name), null));
		};
		on("web", "GET", "/img/(.+)\\.(?:png|jpg)", art);
		on("studio", "GET", "/img/(.+)\\.(?:png|jpg)", art);
	}

	// ---------------------------------------------------------------- the cloud upload host

	/** Qiniu's form upload (multipart POST / with token, key, file, crc32) and the files it keeps. */
	private void cloud(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req(ex);
			synchronized (this) {
				if ("POST".equals(r.method)) {
					reply = cloudPut(r);
				} else {
					// Qiniu's upload host takes uploads only, and files are fetched from a
					// bucket's download domain. This stub also answers a GET by key on the same
					// host, because the domain handed out with the upload token points here.
					String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), "UTF-8");
					byte[] data = store.cloudFiles.get(key);
					String type = key.matches("(?i).*\\.(jpe?g)$") ? "image/jpeg" : key.matches("(?i).*\\.png$") ? "image/png"
							: "application/octet-stream";
					reply = data == null ? json(404, new JSONObject().put("error", "file not found")) : new Reply(200, type, data);
				}
			}
		} catch (Exception e) {
			log.error("Cloud upload host failed", e);
			reply = json(400, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
		}
		reply.headers.put("X-Reqid", Long.toHexString(System.nanoTime()));
		send(ex, reply);
	}

	private Reply cloudPut(Req r) throws Exception {
		// Qiniu checks an upload token by its signature and its put policy, scope included. Here
		// the token only has to be one this stub issued, and the deadline (seconds since the
		// epoch) is the only part of its policy that is checked.
		JSONObject token = store.uploadTokens.get(r.p("token"));
		if (token == null || token.getLong("deadline") < System.currentTimeMillis() / 1000) {
			return json(401, new JSONObject().put("error", "bad token"));
		}
		Part file = r.parts.get("file");
		if (file == null) {
			return json(400, new JSONObject().put("error", "file is required"));
		}
		if (r.p("crc32") != null) {
			CRC32 crc = new CRC32();
			crc.update(file.data);
			if (crc.getValue() != Long.parseLong(r.p("crc32"))) {
				return json(406, new JSONObject().put("error", "crc32 not match"));
			}
		}
		// Qiniu's hash (its etag) of a file up to 4 MB is the URL-safe Base64 of a 0x16 byte
		// followed by the SHA-1, and larger files are hashed in 4 MB blocks. This stub encodes the
		// bare SHA-1 for files of any size, so its hashes never equal Qiniu's.
		String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file.data));
		String key = r.p("key") == null ? hash : r.p("key");
		store.cloudFiles.put(key, file.data);
		return json(200, new JSONObject().put("hash", hash).put("key", key));
	}
}
