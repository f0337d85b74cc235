/*
 * Records how an order's status is reported as one status-method value, with Castor calls to write
 * it to XML, read it back and validate it. The value lives in one field that is null until set.
 * Every Castor call acts on what that field holds when it is called.
 */
package com.jalmevel.xml.cmorder.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import com.jalmevel.xml.cmorder.model.types.StatusStatusMethodType;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * How the status of an order is reported.
 */
public class Status implements Serializable {
	private StatusStatusMethodType _statusMethod;

	public Status() {
		super();
	}

	public StatusStatusMethodType getStatusMethod() {
		return this._statusMethod;
	}

	/**
	 * Overwrites any earlier value; passing null returns the object to the state it has when new.
	 */
	public void setStatusMethod(StatusStatusMethodType statusMethod) {
		this._statusMethod = statusMethod;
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

	public static Status unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Status) Unmarshaller.unmarshal(Status.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
