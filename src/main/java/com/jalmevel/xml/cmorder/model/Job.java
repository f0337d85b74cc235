package com.jalmevel.xml.cmorder.model;

import com.jalmevel.xml.cmorder.model.types.JobTypeType;
import com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress;
import com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress;

import java.io.Reader;
import java.io.Writer;
import java.util.Date;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * One job within an order. The fields jobNumber, proofRequired and quantity are primitives and
 * cannot be null, so each one is paired with a _has_ flag. The flag is the only way to tell "never
 * set" apart from a real 0 or false.
 */
public class Job implements java.io.Serializable {


    private Assets _assets;

    private Date _inHomeDate;

    private String _capsCustRef;

    /**
     * Defaults to 0. A job number that was never set cannot be told apart from a set 0 except
     * through _has_jobNumber.
     */
    private int _jobNumber;

    /**
　　　　 * keeps track of state for field: _jobNumber
　　　　 */
    private boolean _has_jobNumber;

    private String _name;

    private String _productName;

    private JobTypeType _type;

    private DirectMailReturnAddress _directMailReturnAddress;

    private ProductDetails _productDetails;

    private Proof _proof;

    /**
     * Defaults to false. Read _has_proofRequired to know whether false was actually given.
     */
    private boolean _proofRequired;

    /**
　　　　 * keeps track of state for field: _proofRequired
　　　　 */
    private boolean _has_proofRequired;

    /**
     * Defaults to 0. Read _has_quantity to know whether 0 was actually given.
     */
    private int _quantity;

    /**
　　　　 * keeps track of state for field: _quantity
　　　　 */
    private boolean _has_quantity;

    private Marketinginserts _marketinginserts;

    private Templates _templates;

    private Datafile _datafile;

    private BulkShippingAddress _bulkShippingAddress;

    private ShipMethod _shipMethod;

    public Job() {
        super();
    }

    /**
     * Method deleteJobNumber
     */
    public void deleteJobNumber() {
        // Only the flag is cleared. The old number stays in _jobNumber, and getJobNumber still
        // returns it.
        this._has_jobNumber= false;
    }

    /**
     * Method deleteProofRequired
     */
    public void deleteProofRequired() {
        // Only the flag is cleared. getProofRequired still returns the last value set.
        this._has_proofRequired= false;
    }

    /**
     * Method deleteQuantity
     */
    public void deleteQuantity() {
        // Only the flag is cleared. getQuantity still returns the last value set.
        this._has_quantity= false;
    }

    /**
     * Returns the value of field 'assets'.
     * 
     * @return Assets
     * @return the value of field 'assets'.
     */
    public Assets getAssets() {
        return this._assets;
    }

    /**
     * Returns the value of field 'bulkShippingAddress'.
     * 
     * @return BulkShippingAddress
     * @return the value of field 'bulkShippingAddress'.
     */
    public BulkShippingAddress getBulkShippingAddress() {
        return this._bulkShippingAddress;
    }

    /**
     * Returns the value of field 'capsCustRef'.
     *
     * @return String
     * @return the value of field 'capsCustRef'.
     */
    public String getCapsCustRef() {
        return this._capsCustRef;
    }

    /**
     * Returns the value of field 'datafile'.
     * 
     * @return Datafile
     * @return the value of field 'datafile'.
     */
    public Datafile getDatafile() {
        return this._datafile;
    }

    /**
     * Returns the value of field 'directMailReturnAddress'.
     * 
     * @return DirectMailReturnAddress
     * @return the value of field 'directMailReturnAddress'.
     */
    public DirectMailReturnAddress getDirectMailReturnAddress() {
        return this._directMailReturnAddress;
    }

    /**
     * Returns the value of field 'inHomeDate'.
     * 
     * @return Date
     * @return the value of field 'inHomeDate'.
     */
    public Date getInHomeDate() {
        return this._inHomeDate;
    }

    /**
     * Returns the value of field 'jobNumber'.
     * 
     * @return int
     * @return the value of field 'jobNumber'.
     */
    public int getJobNumber() {
        // Returns 0 when never set and the stale value after deleteJobNumber, so check
        // hasJobNumber first.
        return this._jobNumber;
    }

