/*
 * Carries one job's data for Castor XML mapping: identifiers, product names and references,
 * quantity, price, an in-home date, a proof flag, a job type, and nested objects for the data
 * file, marketing inserts, proof, two addresses, ship method and adjustments. Setters and getters
 * store and return each value as given. Each of the three primitive fields also keeps a presence
 * flag, raised by its setter and cleared by its delete method. marshal writes the object through
 * Castor, unmarshal builds one from a reader, and validate checks it with Castor's Validator,
 * which isValid reduces to a boolean.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class Job implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.Date _inHomeDate;

    /**
     * This is a primitive int, so its absence is tracked by _has_jobNumber rather than by null.
     */
    private int _jobNumber;

    /**
     * True only after setJobNumber; deleteJobNumber resets it without touching _jobNumber.
     */
    private boolean _has_jobNumber;

    private java.lang.String _name;

    private int _quantity;

    /**
     * Separates an unset quantity from an explicit 0, which the int alone cannot express.
     */
    private boolean _has_quantity;

    /**
     * Stored as a BigDecimal, so prices keep their exact decimal digits; it stays null until
     * setPrice is called.
     */
    private java.math.BigDecimal _price;

    private java.lang.String _productDetails;

    private java.lang.String _productName;

    private java.lang.String _productNameRef;

    private java.lang.String _productSku;

    private java.lang.String _productSkuRef;

    private java.lang.String _capsCustRef;

    private boolean _proofRequired;

    /**
     * Without this flag, an unset proofRequired would look the same as false.
     */
    private boolean _has_proofRequired;

    private com.jalmevel.xml.orderprocessing.model.types.JobTypeType _type;

    private com.jalmevel.xml.oms.cmorder.model.Datafile _datafile;

    /**
     * Nested list wrapper; like every object field here, it is null until its setter runs, because
     * the constructor creates nothing.
     */
    private com.jalmevel.xml.oms.cmorder.model.Marketinginserts _marketinginserts;

    private com.jalmevel.xml.oms.cmorder.model.Proof _proof;

    private com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress _bulkShippingAddress;

    private com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress _directMailReturnAddress;

    private java.lang.String _assetUrl;

    private com.jalmevel.xml.oms.cmorder.model.ShipMethod _shipMethod;

    /**
     * Null until setAdjustments is called; callers reading it must handle a job with no
     * adjustments object.
     */
    private com.jalmevel.xml.oms.cmorder.model.Adjustments _adjustments;


      //----------------/
     //- Constructors -/
    //----------------/

    public Job()
    {
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteJobNumber()
    {
        // Clears only the presence flag, so getJobNumber keeps returning the old number; read
        // hasJobNumber first.
        this._has_jobNumber= false;
    }

    public void deleteProofRequired()
    {
        // Leaves _proofRequired as it was, so after this call both getters may still return true
        // while hasProofRequired returns false.
        this._has_proofRequired= false;
    }

    public void deleteQuantity()
    {
        // The stored quantity survives; only hasQuantity changes to false.
        this._has_quantity= false;
    }

    public com.jalmevel.xml.oms.cmorder.model.Adjustments getAdjustments()
    {
        return this._adjustments;
    }

    public java.lang.String getAssetUrl()
    {
        return this._assetUrl;
    }

    public com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress getBulkShippingAddress()
    {
        return this._bulkShippingAddress;
    }

    public java.lang.String getCapsCustRef()
    {
        return this._capsCustRef;
    }

    public com.jalmevel.xml.oms.cmorder.model.Datafile getDatafile()
    {
        return this._datafile;
    }

    public com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress getDirectMailReturnAddress()
    {
        return this._directMailReturnAddress;
    }

    public java.util.Date getInHomeDate()
    {
        // Returns the stored Date itself, so changing it from outside changes this job's value
        // too.
        return this._inHomeDate;
    }

    public int getJobNumber()
    {
        return this._jobNumber;
    }

    public com.jalmevel.xml.oms.cmorder.model.Marketinginserts getMarketinginserts()
    {
        return this._marketinginserts;
    }

    public java.lang.String getName()
    {
        return this._name;
    }

    public java.math.BigDecimal getPrice()
    {
        return this._price;
    }

    public java.lang.String getProductDetails()
    {
        return this._productDetails;
    }

    public java.lang.String getProductName()
    {
        return this._productName;
    }

    public java.lang.String getProductNameRef()
    {
        return this._productNameRef;
    }

    public java.lang.String getProductSku()
    {
        return this._productSku;
    }

    public java.lang.String getProductSkuRef()
    {
        return this._productSkuRef;
    }

    public com.jalmevel.xml.oms.cmorder.model.Proof getProof()
    {
        return this._proof;
    }

    /**
     * Reads the same field as isProofRequired; both return false when the value was never set, so
     * only hasProofRequired tells unset apart from false.
     */
    public boolean getProofRequired()
    {
        return this._proofRequired;
    }

    public int getQuantity()
    {
        return this._quantity;
    }

    public com.jalmevel.xml.oms.cmorder.model.ShipMethod getShipMethod()
    {
        return this._shipMethod;
    }

    public com.jalmevel.xml.orderprocessing.model.types.JobTypeType getType()
    {
        return this._type;
    }

    public boolean hasJobNumber()
    {
        return this._has_jobNumber;
    }

    public boolean hasProofRequired()
    {
        return this._has_proofRequired;
    }

    public boolean hasQuantity()
    {
        return this._has_quantity;
    }

    public boolean isProofRequired()
    {
        return this._proofRequired;
    }

    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only a ValidationException yields false; other failures still throw.
            return false;
        }
        return true;
    }

    public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The same Castor call as the Writer form, but it emits SAX events to the handler instead
        // of text.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void setAdjustments(com.jalmevel.xml.oms.cmorder.model.Adjustments adjustments)
    {
        // Stores the reference as given, so later changes to that Adjustments object show up in
        // this job, and passing null removes it.
        this._adjustments = adjustments;
    }

    public void setAssetUrl(java.lang.String assetUrl)
    {
        this._assetUrl = assetUrl;
    }

    public void setBulkShippingAddress(com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress bulkShippingAddress)
    {
        this._bulkShippingAddress = bulkShippingAddress;
    }

    public void setCapsCustRef(java.lang.String capsCustRef)
    {
        this._capsCustRef = capsCustRef;
    }

    public void setDatafile(com.jalmevel.xml.oms.cmorder.model.Datafile datafile)
    {
        this._datafile = datafile;
    }

    public void setDirectMailReturnAddress(com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress directMailReturnAddress)
    {
        this._directMailReturnAddress = directMailReturnAddress;
    }

    public void setInHomeDate(java.util.Date inHomeDate)
    {
        // Keeps the caller's Date object, not a copy, so later changes to it show up here.
        this._inHomeDate = inHomeDate;
    }

    public void setJobNumber(int jobNumber)
    {
        this._jobNumber = jobNumber;
        // The flag is raised for every value, including 0, so an explicit 0 is distinguishable
        // from never set.
        this._has_jobNumber = true;
    }

    public void setMarketinginserts(com.jalmevel.xml.oms.cmorder.model.Marketinginserts marketinginserts)
    {
        this._marketinginserts = marketinginserts;
    }

    public void setName(java.lang.String name)
    {
        this._name = name;
    }

    public void setPrice(java.math.BigDecimal price)
    {
        this._price = price;
    }

    public void setProductDetails(java.lang.String productDetails)
    {
        this._productDetails = productDetails;
    }

    public void setProductName(java.lang.String productName)
    {
        this._productName = productName;
    }

    public void setProductNameRef(java.lang.String productNameRef)
    {
        this._productNameRef = productNameRef;
    }

    public void setProductSku(java.lang.String productSku)
    {
        this._productSku = productSku;
    }

    public void setProductSkuRef(java.lang.String productSkuRef)
    {
        this._productSkuRef = productSkuRef;
    }

    public void setProof(com.jalmevel.xml.oms.cmorder.model.Proof proof)
    {
        this._proof = proof;
    }

    public void setProofRequired(boolean proofRequired)
    {
        this._proofRequired = proofRequired;
        // The flag is raised even for false, so an explicit false differs from an unset value when
        // checked through hasProofRequired.
        this._has_proofRequired = true;
    }

    public void setQuantity(int quantity)
    {
        this._quantity = quantity;
        // No range is checked, so 0 or negative quantities are stored and counted as present.
        this._has_quantity = true;
    }

    public void setShipMethod(com.jalmevel.xml.oms.cmorder.model.ShipMethod shipMethod)
    {
        this._shipMethod = shipMethod;
    }

    public void setType(com.jalmevel.xml.orderprocessing.model.types.JobTypeType type)
    {
        this._type = type;
    }

    public static com.jalmevel.xml.oms.cmorder.model.Job unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new Job from the XML; malformed or invalid input surfaces as MarshalException
        // or ValidationException.
        return (com.jalmevel.xml.oms.cmorder.model.Job)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.Job.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
