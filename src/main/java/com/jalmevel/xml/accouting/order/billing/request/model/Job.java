/*
 * Holds one job entry of a billing request: string identifiers, product details, two BigDecimal
 * prices and an int quantity, with the same XML marshal, unmarshal and validate calls as
 * BillingRequest. Because an int cannot be null, the _has_quantity flag records whether a quantity
 * was ever given. setQuantity raises the flag, deleteQuantity lowers it, and hasQuantity reports
 * it. Jobs keeps a list of these objects.
 */
package com.jalmevel.xml.accouting.order.billing.request.model;

import java.math.BigDecimal;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class Job implements java.io.Serializable {
    
    private String _fulfiller;
    private String _jobId;
    private String _jobName;
    private String _jobNo;
    private BigDecimal _price;
    private String _productDetails;
    private String _productName;
    private String _productNameRef;
    private String _productSku;
    private String _productSkuRef;
    private int _quantity;
    private BigDecimal _retailPrice;
    
    public Job() {
        super();
    }
    
    /**
     * Lowers only the flag; _quantity keeps its last value, so getQuantity still returns it and
     * callers must check hasQuantity first.
     */
    public void deleteQuantity() {
        _has_quantity = false;
    }
    
    public String getFulfiller() {
        return _fulfiller;
    }
    
    public String getJobId() {
        return _jobId;
    }
    
    public String getJobName() {
        return _jobName;
    }
    
    public String getJobNo() {
        return _jobNo;
    }
    
    public BigDecimal getPrice() {
        return _price;
    }
    
    public String getProductDetails() {
        return _productDetails;
    }
    
    public String getProductName() {
        return _productName;
    }
    
    public String getProductNameRef() {
        return _productNameRef;
    }
    
    public String getProductSku() {
        return _productSku;
    }
    
    public String getProductSkuRef() {
        return _productSkuRef;
    }
    
    /**
     * Returns 0 on a new Job, and also after deleteQuantity if 0 was the last value set, so the
     * value alone cannot show whether a quantity exists.
     */
    public int getQuantity() {
        return _quantity;
    }
    
    public BigDecimal getRetailPrice() {
        return _retailPrice;
    }
    
    /**
     * False on a new Job, true after any setQuantity call, and false again after deleteQuantity.
     */
    public boolean hasQuantity() {
        return _has_quantity;
    }
    
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }
    
    public void marshal(java.io.Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }
    
    public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }
    
    public void setFulfiller(String _fulfiller) {
        this._fulfiller = _fulfiller;
    }
    
    public void setJobId(String _jobId) {
        this._jobId = _jobId;
    }
    
    public void setJobName(String _jobName) {
        this._jobName = _jobName;
    }
    
    public void setJobNo(String _jobNo) {
        this._jobNo = _jobNo;
    }
    
    public void setPrice(BigDecimal _price) {
        this._price = _price;
    }
    
    public void setProductDetails(String _productDetails) {
        this._productDetails = _productDetails;
    }
    
    public void setProductName(String _productName) {
        this._productName = _productName;
    }
    
    public void setProductNameRef(String _productNameRef) {
        this._productNameRef = _productNameRef;
    }
    
    public void setProductSku(String _productSku) {
        this._productSku = _productSku;
    }
    
    public void setProductSkuRef(String _productSkuRef) {
        this._productSkuRef = _productSkuRef;
    }
    
    /**
     * The flag is raised for every value, zero included: after setQuantity(0), hasQuantity is true
     * and getQuantity is 0, which sets an explicit zero apart from an unset quantity.
     */
    public void setQuantity(int _quantity) {
        this._quantity = _quantity;
        this._has_quantity = true;
    }
    
    public void setRetailPrice(BigDecimal _retailPrice) {
        this._retailPrice = _retailPrice;
    }
    
    public static Job unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (Job) Unmarshaller.unmarshal(Job.class, reader);
    }
    
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
    
    /**
     * Declared last but still starts as false by Java default, so no constructor code is needed
     * for it.
     */
    private boolean _has_quantity;
    
}
