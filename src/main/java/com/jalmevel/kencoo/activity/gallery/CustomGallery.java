/*
 * Holds one gallery entry: an image path plus its selection flag.
 */
package com.jalmevel.kencoo.activity.gallery;

public class CustomGallery {
	public String sdcardPath;

	// 选取时的标记
	public boolean isSeleted = false;
}
