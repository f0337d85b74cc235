/*
 * Barcode page asset that copies itself and writes a pageAsset element whose transform is scaled
 * by widthRatio, unlike the base class. For the PRINTBARCODE type the comments element carries the
 * page number from pageNum, which EtnPage.loadPage fills in.
 */
package com.jalmevel.kencoo.designer.model;

import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class EtnBarcodeMessage extends EtnAssetMessage {

	public String barcodeenhancement = "";
	public String barcodename = "";
	public String barcodecomments = "";
	public String barcodelocationType = "";
	public String barcodelocationpath = "";

	/**
	 * Copies type, sequence, sizes, page size and transform only; imagePath, pageNum, widthRatio
	 * and the barcode strings keep their defaults in the copy, and textName is not read.
	 */
	public EtnBarcodeMessage copyAsset(ArrayList<String> textName) {
		 EtnBarcodeMessage assetM = new EtnBarcodeMessage();
		 assetM.assetHeight = this.assetHeight;
		 assetM.assetsequence = this.assetsequence;
		 assetM.assetType = this.assetType;
		 assetM.assetWidth = this.assetWidth;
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
	@Override
	 /////构造XML文档
    public void converToxml(XmlSerializer serializer) throws Throwable {
        serializer.startTag(null, "pageAsset");
        serializer.attribute(null, "sequence", String.valueOf(assetsequence));
        serializer.attribute(null, "assetType", assetType);
        serializer.attribute(null, "width", String.valueOf(assetWidth));
        serializer.attribute(null, "height", String.valueOf(assetHeight));
        serializer.startTag(null, "location");
        // Unlike image assets, the location type repeats assetType instead of the constant File.
        serializer.attribute(null, "type", assetType);
        serializer.startTag(null, "path");
        serializer.text(imagePath);
        serializer.endTag(null, "path");
        serializer.endTag(null, "location");
        serializer.startTag(null, "comments");
        // assetType must be non-null here; for page 4 the text reads sequence=4.
        if(assetType.equals("PRINTBARCODE")){
        	 serializer.text("sequence="+pageNum);
        }
        serializer.endTag(null, "comments");

        serializer.startTag(null, "transform");
        // Every transform term is multiplied by widthRatio, e.g. A = 2 with widthRatio 0.5 is
        // written as 1.0.
        serializer.attribute(null, "A", String.valueOf(TransformA*widthRatio));
        serializer.attribute(null, "B", String.valueOf(TransformB*widthRatio));
        serializer.attribute(null, "C", String.valueOf(TransformC*widthRatio));
        serializer.attribute(null, "D", String.valueOf(TransformD*widthRatio));
        serializer.attribute(null, "Tx", 
        String.valueOf(TransformTx*widthRatio));
        serializer.attribute(null, "Ty", String.valueOf(TransformTy*widthRatio));
        serializer.endTag(null, "transform");

        serializer.startTag(null, "alpha");
        serializer.text("100.0");
        serializer.endTag(null, "alpha");
        serializer.endTag(null, "pageAsset");
    }
	
	/**
	 * Nulls every string field, so the assetType check in converToxml would throw afterwards.
	 */
	public void cleanAsset(){
		 assetType = null;
		 imagePath = null;
		 barcodeenhancement = null;
		 barcodename = null;
		 barcodecomments = null;
		 barcodelocationType = null;
		 barcodelocationpath = null;
	}

}
