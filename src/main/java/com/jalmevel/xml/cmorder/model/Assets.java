/*
 * Holds a job's assets element for Castor XML binding. It declares no fields, and offers marshal
 * to a Writer or ContentHandler, a static unmarshal from a Reader, and validate, with isValid as a
 * boolean form of validate.
 */
package com.jalmevel.xml.cmorder.model;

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
 * The assets of a job.
 */
public class Assets implements Serializable {
	public Assets() {
		super();
	}

	public boolean isValid() {
		// Swallows the ValidationException from validate and reports it as false.
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		// Signature allows a ValidationException here too, so writing can fail on an object that
		// breaks its rules.
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public static Assets unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		// Castor builds an Assets from the Reader's XML; the cast holds because that class is
		// passed in.
		return (Assets) Unmarshaller.unmarshal(Assets.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
