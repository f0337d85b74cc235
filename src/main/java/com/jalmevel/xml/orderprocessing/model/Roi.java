/*
 * Holds four float bounds of a region of interest, with Castor marshal, unmarshal and validate
 * that go through its class descriptor.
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
 * The region of interest of an asset: the part of it that is shown.
 */
public class Roi implements Serializable {
	/**
	 * Primitive floats start at 0, so an unset Roi reads as a zero-size box at the origin rather
	 * than as null.
	 */
	private float _left;

	/**
	 * The vertical offset, named up. With _left it gives the box's corner, and _width and _height
	 * give its extent.
	 */
	private float _up;

	private float _width;

	private float _height;

	public Roi() {
		super();
	}

	public float getLeft() {
		return this._left;
	}

	public void setLeft(float left) {
		this._left = left;
	}

	public float getUp() {
		return this._up;
	}

	public void setUp(float up) {
		this._up = up;
	}

	public float getWidth() {
		return this._width;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public float getHeight() {
		return this._height;
	}

	public void setHeight(float height) {
		this._height = height;
	}

	/**
	 * A failed ValidationException yields false; other exceptions are not caught.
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

	/**
	 * A static factory that reads one Roi from the Reader. Parse or mapping failures come back as
	 * MarshalException.
	 */
	public static Roi unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Roi) Unmarshaller.unmarshal(Roi.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
