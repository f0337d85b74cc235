/*
 * A TextView that lays out the text held in an EtnTextAssetMessage and turns it into a PNG file.
 * changeTxt scales the message's geometry by radio once, then applies the size, width and margins.
 * The first onDraw calls saveTextToImage. That method enlarges the view and registers a draw
 * listener. On the next draw pass the listener captures a bitmap, restores the normal layout and
 * writes the file on a new thread. savePageAsset converts the same message fields into a
 * render-model PageAsset, and textMessage must be set before any of these run.
 */
package com.jalmevel.kencoo.designer.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class EtnTextAsset extends TextView {
	private static final Logger log = Logger.getLogger(EtnImageAsset.class);

	/**
	 * Concatenated directly with the asset name and ".png", so it must end with a path separator.
	 */
	public String photoesDirPath;
	public EtnTextAssetMessage textMessage;
	/**
	 * Set by the draw listener so that only the first draw pass after saveTextToImage captures a
	 * bitmap.
	 */
	public boolean ifDrowed;
	public float radio;

	public boolean ifFirstDrow = true;

	/**
	 * Without this guard each changeTxt call would compound the scaling: with radio 2 and
	 * TransformTx 10, the offset would become 20, then 40.
	 */
	private boolean ifScaled;

	public EtnTextAsset(Context context) {
		super(context);
	}

	/**
	 * The first call multiplies the stored offsets, text size and width by radio. Later calls
	 * keep the scaled values.
	 */
	public void changeTxt(String txt) {
		// 文字框
		if (!ifScaled) {
			ifScaled = true;
			// Example: radio 1.5 turns TransformTx 40 into 60 and text size 20 into 30, which is
			// stored as an int through floatToInt.
			textMessage.TransformTx = textMessage.TransformTx * radio;
			textMessage.TransformTy = textMessage.TransformTy * radio;
			textMessage.setTextSize(textMessage.getTextSize() * radio);
			textMessage.assetWidth = textMessage.assetWidth * radio;
		}
		setSingleLine(false);
		// The stored size is in pixels, not scaled sp.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textMessage.getTextSize());
		// The width is truncated to int, and the height wraps the content so that multi-line text
		// grows downward.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) textMessage.assetWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) textMessage.TransformTx, (int) textMessage.TransformTy,
				0, 0);
		setText(txt);

		// saveTextToImage and converToxml both skip the asset while this is null or empty.
		textMessage.showTxt = txt;

		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Later redraws, including those triggered by the invalidations in saveTextToImage, do not
		// save again.
		if (ifFirstDrow) {
			ifFirstDrow = false;
			try {
				saveTextToImage();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean saveTextToImage() throws InterruptedException {
		boolean b = false;
		log.debug("文字名字：" + textMessage.assetName);
		// For null or empty text the method returns false, makes no image and leaves imagePath
		// unchanged.
		if (textMessage.showTxt != null && !textMessage.showTxt.equals("")) {
			b = true;
			// These sizes are read from the current layout, so the view must already be laid out;
			// savePageAsset and converToxml later use them.
			textMessage.assetWidth = this.getWidth();
			textMessage.assetHeight = this.getHeight();

			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			// Render off-screen at five times the size for a sharper image
			lp.width = (int) (textMessage.assetWidth * 5);
			// Shifts the view 1000 px up and left while it is enlarged.
			lp.setMargins(-1000, -1000, 0, 0);

			setTextSize(TypedValue.COMPLEX_UNIT_PX, textMessage.getTextSize() * 5);
			setLayoutParams(lp);
			EtnTextAsset.this.invalidate();
			ifDrowed = false;
			// The listener stays registered, and ifDrowed turns every later call into a no-op.
			getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
				@Override
				public void onDraw() {
					if (!EtnTextAsset.this.ifDrowed) {
						EtnTextAsset.this.ifDrowed = true;
						// The bitmap takes the enlarged size, so an assetWidth of 120 gives a 600
						// px wide image.
						final Bitmap bmp = Bitmap.createBitmap(EtnTextAsset.this
								.getWidth(), EtnTextAsset.this.getHeight(),
								Bitmap.Config.ARGB_8888);
						// 将控件图像画布到 bitmap
						EtnTextAsset.this.draw(new Canvas(bmp));
						// Restores the on-page width, text size and margins from the message after
						// the capture.
						lp.width = (int) textMessage.assetWidth;
						EtnTextAsset.this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								textMessage.getTextSize());
						lp.setMargins((int) textMessage.TransformTx,
								(int) textMessage.TransformTy, 0, 0);
						EtnTextAsset.this.setLayoutParams(lp);
						EtnTextAsset.this.invalidate();

						final String photoUrl = photoesDirPath
								+ textMessage.assetName + ".png";
						final File file = new File(photoUrl);
						// Compression and writing happen off the draw callback; I/O errors are
						// only printed, and the bitmap is recycled after a successful write.
						new Thread() {
							@Override
							public void run() {
								try {
									file.createNewFile();
									FileOutputStream out = new FileOutputStream(file);
									bmp
											.compress(Bitmap.CompressFormat.PNG, 100,
													out);
									out.flush();
									out.close();
									if (bmp != null && !bmp.isRecycled()) {
										bmp.recycle();
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			});
			// This is set right away, before the background write finishes, as a path relative to
			// "/Photos/" rather than photoesDirPath.
			textMessage.imagePath = "/Photos/" + textMessage.assetName + ".png";
		}
		return b;
	}

	/**
	 * The location path is built the same way as imagePath, alpha is fixed at 100 and comments are
	 * empty.
	 */
	public com.jalmevel.xml.render.model.PageAsset savePageAsset() {
		com.jalmevel.xml.render.model.PageAsset pageAsset = new com.jalmevel.xml.render.model.PageAsset();
		pageAsset.setWidth(textMessage.assetWidth);
		pageAsset.setHeight(textMessage.assetHeight);
		pageAsset.setAssetType(textMessage.assetType);
		pageAsset.setSequence(textMessage.assetsequence);
		com.jalmevel.xml.render.model.Location location = new com.jalmevel.xml.render.model.Location();
		location.setType("File");
		location.setPath("/Photos/" + textMessage.assetName + ".png");
		pageAsset.setLocation(location);
		com.jalmevel.xml.render.model.Transform transform = new com.jalmevel.xml.render.model.Transform();
		transform.setA(textMessage.TransformA);
		transform.setB(textMessage.TransformB);
		transform.setC(textMessage.TransformC);
		transform.setD(textMessage.TransformD);
		transform.setTx(textMessage.TransformTx);
		transform.setTy(textMessage.TransformTy);
		pageAsset.setTransform(transform);
		pageAsset.setAlpha(100);
		pageAsset.setComments("");
		return pageAsset;
	}

	public void cleanText() {
		textMessage.cleanAsset();
	}

}
