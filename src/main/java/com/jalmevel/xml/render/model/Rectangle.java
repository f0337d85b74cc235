/*
 * Describes a rectangle by four float values (left, up, width and height) on top of the id and
 * style inherited from Shape, with Castor XML marshalling. A primitive float cannot be null, so
 * each value is paired with a has-flag that records whether it was set. Setters store the value
 * and raise the flag; the delete methods lower it.
 */
package com.jalmevel.xml.render.model;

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

public class Rectangle extends Shape implements Serializable {
	/**
	 * Defaults to 0.0f until setHeight is called; read hasHeight to tell a real zero from an unset
	 * value.
	 */
	private float _height;

	private boolean _has_height;

	private float _left;

	private boolean _has_left;

	private float _up;

	private boolean _has_up;

	private float _width;

	private boolean _has_width;

	public Rectangle() {
		super();
	}

	// ----------/
	// - Methods -
	// ----------/

	public void deleteHeight() {
		// Only the flag is cleared and the stored number stays, so after setHeight(2.5f) then
		// deleteHeight(), hasHeight() is false while getHeight() still returns 2.5.
		this._has_height = false;
	}

	public void deleteLeft() {
		this._has_left = false;
	}

	public void deleteUp() {
		this._has_up = false;
	}

	public void deleteWidth() {
		this._has_width = false;
	}

	/**
	 * Returns the stored value whether or not the flag is set, so check hasHeight first.
	 */
	public float getHeight() {
		return this._height;
	}

	public float getLeft() {
		return this._left;
	}

	public float getUp() {
		return this._up;
	}

	public float getWidth() {
		return this._width;
	}

	public boolean hasHeight() {
		return this._has_height;
	}

	public boolean hasLeft() {
		return this._has_left;
	}

	public boolean hasUp() {
		return this._has_up;
	}

	public boolean hasWidth() {
		return this._has_width;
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

	public void setHeight(float height) {
		this._height = height;
		this._has_height = true;
	}

	public void setLeft(float left) {
		this._left = left;
		this._has_left = true;
	}

	public void setUp(float up) {
		this._up = up;
		this._has_up = true;
	}

	public void setWidth(float width) {
		this._width = width;
		this._has_width = true;
	}

	public static Rectangle unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Rectangle) Unmarshaller.unmarshal(Rectangle.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
