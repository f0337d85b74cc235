package com.jalmevel.xml.cmorder.model;

import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Adds Castor entry points to the fields inherited from PageType. Each override passes Page
 * itself, so Castor handles it as Page rather than PageType.
 */
public class Page extends com.jalmevel.xml.cmorder.model.PageType implements java.io.Serializable {


    public Page() {
        super();
    }

    /**
     * Method isValid
     * 
     * @return boolean
     * @return boolean
     * @return true if this object is valid according to the
     * schema
     */
    @Override
    public boolean isValid() {
        try {
            // Dispatches to the validate override below. Any ValidationException becomes false.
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
    @Override
    public void marshal(final Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Marshals using Page's own class, so XML is produced as Page rather than PageType.
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     * @return void
     */
    @Override
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
            org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     * @return Object
     */
    public static Page unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Returns Page, not PageType, because Page.class is what Castor is asked to build.
        return (Page) Unmarshaller.unmarshal(Page.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    @Override
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        // Fresh Validator per call, checking against the rules Castor holds for Page.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
