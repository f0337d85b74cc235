/*
 * Holds one billing request's header values (version, store, order number and reference, amount)
 * together with a Jobs collection, and converts itself to and from XML through Castor's Marshaller
 * and Unmarshaller. validate hands the whole object to a Castor Validator, and isValid turns a
 * failed validation into false. BillingRequestDescriptor gives the element names, their order and
 * the rule that all six fields are required.
 */
package com.jalmevel.xml.accouting.order.billing.request.model;

import java.math.BigDecimal;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class BillingRequest implements java.io.Serializable {
    
    private BigDecimal _amount;
    private Jobs _jobs;
    private String _orderNo;
    private String _orderNoRef;
    private String _store;
    private BigDecimal _version;
    
    public BillingRequest() {
        super();
    }
    
    public BigDecimal getAmount() {
        return _amount;
    }
    
    public Jobs getJobs() {
        return _jobs;
    }
    
    public String getOrderNo() {
        return _orderNo;
    }
    
    public String getOrderNoRef() {
        return _orderNoRef;
    }
    
    public String getStore() {
        return _store;
    }
    
    public BigDecimal getVersion() {
        return _version;
    }
    
    /**
     * Only ValidationException is caught, so the caller learns that validation failed but not
     * which field caused it.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }
    
    /**
     * Declares ValidationException because Castor can reject the object while writing it, not only
     * while reading it.
     */
    public void marshal(java.io.Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }
    
    public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }
    
    public void setAmount(BigDecimal _amount) {
        this._amount = _amount;
    }
    
    public void setJobs(Jobs _jobs) {
        this._jobs = _jobs;
    }
    
    public void setOrderNo(String _orderNo) {
        this._orderNo = _orderNo;
    }
    
    public void setOrderNoRef(String _orderNoRef) {
        this._orderNoRef = _orderNoRef;
    }
    
    public void setStore(String _store) {
        this._store = _store;
    }
    
    public void setVersion(BigDecimal _version) {
        this._version = _version;
    }
    
    /**
     * Builds a new BillingRequest from the reader's XML; the cast is needed because Unmarshaller
     * returns Object.
     */
    public static BillingRequest unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (BillingRequest) Unmarshaller.unmarshal(BillingRequest.class, reader);
    }
    
    /**
     * A fresh Validator is made on each call, so calls share no validation state.
     */
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
    
}
