/*
 * Stands for a marketing insert of a job and holds no fields. Each method passes the object, or
 * the class in the case of unmarshal, to one static Castor call that writes, reads or validates
 * the XML.
 */
package com.jalmevel.xml.oms.cmorder.model;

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
 * A marketing insert of a job.
 */
public class Marketinginsert implements Serializable {
	public Marketinginsert() {
		super();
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

	/**
	 * Sends the XML to the handler as SAX events rather than as text to a Writer, and declares
	 * IOException alongside the Castor exceptions.
	 */
	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public static Marketinginsert unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Marketinginsert) Unmarshaller.unmarshal(Marketinginsert.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
