package com.jalmevel.xml.cmorder.model;

import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Places one asset on one page. The page and the asset are referred to by string IDs, and nothing
 * here checks that those IDs exist. Position, rotation and scale are separate objects that stay
 * null until set.
 */
public class PageAsset implements java.io.Serializable {


    /**
     * Plain string reference to a page. It is stored as given, including null or empty.
     */
    private String _pageRefID;

    /**
     * Plain string reference to an asset. It is stored as given, including null or empty.
     */
    private String _refAssetID;

    private Position _position;

    private Rotation _rotation;

    private Scale _scale;

    public PageAsset() {
        super();
    }

    /**
     * Returns the value of field 'pageRefID'.
     * 
     * @return String
     * @return the value of field 'pageRefID'.
     */
    public String getPageRefID() {
        return this._pageRefID;
    }

    /**
     * Returns the value of field 'position'.
     * 
     * @return Position
     * @return the value of field 'position'.
     */
    public Position getPosition() {
        return this._position;
    }

    /**
     * Returns the value of field 'refAssetID'.
     * 
     * @return String
     * @return the value of field 'refAssetID'.
     */
    public String getRefAssetID() {
        return this._refAssetID;
    }

    /**
     * Returns the value of field 'rotation'.
     * 
     * @return Rotation
     * @return the value of field 'rotation'.
     */
    public Rotation getRotation() {
        return this._rotation;
    }

    /**
     * Returns the value of field 'scale'.
     * 
     * @return Scale
     * @return the value of field 'scale'.
     */
    public Scale getScale() {
        return this._scale;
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
            // Any ValidationException becomes false and its message is dropped. Call validate to
            // see the reason.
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
        // Castor's Marshaller writes this object to out as XML.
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
     * Sets the value of field 'pageRefID'.
     * 
     * @param pageRefID the value of field 'pageRefID'.
     */
    public void setPageRefID(final String pageRefID) {
        this._pageRefID = pageRefID;
    }

    /**
     * Sets the value of field 'position'.
     * 
     * @param position the value of field 'position'.
     */
    public void setPosition(final Position position) {
        // Stores the caller's Position reference, not a copy.
        this._position = position;
    }

    /**
     * Sets the value of field 'refAssetID'.
     * 
     * @param refAssetID the value of field 'refAssetID'.
     */
    public void setRefAssetID(final String refAssetID) {
        this._refAssetID = refAssetID;
    }

    /**
     * Sets the value of field 'rotation'.
     * 
     * @param rotation the value of field 'rotation'.
     */
    public void setRotation(final Rotation rotation) {
        this._rotation = rotation;
    }

    /**
     * Sets the value of field 'scale'.
     * 
     * @param scale the value of field 'scale'.
     */
    public void setScale(final Scale scale) {
        this._scale = scale;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     * @return Object
     */
    public static PageAsset unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        // Castor returns Object, so the result is cast to PageAsset, matching the class passed in.
        return (PageAsset) Unmarshaller.unmarshal(PageAsset.class, reader);
    }

    /**
     * Method validate
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        // Fresh Validator per call, checking this object against the rules Castor holds for
        // PageAsset.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
