package com.jalmevel.xml.accouting.order.commitjobs.request.model;

import java.io.Serializable;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

@SuppressWarnings("serial")
public class Job implements Serializable {
    private java.lang.String _jobId;

    private java.lang.String _jobName;

    private java.lang.String _jobNo;

    private java.lang.String _productSku;

    private java.lang.String _productSkuRef;

    private java.lang.String _productName;

    private java.lang.String _productNameRef;

    private java.lang.String _fulfiller;

    private java.lang.String _productDetails;

    /**
     * A primitive defaults to 0, so 0 alone cannot tell "set to zero" from "never set". Use
     * hasQuantity() to tell them apart.
     */
    private int _quantity;

    /**
     * keeps track of state for field: _quantity
     */
    private boolean _has_quantity;

    private java.math.BigDecimal _price;

    private java.math.BigDecimal _retailPrice;

    public Job() {
        super();
    }

    /**
     * Clears only the flag. _quantity keeps its old value, so getQuantity() still returns it after
     * this call.
     */
    public void deleteQuantity() {
        this._has_quantity = false;
    }

    /**
     * Returns the value of field 'fulfiller'.
     * 
     * @return the value of field 'Fulfiller'.
     */
    public java.lang.String getFulfiller() {
        return this._fulfiller;
    }

    /**
     * Returns the value of field 'jobId'.
     * 
     * @return the value of field 'JobId'.
     */
    public java.lang.String getJobId() {
        return this._jobId;
    }

    /**
     * Returns the value of field 'jobName'.
     * 
     * @return the value of field 'JobName'.
     */
    public java.lang.String getJobName() {
        return this._jobName;
    }

    /**
     * Returns the value of field 'jobNo'.
     * 
     * @return the value of field 'JobNo'.
     */
    public java.lang.String getJobNo() {
        return this._jobNo;
    }

    /**
     * Returns the value of field 'price'.
     * 
     * @return the value of field 'Price'.
     */
    public java.math.BigDecimal getPrice() {
        return this._price;
    }

    /**
     * Returns the value of field 'productDetails'.
     * 
     * @return the value of field 'ProductDetails'.
     */
    public java.lang.String getProductDetails() {
        return this._productDetails;
    }

    /**
     * Returns the value of field 'productName'.
     * 
     * @return the value of field 'ProductName'.
     */
    public java.lang.String getProductName() {
        return this._productName;
    }

    /**
     * Returns the value of field 'productNameRef'.
     * 
     * @return the value of field 'ProductNameRef'.
     */
    public java.lang.String getProductNameRef() {
        return this._productNameRef;
    }

    /**
     * Returns the value of field 'productSku'.
     * 
     * @return the value of field 'ProductSku'.
     */
    public java.lang.String getProductSku() {
        return this._productSku;
    }

    /**
     * Returns the value of field 'productSkuRef'.
     * 
     * @return the value of field 'ProductSkuRef'.
     */
    public java.lang.String getProductSkuRef() {
        return this._productSkuRef;
    }

    /**
     * Returns the value of field 'quantity'.
     * 
     * @return the value of field 'Quantity'.
     */
    public int getQuantity() {
        // Returns 0 when never set, and the last set value after deleteQuantity(). Check
        // hasQuantity() first.
        return this._quantity;
    }

    /**
     * Returns the value of field 'retailPrice'.
     * 
     * @return the value of field 'RetailPrice'.
     */
    public java.math.BigDecimal getRetailPrice() {
        return this._retailPrice;
    }

    /**
     * Method hasQuantity.
     * 
     * @return true if Quantity has been set and not deleted since
     */
    public boolean hasQuantity() {
        return this._has_quantity;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException becomes false. Runtime exceptions from validation still
        // propagate.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Writes this job through Castor's static Marshaller. Its failures surface as the declared
        // checked exceptions.
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during marshaling
     */
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'fulfiller'.
     * 
     * @param fulfiller
     *            the value of field 'fulfiller'.
     */
    public void setFulfiller(java.lang.String fulfiller) {
        this._fulfiller = fulfiller;
    }

    /**
     * Sets the value of field 'jobId'.
     * 
     * @param jobId
     *            the value of field 'jobId'.
     */
    public void setJobId(java.lang.String jobId) {
        this._jobId = jobId;
    }

    /**
     * Sets the value of field 'jobName'.
     * 
     * @param jobName
     *            the value of field 'jobName'.
     */
    public void setJobName(java.lang.String jobName) {
        this._jobName = jobName;
    }

    /**
     * Sets the value of field 'jobNo'.
     * 
     * @param jobNo
     *            the value of field 'jobNo'.
     */
    public void setJobNo(java.lang.String jobNo) {
        this._jobNo = jobNo;
    }

    /**
     * Sets the value of field 'price'.
     * 
     * @param price
     *            the value of field 'price'.
     */
    public void setPrice(java.math.BigDecimal price) {
        this._price = price;
    }

    /**
     * Sets the value of field 'productDetails'.
     * 
     * @param productDetails
     *            the value of field 'productDetails'.
     */
    public void setProductDetails(java.lang.String productDetails) {
        this._productDetails = productDetails;
    }

    /**
     * Sets the value of field 'productName'.
     * 
     * @param productName
     *            the value of field 'productName'.
     */
    public void setProductName(java.lang.String productName) {
        this._productName = productName;
    }

    /**
     * Sets the value of field 'productNameRef'.
     * 
     * @param productNameRef
     *            the value of field 'productNameRef'.
     */
    public void setProductNameRef(java.lang.String productNameRef) {
        this._productNameRef = productNameRef;
    }

    /**
     * Sets the value of field 'productSku'.
     * 
     * @param productSku
     *            the value of field 'productSku'.
     */
    public void setProductSku(java.lang.String productSku) {
        this._productSku = productSku;
    }

    /**
     * Sets the value of field 'productSkuRef'.
     * 
     * @param productSkuRef
     *            the value of field 'productSkuRef'.
     */
    public void setProductSkuRef(java.lang.String productSkuRef) {
        this._productSkuRef = productSkuRef;
    }

    /**
     * Sets the value of field 'quantity'.
     * 
     * @param quantity
     *            the value of field 'quantity'.
     */
    public void setQuantity(int quantity) {
        this._quantity = quantity;
        // Any call marks the quantity present, including one that passes 0.
        this._has_quantity = true;
    }

    /**
     * Sets the value of field 'retailPrice'.
     * 
     * @param retailPrice
     *            the value of field 'retailPrice'.
     */
    public void setRetailPrice(java.math.BigDecimal retailPrice) {
        this._retailPrice = retailPrice;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @return the unmarshaled com.jalmevel.xml.accouting.order.commitjobs.request.model.Job
     */
    public static com.jalmevel.xml.accouting.order.commitjobs.request.model.Job unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked for an instance of Job.class.
        return (com.jalmevel.xml.accouting.order.commitjobs.request.model.Job) Unmarshaller.unmarshal(
                com.jalmevel.xml.accouting.order.commitjobs.request.model.Job.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator on each call, so no validation state is shared between calls or
        // threads.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
