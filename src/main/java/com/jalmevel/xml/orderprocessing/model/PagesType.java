/*
 * Holds the Page children of a pages element in order and leaves mapping to Castor.
 * PagesTypeDescriptor's handler connects Castor's get, set and reset calls to getPage, addPage and
 * removeAllPage.
 */
package com.jalmevel.xml.orderprocessing.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Base type of the pages of an order: its Page elements in order (see PagesTypeDescriptor).
 */
public abstract class PagesType implements Serializable {
	/**
	 * The list order is document order. ArrayList accepts duplicates and null, so this list
	 * rejects neither.
	 */
	private List<Page> _pageList = new ArrayList<Page>();

	public PagesType() {
		super();
	}

	public void addPage(Page vPage) {
		_pageList.add(vPage);
	}

	/**
	 * Returns a fresh array of exactly the list's size, so changing its slots leaves the list
	 * alone. An empty list gives a zero-length array, never null.
	 */
	public Page[] getPage() {
		return _pageList.toArray(new Page[_pageList.size()]);
	}

	public void removeAllPage() {
		_pageList.clear();
	}

	/**
	 * Only a ValidationException becomes false; any other exception from validate still
	 * propagates.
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