    /**
     * Returns the value of field 'marketinginserts'.
     * 
     * @return Marketinginserts
     * @return the value of field 'marketinginserts'.
     */
    public Marketinginserts getMarketinginserts() {
        return this._marketinginserts;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'productDetails'.
     * 
     * @return ProductDetails
     * @return the value of field 'productDetails'.
     */
    public ProductDetails getProductDetails() {
        return this._productDetails;
    }

    /**
     * Returns the value of field 'productName'.
     * 
     * @return String
     * @return the value of field 'productName'.
     */
    public String getProductName() {
        return this._productName;
    }

    /**
     * Returns the value of field 'proof'.
     * 
     * @return Proof
     * @return the value of field 'proof'.
     */
    public Proof getProof() {
        return this._proof;
    }

    /**
     * Returns the value of field 'proofRequired'.
     *
     * @return boolean
     * @return the value of field 'proofRequired'.
     */
    public boolean getProofRequired() {
        // Reads the same field as isProofRequired. The result is meaningful only when
        // hasProofRequired is true.
        return this._proofRequired;
    }

    /**
     * Returns the value of field 'quantity'.
     *
     * @return int
     * @return the value of field 'quantity'.
     */
    public int getQuantity() {
        // Returns 0 when never set and the stale value after deleteQuantity, so check hasQuantity
        // first.
        return this._quantity;
    }

    /**
     * Returns the value of field 'shipMethod'.
     * 
     * @return ShipMethod
     * @return the value of field 'shipMethod'.
     */
    public ShipMethod getShipMethod() {
        return this._shipMethod;
    }

    /**
     * Returns the value of field 'templates'.
     * 
     * @return Templates
     * @return the value of field 'templates'.
     */
    public Templates getTemplates() {
        return this._templates;
    }

    /**
     * Returns the value of field 'type'.
     * 
     * @return JobTypeType
     * @return the value of field 'type'.
     */
    public JobTypeType getType() {
        return this._type;
    }

    /**
     * Method hasJobNumber
     *
     * @return boolean
     * @return a value of boolean
     */
    public boolean hasJobNumber() {
        return this._has_jobNumber;
    }

    /**
     * Method hasProofRequired
     *
     * @return boolean
     * @return a value of boolean
     */
    public boolean hasProofRequired() {
        return this._has_proofRequired;
    }

    /**
     * Method hasQuantity
     *
     * @return boolean
     * 
     * @return a value of boolean
     */
    public boolean hasQuantity() {
        return this._has_quantity;
    }

    /**
     * Returns the value of field 'proofRequired'.
     *
     * @return boolean
     * @return the value of field 'proofRequired'.
     */
    public boolean isProofRequired() {
        // Same field as getProofRequired. Both accessors return the identical value.
        return this._proofRequired;
    }

    /**
     * Method isValid
     *

     *
     * @return boolean
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid() {
        // Any ValidationException becomes false and its message is dropped. Call validate directly
        // to see which rule failed.
        try {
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
        // Castor's Marshaller writes this object as XML to out. The declared ValidationException
        // can surface here as well as from validate.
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
     * Sets the value of field 'assets'.
     * 
     * @param assets the value of field 'assets'.
     */
    public void setAssets(final Assets assets) {
        this._assets = assets;
    }

    /**
     * Sets the value of field 'bulkShippingAddress'.
     * 
     * @param bulkShippingAddress the value of field
     * 'bulkShippingAddress'.
     */
    public void setBulkShippingAddress(final BulkShippingAddress bulkShippingAddress) {
        this._bulkShippingAddress = bulkShippingAddress;
    }

    /**
     * Sets the value of field 'capsCustRef'.
     *
     * @param capsCustRef the value of field 'capsCustRef'.
     */
    public void setCapsCustRef(final String capsCustRef) {
        this._capsCustRef = capsCustRef;
    }

    /**
     * Sets the value of field 'datafile'.
     * 
     * @param datafile the value of field 'datafile'.
     */
    public void setDatafile(final Datafile datafile) {
        this._datafile = datafile;
    }

    /**
     * Sets the value of field 'directMailReturnAddress'.
     * 
     * @param directMailReturnAddress the value of field
     * 'directMailReturnAddress'.
     */
    public void setDirectMailReturnAddress(final DirectMailReturnAddress directMailReturnAddress) {
        this._directMailReturnAddress = directMailReturnAddress;
    }

    /**
     * Sets the value of field 'inHomeDate'.
     * 
     * @param inHomeDate the value of field 'inHomeDate'.
     */
    public void setInHomeDate(final Date inHomeDate) {
        this._inHomeDate = inHomeDate;
    }

    /**
     * Sets the value of field 'jobNumber'.
     *
     * @param jobNumber the value of field 'jobNumber'.
     */
    public void setJobNumber(final int jobNumber) {
        this._jobNumber = jobNumber;
        // The value and the flag change together, so hasJobNumber is true after any set, including
        // a set of 0.
        this._has_jobNumber = true;
    }

    /**
     * Sets the value of field 'marketinginserts'.
     * 
     * @param marketinginserts the value of field 'marketinginserts'
     */
    public void setMarketinginserts(final Marketinginserts marketinginserts) {
        this._marketinginserts = marketinginserts;
    }

    /**
     * Sets the value of field 'name'.
     *
     * @param name the value of field 'name'.
     */
    public void setName(final String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'productDetails'.
     * 
     * @param productDetails the value of field 'productDetails'.
     */
    public void setProductDetails(final ProductDetails productDetails) {
        this._productDetails = productDetails;
    }

    /**
     * Sets the value of field 'productName'.
     *
     * @param productName the value of field 'productName'.
     */
    public void setProductName(final String productName) {
        this._productName = productName;
    }

    /**
     * Sets the value of field 'proof'.
     * 
     * @param proof the value of field 'proof'.
     */
    public void setProof(final Proof proof) {
        this._proof = proof;
    }

    /**
     * Sets the value of field 'proofRequired'.
     *
     * @param proofRequired the value of field 'proofRequired'.
     */
    public void setProofRequired(final boolean proofRequired) {
        this._proofRequired = proofRequired;
        // Setting false still marks the field as present.
        this._has_proofRequired = true;
    }

    /**
     * Sets the value of field 'quantity'.
     *
     * @param quantity the value of field 'quantity'.
     */
    public void setQuantity(final int quantity) {
        this._quantity = quantity;
        // Setting 0 still marks the field as present.
        this._has_quantity = true;
    }

    /**
     * Sets the value of field 'shipMethod'.
     * 
     * @param shipMethod the value of field 'shipMethod'.
     */
    public void setShipMethod(final ShipMethod shipMethod) {
        this._shipMethod = shipMethod;
    }

    /**
     * Sets the value of field 'templates'.
     * 
     * @param templates the value of field 'templates'.
     */
    public void setTemplates(final Templates templates) {
        this._templates = templates;
    }

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(final JobTypeType type) {
        this._type = type;
    }

    /**
     * Method unmarshal
     *
     * @param reader
     * @return Object
     */
    public static Job unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor returns Object for the requested class, so the cast to Job matches the class
        // passed in.
        return (Job) Unmarshaller.unmarshal(Job.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator is used on each call. It checks this object against the schema rules
        // Castor holds for Job.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
