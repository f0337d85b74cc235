/*
 * Holds one adjustment as an optional integer quantity, a type string and a decimal value, which
 * Castor converts to and from XML. A presence flag records whether the quantity was ever set.
 * validate runs Castor's Validator over the object, and isValid turns that check into a true or
 * false answer.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class Adjustment implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private int _quantity;

    /**
     * An int cannot be null, so this flag tells an unset quantity apart from an explicit 0;
     * setQuantity raises it and deleteQuantity clears it.
     */
    private boolean _has_quantity;

    private java.lang.String _type;

    private java.math.BigDecimal _value;


      //----------------/
     //- Constructors -/
    //----------------/

    public Adjustment()
    {
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteQuantity()
    {
        // Only the flag is cleared, so getQuantity still returns the last stored number; check
        // hasQuantity before trusting it.
        this._has_quantity= false;
    }

    public int getQuantity()
    {
        return this._quantity;
    }

    public java.lang.String getType()
    {
        return this._type;
    }

    public java.math.BigDecimal getValue()
    {
        return this._value;
    }

    public boolean hasQuantity()
    {
        return this._has_quantity;
    }

    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only a ValidationException becomes false; any other exception raised during
            // validation still reaches the caller.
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
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void setQuantity(int quantity)
    {
        this._quantity = quantity;
        this._has_quantity = true;
    }

    public void setType(java.lang.String type)
    {
        this._type = type;
    }

    public void setValue(java.math.BigDecimal value)
    {
        this._value = value;
    }

    public static com.jalmevel.xml.oms.cmorder.model.Adjustment unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Reads XML from the reader into a new Adjustment; malformed or invalid input surfaces as
        // the declared Castor exceptions.
        return (com.jalmevel.xml.oms.cmorder.model.Adjustment)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.Adjustment.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
