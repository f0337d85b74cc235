package com.jalmevel.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.robolectric.Robolectric;

/**
 * Stands in for the device's media store (the "media" content provider: external images and audio), which
 * Robolectric's shadows leave empty. It is a content provider over a folder of files that the start or a test
 * registers with {@link #register(File)}: every .jpg/.png under it is an image row (path, width and height read
 * from the file), every .mp3 a music row (title from the file name, duration from the first MPEG frame's bit rate
 * and the file's length). Item URIs (…/media/&lt;id&gt;) answer the one row, and open its file for reading.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final Logger log = Logger.getLogger(MediaStoreProvider.class);

	/** MPEG-1 Layer III bit rates (kbit/s) by the header's index. */
	private static final int[] MP3_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };

	private static File folder;

	/** Registers the media store over the files under {@code dir} for the running app. */
	public static void register(File dir) {
		folder = dir;
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		boolean audio = segments.contains("audio");
		String one = segments.isEmpty() ? null : segments.get(segments.size() - 1);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<File> files = files();
		for (int i = 0; i < files.size(); i++) {
			Map<String, Object> row = audio ? audioRow(files.get(i)) : imageRow(files.get(i));
			if (row != null && (one == null || !one.matches("\\d+") || one.equals(String.valueOf(i + 1)))) {
				row.put(MediaStore.MediaColumns._ID, i + 1);
				row.put(MediaStore.MediaColumns.DATA, files.get(i).getAbsolutePath());
				rows.add(row);
			}
		}
		if (sortOrder != null && !rows.isEmpty() && rows.get(0).containsKey(sortOrder.trim())) {
			final String key = sortOrder.trim();
			Collections.sort(rows, (a, b) -> String.valueOf(a.get(key)).compareTo(String.valueOf(b.get(key))));
		}
		String[] columns = projection;
		if (columns == null) {
			columns = rows.isEmpty() ? new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA }
					: rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				values[c] = row.get(columns[c]);
			}
			cursor.addRow(values);
		}
		log.debug("media store " + uri + ": " + rows.size() + " rows");
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<File> files = files();
		String one = uri.getLastPathSegment();
		int id = one == null || !one.matches("\\d{1,9}") ? 0 : Integer.parseInt(one);
		if (id < 1 || id > files.size()) {
			throw new FileNotFoundException("no media row " + uri);
		}
		return ParcelFileDescriptor.open(files.get(id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** The folder's files in name order: the row with _ID n is the n-th of them. */
	private static List<File> files() {
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		Collections.sort(files);
		return files;
	}

	private static void collect(File dir, List<File> out) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File f : children) {
				if (f.isDirectory()) {
					collect(f, out);
				} else {
					out.add(f);
				}
			}
		}
	}

	private static Map<String, Object> imageRow(File f) {
		if (!f.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
			return null;
		}
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), op);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(MediaStore.Images.ImageColumns.WIDTH, op.outWidth);
		row.put(MediaStore.Images.ImageColumns.HEIGHT, op.outHeight);
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
		row.put(MediaStore.MediaColumns.SIZE, f.length());
		return row;
	}

	private static Map<String, Object> audioRow(File f) {
		if (!f.getName().toLowerCase().endsWith(".mp3")) {
			return null;
		}
		byte[] h = new byte[4];
		try (FileInputStream in = new FileInputStream(f)) {
			if (in.read(h) != 4) {
				return null;
			}
		} catch (IOException e) {
			log.error("Cannot read " + f, e);
			return null;
		}
		// frame sync, MPEG-1 Layer III; the bit rate index is the high nibble of the third byte
		if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xFE) != 0xFA || MP3_KBPS[(h[2] >> 4) & 0x0F] == 0) {
			return null;
		}
		String title = f.getName().substring(0, f.getName().length() - 4);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(MediaStore.Audio.AudioColumns.TITLE, title);
		row.put(MediaStore.Audio.AudioColumns.TITLE_KEY, title.toLowerCase());
		row.put(MediaStore.Audio.AudioColumns.ARTIST, "<unknown>");
		row.put(MediaStore.Audio.AudioColumns.DURATION, f.length() * 8 / MP3_KBPS[(h[2] >> 4) & 0x0F]);
		row.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
		row.put(MediaStore.MediaColumns.SIZE, f.length());
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPathSegments().contains("audio") ? "audio/mpeg" : "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the media store stand-in only lists its folder");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
