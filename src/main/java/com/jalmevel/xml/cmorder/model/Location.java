package com.jalmevel.xml.cmorder.model;

import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Adds Castor entry points to the fields inherited from LocationType. The overrides pass Location
 * itself, so Castor handles it as Location rather than LocationType.
 */
public class Location extends com.jalmevel.xml.cmorder.model.LocationType implements java.io.Serializable {


    public Location() {
        super();
    }

    /**
     * Method isValid
     *

     *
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
        // Marshals with Location's own class, so XML is produced as a Location rather than a
        // LocationType.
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
     */
    public static Location unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Returns Location, not LocationType, because Location.class is what Castor is asked to
        // build.
        return (Location) Unmarshaller.unmarshal(Location.class, reader);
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
        // Fresh Validator per call, checking against the rules Castor holds for Location.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
