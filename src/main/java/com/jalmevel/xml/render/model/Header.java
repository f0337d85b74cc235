/*
 * Pairs a header string with a HeaderHeaderTypeType value and gives Castor marshal, unmarshal and
 * validate for the pair.
 */
package com.jalmevel.xml.render.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import com.jalmevel.xml.orderprocessing.model.types.HeaderHeaderTypeType;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * A variable-data header: its value and type (see HeaderDescriptor).
 */
public class Header implements Serializable {
	/**
	 * Null until set; the setter stores the given string unchanged.
	 */
	private String _headerValue;

	/**
	 * The type comes from the order-processing model's types package, so this render class depends
	 * on that package.
	 */
	private HeaderHeaderTypeType _headerType;

	public Header() {
		super();
	}

	public String getHeaderValue() {
		return this._headerValue;
	}

	public void setHeaderValue(String headerValue) {
		this._headerValue = headerValue;
	}

	public HeaderHeaderTypeType getHeaderType() {
		return this._headerType;
	}

	public void setHeaderType(HeaderHeaderTypeType headerType) {
		this._headerType = headerType;
	}

	/**
	 * Returns false only on ValidationException.
	 */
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

	/**
	 * Reads one Header from the Reader; read or mapping failures surface as MarshalException.
	 */
	public static Header unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Header) Unmarshaller.unmarshal(Header.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
