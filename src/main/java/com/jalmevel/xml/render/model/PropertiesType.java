/*
 * Abstract base that gives its subclasses Castor validation only: validate checks the concrete
 * subclass instance and isValid reports it as a boolean, with no marshal methods here.
 */
package com.jalmevel.xml.render.model;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Base type of the properties element.
 */
public abstract class PropertiesType implements Serializable {
	public PropertiesType() {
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

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
