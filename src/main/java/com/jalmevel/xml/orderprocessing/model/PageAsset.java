/*
 * Places one asset on a page. It holds the ID of the asset it refers to, the ID of the page it
 * refers to, a Transformation and a Roi. Castor writes it to XML, reads it back and validates it.
 * The Transformation and Roi objects are kept by reference, so edits to them after they are set
 * show up in the next marshal.
 */
package com.jalmevel.xml.orderprocessing.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * An asset placed on a page: the asset it refers to, its transformation and its region of
 * interest (see PageAssetDescriptor).
 */
public class PageAsset implements Serializable {
	/**
	 * Names the referenced asset by ID. Nothing here checks that an asset with that ID exists.
	 */
	private String _refAssetID;

	/**
	 * ID of the page this asset refers to. Like refAssetID, it is a free string until validation.
	 */
	private String _pageRefID;

	private Transformation _transformation;

	private Roi _roi;

	public PageAsset() {
		super();
	}

	public String getRefAssetID() {
		return this._refAssetID;
	}

	public void setRefAssetID(String refAssetID) {
		this._refAssetID = refAssetID;
	}

	public String getPageRefID() {
		return this._pageRefID;
	}

	public void setPageRefID(String pageRefID) {
		this._pageRefID = pageRefID;
	}

	public Transformation getTransformation() {
		return this._transformation;
	}

	public void setTransformation(Transformation transformation) {
		this._transformation = transformation;
	}

	public Roi getRoi() {
		return this._roi;
	}

	public void setRoi(Roi roi) {
		this._roi = roi;
	}

	public boolean isValid() {
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public static PageAsset unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (PageAsset) Unmarshaller.unmarshal(PageAsset.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
