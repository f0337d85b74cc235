/*
 * Mutable state of one image editor instance: the picked image, its scaled bitmap and size, the
 * rotation count and matrices, the cutout size, the offsets and the image view geometry. The step
 * constants are instance fields, not static.
 */
package com.jalmevel.kencoo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

/**
 * 一个图片编辑器的状态：所选图片、缩放旋转矩阵、遮罩尺寸和位置
 */
public class CommonConstants {
	// 每次放大、缩小的比例和每次旋转的角度
	public final float PER_ENLARGE_SCALE = 1.1f;
	/**
	 * The narrow step is the inverse of the enlarge step, so one enlarge then one narrow gives
	 * back the original scale.
	 */
	public final float PER_NARROW_SCALE = 1 / 1.1f;
	public final float PER_ROTATE_DEGREES = 90f;

	// 所选图片
	public Uri PICTURE_URI;
	public String PICTURE_PATH;
	public String PICTURE_NAME;
	// 缩放后的图片及其宽高
	public Bitmap BITMAP;
	public float BitmapWidth;
	public float BitmapHeight;
	// 旋转的次数（每次90度）
	public int DIRECTION;
	/**
	 * Combined transform; scaleMatrix and rotateMatrix hold the parts separately.
	 */
	public Matrix matrix;
	public Matrix scaleMatrix;
	public Matrix rotateMatrix;
	// 模板中遮罩的宽高和图片的位移
	public float CutoutWidth;
	public float CutoutHeight;
	public float TransformTx;
	public float TransformTy;
	// 用户图片控件的位置和大小
	public int imgUserparams_leftMargin;
	public int imgUserparams_topMargin;
	public int pictureImageView_MeasuredWidth;
	public int pictureImageView_MeasuredHeight;
	public float TEMP_WIDTH_SCALE_RATIO;
	public float TEMP_HEIGHT_SCALE_RATIO;
}
