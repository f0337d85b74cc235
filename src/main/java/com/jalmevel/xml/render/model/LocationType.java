/*
 * An abstract holder of a location's type and path strings. Its marshal and validate calls go
 * through Castor's class descriptor.
 */
package com.jalmevel.xml.render.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Base type of a location: the type attribute and the required path element (see
 * LocationTypeDescriptor).
 */
public abstract class LocationType implements Serializable {
	/**
	 * Written as the type attribute; null until set.
	 */
	private String _type;

	/**
	 * The path value. The setter stores it as given, with no trimming or checks.
	 */
	private String _path;

	public LocationType() {
		super();
	}

	public String getType() {
		return this._type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getPath() {
		return this._path;
	}

	public void setPath(String path) {
		this._path = path;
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

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
