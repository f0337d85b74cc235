/*
 * Gives the bulk shipping address its own class so Castor can map it as a distinct XML element,
 * while everything else comes from AddressType. Each override passes this subclass to Castor's
 * Marshaller or Validator, and unmarshal reads XML directly into a BulkShippingAddress.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class BulkShippingAddress extends com.jalmevel.xml.oms.cmorder.model.AddressType  implements java.io.Serializable {


      //-----------/
     //- Methods -/
    //-----------/

    @Override
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only a ValidationException is turned into false; other exceptions from the validator
            // still propagate.
            return false;
        }
        return true;
    }

    @Override
    public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    @Override
    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public static com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The class argument tells Castor which type to build, so the cast matches the object it
        // returns.
        return (com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.BulkShippingAddress.class, reader);
    }

    @Override
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
