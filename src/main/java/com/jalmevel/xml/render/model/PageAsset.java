/*
 * Holds one placed asset as a Castor-bound bean: its sequence, type, size, enhancement, location,
 * comments, transform, alpha and shape, each behind a getter and setter that store the value as
 * given. marshal and unmarshal move the object to and from XML through Castor's Marshaller and
 * Unmarshaller. validate applies Castor's Validator to the current values, and isValid wraps that
 * in a boolean. Location, Transform and Shape are separate objects held by reference and stay null
 * until set.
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

/**
 * An asset placed on a page: an image, text or barcode with its size, location, transform,
 * alpha and cutout shape.
 */
public class PageAsset implements Serializable {
	/**
	 * A primitive int, so an asset whose sequence was never set reads as 0, the same as one set to
	 * 0 on purpose.
	 */
	private int _sequence;

	private String _assetType;

	private float _width;

	private float _height;

	private String _enhancement;

	private Location _location;

	private String _comments;

	private Transform _transform;

	/**
	 * Stored as given: no range is enforced here, and an asset never given an alpha reads as 0.0.
	 */
	private float _alpha;

	/**
	 * Like location and transform, the setter keeps the caller's object, not a copy, so edits made
	 * to it later show here.
	 */
	private Shape _shape;

	public PageAsset() {
		super();
	}

	public int getSequence() {
		return this._sequence;
	}

	public void setSequence(int sequence) {
		this._sequence = sequence;
	}

	public String getAssetType() {
		return this._assetType;
	}

	public void setAssetType(String assetType) {
		this._assetType = assetType;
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

	public String getEnhancement() {
		return this._enhancement;
	}

	public void setEnhancement(String enhancement) {
		this._enhancement = enhancement;
	}

	public Location getLocation() {
		return this._location;
	}

	public void setLocation(Location location) {
		this._location = location;
	}

	public String getComments() {
		return this._comments;
	}

	public void setComments(String comments) {
		this._comments = comments;
	}

	public Transform getTransform() {
		return this._transform;
	}

	public void setTransform(Transform transform) {
		this._transform = transform;
	}

	public float getAlpha() {
		return this._alpha;
	}

	public void setAlpha(float alpha) {
		this._alpha = alpha;
	}

	public Shape getShape() {
		return this._shape;
	}

	public void setShape(Shape shape) {
		this._shape = shape;
	}

	/**
	 * Turns validate's ValidationException into false; other runtime failures are not caught.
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

	public static PageAsset unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (PageAsset) Unmarshaller.unmarshal(PageAsset.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
