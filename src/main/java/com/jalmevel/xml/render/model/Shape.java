/*
 * Abstract base for shapes, holding an optional id and style string that stay null until set;
 * Rectangle extends it and adds its own Castor marshalling.
 */
package com.jalmevel.xml.render.model;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

public abstract class Shape implements Serializable {
	private String _id;

	private String _style;

	public Shape() {
		super();
	}

	// ----------/
	// - Methods -
	// ----------/

	public String getId() {
		return this._id;
	}

	public String getStyle() {
		return this._style;
	}

	/**
	 * Catches only ValidationException and turns a failed validate into false.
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

	public void setId(String id) {
		this._id = id;
	}

	public void setStyle(String style) {
		this._style = style;
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
