/*
 * Gives the direct-mail return address its own class so Castor can map it as a separate XML
 * element, while everything else comes from AddressType. The overrides pass this subclass to
 * Castor's Marshaller and Validator, and unmarshal builds a DirectMailReturnAddress from a reader.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class DirectMailReturnAddress extends com.jalmevel.xml.oms.cmorder.model.AddressType  implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public DirectMailReturnAddress()
    {
        // Runs AddressType's constructor so whatever state it sets up is ready before Castor fills
        // the object.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    @Override
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Reports false only for ValidationException; any runtime exception from the validator
            // is not caught.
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

    public static com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds an instance of the class it is given, so the cast matches what it returns.
        return (com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.DirectMailReturnAddress.class, reader);
    }

    @Override
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
