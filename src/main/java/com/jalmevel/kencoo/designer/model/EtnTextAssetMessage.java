/*
 * Data for a text asset: its name, font, text and integer size, plus serialization to a pageAsset
 * XML element. copyAsset duplicates the geometry and style under a new random name that is unique
 * within a list the caller supplies. showTxt, imagePath and ProductSku are not carried over, so a
 * copy starts with no text. cleanAsset nulls the identity fields, after which converToxml writes
 * nothing.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.ArrayList;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public class EtnTextAssetMessage extends EtnAssetMessage {
	public String assetName = "";
	public String fontName;
	public String showTxt;
	/**
	 * Kept as an int; the float setter converts the value through floatToInt.
	 */
	private int textSize;
	public long ProductSku = 0;
	public String group = "00";
	@Override
	public EtnTextAssetMessage copyAsset(ArrayList<String> textName) {
		EtnTextAssetMessage assetM = new EtnTextAssetMessage();
		assetM.assetHeight = assetHeight;
		assetM.assetsequence =assetsequence;
		assetM.assetType = assetType;
		assetM.assetWidth =	assetWidth;
		assetM.group =group;
		assetM.PageHeight = PageHeight;
		assetM.PageWidth = PageWidth;
		assetM.TransformA = TransformA;
		assetM.TransformB = TransformB;
		assetM.TransformC = TransformC;
		assetM.TransformD = TransformD;
		assetM.TransformTx = TransformTx;
		assetM.TransformTy = TransformTy;
		// getname also appends the new name to textName, so the caller's list grows.
		assetM.assetName = getname(textName);
		assetM.textSize = textSize;
		assetM.fontName = fontName;
		return assetM;
	}

	/**
	 * The name is 12 draws from 0 to 99 concatenated, each one or two digits, giving 12 to 24
	 * characters; on a collision it retries recursively, and a null list throws
	 * NullPointerException.
	 */
	public String getname(ArrayList<String> textName) {
		String s = "";
		Random ran = new Random();
		for (int i = 0; i < 12; i++) {
			s = s + ran.nextInt(100);
		}
		if (textName.contains(s)) {
			s = getname(textName);
		} else {
			textName.add(s);
		}
		return s;
	}

	@Override
	public void converToxml(XmlSerializer serializer) throws Throwable {
		// Writes nothing for null or empty text, matching saveTextToImage, which makes no image in
		// that case.
		if(showTxt!=null&&!showTxt.equals("")){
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
		// Alpha is always written as "100.0", and the comments element is always empty.
		serializer.text("100.0");
		serializer.endTag(null, "alpha");
		serializer.endTag(null, "pageAsset");
		}
	}

	@Override
	public void cleanAsset() {
		// Because showTxt becomes null, converToxml then emits nothing for this asset.
		assetName = null;
		showTxt = null;
		assetType = null;
		imagePath = null;
		group = null;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = floatToInt(textSize);
	}

}
