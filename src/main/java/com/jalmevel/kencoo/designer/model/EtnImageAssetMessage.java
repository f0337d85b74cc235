/*
 * Image page asset that adds a cutout rectangle, frame margins, a group key and the source image
 * URL to the base asset. Its XML form is the base pageAsset element with an extra cutout element
 * holding left, up, height and width; the transform is written unscaled and the frame margins are
 * not written.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class EtnImageAssetMessage extends EtnAssetMessage {
	public float CutoutLeft = 0;
	public float CutoutUp = 0;
	public float CutoutHeight = 0;
	public float CutoutWidth = 0;
	public float FrameLeft = 0;
	public float FrameRight = 0;
	public float FrameUp = 0;
	public float FrameBottom = 0;
	/**
	 * Key used by EtnPage.loadPage to find this image's caption in the page message's texts map.
	 */
	public String group = "00";

	@Override
	public EtnImageAssetMessage copyAsset(ArrayList<String> textName) {
		EtnImageAssetMessage assetM = new EtnImageAssetMessage();
		assetM.assetHeight = this.assetHeight;
		assetM.assetsequence = this.assetsequence;
		assetM.assetType = this.assetType;
		assetM.assetWidth = this.assetWidth;
		assetM.CutoutHeight = this.CutoutHeight;
		assetM.CutoutLeft = this.CutoutLeft;
		assetM.CutoutUp = this.CutoutUp;
		assetM.CutoutWidth = this.CutoutWidth;
		assetM.FrameBottom = this.FrameBottom;
		assetM.FrameLeft = this.FrameLeft;
		assetM.FrameRight = this.FrameRight;
		assetM.FrameUp = this.FrameUp;
		assetM.group = this.group;
		assetM.PageHeight = this.PageHeight;
		assetM.PageWidth = this.PageWidth;
		assetM.TransformA = this.TransformA;
		assetM.TransformB = this.TransformB;
		assetM.TransformC = this.TransformC;
		assetM.TransformD = this.TransformD;
		assetM.TransformTx = this.TransformTx;
		assetM.TransformTy = this.TransformTy;
		return assetM;
	}

	/** 图片的原路径地址 */
	public String imageUrl;

	@Override
	public void converToxml(XmlSerializer serializer) throws Throwable {
		// Writes the same elements in the same order as the base class up to alpha, then appends
		// cutout before closing pageAsset.
		serializer.startTag(null, "pageAsset");
		serializer.attribute(null, "sequence", String.valueOf(assetsequence));
		serializer.attribute(null, "assetType", assetType);
		serializer.attribute(null, "width", String.valueOf(assetWidth));
		serializer.attribute(null, "height", String.valueOf(assetHeight));
		serializer.startTag(null, "location");
		serializer.attribute(null, "type", "File");
		serializer.startTag(null, "path");
		serializer.text(imagePath);
		serializer.endTag(null, "path");
		serializer.endTag(null, "location");
		serializer.startTag(null, "comments");
		serializer.endTag(null, "comments");

		serializer.startTag(null, "transform");
		serializer.attribute(null, "A", String.valueOf(TransformA));
		serializer.attribute(null, "B", String.valueOf(TransformB));
		serializer.attribute(null, "C", String.valueOf(TransformC));
		serializer.attribute(null, "D", String.valueOf(TransformD));
		serializer.attribute(null, "Tx", String.valueOf(TransformTx));
		serializer.attribute(null, "Ty", String.valueOf(TransformTy));
		serializer.endTag(null, "transform");

		serializer.startTag(null, "alpha");
		serializer.text("100.0");
		serializer.endTag(null, "alpha");
		serializer.startTag(null, "cutout");
		// Because no namespace is passed, xmlns:xsi is emitted as an ordinary attribute name, and
		// xsi:type below is written the same way.
		serializer.attribute(
				null,
				"xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		serializer.attribute(null, "style", "no_border");
		serializer.attribute(null, "id", "1");
		serializer.attribute(null, "xsi:type", "Rectangle");
		// Cutout values are written as element text, not attributes, in the order left, up,
		// height, width.
		serializer.startTag(null, "left");
		serializer.text(String.valueOf(CutoutLeft));
		serializer.endTag(null, "left");
		serializer.startTag(null, "up");
		serializer.text(String.valueOf(CutoutUp));
		serializer.endTag(null, "up");
		serializer.startTag(null, "height");
		serializer.text(String.valueOf(CutoutHeight));
		serializer.endTag(null, "height");
		serializer.startTag(null, "width");
		serializer.text(String.valueOf(CutoutWidth));
		serializer.endTag(null, "width");
		serializer.endTag(null, "cutout");
		serializer.endTag(null, "pageAsset");
	}

	@Override
	public void cleanAsset() {
		// Clears the strings this class adds as well as the base ones; the cutout and frame
		// numbers stay.
		assetType = null;
		imagePath = null;
		imageUrl = null;
		group = null;
	}

}
