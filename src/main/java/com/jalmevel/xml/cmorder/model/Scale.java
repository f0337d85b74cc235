/*
 * Holds how a page asset is scaled as one scale-type value, with Castor calls to write it to XML,
 * read it back and validate it. The getter and setter share that field. Validation and marshalling
 * act on whatever the field holds at the time they run.
 */
package com.jalmevel.xml.cmorder.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import com.jalmevel.xml.cmorder.model.types.ScaleTypeType;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * The scale of a page asset.
 */
public class Scale implements Serializable {
	private ScaleTypeType _type;

	public Scale() {
		super();
	}

	public ScaleTypeType getType() {
		return this._type;
	}

	/**
	 * Stores the value as given, null included; no check runs until validate or marshal is called.
	 */
	public void setType(ScaleTypeType type) {
		this._type = type;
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

	public static Scale unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Scale) Unmarshaller.unmarshal(Scale.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
