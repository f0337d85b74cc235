/*
 * Holds one page as a Castor-bound bean: plain getters and setters for its number, template SKU,
 * size and assets, plus methods that hand the whole object to Castor. marshal writes this object
 * as XML to a Writer or a SAX ContentHandler, unmarshal builds a new Page from a Reader, and
 * validate runs Castor's Validator over the current field values, which isValid reports as a
 * boolean. Nested assets go through the PageAssets object in _pageAssets, which stays null until
 * set.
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
 * One page of a product: its number, template and size, and the assets placed on it.
 */
public class Page implements Serializable {
	private String _pageNumber;

	private String _templateSKU;

	/**
	 * Width and height are primitive floats, so a page that was never given a size reads as 0.0,
	 * not null.
	 */
	private float _width;

	private float _height;

	/**
	 * Setting this stores the caller's object itself, so later changes to that PageAssets show up
	 * in this page.
	 */
	private PageAssets _pageAssets;

	public Page() {
		super();
	}

	public String getPageNumber() {
		return this._pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this._pageNumber = pageNumber;
	}

	public String getTemplateSKU() {
		return this._templateSKU;
	}

	public void setTemplateSKU(String templateSKU) {
		this._templateSKU = templateSKU;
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

	public PageAssets getPageAssets() {
		return this._pageAssets;
	}

	public void setPageAssets(PageAssets pageAssets) {
		this._pageAssets = pageAssets;
	}

	/**
	 * Only a ValidationException becomes false; any other exception raised during validation still
	 * reaches the caller.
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

	public static Page unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Page) Unmarshaller.unmarshal(Page.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
