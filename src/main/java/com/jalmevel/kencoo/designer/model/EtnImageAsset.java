/*
 * Shows one picture inside a cutout frame on a designer page and lets the user pan, zoom and
 * rotate it. loadMessage must be called once, after imageMessage, redio and imageId are set. It
 * scales the transform, builds an inner FrameLayout that holds the full image view and the cropped
 * cutout view, then calls getImage. getImage fetches the timeline picture on a background thread,
 * or makes a blank placeholder, and posts the layout work to the UI thread. Every later step
 * (drag, zoom, rotate, cropping) reads and writes the shared commonConstants and imageMessage
 * through PictureService and PictureUtils. savePageAsset turns imageMessage back into a PageAsset.
 */
package com.jalmevel.kencoo.designer.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.CursorLoader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.service.PictureService;
import com.jalmevel.kencoo.service.TimelineService;
import com.jalmevel.kencoo.service.UserService;
import com.jalmevel.kencoo.util.CommonConstants;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.PictureUtils;
import com.jalmevel.xml.render.model.Cutout;
import com.jalmevel.xml.render.model.Location;
import com.jalmevel.xml.render.model.PageAsset;
import com.jalmevel.xml.render.model.Rectangle;
import com.jalmevel.xml.render.model.Shape;
import com.jalmevel.xml.render.model.Transform;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class EtnImageAsset extends FrameLayout {
	private static final Logger log = Logger.getLogger(EtnImageAsset.class);
	private UserService userService;
	private PictureService pictureService = null;
	public CommonConstants commonConstants;
	private FrameLayout.LayoutParams imgUserParams, imgUserCutoutParams, frameLayoutParams;
	private FrameLayout frameLayoutUser;
	private ImageView imgUser, imgUserCutout;
	private LinearLayout pictureButtonLayout = null;
	public boolean imageEditable = true;
	private Bitmap bitmapPicture;
	private Context mContext = null;
	/**
	 * Net zoom-in steps: lagerImage adds one and smalerImage takes one away. smalerImage refuses
	 * to shrink below 0, and each rotation sets this back to 0.
	 */
	int enlarge = 0;
	private Button rotateButton;
	private Map<String, Object> timelineImage;
	public EtnImageAssetMessage imageMessage;
	public Bitmap imagebmp;
	/**
	 * Set to false by loadMessage. It becomes true once a downloaded or user-chosen picture is
	 * shown, and stays false for the blank placeholder.
	 */
	public Boolean imageOk;

	ICoallBack icallBack = null;
	/**
	 * Factor that loadMessage multiplies into all six transform values of imageMessage before
	 * anything is laid out.
	 */
	public float redio;
	public int designerWidth, designerHeight;
	public String localImagePath;
	public String imageId;
	/**
	 * 128 dp turned into pixels for the current display, e.g. 256 at density 2.0. Field
	 * initializers run after super(context) returns, so getResources() is already usable here.
	 */
	private int thumbnailSize = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 128, getResources().getDisplayMetrics());

	/**
	 * The context is cast to Activity here and in every runOnUiThread call, so a non-Activity
	 * context fails at once with ClassCastException. The fresh matrices are placed in
	 * commonConstants, which PictureService later reads.
	 */
	public EtnImageAsset(Context context) {
		super(context);
		this.mContext = context;
		this.userService = new UserService(context);
		commonConstants = new CommonConstants();
		commonConstants.rotateMatrix = new Matrix();
		commonConstants.scaleMatrix = new Matrix();
		pictureService = new PictureService((Activity) mContext);
	}

	/**
	 * The stored callback is called on the drag's ACTION_UP without a null check, so it must be
	 * set before the cutout can be touched.
	 */
	public void setonClick(ICoallBack iBack) {
		icallBack = iBack;
	}

	/**
	 * The transform values are scaled in place, so a second call would multiply them by redio
	 * again. Example: redio 0.5 and TransformTx 200 gives 100, which becomes the cutout's left
	 * offset in pixels.
	 */
	public void loadMessage() {
		imageOk = false;
		commonConstants.DIRECTION = 0;
		imageMessage.TransformTx = redio * imageMessage.TransformTx;
		imageMessage.TransformTy = redio * imageMessage.TransformTy;
		imageMessage.TransformA = redio * imageMessage.TransformA;
		imageMessage.TransformB = redio * imageMessage.TransformB;
		imageMessage.TransformC = redio * imageMessage.TransformC;
		imageMessage.TransformD = redio * imageMessage.TransformD;
		// Both sides use the already scaled TransformA; B, C and D play no part here. Example:
		// CutoutWidth 300, raw TransformA 1 and redio 0.5 give a cutout 150 pixels wide.
		commonConstants.CutoutWidth = imageMessage.CutoutWidth * imageMessage.TransformA;
		commonConstants.CutoutHeight = imageMessage.CutoutHeight * imageMessage.TransformA;
		commonConstants.TransformTx = imageMessage.TransformTx;
		commonConstants.TransformTy = imageMessage.TransformTy;
		frameLayoutUser = new FrameLayout(mContext);
		imgUserParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		imgUserParams.gravity = Gravity.TOP;
		imgUser = new ImageView(mContext);
		frameLayoutUser.addView(imgUser, imgUserParams);
		this.addView(frameLayoutUser);
		imgUserCutoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		imgUserCutoutParams.gravity = Gravity.TOP;
		imgUserCutout = new ImageView(mContext);
		// The cutout view is added after imgUser, so it draws on top of the full image.
		frameLayoutUser.addView(imgUserCutout, imgUserCutoutParams);

		pictureButtonLayout = new LinearLayout(mContext);
		frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// This params object is resized later by the sizing methods, so the container always
		// covers the image offset plus the image.
		frameLayoutUser.setLayoutParams(frameLayoutParams);
		initCutoutImageView();
		// getImage may return before any picture exists, because the download runs on its own
		// thread.
		getImage();
	}

	public void changeImage(Uri imageFileUri) {
		try {
			// Besides resolving the path, this rewrites imageMessage.imagePath to "/Photos/" plus
			// the file name.
			localImagePath = getRealPathFromURI(imageFileUri,true);
			imagebmp = ImgFileUtil.decodeUri(mContext, imageFileUri, null);
			// Runs getPictureResult on the calling thread, and passes true so imageOk turns true
			// once the picture is shown.
			loadImage(true);
		} catch (Exception e) {
			log.error("图片没找到:" + localImagePath);
		}
	}

	/**
	 * loadInBackground runs the MediaStore query synchronously on the caller's thread. With
	 * isfindPicture false the query result is ignored and the URI's own path is used. Example:
	 * /storage/emulated/0/DCIM/a.jpg gives imagePath "/Photos/a.jpg".
	 */
	private String getRealPathFromURI(Uri contentUri,Boolean isfindPicture) {
		String[] proj = { MediaColumns.DATA };
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj,
				null, null, null);
		Cursor cursor =loader.loadInBackground();
		String path;
		try {
			if(isfindPicture){
				int column_index = cursor
						.getColumnIndexOrThrow(MediaColumns.DATA);
				cursor.moveToFirst();
				path= cursor.getString(column_index);
			}else{
				path=loader.getUri().getPath();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String[] values=path.split("/");
		imageMessage.imagePath="/Photos/"+values[values.length-1];
		return path;
	}

	/**
	 * If getPictureResult throws, imagebmp keeps its previous value and that value is still shown.
	 * The ifOK flag is copied to imageOk only after the view is set up.
	 */
	private void loadImage(final boolean ifOK) {
		try {
			imagebmp = pictureService.getPictureResult(imagebmp,commonConstants,imageMessage);

		} catch (Exception e) {
			e.printStackTrace();
			log.error("Get timeline item failed", e);
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (imagebmp != null) {
					System.gc();
					// The order matters. loadPictureImageView sets imgUserParams and resets the
					// cutout offsets. setPictureImageView then crops from those values.
					// initRotateButton reads the imgUserCutoutParams that the crop step just
					// filled.
					loadPictureImageView(imagebmp);
					setPictureImageView(imagebmp);
					imageOk = ifOK;
					initRotateButton();
				}
			}
		});
	}

	private void getImage() {
		// A non-numeric imageId makes parseLong throw, which ends in the same failure dialog as a
		// null result.
		if (this.imageId != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						timelineImage = TimelineService.getCustomerImage(
								userService, Long.parseLong(imageId));
						if (timelineImage == null) {
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new AlertDialog.Builder(mContext)
											.setMessage("获取影纪失败")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).show();
								}
							});
						} else {
							log.debug("timelineImage"
									+ String.valueOf(timelineImage));
							// String.valueOf(null) yields the text "null", so the null check below
							// looks at the map entry itself rather than at imagePath.
							imageMessage.imagePath = String
									.valueOf(timelineImage.get("url"));
							String imageUrl="";
							// With no "url", the image comes from "externalUrl" plus a height
							// query. Example: thumbnailSize 256 gives "...?imageView2/2/h/256".
							if (timelineImage.get("url") == null
									|| "".equals(imageMessage.imagePath)) {
								imageMessage.imagePath = (String) timelineImage
										.get("externalUrl");
								imageUrl=imageMessage.imagePath+ "?imageView2/2/h/"
										+ thumbnailSize;
							} else {
								// The "small" thumbnail is used for display when it exists, but
								// imagePath keeps the full "url" value.
								if (timelineImage.get("thumbnails") == null) {
									imageUrl = (String) timelineImage.get("url");
								} else {
									@SuppressWarnings("unchecked")
									Map<String, HashMap<String, Object>> thumbnails = (Map<String, HashMap<String, Object>>) timelineImage
											.get("thumbnails");
									if (thumbnails.get("small") != null) {
										imageUrl = (String) thumbnails
												.get("small").get("url");
									} else {
										imageUrl = (String) timelineImage.get("url");
									}
								}
							}
							// Up to four download attempts. The loop only runs while imagebmp is
							// null, so a bitmap already held skips the download.
							int getImageNum = 0;
							if (imageUrl != null) {
								while ((imagebmp == null) && (getImageNum < 4)) {
									getImageNum++;
									log.debug("下载图片"+imageUrl+"第" + getImageNum + "次");
									imagebmp = TimelineService.getHttpBitmap(imageUrl);
								}
								imagebmp = pictureService.getPictureResult(imagebmp,commonConstants,imageMessage);
							} else {
								// A null url leaves imagebmp null, and the UI runnable then shows
								// nothing.
								imagebmp = null;
							}
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (imagebmp != null) {
										System.gc();
										loadPictureImageView(imagebmp);
										setPictureImageView(imagebmp);
										imageOk = true;
										initRotateButton();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						log.error("Get timeline item failed", e);
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(mContext)
										.setMessage("获取影纪失败")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						});
					}
				}
			}).start();
		} else {
			// A 10x10 white placeholder gives the layout and the cutout a bitmap when there is no
			// imageId. loadImage(false) leaves imageOk false.
			imagebmp = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
			imagebmp.eraseColor(Color.parseColor("#ffffff"));
			loadImage(false);
		}
	}

	/**
	 * Writes a JPEG at quality 90 under the fixed name picName.jpg in the data path, replacing any
	 * earlier file. Errors are only printed.
	 */
	public void saveBitmap(Bitmap bm) {
		try {
			String Url = FileUtils.getDataPath();
			File f = new File(Url + "/picName.jpg");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call creates a new button and, when editable, adds it to this view. It starts hidden in
	 * both branches and is shown only when a drag ends.
	 */
	private void initRotateButton() {
		rotateButton = new Button(mContext);
		if (!this.imageEditable) {
			rotateButton.setVisibility(View.GONE);
		} else {
			rotateButton.setVisibility(View.GONE);
			rotateButton
					.setBackgroundResource(R.drawable.rotatet_icon_normal);
			this.addView(rotateButton);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// Puts the button 40 pixels left of and above the cutout's centre. Example: leftMargin
			// 100 and width 200 give 160.
			int left = imgUserCutoutParams.leftMargin + imgUserCutoutParams.width / 2 - 40;
			int top = imgUserCutoutParams.topMargin + imgUserCutoutParams.height / 2 - 40;
			lp.setMargins(left, top, 0, 0);
			rotateButton.setLayoutParams(lp);
			rotateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled while the rotation runs and enabled again on both
					// paths.
					rotateButton.setEnabled(false);
					if (commonConstants.BITMAP == null) {
						rotateButton.setEnabled(true);
					} else {
						enlarge = 0;
						Bitmap bitmap = pictureService.rotateImageBitmap(commonConstants, imageMessage);
						// Width and height are stored swapped, so calCutoutOfImage sees the sides
						// of the turned bitmap.
						commonConstants.pictureImageView_MeasuredWidth = imgUserParams.height;
						commonConstants.pictureImageView_MeasuredHeight = imgUserParams.width;
						// First the full image goes back to the transform origin, then the cutout
						// is computed from that placement, then the new crop is cut and shown.
						setPictureImageView(bitmap, true);
						PictureUtils.calCutoutOfImage(commonConstants,imageMessage,imgUser,imgUserParams);
						setPictureImageView(bitmap);
						rotateButton.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * The button is touched only when editable, so initRotateButton must have run before this.
	 */
	private void setRoteButton(boolean vilbal) {
		if (this.imageEditable) {
			rotateButton.setEnabled(vilbal);
		}
	}

	/**
	 * Returns false when there is no bitmap, when enlarge is already 0, or when the narrowed
	 * bitmap is back at the size of commonConstants.BITMAP. In that last case the layout is still
	 * updated.
	 */
	public boolean smalerImage() {
		boolean vilbal = true;
		if (commonConstants.BITMAP == null) {
			Toast.makeText(mContext, "请重新选择图片", Toast.LENGTH_SHORT).show();
			vilbal = false;
		} else if (enlarge < 1) {
			Toast.makeText(mContext, "您的照片已经缩到最小了", Toast.LENGTH_SHORT)
					.show();
			vilbal = false;
		} else {
			enlarge--;
			Bitmap bitmap = pictureService.narrowBitmap(commonConstants);
			// For DIRECTION 1 or 3 the sides are compared crosswise. Example: BITMAP 400x300 and a
			// narrowed 300x400 count as back at base size, so the result is false.
			if (commonConstants.DIRECTION % 4 == 1 || commonConstants.DIRECTION % 4 == 3) {
				if (bitmap.getWidth() == commonConstants.BITMAP.getHeight() && bitmap.getHeight() == commonConstants.BITMAP.getWidth()) {
					vilbal = false;
				}
			} else if ((bitmap.getWidth() == commonConstants.BITMAP.getWidth() && bitmap.getHeight() == commonConstants.BITMAP.getHeight())) {
				vilbal = false;
			}
			commonConstants.pictureImageView_MeasuredWidth = imgUserParams.width;
			commonConstants.pictureImageView_MeasuredHeight = imgUserParams.height;
			setPictureImageView(bitmap, false);
			PictureUtils.calCutoutOfImage(commonConstants,imageMessage,imgUser,imgUserParams);
			setPictureImageView(bitmap);
		}
		return vilbal;
	}

	/**
	 * There is no upper bound on enlarge. The result is true whenever a bitmap exists.
	 */
	public boolean lagerImage() {
		boolean vilbal = false;
		if (commonConstants.BITMAP == null) {
			Toast.makeText(mContext, "请重新选择图片", Toast.LENGTH_SHORT).show();
		} else {
			enlarge++;
			Bitmap bitmap = pictureService.enlargeBitmap(commonConstants);
			// Unlike rotation, zooming keeps width and height in their own order.
			commonConstants.pictureImageView_MeasuredWidth = imgUserParams.width;
			commonConstants.pictureImageView_MeasuredHeight = imgUserParams.height;
			setPictureImageView(bitmap, false);
			PictureUtils.calCutoutOfImage(commonConstants,imageMessage,imgUser,imgUserParams);
			setPictureImageView(bitmap);
			vilbal = true;
		}
		return vilbal;
	}

	/**
	 * Same steps as the rotate button's click handler, with the button guarded through
	 * setRoteButton.
	 */
	public void roteImage() {
		this.setRoteButton(false);
		if (commonConstants.BITMAP == null) {
			Toast.makeText(mContext, "请重新选择图片", Toast.LENGTH_SHORT).show();
			this.setRoteButton(true);
		} else {
			enlarge = 0;
			Bitmap bitmap = pictureService.rotateImageBitmap(commonConstants, imageMessage);
			commonConstants.pictureImageView_MeasuredWidth = imgUserParams.height;
			commonConstants.pictureImageView_MeasuredHeight = imgUserParams.width;
			setPictureImageView(bitmap, true);
			PictureUtils.calCutoutOfImage(commonConstants,imageMessage,imgUser,imgUserParams);
			setPictureImageView(bitmap);
			this.setRoteButton(true);
		}
	}
	
	/**
	 * Needs initRotateButton to have run, or rotateButton is still null.
	 */
	public void deActive(){
		rotateButton.setVisibility(View.GONE);
	}

	private void initCutoutImageView() {
		imgUserCutout.setOnTouchListener(cutoutImageViewImageOnTouchListerner);
	}

	/**
	 * Called with the drag's OnTouchListener itself, not with a view.
	 */
	public interface ICoallBack {
		public abstract void onClickButton(OnTouchListener view);
	}

	// Drags the full image behind the cutout while keeping the cutout frame covered.
	private OnTouchListener cutoutImageViewImageOnTouchListerner = new OnTouchListener() {
		// Raw screen coordinates are kept because the touched cutout view is taken out of the
		// layout during a drag, which makes view-relative coordinates meaningless.
		int lastX, lastY;
		int left, top, right, bottom;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Bounds the full image must keep covering: left and top come from the transform
			// offset, right and bottom from the frame edges.
			int cropLeft = Float.valueOf(commonConstants.TransformTx)
					.intValue();
			int cropTop = Float.valueOf(commonConstants.TransformTy).intValue();
			int cropRight = Float.valueOf(imageMessage.FrameRight).intValue();
			int cropBottom = Float.valueOf(imageMessage.FrameBottom).intValue();
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					left = imgUser.getLeft() + dx;
					top = imgUser.getTop() + dy;
					right = imgUser.getRight() + dx;
					bottom = imgUser.getBottom() + dy;

					// Clamps keep the image's edges outside the frame. Example: cropLeft 100,
					// image left 90 and dx 20 give 110, clamped to 100, with right set to 100 plus
					// the width. If the image is narrower than the frame both checks fire and the
					// right edge wins.
					if (left > cropLeft) {
						left = cropLeft;
						right = left + imgUser.getWidth();
					}

					if (right < cropRight) {
						right = cropRight;
						left = right - imgUser.getWidth();
					}

					if (top > cropTop) {
						top = cropTop;
						bottom = top + imgUser.getHeight();
					}

					if (bottom < cropBottom) {
						bottom = cropBottom;
						top = bottom - imgUser.getHeight();
					}
					// Only the laid-out bounds move here. imgUserParams is recomputed on the next
					// ACTION_DOWN.
					imgUser.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// Places the full image so the part shown in the cutout lines up with the
					// frame. For directions 1 and 3 the cutout offsets swap axes. For directions 1
					// and 2 they are measured from the far edge.
					int direction= commonConstants.DIRECTION%4;
					if (direction == 0) {
						// Example: stored left 100 and CutoutLeft 30 give leftMargin 70, putting
						// image x 30 at the frame's left edge.
						imgUserParams.leftMargin = (int) ( commonConstants.imgUserparams_leftMargin - imageMessage.CutoutLeft);
						imgUserParams.topMargin = (int) (commonConstants.imgUserparams_topMargin- imageMessage.CutoutUp);
					}
					if (direction == 1) {
						imgUserParams.leftMargin = (int) (commonConstants.imgUserparams_leftMargin-imgUserParams.width+imageMessage.CutoutUp+commonConstants.CutoutWidth);
						imgUserParams.topMargin = (int) (commonConstants.imgUserparams_topMargin-imageMessage.CutoutLeft);
					}
					if (direction == 2) {
						// Example: stored left 100, CutoutLeft 30, image width 400 and CutoutWidth
						// 150 give 100+30-400+150 = -120.
						imgUserParams.leftMargin=(int) (commonConstants.imgUserparams_leftMargin+imageMessage.CutoutLeft-imgUserParams.width+commonConstants.CutoutWidth);
						imgUserParams.topMargin=(int) (commonConstants.imgUserparams_topMargin+imageMessage.CutoutUp-imgUserParams.height+commonConstants.CutoutHeight);
					}
					if (direction == 3) {
						int width=imgUserParams.height;
						int height =imgUserParams.width;
						imgUserParams.leftMargin=(int) (commonConstants.imgUserparams_leftMargin-imageMessage.CutoutUp);
						imgUserParams.topMargin=(int) (commonConstants.imgUserparams_topMargin-imgUserParams.height+imageMessage.CutoutLeft+commonConstants.CutoutHeight);
					}
					// The cutout view is detached for the rest of the drag, so the whole image is
					// visible while it moves.
					frameLayoutUser.removeAllViews();
					frameLayoutUser.addView(imgUser, imgUserParams);
					break;
				// The cutout is recomputed from where imgUser now sits, recropped from
				// bitmapPicture, and swapped back in with its unchanged params at the frame
				// origin.
				case MotionEvent.ACTION_UP:
					rotateButton.setVisibility(View.VISIBLE);
					icallBack.onClickButton(this);
					PictureUtils.calCutoutOfImage(commonConstants, imageMessage, imgUser, imgUserParams);
					Bitmap bitmap = pictureService.cutImagePicture(commonConstants,bitmapPicture, imageMessage);
					imgUserCutout.setImageBitmap(bitmap);
					frameLayoutUser.removeAllViews();
					frameLayoutUser.addView(imgUserCutout, imgUserCutoutParams);
			}
			// Returning true consumes ACTION_DOWN, which is what makes the later MOVE and UP
			// events arrive here.
			return true;
		}
	};

	/**
	 * The coordinates come from getLocationInWindow, so they are relative to the window.
	 */
	private int[] getLocationOnScreen(View view) {
		int[] rawLoc = new int[2];
		view.getLocationInWindow(rawLoc);
		return rawLoc;
	}

	/**
	 * The image goes at the transform origin, and that origin is stored in commonConstants for
	 * ACTION_DOWN. The cutout offsets are reset to 0. Example: Tx 50 and a bitmap 400 wide make
	 * the container 450 wide.
	 */
	private void loadPictureImageView(Bitmap bitmap) {

		int left = Float.valueOf(commonConstants.TransformTx).intValue();
		int top = Float.valueOf(commonConstants.TransformTy).intValue();
		imgUserParams.leftMargin = left;
		imgUserParams.topMargin = top;
		imgUserParams.width = bitmap.getWidth();
		imgUserParams.height = bitmap.getHeight();
		commonConstants.imgUserparams_leftMargin = left;
		commonConstants.imgUserparams_topMargin = top;
		frameLayoutParams.width = imgUserParams.width + left;
		frameLayoutParams.height =imgUserParams.height + top;
		imgUser.setImageBitmap(bitmap);
		bitmapPicture = bitmap;
		pictureButtonLayout.setVisibility(View.VISIBLE);
		imageMessage.CutoutLeft = 0;
		imageMessage.CutoutUp = 0;
		commonConstants.pictureImageView_MeasuredWidth= imgUserParams.width;
		commonConstants.pictureImageView_MeasuredHeight= imgUserParams.height;
	}

	/**
	 * With rotate true the image goes back to the origin and is laid out from there; the right
	 * edge equals left plus the bitmap width. With rotate false the view is laid out again at its
	 * current bounds, so zooming keeps the dragged position.
	 */
	private void setPictureImageView(Bitmap bitmap, boolean rotate) {
		int left = Float.valueOf(commonConstants.TransformTx).intValue();
		int top = Float.valueOf(commonConstants.TransformTy).intValue();
		if (rotate) {
			imgUserParams.leftMargin = left;
			imgUserParams.topMargin = top;
		}
		imgUserParams.width = bitmap.getWidth();
		imgUserParams.height = bitmap.getHeight();
		frameLayoutParams.width = bitmap.getWidth() + left;
		frameLayoutParams.height =bitmap.getHeight() + top;
		imgUser.setImageBitmap(bitmap);
		if (!rotate) {
			imgUser.layout(imgUser.getLeft(), imgUser.getTop(),imgUser.getRight(), imgUser.getBottom());
		} else {
			imgUser.layout(left, top, frameLayoutParams.width,frameLayoutParams.height);
		}
		bitmapPicture = bitmap;
	}

	/**
	 * Overwrites frameLayoutParams after the two-argument variant, so the container ends up sized
	 * to the cutout plus its offset.
	 */
	private void setPictureImageView(Bitmap bitmap) {
		int left = Float.valueOf(commonConstants.TransformTx).intValue();
		int top = Float.valueOf(commonConstants.TransformTy).intValue();
		Bitmap bitmapCutout = pictureService.cutImagePicture(commonConstants,bitmap, imageMessage);
		imgUserCutoutParams.leftMargin = left;
		imgUserCutoutParams.topMargin = top;
		imgUserCutoutParams.width = bitmapCutout.getWidth();
		imgUserCutoutParams.height = bitmapCutout.getHeight();
		frameLayoutParams.width = bitmapCutout.getWidth() + left;
		frameLayoutParams.height = bitmapCutout.getHeight() + top;
		imgUserCutout.setImageBitmap(bitmapCutout);
	}

	/**
	 * calImageABCD runs first, then calImageTempBean with imgUser's current placement.
	 */
	public void saveImage() {
		PictureUtils.calImageABCD(commonConstants, imageMessage);
		PictureUtils.calImageTempBean(commonConstants,imageMessage,imgUser);
	}

	private void showDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Both buttons have null listeners, so either one only dismisses the dialog.
		builder.setPositiveButton("确定", null);
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Transform values are read as they stand in imageMessage, which loadMessage scaled by redio
	 * in place. The cutout size is written unscaled from imageMessage, not from the scaled copy in
	 * commonConstants.
	 */
	public PageAsset savePageAsset() {
		PageAsset pageAsset = new PageAsset();
		pageAsset.setWidth(imageMessage.assetWidth);
		pageAsset.setHeight(imageMessage.assetHeight);
		pageAsset.setAssetType(imageMessage.assetType);
		pageAsset.setSequence(imageMessage.assetsequence);
		Location location = new Location();
		location.setType("File");
		location.setPath(imageMessage.imagePath);
		pageAsset.setLocation(location);
		Transform etnTransform = new Transform();
		etnTransform.setA(imageMessage.TransformA);
		etnTransform.setB(imageMessage.TransformB);
		etnTransform.setC(imageMessage.TransformC);
		etnTransform.setD(imageMessage.TransformD);
		etnTransform.setTx(imageMessage.TransformTx);
		etnTransform.setTy(imageMessage.TransformTy);
		pageAsset.setTransform(etnTransform);
		pageAsset.setAlpha(100);
		pageAsset.setComments("");
		Shape cutout = new Rectangle();
		((Rectangle) cutout).setLeft(imageMessage.CutoutLeft);
		((Rectangle) cutout).setUp(imageMessage.CutoutUp);
		((Rectangle) cutout).setWidth(imageMessage.CutoutWidth);
		((Rectangle) cutout).setHeight(imageMessage.CutoutHeight);
		((Rectangle) cutout).setStyle("no_border");
		((Rectangle) cutout).setId("1");
		new Cutout();
		pageAsset.setShape(cutout);
		return pageAsset;
	}

	/**
	 * Drops references, and clears the bitmaps from both image views, so the bitmaps can be
	 * collected. Every other method dereferences these fields, so this must be the last call on
	 * the view.
	 */
	public void cleanImage() {
		userService = null;
		commonConstants = null;
		pictureService = null;
		frameLayoutUser = null;
		imgUserParams = null;
		imgUserCutoutParams = null;
		frameLayoutParams = null;
		pictureButtonLayout = null;
		imgUser.setImageBitmap(null);
		imgUser = null;
		imgUserCutout.setImageBitmap(null);
		imgUserCutout = null;
		bitmapPicture = null;
		imageMessage = null;
		imageId = null;
		mContext = null;
		imagebmp = null;
		rotateButton = null;
	}
}
