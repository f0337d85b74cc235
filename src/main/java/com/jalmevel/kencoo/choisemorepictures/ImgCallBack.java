package com.jalmevel.kencoo.choisemorepictures;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * @description 图像的回调函数
 */
public interface ImgCallBack {
    /**
     * 回调函数
     * @param imageView
     * @param bitmap
     */
public void resultImgCall(ImageView imageView,Bitmap bitmap);
}
