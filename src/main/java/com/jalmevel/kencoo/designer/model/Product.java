package com.jalmevel.kencoo.designer.model;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 产品实体类
 */
public class Product {
	private String _productName;
	/**
	 * BigDecimal keeps the version number exact.
	 */
	private BigDecimal _version;
	private ProductDetail _productDetails;
	/**
	 * Values are untyped, so readers must cast them to the type they expect.
	 */
	private Map<String,Object> _attributes;
	/**
	 * The int IDs default to 0, so an unset ID reads the same as an ID of 0.
	 */
	private int _productTotalTypeID;
	private int _bookTypeID;
	private int _bookSubTypeID;
	private int _productID;
	private String _bookType;
	private String _bookSubType;
	/**
	 * The price is kept as text; nothing here parses or checks it.
	 */
	private String _productPrice;
	private String _skuName;
	private String _productSubType;
	/**
	 * Stored as a String, while EtnTextAssetMessage keeps ProductSku as a long.
	 */
	private String _productSku;
	private String _templetUrl;
	
	/**
	 * @return the _version
	 */
	public BigDecimal getVersion() {
		return _version;
	}
	/**
	 * @param version the _version to set
	 */
	public void setVersion(BigDecimal version) {
		this._version = version;
	}
	public String getProductName() {
		return _productName;
	}
	/**
	 * The parameter has the same name as the field, so "this." is needed to assign the field.
	 */
	public void setProductName(String _productName) {
		this._productName = _productName;
	}
	/**
	 * @return the _productDetails
	 */
	public ProductDetail getProductDetails() {
		return _productDetails;
	}
	/**
	 * @param productDetails the _productDetails to set
	 */
	public void setProductDetails(ProductDetail productDetails) {
		this._productDetails = productDetails;
	}
	/**
	 * @return the _attributes
	 */
	public Map<String,Object> getAttributes() {
		return _attributes;
	}
	/**
	 * @param attributes the _attributes to set
	 */
	public void setAttributes(Map<String,Object> attributes) {
		this._attributes = attributes;
	}
	/**
	 * @return the productTotalTypeID
	 */
	public int getProductTotalTypeID() {
		return _productTotalTypeID;
	}
	/**
	 * @param productTotalTypeID the _productTotalTypeID to set
	 */
	public void setProductTotalTypeID(int productTotalTypeID) {
		this._productTotalTypeID = productTotalTypeID;
	}
	/**
	 * @return the _bookTypeID
	 */
	public int getBookTypeID() {
		return _bookTypeID;
	}
	/**
	 * @param bookTypeID the _bookTypeID to set
	 */
	public void setBookTypeID(int bookTypeID) {
		this._bookTypeID = bookTypeID;
	}
	/**
	 * @return the _bookSubTypeID
	 */
	public int getBookSubTypeID() {
		return _bookSubTypeID;
	}
	/**
	 * @param bookSubTypeID the _bookSubTypeID to set
	 */
	public void setBookSubTypeID(int bookSubTypeID) {
		this._bookSubTypeID = bookSubTypeID;
	}
	/**
	 * @return the _productID
	 */
	public int getProductID() {
		return _productID;
	}
	/**
	 * @param productID the _productID to set
	 */
	public void setProductID(int productID) {
		this._productID = productID;
	}
	/**
	 * @return the _bookType
	 */
	public String getBookType() {
		return _bookType;
	}
	/**
	 * @param bookType the _bookType to set
	 */
	public void setBookType(String bookType) {
		this._bookType = bookType;
	}
	/**
	 * @return the _bookSubType
	 */
	public String getBookSubType() {
		return _bookSubType;
	}
	/**
	 * @param bookSubType the _bookSubType to set
	 */
	public void setBookSubType(String bookSubType) {
		this._bookSubType = bookSubType;
	}
	/**
	 * @return the _productPrice
	 */
	public String getProductPrice() {
		return _productPrice;
	}
	/**
	 * @param productPrice the _productPrice to set
	 */
	public void setProductPrice(String productPrice) {
		this._productPrice = productPrice;
	}
	/**
	 * @return the _skuName
	 */
	public String getSkuName() {
		return _skuName;
	}
	/**
	 * @param skuName the _skuName to set
	 */
	public void setSkuName(String skuName) {
		this._skuName = skuName;
	}
	/**
	 * @return the _productSubType
	 */
	public String getProductSubType() {
		return _productSubType;
	}
	/**
	 * @param productSubType the _productSubType to set
	 */
	public void setProductSubType(String productSubType) {
		this._productSubType = productSubType;
	}
	/**
	 * @return the _productSku
	 */
	public String getProductSku() {
		return _productSku;
	}
	/**
	 * @param productSku the _productSku to set
	 */
	public void setProductSku(String productSku) {
		this._productSku = productSku;
	}
	/**
	 * @return the _templetUrl
	 */
	public String getTempletUrl() {
		return _templetUrl;
	}
	/**
	 * @param templetUrl the _templetUrl to set
	 */
	public void setTempletUrl(String templetUrl) {
		this._templetUrl = templetUrl;
	}
	
}
