/*
 * Reads the app, studio, catalog, regions and customers JSON files and indexes their records into
 * maps keyed by id or code, splitting each customer's nested addresses, photos, timeline entries
 * and orders out into their own maps tagged with customerId. The catalog has to load before the
 * customers, because each seeded order item looks up its product to get a name and a price
 * (salePrice when present). An order's total is the sum of price times quantity. A PAID order gets
 * a payment date one hour after its submit time. Every order's updated date is two days after
 * submit. Any JSON error during seeding surfaces as an IOException. The name, state, city and
 * order-number lookups scan linearly and return null when nothing matches. next() hands out ids
 * above 100000 under the object's lock.
 */
package com.jalmevel.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the studio back end's database: everything it knows, in memory, seeded from the
 * plain data files of stubs/data (on the test class path under stubdata/, else read from
 * stubs/data relative to the working directory). Records are JSON objects; every answer the
 * server gives is built from them.
 */
public final class StubStore {
	private static final Logger log = Logger.getLogger(StubStore.class);

	final Map<String, JSONObject> studios = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> ads = new ArrayList<JSONObject>();
	final List<JSONObject> articleCategories = new ArrayList<JSONObject>();
	final Map<Long, JSONObject> articles = new LinkedHashMap<Long, JSONObject>();
	final List<JSONObject> options = new ArrayList<JSONObject>();
	final Map<String, JSONObject> promos = new LinkedHashMap<String, JSONObject>();
	final Map<Long, JSONObject> campaigns = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> categories = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> products = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> templates = new LinkedHashMap<Long, JSONObject>();
	JSONObject regions;
	/** the newest published release of the app: {versionCode, versionName, apk} */
	JSONObject app;

	final Map<Long, JSONObject> customers = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> addresses = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> photos = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> timeline = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> orders = new LinkedHashMap<Long, JSONObject>();
	/** customer id to the cart: {id, groupId, items:[item], addressId?, optionId?, offers:[code]} */
	final Map<Long, JSONObject> carts = new HashMap<Long, JSONObject>();
	/** order id to the files uploaded for it, by remote path */
	final Map<Long, Map<String, byte[]>> orderFiles = new HashMap<Long, Map<String, byte[]>>();
	/** phone to the last SMS code sent to it; reset token to phone */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, String> smsTokens = new HashMap<String, String>();
	/** cloud upload token to {customerId, deadline}; stored cloud files by key */
	final Map<String, JSONObject> uploadTokens = new HashMap<String, JSONObject>();
	final Map<String, byte[]> cloudFiles = new HashMap<String, byte[]>();
	/** scanned printed items a customer keeps: {id, customerId, token} */
	final List<JSONObject> shares = new ArrayList<JSONObject>();
	/** share-centre recommendations: {id, campaignId, email, cell, total, totalShare} */
	final List<JSONObject> recommendations = new ArrayList<JSONObject>();
	final List<JSONObject> appointments = new ArrayList<JSONObject>();
	final Map<String, byte[]> boothImages = new LinkedHashMap<String, byte[]>();
	/** timeline page session cookie to customer id */
	final Map<String, Long> sessions = new HashMap<String, Long>();
	private long seq = 100000;

	StubStore() throws IOException {
		try {
			seed();
		} catch (JSONException e) {
			throw new IOException("Bad stub data in stubs/data", e);
		}
	}

	private void seed() throws IOException, JSONException {
		app = read("app.json");
		JSONObject s = read("studio.json");
		for (JSONObject o : list(s.getJSONArray("studios"))) {
			studios.put(o.getString("code"), o);
		}
		ads.addAll(list(s.getJSONArray("advertisements")));
		articleCategories.addAll(list(s.getJSONArray("articleCategories")));
		for (JSONObject o : list(s.getJSONArray("articles"))) {
			articles.put(o.getLong("id"), o);
		}
		options.addAll(list(s.getJSONArray("fulfillmentOptions")));
		for (JSONObject o : list(s.getJSONArray("promoCodes"))) {
			promos.put(o.getString("code"), o);
		}
		for (JSONObject o : list(s.getJSONArray("campaigns"))) {
			o.put("views", 0);
			campaigns.put(o.getLong("id"), o);
		}
		JSONObject c = read("catalog.json");
		for (JSONObject o : list(c.getJSONArray("categories"))) {
			categories.put(o.getLong("id"), o);
		}
		for (JSONObject o : list(c.getJSONArray("products"))) {
			products.put(o.getLong("id"), o);
		}
		for (JSONObject o : list(c.getJSONArray("templates"))) {
			templates.put(o.getLong("id"), o);
		}
		regions = read("regions.json");
		for (JSONObject o : list(read("customers.json").getJSONArray("customers"))) {
			seedCustomer(o);
		}
		log.info("Stub store seeded: " + customers.size() + " customers, " + products.size() + " products, "
				+ orders.size() + " orders");
	}

