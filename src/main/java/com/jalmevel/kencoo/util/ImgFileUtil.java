/*
 * Image helpers for the photo picker and the designer. listAllImages queries the media store for
 * image paths and groups the usable ones by folder, and getLocalImageFileList turns those groups
 * into FileTraversal entries with camera folders first. getPathBitmap decodes a file at reduced
 * size through decodeUri, and LoadBitAsynk runs that off the UI thread before handing the result
 * to an ImgCallBack. The remaining static methods scale bitmaps, save them as JPEG and configure
 * the shared Universal Image Loader with a disk cache under the data path.
 */
package com.jalmevel.kencoo.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.jalmevel.kencoo.choisemorepictures.ImgCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

public class ImgFileUtil {
	private static final Logger log = Logger.getLogger(ImgFileUtil.class);

	private Context context;

	public ImgFileUtil(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 列出所有图片
	 * 
	 * @return
	 */
	public Map<String, ArrayList<String>> listAllImages() {
		// The intent serves only to supply the external images content URI for the query.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent.getData();
		Map<String, ArrayList<String>> imagesByFolder = new HashMap<String, ArrayList<String>>();
		String[] proj = new String[] { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.WIDTH,
				MediaStore.Images.ImageColumns.HEIGHT };
		// Columns come back in proj order, so index 0 is the path, 1 the width and 2 the height.
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);

		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String tempPath = path.toLowerCase();
			// An image is kept only if its path is outside the app's own package, caches and
			// thumbnails, ends in .jpg or .png in any case, is at least 256 pixels on both sides
			// and still exists on disk; a 300x200 photo, for example, is dropped because of its
			// height.
			if (!tempPath.contains("com.jalmevel.kencoo")
					&& !tempPath.contains("cache")
					&& !tempPath.contains("thumbnail")) {
				if (tempPath.endsWith(".jpg") || tempPath.endsWith(".png")) {
					int w = cursor.getInt(1);
					int h = cursor.getInt(2);
					if (w >= 256 && h >= 256) {
						File f = new File(path);
						if (f.exists()) {
							// Images are grouped by the parent folder's absolute path, and a
							// folder's list is created with its first image.
							String folder = f.getParentFile().getAbsolutePath();
							if (imagesByFolder.containsKey(folder)) {
								imagesByFolder.get(folder).add(f.getAbsolutePath());
							} else {
								ArrayList<String> alist = new ArrayList<String>();
								alist.add(f.getAbsolutePath());
								imagesByFolder.put(folder, alist);
							}
						}
					}
				}
			}
		}
		cursor.close();

