package com.jalmevel.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the files the studio's back end keeps beside its API: placeholder art (one solid
 * PNG per picture), the template archive (ice.tar: version.xml, AlbumBook.xml, 1.png and the page
 * thumbnails under themb/, all generated from a template of stubs/data/catalog.json) and the
 * rendered video of a video-album order (the renderer itself is not here: a plain ISO media file
 * that names the order stands in for it).
 */
final class StubFiles {
	private static final Logger log = Logger.getLogger(StubFiles.class);

	/** Readable colours that tell pictures apart; text stays readable on each. */
	private static final int[] PALETTE = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
			0xF06292, 0x9575CD, 0xAED581, 0x4FC3F7, 0xFFD54F, 0xA1887F };

	private StubFiles() {
	}

	static int colourOf(String name) {
		return PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
	}

	/** A solid PNG of w x h; each rectangle {x, y, w, h} of holes is left transparent. */
	static byte[] png(int w, int h, int rgb, List<int[]> holes) {
		try {
			boolean alpha = holes != null && !holes.isEmpty();
			int bpp = alpha ? 4 : 3;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + w * bpp];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int o = 1 + x * bpp;
					row[o] = (byte) (rgb >> 16);
					row[o + 1] = (byte) (rgb >> 8);
					row[o + 2] = (byte) rgb;
					if (alpha) {
						boolean inHole = false;
						for (int[] r : holes) {
							inHole |= x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3];
						}
						row[o + 3] = (byte) (inHole ? 0 : 255);
					}
				}
				z.write(row);
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, (byte) (alpha ? 6 : 2), 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** A ustar archive of the entries, in order. */
	static byte[] tar(Map<String, byte[]> entries) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			byte[] h = new byte[512];
			put(h, 0, e.getKey());
			put(h, 100, "0000644");
			put(h, 108, "0000000");
			put(h, 116, "0000000");
			put(h, 124, String.format("%011o", e.getValue().length));
			put(h, 136, String.format("%011o", System.currentTimeMillis() / 1000));
			put(h, 148, "        ");
			h[156] = '0';
			put(h, 257, "ustar");
			put(h, 263, "00");
			int sum = 0;
			for (byte b : h) {
				sum += b & 0xff;
			}
			put(h, 148, String.format("%06o", sum));
			h[154] = 0;
			out.write(h, 0, 512);
			out.write(e.getValue(), 0, e.getValue().length);
			out.write(new byte[(512 - e.getValue().length % 512) % 512], 0, (512 - e.getValue().length % 512) % 512);
		}
		out.write(new byte[1024], 0, 1024);
		return out.toByteArray();
	}

	private static void put(byte[] h, int at, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, h, at, b.length);
	}

	/** The template archive: what TemplateUtil unpacks and XmlUtils / TimelineXmlUtil parse. */
	static byte[] templateArchive(JSONObject t) throws JSONException {
		int w = t.getInt("width");
		int h = t.getInt("height");
		JSONArray pages = t.getJSONArray("pages");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<product>\n");
		xml.append("\t<productName>").append(esc(t.getString("name"))).append("</productName>\n");
		xml.append("\t<version>").append(t.getInt("version")).append("</version>\n");
		xml.append("\t<attributes pageNumber=\"").append(t.getInt("pageNumber")).append("\"/>\n");
		xml.append("\t<productDetails>\n\t\t<sku>").append(t.getLong("id")).append("</sku>\n");
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		List<int[]> firstPageHoles = null;
		for (int p = 0; p < pages.length(); p++) {
			JSONObject page = pages.getJSONObject(p);
			int n = page.optInt("images");
			boolean text = page.optBoolean("text");
			boolean barcode = page.optBoolean("barcode");
			int m = Math.min(w, h) / 20;
			int gap = m / 2;
			int textH = text ? h * 12 / 100 : 0;
			int code = Math.min(w, h) * 12 / 100;
			int areaW = w - 2 * m;
			int areaH = h - 2 * m - textH - (barcode && n > 0 ? code + gap : 0);
			int cols = (int) Math.ceil(Math.sqrt(n));
			int rows = n == 0 ? 0 : (n + cols - 1) / cols;
			xml.append("\t\t<Page width=\"").append(w).append("\" height=\"").append(h).append("\" pageNumber=\"")
					.append(p + 1).append("\" templateSKU=\"").append(t.getLong("id")).append("\" imageNum=\"")
					.append(n).append("\">\n");
			xml.append("\t\t\t<attributes adjustSeqEnable=\"").append(page.optBoolean("adjust")).append("\"/>\n");
			xml.append("\t\t\t<pageAssets>\n");
			List<int[]> holes = new ArrayList<int[]>();
			int seq = 1;
			for (int i = 0; i < n; i++) {
				int cw = (areaW - (cols - 1) * gap) / cols;
				int ch = (areaH - (rows - 1) * gap) / rows;
				int x = m + (i % cols) * (cw + gap);
				int y = m + (i / cols) * (ch + gap);
				holes.add(new int[] { x, y, cw, ch });
				asset(xml, "image", cw, ch, seq++, "image" + (p + 1) + "_" + (i + 1), x, y);
				xml.append("\t\t\t\t\t<attributes relativeGroup=\"g").append(p + 1).append('_').append(i + 1).append("\"/>\n");
				xml.append("\t\t\t\t\t<cutout><left>0</left><up>0</up><height>").append(ch).append("</height><width>")
						.append(cw).append("</width></cutout>\n\t\t\t\t</pageAsset>\n");
			}
			if (text) {
				asset(xml, "textImage", areaW, textH - gap, seq++, "text" + (p + 1), m, h - m - textH + gap);
				xml.append("\t\t\t\t\t<attributes relativeGroup=\"g").append(p + 1).append("_1\"/>\n");
				xml.append("\t\t\t\t\t<textFormat size=\"").append(Math.max(12, textH * 2 / 5))
						.append("\" font=\"sans-serif\"/>\n\t\t\t\t</pageAsset>\n");
			}
			if (barcode) {
				asset(xml, "BARCODE", code, code, seq++, "code" + (p + 1), w - m - code, h - m - code);
				xml.append("\t\t\t\t</pageAsset>\n");
			}
			xml.append("\t\t\t</pageAssets>\n\t\t</Page>\n");
			if (p == 0) {
				firstPageHoles = holes;
			}
			files.put("themb/" + (p + 1) + ".png", png(120, Math.max(1, 120 * h / w), colourOf(t.getString("name") + p), null));
		}
		xml.append("\t</productDetails>\n</product>\n");
		Map<String, byte[]> tar = new LinkedHashMap<String, byte[]>();
		tar.put("version.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version>" + t.getInt("version") + "</version>\n")
				.getBytes(StandardCharsets.UTF_8));
		tar.put("AlbumBook.xml", xml.toString().getBytes(StandardCharsets.UTF_8));
		tar.put("1.png", png(w, h, colourOf(t.getString("name")), firstPageHoles));
		tar.putAll(files);
		log.debug("Template archive " + t.getLong("id") + " v" + t.getInt("version") + ": " + tar.keySet());
		return tar(tar);
	}

	private static void asset(StringBuilder xml, String type, int w, int h, int seq, String name, int x, int y) {
		xml.append("\t\t\t\t<pageAsset type=\"").append(type).append("\" width=\"").append(w).append("\" height=\"")
				.append(h).append("\" sequence=\"").append(seq).append("\" name=\"").append(name).append("\">\n");
		xml.append("\t\t\t\t\t<transform A=\"1\" B=\"0\" C=\"0\" D=\"1\" Tx=\"").append(x).append("\" Ty=\"").append(y)
				.append("\"/>\n");
	}

	/** The rendered video's stand-in: an ISO media file (ftyp box) whose free box names the order. */
	static byte[] video(String description) {
		byte[] text = description.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream d = new DataOutputStream(out);
			// Only an ftyp box and a free box are written. With no moov or mdat box the file holds
			// no track, so unlike a rendered MP4, no player can show a frame of it.
			d.writeInt(24);
			d.writeBytes("ftypisom");
			d.writeInt(0x200);
			d.writeBytes("isommp41");
			d.writeInt(8 + text.length);
			d.writeBytes("free");
			d.write(text);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
	}
}
