/*
 * Holds one page asset's size, sequence, type, file path and a transform given as A, B, C, D, Tx
 * and Ty, and writes it as a pageAsset XML element through an XmlSerializer. EtnPageMessage sets
 * widthRatio on each asset just before calling converToxml. Image and barcode subclasses override
 * the copy, XML and clear methods, and setAssetHeight rounds heights to whole numbers.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class EtnAssetMessage {
    public float PageWidth = 0;
    public float PageHeight = 0;
    public int pageNum = 0;
    public float assetWidth = 0;
    public float assetHeight = 0;
    public int assetsequence = 0;
    public String assetType = "";
    public String imagePath = "";
    public float TransformTy = 0;
    public float TransformTx = 0;
    public float TransformD = 0;
    public float TransformC = 0;
    public float TransformB = 0;
    public float TransformA = 0;
    
    /**
     * Scale from design size to page size, set by EtnPageMessage.converToxml; this class writes
     * the transform unscaled and never reads it.
     */
    public float widthRatio = 1;
    
    /////构造XML文档
    public void converToxml(XmlSerializer serializer) throws Throwable {
        // The caller must already have an open parent element; alpha is always written as 100.0
        // and comments stays empty.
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
        serializer.attribute(null, "Tx", 
        String.valueOf(TransformTx));
        serializer.attribute(null, "Ty", String.valueOf(TransformTy));
        serializer.endTag(null, "transform");

        serializer.startTag(null, "alpha");
        serializer.text("100.0");
        serializer.endTag(null, "alpha");
        serializer.endTag(null, "pageAsset");
    }
    public void cleanAsset() {
    	// Leaves assetType and imagePath null, so the asset must not be serialized or have its
    	// type compared afterwards.
    	assetType = null;
        imagePath = null;
    }
    /**
     * 四舍五入取整
     */  
   
    public int floatToInt(float f) {
        // Rounds half away from zero by adding or subtracting half a unit and truncating: 2.5
        // gives 30 / 10 = 3, 2.4 gives 29 / 10 = 2.9 and so 2, -2.5 gives -3, and 0 stays 0.
        int i = 0;
        float n;
        if (f > 0) {
            n = (f * 10) + 5;
            i = (int) (n / 10);
        } else if (f < 0) {
            n = (f * 10) - 5;
            i = (int) (n / 10);
        }
        return i;
    }
	/**
	 * @param assetHeight the assetHeight to set
	 */
	public void setAssetHeight(float assetHeight) {
		// Stores a rounded value, so 10.6 becomes 11.0.
		this.assetHeight = floatToInt(assetHeight);
	}
	public EtnAssetMessage copyAsset(ArrayList<String> textName){
		return null;
	}

}
