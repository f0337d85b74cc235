/*
 * Concrete form of PagesType that provides unmarshal, so a pages element can be read from XML. It
 * overrides isValid, marshal and validate with the same Castor calls, passing this object as
 * Pages.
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
 * The pages element, as PagesType describes it.
 */
public class Pages extends PagesType implements Serializable {
	public Pages() {
		super();
	}

	/**
	 * Returns true only if validate completes. A ValidationException becomes false and is not
	 * reported further.
	 */
	@Override
	public boolean isValid() {
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	@Override
	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	@Override
	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	/**
	 * Castor builds the object from the reader's XML, and the result is cast to Pages.
	 */
	public static Pages unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Pages) Unmarshaller.unmarshal(Pages.class, reader);
	}

	@Override
	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
