package com.jalmevel.xml.cmorder.model;

import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Top-level order holding header fields and the Jobs container. The constructor sets nothing, so
 * every field is null until set.
 */
public class Order implements java.io.Serializable {


    /**
     * BigDecimal keeps scale, so 1.10 and 1.1 are not equal under equals even though compareTo
     * gives 0.
     */
    private BigDecimal _version;

    private String _orderTitle;

    private String _orderNumber;

    private String _partner;

    private Date _mailDate;

    private Status _status;

    private Jobs _jobs;

    public Order() {
        super();
    }

    /**
     * Returns the value of field 'jobs'.
     * 
     * @return Jobs
     * @return the value of field 'jobs'.
     */
    public Jobs getJobs() {
        // Null until setJobs is called, because Order never creates a Jobs of its own.
        return this._jobs;
    }

    /**
     * Returns the value of field 'mailDate'.
     * 
     * @return Date
     * @return the value of field 'mailDate'.
     */
    public Date getMailDate() {
        // Returns the stored Date itself, so changing it changes this order's mail date.
        return this._mailDate;
    }

    /**
     * Returns the value of field 'orderNumber'.
     * 
     * @return String
     * @return the value of field 'orderNumber'.
     */
    public String getOrderNumber() {
        return this._orderNumber;
    }

    /**
     * Returns the value of field 'orderTitle'.
     * 
     * @return String
     * @return the value of field 'orderTitle'.
     */
    public String getOrderTitle() {
        return this._orderTitle;
    }

    /**
     * Returns the value of field 'partner'.
     * 
     * @return String
     * @return the value of field 'partner'.
     */
    public String getPartner() {
        return this._partner;
    }

    /**
     * Returns the value of field 'status'.
     * 
     * @return Status
     * @return the value of field 'status'.
     */
    public Status getStatus() {
        return this._status;
    }

    /**
     * Returns the value of field 'version'.
     * 
     * @return BigDecimal
     * @return the value of field 'version'.
     */
    public BigDecimal getVersion() {
        return this._version;
    }

    /**
     * Method isValid
     * 
     * @return boolean
     * @return boolean
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid() {
        try {
            // Any ValidationException becomes false and its message is dropped.
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * @param out
     * @return void
     */
    public void marshal(final Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor's Marshaller writes this object to out. Null fields are simply not set when
        // marshalling.
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     * @return void
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
            org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'jobs'.
     * 
     * @param jobs the value of field 'jobs'.
     */
    public void setJobs(final Jobs jobs) {
        this._jobs = jobs;
    }

    /**
     * Sets the value of field 'mailDate'.
     * 
     * @param mailDate the value of field 'mailDate'.
     */
    public void setMailDate(final Date mailDate) {
        // Stores the caller's Date reference, so later changes to it show up here.
        this._mailDate = mailDate;
    }

    /**
     * Sets the value of field 'orderNumber'.
     * 
     * @param orderNumber the value of field 'orderNumber'.
     */
    public void setOrderNumber(final String orderNumber) {
        this._orderNumber = orderNumber;
    }

    /**
     * Sets the value of field 'orderTitle'.
     * 
     * @param orderTitle the value of field 'orderTitle'.
     */
    public void setOrderTitle(final String orderTitle) {
        this._orderTitle = orderTitle;
    }

    /**
     * Sets the value of field 'partner'.
     * 
     * @param partner the value of field 'partner'.
     */
    public void setPartner(final String partner) {
        this._partner = partner;
    }

    /**
     * Sets the value of field 'status'.
     * 
     * @param status the value of field 'status'.
     */
    public void setStatus(final Status status) {
        this._status = status;
    }

    /**
     * Sets the value of field 'version'.
     * 
     * @param version the value of field 'version'.
     */
    public void setVersion(final BigDecimal version) {
        this._version = version;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     * @return Object
     */
    public static Order unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor returns Object, so the result is cast to Order, matching the class passed in.
        return (Order) Unmarshaller.unmarshal(Order.class, reader);
    }

    /**
     * Method validate
     * @throws ValidationException if the object is invalid.
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        // Fresh Validator per call, checking this object against the rules Castor holds for Order.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
