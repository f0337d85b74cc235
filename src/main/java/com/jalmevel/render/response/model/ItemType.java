/*
 * Abstract base of render result items, with Castor helpers to write an item as XML and to check
 * it. Being abstract, it has no unmarshal of its own and no fields.
 */
package com.jalmevel.render.response.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Base type of an item of a render result.
 */
public abstract class ItemType implements Serializable {
	public ItemType() {
		super();
	}

	public boolean isValid() {
		// Returns false instead of throwing when validate raises a ValidationException.
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		// Castor's Marshaller works from the runtime class of this, so a subclass instance is
		// written as that subclass.
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		// Fails with a ValidationException when the object breaks a rule Castor holds for its
		// class.
		validator.validate(this);
	}
}