		return imagesByFolder;
	}

	public List<FileTraversal> getLocalImageFileList() {
		List<FileTraversal> data = new ArrayList<FileTraversal>();
		Map<String, ArrayList<String>> allImagesList = listAllImages();
		if (allImagesList != null) {
			Iterator<Entry<String, ArrayList<String>>> iterator = allImagesList
					.entrySet().iterator();
			Entry<String, ArrayList<String>> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				String path = entry.getKey();
				// The display name is the last path segment, e.g. Camera for
				// /storage/emulated/0/DCIM/Camera.
				String name = path.substring(path.lastIndexOf("/") + 1);
				FileTraversal ftl = new FileTraversal();
				ftl.setFilename(name);
				ftl.setFilecontent(entry.getValue());
				String tempPath = path.toLowerCase();
				// Folders whose path contains /dcim/camera are inserted at index 0; the other
				// folders follow in HashMap order, which is unspecified.
				if (tempPath.contains("/dcim/camera")) {
					data.add(0, ftl); // 把照相放到最前面
				} else {
					data.add(ftl);
				}
			}
		}
		return data;
	}

	/**
	 * Decodes twice, first with inJustDecodeBounds to read only the size and then the pixels with
	 * a sample size; a missing file is logged and yields null.
	 */
	public Bitmap getPathBitmap(Uri imageFilePath, int dw, int dh)
			throws FileNotFoundException {
		Bitmap bitmap = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;// 只读取图片尺寸
		File file = new File(imageFilePath.getPath());
		if (!file.exists()) {
			Log.e("ImageFileUtil", imageFilePath.getPath() + " 不存在......");
		} else {
			decodeUri(context, imageFilePath, op);
			// Both ratios round up, and subsampling applies only when both exceed 1, using the
			// larger one. A 1000x800 image with dw=dh=200 gives ratios 5 and 4, so inSampleSize is
			// 5. A 1000x150 image gives 5 and 1 and is decoded at full size.
			int wRatio = (int) Math.ceil((float) op.outWidth / (float) dw);
			int hRatio = (int) Math.ceil((float) op.outHeight / (float) dh);
			if (wRatio > 1 && hRatio > 1) {
				if (wRatio > hRatio) {
					op.inSampleSize = wRatio;
				} else {
					op.inSampleSize = hRatio;
				}
			}
			op.inJustDecodeBounds = false;// 读取图片内容

			// decodeUri opens a new stream on each call, so this second decode reads the data from
			// the start.
			bitmap = decodeUri(context, imageFilePath, op);
		}
		return bitmap;
	}

	/** Decodes the image at uri with the given options (null for none) and closes the stream it opens. */
	public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options)
			throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeStream(in);
		}
	}

	private static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				log.error("closeStream failed", e);
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param src
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getScaledImage(Bitmap src, int width, int height) {
		// Fits the source to the given width for landscape images, or to the given height
		// otherwise, keeping the aspect ratio: 400x200 into 100x100 gives 100x50. When a new
		// bitmap is created the source is recycled, so callers must not use src afterwards.
		int finalw = width;
		int finalh = height;
		double factor;
		Bitmap resizedImg;
		if (src.getWidth() == width && src.getHeight() == height) {
			resizedImg = src;
		} else {
			if (src.getWidth() > src.getHeight()) {
				factor = ((double) src.getHeight() / (double) src.getWidth());
				finalh = (int) ((float) finalw * factor);
			} else {
				factor = ((double) src.getWidth() / (double) src.getHeight());
				finalw = (int) ((float) finalh * factor);
			}

			resizedImg = Bitmap
					.createScaledBitmap(src, finalw, finalh, false);
		}
		if (null != src && resizedImg != src && !src.isRecycled()) {
			src.recycle();
		}
		System.gc();
		return resizedImg;
	}

	/**
	 * 截取获取文件夹名字
	 * 
	 * @param data
	 * @return
	 */
	public String getfileinfo(String data) {
		// Returns the second-to-last path segment, which is the parent folder's name:
		// "/sdcard/DCIM/a.jpg" gives DCIM.
		String[] filename = data.split("/");
		return null != filename ? filename[filename.length - 2] : null;
	}

	/**
	 * 异步回调图片
	 * 
	 * @param imageView
	 * @param icb
	 * @param params
	 */
	public void imgExcute(ImageView imageView, ImgCallBack icb,
			String... params) {
		LoadBitAsynk loadBitAsynk = new LoadBitAsynk(imageView, icb);
		// Decoding runs on the AsyncTask's background thread, and the callback is invoked on the
		// UI thread.
		loadBitAsynk.execute(params);
	}

	public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;
		ImgCallBack icb;

		LoadBitAsynk(ImageView imageView, ImgCallBack icb) {
			this.imageView = imageView;
			this.icb = icb;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			if (null != params) {
				try {
					// Every path is decoded at up to 200x200, but only the last bitmap is
					// returned; if decodeUri throws FileNotFoundException, the loop stops and the
					// previously decoded bitmap, if any, is returned.
					for (int i = 0; i < params.length; i++) {
						bitmap = getPathBitmap(Uri.fromFile(new File(params[i])),
								200, 200);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					log.error("LoadBit failed", e);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result, e.g. for a missing file, skips the callback entirely.
			if (null != result) {
				icb.resultImgCall(imageView, result);
			}
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param rawBitmap
	 * @param saveFilePath
	 * @param quality
	 */
	public static void compressAndSaveBitmapToSDCard(Bitmap rawBitmap,
			String saveFilePath, int quality) {

		File saveFile = new File(saveFilePath);

		// Writes only when the target file does not yet exist; an existing file is left untouched,
		// and the bitmap is then neither written nor recycled.
		if (!saveFile.exists()) {
			try {
				if (!saveFile.getParentFile().exists()) {
					saveFile.getParentFile().mkdirs();
				}
				saveFile.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(
						saveFile);
				try {
					if (fileOutputStream != null) {
						rawBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
								fileOutputStream);
					}
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}

				// The bitmap is recycled after a successful write, so the caller must not draw it
				// again.
				if (null != rawBitmap && !rawBitmap.isRecycled()) {
					rawBitmap.recycle();
				}
				System.gc();

			} catch (IOException e) {
				e.printStackTrace();
				log.error("compressAndSaveBitmapToSDCard, saveFilePath: "
						+ saveFilePath, e);
			}
		}
	}

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = null;
		try {
			// The disk cache lives in a cache folder under the data path and is created if absent.
			String CACHE_DIR = FileUtils.getDataPath() + "/cache";
			File dir = new File(CACHE_DIR);
			dir.mkdirs();
			StorageUtils.getOwnCacheDirectory(context, CACHE_DIR);
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// Configures a 1 MiB memory cache holding one size per image, a disk cache whose files
			// expire after 680400 seconds, and RGB_565 bitmaps scaled EXACTLY by default.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					context).denyCacheImageMultipleSizesInMemory()
					.memoryCacheSize(1048576)
					.diskCache(new LimitedAgeDiscCache(new File(CACHE_DIR),
							680400L)).diskCacheExtraOptions(480, 320, null)
					.defaultDisplayImageOptions(defaultOptions);
			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Failed to get ImageLoader", e);
			imageLoader = null;
		}

		return imageLoader;
	}
}
