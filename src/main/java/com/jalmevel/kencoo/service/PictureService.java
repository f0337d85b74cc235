/*
 * Turns a picture from the gallery, the camera or an existing bitmap into one scaled to cover the
 * cutout area, lets the user enlarge, shrink and rotate it, and cuts the cutout rectangle out of
 * it. The shared CommonConstants object holds the state between calls: the loaded BITMAP, the
 * cumulative scaleMatrix and rotateMatrix, the combined matrix, the rotation counter DIRECTION and
 * the cutout size. A loading method must run first so that BITMAP is set, because every transform
 * method rebuilds its result from that stored bitmap. The cut methods then map the cutout offsets
 * back onto the source according to DIRECTION. Methods come in pairs that do the same work for
 * ProductTempBean and for EtnImageAssetMessage.
 */
package com.jalmevel.kencoo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.jalmevel.kencoo.bean.ProductTempBean;
import com.jalmevel.kencoo.designer.model.EtnImageAssetMessage;
import com.jalmevel.kencoo.util.CommonConstants;
import com.jalmevel.kencoo.util.FileUtils;
import com.jalmevel.kencoo.util.ImgFileUtil;
import com.jalmevel.kencoo.util.PictureUtils;
import com.jalmevel.kencoo.util.XmlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class PictureService {

    /**
     * Written to only when a picture file cannot be found while loading.
     */
    private static final Logger log = Logger.getLogger(PictureService.class);

    /**
     * Passed to ImgFileUtil.decodeUri so it can resolve image URIs.
     */
    private Context context = null;

    public PictureService(Context context) {
        this.context = context;
    }

    /**
     * 根据裁剪画面参数获取实际裁剪矩形的左上角坐标以及宽和高
     * 
     * @param commonConstants
     *            commonConstants 公共静态变量
     * @param srcBitmap
     *            srcBitmap 原始图片
     * @return 裁剪后的图片
     */
    public Bitmap cutPicture(CommonConstants commonConstants,
            Bitmap srcBitmap, ProductTempBean productTempBean) {
        // 获取截图矩形左上角坐标
        int x = (int) productTempBean.CutoutLeft;
        int y = (int) productTempBean.CutoutUp;
        // 获取截图宽和高
        int width = (int) commonConstants.CutoutWidth;
        int height = (int) commonConstants.CutoutHeight;
        // Unrotated case: the offsets are clamped so the width by height rectangle stays inside
        // srcBitmap, e.g. a 1000 px wide bitmap with width 400 and CutoutLeft 700 gives x = 600.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x + width > srcBitmap.getWidth()) {
            x = srcBitmap.getWidth() - width;
        }
        if (y + height > srcBitmap.getHeight()) {
            y = srcBitmap.getHeight() - height;
        }

        // DIRECTION goes up by one on each rotateBitmap call, so the modulo maps any count onto 0
        // to 3, e.g. 6 becomes 2.
        int direction = commonConstants.DIRECTION % 4;
        // The rotated branches overwrite the clamped x and y with the raw offsets, so only the
        // correction of negative values below applies to them.
        if (direction == 1) {
            // Direction 1 maps the on-screen offsets onto the unrotated source: the left offset
            // becomes the row, and the top offset is counted from the right edge, e.g. source
            // width 800, width 300 and CutoutUp 100 give x = 400.
            y = (int) productTempBean.CutoutLeft;
            x = srcBitmap.getWidth() - width - (int) productTempBean.CutoutUp;
        }
        // Direction 2 counts both offsets from the opposite edges, e.g. source height 600, height
        // 200 and CutoutUp 50 give y = 350.
        if (direction == 2) {
            x = srcBitmap.getWidth() - width
                    - (int) productTempBean.CutoutLeft;
            y = srcBitmap.getHeight() - height
                    - (int) productTempBean.CutoutUp;
        }
        // Direction 3 uses the top offset as the column and counts the left offset up from the
        // bottom edge.
        if (direction == 3) {
            y = srcBitmap.getHeight() - height
                    - (int) productTempBean.CutoutLeft;
            x = (int) productTempBean.CutoutUp;
        }
        // A rotated formula gives a negative value when the offset is larger than the free space,
        // so that value is raised to 0. Values past the far edge are not lowered here, and
        // Bitmap.createBitmap throws IllegalArgumentException if x + width or y + height exceeds
        // the source.
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        return Bitmap.createBitmap(srcBitmap, x, y, width, height);
    }

    /**
     * 从相册选择图片后，获取图片uri，并转成bitmap
     * 
     * @param data
     *            data Intent
     * @param commonConstants
     *            公共参数
     * @param productTempBean
     *            模板参数
     */
    public Bitmap findPictureResult(Intent data, CommonConstants commonConstants,
            ProductTempBean productTempBean) throws IOException {
        // 初始化图片
        commonConstants.BITMAP = null;
        // 获得图片的uri
        Uri imageFileUri;
        // BITMAP was cleared above, so if this fails it stays null rather than holding the
        // previous picture.
        try {
            imageFileUri = data.getData();
            System.out.println(imageFileUri);
            // 显示图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The sample size is the smaller of the two rounded ratios between the decoded size
            // and the page asset size, e.g. ratios 4 and 3 give 3. It keeps its default when
            // either ratio rounds below 1.
            int widthMultiple = Math.round(options.outWidth / productTempBean.PageAssetWidth);
            int heightMultiple = Math.round(options.outHeight / productTempBean.PageAssetHeight);
            if (widthMultiple >= 1 && heightMultiple >= 1) {
                if (widthMultiple > heightMultiple) {
                    options.inSampleSize = heightMultiple;
                } else {
                    options.inSampleSize = widthMultiple;
                }
            }
            // Any sample size below 10, the default included, is raised to 10 before the full
            // decode.
            if (options.inSampleSize < 10) {
                options.inSampleSize = 10;
            }
            // Switches from reading bounds only to a full decode that uses the chosen sample size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = ImgFileUtil.decodeUri(context, imageFileUri, options);
            // 重新调整获得的图片大小
            final float scale = calAdjustScale(bitmap, productTempBean);
            final Bitmap resizedBitmap = PictureUtils.resizeBitmap(bitmap, scale);
            // 设置Page宽高（IMG宽高）
            productTempBean.PageAssetWidth = resizedBitmap.getWidth();
            productTempBean.PageAssetHeight = resizedBitmap.getHeight();
            commonConstants.BITMAP = resizedBitmap;
            commonConstants.PICTURE_URI = imageFileUri;
            commonConstants.BitmapWidth = resizedBitmap.getWidth();
            commonConstants.BitmapHeight = resizedBitmap.getHeight();
            // The unscaled decode is recycled only after resizeBitmap has read it.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            return resizedBitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.error("findPictureResult, imageFileUri: " + data.getData(), e);
            throw e;
        }
    }

    /**
     * 拍照后，获取图片 imageFileUri为相机图片地址，也就是说之前已经打开相机拍好照并已经保存到相机里。
     * 
     * @param data
     *            data Intent
     * @param commonConstants
     *            公共参数
     * @param productTempBean
     *            模板参数
     */
    @SuppressLint("SdCardPath")
    public Bitmap takePictureResult(Intent data,
            CommonConstants commonConstants, ProductTempBean productTempBean)
            throws IOException {
        // 相机图片的临时路径
        final String SD_CARD_TEMP_DIR = FileUtils.getDataPath()
                + "/kencooCamera/" + "temp" + ".jpg";
        // 压缩后存放图片的临时路径
        final String SD_CARD_TEMP_DIR2 = FileUtils.getDataPath()
                + "/kencooCamera/" + "temp2" + ".jpg";
        // The photo is read from temp.jpg in the kencooCamera folder under the data path, and this
        // file URI is stored as PICTURE_URI.
        final Uri imageFileUri = Uri.fromFile(new File(SD_CARD_TEMP_DIR));

        BitmapFactory.Options options0 = new BitmapFactory.Options();
        options0.inJustDecodeBounds = true;
        try {
            ImgFileUtil.decodeUri(context, imageFileUri, options0);
            // Uses the same sample-size rule as findPictureResult, but without the floor of 10.
            int widthMultiple = Math.round(options0.outWidth / productTempBean.PageAssetWidth);
            int heightMultiple = Math.round(options0.outHeight / productTempBean.PageAssetHeight);
            if (widthMultiple >= 1 && heightMultiple >= 1) {
                if (widthMultiple > heightMultiple) {
                    options0.inSampleSize = heightMultiple;
                } else {
                    options0.inSampleSize = widthMultiple;
                }
            }
            options0.inJustDecodeBounds = false;
            ImgFileUtil.decodeUri(context, imageFileUri, options0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log.error("takePictureResult, imageFileUri: " + imageFileUri, e);
            throw e;
        }
        // 压缩图片
        byte[] data0 = XmlUtils.decodeBitmap(SD_CARD_TEMP_DIR, 640, 480);
        // The returned picture is built from XmlUtils.decodeBitmap on the temp file, called with
        // 640 and 480.
        Bitmap tempbitmap = BitmapFactory.decodeByteArray(data0, 0, data0.length);
        // A bitmap decoded from the same bytes is saved to temp2.jpg with a quality argument of
        // 100.
        ImgFileUtil.compressAndSaveBitmapToSDCard(BitmapFactory.decodeByteArray(data0, 0, data0.length), SD_CARD_TEMP_DIR2,
                100);
        final float scale = calAdjustScale(tempbitmap, productTempBean);
        final Bitmap resizedBitmap = PictureUtils.resizeBitmap(tempbitmap, scale);
        // 设置Page宽高（IMG宽高）
        productTempBean.PageAssetWidth = resizedBitmap.getWidth();
        productTempBean.PageAssetHeight = resizedBitmap.getHeight();

        commonConstants.BITMAP = resizedBitmap;
        commonConstants.PICTURE_URI = imageFileUri;
        commonConstants.BitmapWidth = resizedBitmap.getWidth();
        commonConstants.BitmapHeight = resizedBitmap.getHeight();
        return resizedBitmap;
    }

    /**
     * 根据矩阵参数修改照片，并修改commonConstants参数值
     * 
     * @param commonConstants
     *            公共参数类
     * @param matrix
     *            矩阵参数
     * @return 修改后的照片
     */
    public Bitmap changeBitmapByMatrix(CommonConstants commonConstants,
            Matrix matrix) {
        // The given matrix is appended to the cumulative matrix and applied to the stored BITMAP.
        // Each call therefore renders the whole transform history from the loaded picture, and
        // BITMAP itself is never replaced.
        Bitmap bitmap = commonConstants.BITMAP;
        // 设置经过多次变换后的矩阵
        commonConstants.matrix.postConcat(matrix);
        // 生成新的图片
        final Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), commonConstants.matrix, true);
        return bit;
    }

    /**
     * 图片放大并获得放大之后的图片
     * 
     * @param commonConstants
     *            公共参数
     * @return 放大之后的图片
     */
    public Bitmap enlargeBitmap(CommonConstants commonConstants) {
        Bitmap bitmap = commonConstants.BITMAP;
        // The combined matrix is rebuilt on every call as the accumulated scale followed by the
        // accumulated rotation. Zoom steps multiply, e.g. a PER_ENLARGE_SCALE of 1.1 applied twice
        // gives a scale of 1.21.
        commonConstants.matrix = new Matrix();
        // 放大图片
        commonConstants.scaleMatrix.postScale(
                commonConstants.PER_ENLARGE_SCALE,
                commonConstants.PER_ENLARGE_SCALE);

        final float[] matrixValues = new float[9];
        commonConstants.scaleMatrix.getValues(matrixValues);
        // 设置经过多次变换后的矩阵
        commonConstants.matrix.postConcat(commonConstants.scaleMatrix);
        commonConstants.matrix.postConcat(commonConstants.rotateMatrix);
        // 生成新的图片
        final Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), commonConstants.matrix, true);
        return bit;
    }

    /**
     * 缩小图片并获得缩小之后的图片
     * 
     * @param commonConstants
     *            公共参数
     * @return 缩小之后的图片
     */
    public Bitmap narrowBitmap(CommonConstants commonConstants) {
        Bitmap bitmap = commonConstants.BITMAP;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix = commonConstants.scaleMatrix;
        // Works the same way as enlargeBitmap, using PER_NARROW_SCALE on the same scaleMatrix. An
        // enlarge by 2 followed by a narrow by 0.5 returns to scale 1.
        commonConstants.matrix = new Matrix();
        // 缩小图片
        commonConstants.scaleMatrix.postScale(
                commonConstants.PER_NARROW_SCALE, commonConstants.PER_NARROW_SCALE);
        // 设置经过多次变换后的矩阵
        commonConstants.matrix.postConcat(commonConstants.scaleMatrix);
        commonConstants.matrix.postConcat(commonConstants.rotateMatrix);
        // 生成新的图片
        final Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), commonConstants.matrix, true);
        return bit;
    }

    /**
     * 旋转图片并获得旋转之后的图片
     * 
     * @param commonConstants
     *            commonConstants 公共参数
     * @return 旋转之后的图片
     */
    public Bitmap rotateBitmap(CommonConstants commonConstants,
            ProductTempBean bean) {

        // The counter that the cut methods read modulo 4.
        commonConstants.DIRECTION++;

        Bitmap bitmap = commonConstants.BITMAP;
        // Any zoom gathered by enlargeBitmap and narrowBitmap is dropped here. For directions 1
        // and 3 scaleMatrix is set again below.
        commonConstants.scaleMatrix = new Matrix();

        // rotateMatrix accumulates every rotation, and the rotated bitmap is rendered from the
        // stored BITMAP with that total.
        commonConstants.rotateMatrix.postRotate(commonConstants.PER_ROTATE_DEGREES);

        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), commonConstants.rotateMatrix, true);

        // Makes the rotated picture cover the cutout size held in commonConstants.
        final float scale = calAdjustScaleRotate(commonConstants, bit, bean);
        bit = PictureUtils.resizeBitmap(bit, scale);
        bean.PageAssetWidth = bit.getWidth();
        bean.PageAssetHeight = bit.getHeight();

        int direction = commonConstants.DIRECTION % 4;
        // For directions 1 and 3 the bean gets the rotated bitmap's height as its width, and the
        // reverse, and the cutout width and height are swapped as well.
        if (direction == 1 || direction == 3) {
            bean.PageAssetWidth = bit.getHeight();
            bean.PageAssetHeight = bit.getWidth();

            bean.CutoutWidth = commonConstants.CutoutHeight;
            bean.CutoutHeight = commonConstants.CutoutWidth;

            // s1 and s2 are the ratios of the bean's new asset size to BITMAP's own size, e.g. 400
            // against 800 gives 0.5. They seed scaleMatrix, which later enlarge and narrow calls
            // build on.
            float s1 = ((float) bean.PageAssetWidth) / ((float) bitmap.getWidth());
            float s2 = ((float) bean.PageAssetHeight) / ((float) bitmap.getHeight());
            commonConstants.scaleMatrix.postScale(s1, s2);
        }

        return bit;
    }

    // 重新调整获得的图片大小
    private float calAdjustScale(Bitmap bitmap1, ProductTempBean bean) {
        // Takes the larger ratio so that both sides reach at least the cutout size, e.g. a 300 by
        // 300 cutout on a 600 by 400 bitmap gives 0.5 and 0.75, so the scale is 0.75 and the
        // result is 450 by 300.
        float scale1 = bean.CutoutWidth / (float) bitmap1.getWidth();
        float scale2 = bean.CutoutHeight / (float) bitmap1.getHeight();
        float scale = Math.max(scale1, scale2);
        return scale;
    }

    // 旋转图片并获得旋转之后的图片
    public Bitmap rotateImageBitmap(CommonConstants commonConstants,
            EtnImageAssetMessage bean) {

        // Same steps as rotateBitmap, but the sizes are written to the asset fields of
        // EtnImageAssetMessage.
        commonConstants.DIRECTION++;

        Bitmap bitmap = commonConstants.BITMAP;
        commonConstants.scaleMatrix = new Matrix();

        commonConstants.rotateMatrix.postRotate(commonConstants.PER_ROTATE_DEGREES);

        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), commonConstants.rotateMatrix, true);

        final float scale = calAdjustImageScaleRotate(commonConstants, bit, bean);
        bit = PictureUtils.resizeBitmap(bit, scale);
        bean.assetWidth = bit.getWidth();
        bean.assetHeight = bit.getHeight();

        int direction = commonConstants.DIRECTION % 4;
        if (direction == 1 || direction == 3) {

            bean.assetWidth = bit.getHeight();
            bean.assetHeight = bit.getWidth();

            bean.CutoutWidth = commonConstants.CutoutHeight;
            bean.CutoutHeight = commonConstants.CutoutWidth;

            final float s1 = ((float) bean.assetWidth)
                    / ((float) bitmap.getWidth());
            final float s2 = ((float) bean.assetHeight)
                    / ((float) bitmap.getHeight());
            commonConstants.scaleMatrix.postScale(s1, s2);
        }


        return bit;
    }

    // 重新调整获得的图片大小
    private float calAdjustImageScaleRotate(CommonConstants commonConstants,
            Bitmap bitmap1, EtnImageAssetMessage messageBean) {
        // The same cover rule as calAdjustScale, but it takes the cutout size from
        // commonConstants.
        float scale1 = (float) commonConstants.CutoutWidth
                / (float) bitmap1.getWidth();
        float scale2 = (float) commonConstants.CutoutHeight
                / (float) bitmap1.getHeight();
        float scale = Math.max(scale1, scale2);
        return scale;
    }



    // 重新调整获得的图片大小
    private float calAdjustScaleRotate(CommonConstants commonConstants,
            Bitmap bitmap1, ProductTempBean bean) {
        // The same cover rule, also using the cutout size from commonConstants, which the rotate
        // methods read.
        float scale1 = (float) commonConstants.CutoutWidth
                / (float) bitmap1.getWidth();
        float scale2 = (float) commonConstants.CutoutHeight
                / (float) bitmap1.getHeight();
        float scale = Math.max(scale1, scale2);
        return scale;
    }

    /**
     * 根据裁剪画面参数获取实际裁剪矩形的左上角坐标以及宽和高
     *
     * @param commonConstants
     *            commonConstants 公共静态变量
     * @param srcBitmap
     *            srcBitmap 原始图片
     * @return 裁剪后的图片
     */
    public Bitmap cutImagePicture(CommonConstants commonConstants,
            Bitmap srcBitmap, EtnImageAssetMessage productTempBean) {
        // 获取截图矩形左上角坐标
        int x = (int) productTempBean.CutoutLeft;
        // Same mapping as cutPicture. In the rotated branches the raw offsets again overwrite the
        // clamped values.
        int y = (int) productTempBean.CutoutUp;
        // 获取截图宽和高
        int width = (int) commonConstants.CutoutWidth;
        int height = (int) commonConstants.CutoutHeight;
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x + width > srcBitmap.getWidth()) {
            x = srcBitmap.getWidth() - width;
        }
        if (y + height > srcBitmap.getHeight()) {
            y = srcBitmap.getHeight() - height;
        }

        // Quarter-turn count, as in cutPicture, e.g. a DIRECTION of 7 gives 3.
        int direction = commonConstants.DIRECTION % 4;
        if (direction == 1) {
            y = (int) productTempBean.CutoutLeft;
            x = srcBitmap.getWidth() - width - (int) productTempBean.CutoutUp;
        }
        if (direction == 2) {
            x = srcBitmap.getWidth() - width
                    - (int) productTempBean.CutoutLeft;
            y = srcBitmap.getHeight() - height
                    - (int) productTempBean.CutoutUp;
        }
        if (direction == 3) {
            y = srcBitmap.getHeight() - height
                    - (int) productTempBean.CutoutLeft;
            x = (int) productTempBean.CutoutUp;
        }

        // 对x, y 进行矫正，负值按0处理
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;

        return Bitmap.createBitmap(srcBitmap, x, y, width, height);
    }

    /**
     * 按素材的变换参数缩放、错切图片，并转成新的bitmap
     *
     * @param bitmap
     *            原始图片
     * @param commonConstants
     *            公共参数
     * @param productTempBean
     *            素材参数
     */
    public Bitmap getPictureResult(Bitmap bitmap, CommonConstants commonConstants,
                                EtnImageAssetMessage productTempBean) throws IOException {
        // 初始化图片
        commonConstants.BITMAP = null;
        // 重新调整获得的图片大小
        final float scale = calImageAdjustScale(bitmap, productTempBean);

        // The matrix applies the cover scale, then TransformA and TransformD as x and y scale,
        // then a skew by TransformB and TransformC. The scales multiply, e.g. a cover scale of 0.5
        // with TransformA 2 gives an x scale of 1.
        Matrix mat = new Matrix();
        mat.postScale(scale, scale);
        mat.postScale(productTempBean.TransformA, productTempBean.TransformD);
        mat.postSkew(productTempBean.TransformB, productTempBean.TransformC);
        // With a matrix, createBitmap sizes the result to the bounding box of the transformed
        // picture, so a skew makes it larger than the scale alone would.
        final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        // 设置Page宽高（IMG宽高）
        productTempBean.assetWidth = resizedBitmap.getWidth();
        productTempBean.assetHeight = resizedBitmap.getHeight();
        commonConstants.BITMAP = resizedBitmap;
        commonConstants.BitmapWidth = resizedBitmap.getWidth();
        commonConstants.BitmapHeight = resizedBitmap.getHeight();

        System.gc();
        return resizedBitmap;
    }

    // 重新调整获得的图片大小
    private float calImageAdjustScale(Bitmap bitmap1, EtnImageAssetMessage bean) {
        // The same cover rule as calAdjustScale, using the cutout size stored in the asset
        // message.
        float scale1 = bean.CutoutWidth / (float) bitmap1.getWidth();
        float scale2 = bean.CutoutHeight / (float) bitmap1.getHeight();
        float scale = Math.max(scale1, scale2);
        return scale;
    }
}
