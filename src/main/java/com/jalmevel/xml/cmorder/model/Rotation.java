/*
 * Holds the rotation of a page asset as a single direction value, which Castor writes to XML,
 * reads from XML and validates. The setter and getter share the one field, which stays null until
 * set. marshal, validate and isValid all see whatever value is stored at the moment they run.
 */
package com.jalmevel.xml.cmorder.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import com.jalmevel.xml.cmorder.model.types.RotationDirectionType;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * The rotation of a page asset.
 */
public class Rotation implements Serializable {
	/**
	 * Null on a new object and after setDirection(null). Nothing here checks the value, so any
	 * constraint on it is left to Castor's validation.
	 */
	private RotationDirectionType _direction;

	public Rotation() {
		super();
	}

	public RotationDirectionType getDirection() {
		return this._direction;
	}

	public void setDirection(RotationDirectionType direction) {
		this._direction = direction;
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

	public static Rotation unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Rotation) Unmarshaller.unmarshal(Rotation.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
