/*
 * Carries product template values for one page: product and template identifiers, page size, asset
 * and barcode sizes and sequences, transform coefficients, and cutout and frame edges, all as
 * public mutable fields. Because the class is Serializable, clone turns a bean into bytes and
 * getClone rebuilds an independent copy from them. cleanTempBean nulls the string fields so the
 * bean can be refilled.
 */
package com.jalmevel.kencoo.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class ProductTempBean implements Serializable {

    /**
     * Written into every stream clone produces; getClone rejects bytes whose value differs from
     * this class's.
     */
    private static final long serialVersionUID = 1L;
    /**
     * String fields start as empty strings, not null, until cleanTempBean runs.
     */
    public String ProductName = "";
    public long ProductSku = 0;
    public float PageWidth = 0;
    public float PageHeight = 0;
    public int pageNumber = 0;


    public String templateSKU = "";

    public float PageAssetWidth = 0;
    public float PageAssetHeight = 0;
    public int PageAssetsequence = 0;
    public String assetType = "";


    public float barcodePageAssetWidth = 0;
    public float barcodePageAssetHeight = 0;
    public int barcodePageAssetsequence = 0;
    public String barcodeassetType = "";
    public String barcodeenhancement = "";
    public String barcodename = "";

    public float barcodeTransformTy = 0;
    public float barcodeTransformTx = 0;
    public float barcodeTransformD = 0;
    public float barcodeTransformC = 0;
    public float barcodeTransformB = 0;
    public float barcodeTransformA = 0;
    public String barcodecomments = "";
    public String barcodelocationType = "";
    public String barcodelocationpath = "";


    public float TransformTy = 0;
    public float TransformTx = 0;
    public float TransformD = 0;
    public float TransformC = 0;
    public float TransformB = 0;
    public float TransformA = 0;


    public float CutoutLeft = 0;
    public float CutoutUp = 0;


    public float CutoutHeight = 0;
    public float CutoutWidth = 0;


    public float FrameLeft = 0;
    public float FrameRight = 0;
    public float FrameUp = 0;
    public float FrameBottom = 0;


    /**
     * 把物件对象转为2进制
     *
     * @param productTemBean
     * @return 序列化后的byte数组
     * @throws IOException
     */
    public byte[] clone(ProductTempBean productTemBean) throws IOException {
        //先将对象输入到内存的管道
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Serializes the argument, not this instance; this serves only as the object the method is
        // called on.
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        //将对象转换为二进制流
        oos.writeObject(productTemBean);
        // flush and close push any buffered object data into bos before toByteArray reads it;
        // closing a ByteArrayOutputStream does not discard its contents, so toByteArray still
        // returns the bytes after close.
        oos.flush();
        oos.close();
        bos.close();
        //通过管道，将二进制流转换成byte数组流
        byte[] byteData = bos.toByteArray();
        return byteData;
    }

    /**
     * 从byte数组获得clone对象
     *
     * @param byteData
     * @return clone对象
     * @throws OptionalDataException
     * @throws StreamCorruptedException
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public ProductTempBean getClone(byte[] byteData)
            throws OptionalDataException, StreamCorruptedException,
            ClassNotFoundException, IOException {
        ProductTempBean productTemBean = new ProductTempBean();
        //用byte数组输入到内存的管道
        ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
        //用管道转换回对象
        ObjectInputStream ois = new ObjectInputStream(bais);
        // The bean created above is discarded once readObject returns. The result is a separate
        // object graph from the one serialized, so changing it leaves the source untouched.
        productTemBean = (ProductTempBean) ois.readObject();

        return productTemBean;
    }

    public static final int Product_1_INCH_PHOTO_ID = 881;
    public static final int Product_2_INCH_PHOTO_ID = 382;

    //清除参数
    public void cleanTempBean() {

        // Only strings are nulled; numeric fields keep their values, and afterwards the strings
        // are null rather than the empty defaults.
        ProductName = null;
        templateSKU = null;
        assetType = null;
        barcodeassetType = null;
        barcodeenhancement = null;
        barcodename = null;
        barcodecomments = null;
        barcodelocationType = null;
        barcodelocationpath = null;

    }

}
