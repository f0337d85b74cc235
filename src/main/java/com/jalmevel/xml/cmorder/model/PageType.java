/*
 * Abstract base of a page: a page number with a flag saying whether it is set, a template SKU, a
 * Location and PageAssets, plus Castor helpers to write it as XML and to check it. Being abstract,
 * it has no unmarshal of its own.
 */
package com.jalmevel.xml.cmorder.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Base type of a page: its number, template, location and assets.
 */
public abstract class PageType implements Serializable {
	private int _pageNumber;

	/**
	 * An int cannot be null, so this flag records whether a page number was set. It starts false
	 * while the number reads 0.
	 */
	private boolean _has_pageNumber;

	/**
	 * Reference fields stay null until set, and setters accept any value.
	 */
	private String _templateSKU;

	private Location _location;

	private PageAssets _pageAssets;

	public PageType() {
		super();
	}

	public void deletePageNumber() {
		// Clears only the flag. After setPageNumber(3) and this call, getPageNumber still returns
		// 3 while hasPageNumber is false.
		this._has_pageNumber = false;
	}

	public int getPageNumber() {
		// Returns the stored number even when none was set (0 at start), so check hasPageNumber
		// first.
		return this._pageNumber;
	}

	public boolean hasPageNumber() {
		return this._has_pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this._pageNumber = pageNumber;
		// Setting a number also marks it as present, including when the number is 0.
		this._has_pageNumber = true;
	}

	public String getTemplateSKU() {
		return this._templateSKU;
	}

	public void setTemplateSKU(String templateSKU) {
		this._templateSKU = templateSKU;
	}

	public Location getLocation() {
		return this._location;
	}

	public void setLocation(Location location) {
		this._location = location;
	}

	public PageAssets getPageAssets() {
		return this._pageAssets;
	}

	public void setPageAssets(PageAssets pageAssets) {
		this._pageAssets = pageAssets;
	}

	public boolean isValid() {
		// Stays false when validate throws; true only when it returns.
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		// Writes the runtime subclass of this page. A ValidationException can be thrown here too.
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