	private void seedCustomer(JSONObject o) throws JSONException {
		long cid = o.getLong("id");
		for (JSONObject a : list((JSONArray) o.remove("addresses"))) {
			a.put("customerId", cid);
			addresses.put(a.getLong("id"), a);
		}
		for (JSONObject p : list((JSONArray) o.remove("photos"))) {
			p.put("customerId", cid);
			p.put("created", time(p.getString("date")));
			p.put("fileExtension", "png");
			photos.put(p.getLong("id"), p);
		}
		for (JSONObject t : list((JSONArray) o.remove("timeline"))) {
			JSONObject content = new JSONObject();
			for (String k : new String[] { "comment", "location", "mood", "weather", "tag" }) {
				content.put(k, t.opt(k));
			}
			content.put("version", "1.0");
			content.put("images", t.getJSONArray("images"));
			timeline.put(t.getLong("id"), new JSONObject().put("id", t.getLong("id")).put("customerId", cid)
					.put("date", time(t.getString("date"))).put("content", content));
		}
		for (JSONObject r : list((JSONArray) o.remove("orders"))) {
			long submit = time(r.getString("submitDate"));
			JSONArray items = new JSONArray();
			double total = 0;
			for (JSONObject i : list(r.getJSONArray("items"))) {
				JSONObject p = products.get(i.getLong("product"));
				JSONObject item = item(i.getLong("id"), p, p.getJSONArray("categories").getLong(0), p.getLong("sku"),
						i.optString("message", ""));
				item.put("quantity", i.getInt("quantity"));
				total += item.getDouble("price") * item.getInt("quantity");
				items.put(item);
			}
			boolean paid = "PAID".equals(r.getString("paymentStatus"));
			JSONObject order = new JSONObject().put("id", r.getLong("id")).put("orderNo", r.getString("orderNo"))
					.put("customerId", cid).put("studio", o.getString("studio")).put("status", r.getString("status"))
					.put("paymentStatus", r.getString("paymentStatus")).put("submitDate", submit)
					.put("paymentDate", paid ? (Object) (submit + 3600000L) : JSONObject.NULL).put("updatedDate", submit + 2 * 86400000L)
					.put("items", items).put("subtotal", total).put("shipping", 0.0).put("discount", 0.0)
					.put("total", total).put("offerCodes", new JSONArray()).put("token", r.optString("token", ""));
			orders.put(order.getLong("id"), order);
		}
		customers.put(cid, o);
	}

	/** A cart/order item of product p as added under category categoryId. */
	JSONObject item(long id, JSONObject p, long categoryId, long skuId, String message) throws JSONException {
		return new JSONObject().put("id", id).put("productId", p.getLong("id")).put("skuId", skuId)
				.put("categoryId", categoryId).put("name", p.getString("name")).put("quantity", 1)
				.put("price", p.has("salePrice") ? p.getDouble("salePrice") : p.getDouble("price"))
				.put("message", message).put("images", new JSONArray());
	}

	synchronized long next() {
		return ++seq;
	}

	JSONObject customerByName(String name) throws JSONException {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (JSONObject c : customers.values()) {
			if (name.equals(c.getString("username")) || name.equals(c.optString("phone"))
					|| name.equalsIgnoreCase(c.optString("email"))) {
				return c;
			}
		}
		return null;
	}

	JSONObject state(String abbreviation) throws JSONException {
		for (JSONObject s : list(regions.getJSONArray("states"))) {
			if (s.getString("abbreviation").equals(abbreviation)) {
				return s;
			}
		}
		return null;
	}

	/** city (and county, when countyId is not null) by id: {state, city, county} */
	JSONObject city(long cityId) throws JSONException {
		for (JSONObject s : list(regions.getJSONArray("states"))) {
			for (JSONObject c : list(s.getJSONArray("cities"))) {
				if (c.getLong("id") == cityId) {
					return new JSONObject().put("state", s).put("city", c);
				}
			}
		}
		return null;
	}

	JSONObject order(String orderNo) throws JSONException {
		for (JSONObject o : orders.values()) {
			if (o.getString("orderNo").equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	static long time(String text) {
		try {
			return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad date in stub data: " + text, e);
		}
	}

	private static JSONObject read(String name) throws IOException, JSONException {
		InputStream in = StubStore.class.getClassLoader().getResourceAsStream("stubdata/" + name);
		if (in == null) {
			in = new FileInputStream(new File("stubs/data", name));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}
}
