/*
 * Holds an ordered, growable list of Page objects and reads and writes it as XML through the
 * Castor Marshaller and Unmarshaller. The constructor creates the list empty and nothing replaces
 * it, so every accessor uses it directly. Indexed reads and writes check bounds and build their
 * own message, while index-based adds and removals rely on ArrayList's own checks. isValid wraps
 * validate so callers can test an instance without handling ValidationException.
 */
package com.jalmevel.xml.render.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class PagesType implements Serializable {
	private List<Page> _pageList;

	public PagesType() {
		_pageList = new ArrayList<Page>();
	}

	// ---------/
	// - Methods -
	// ---------/

	public void addPage(Page vPage) throws IndexOutOfBoundsException {
		_pageList.add(vPage);
	}

	/**
	 * ArrayList accepts an index equal to the size, so this inserts anywhere from 0 to
	 * getPageCount(), one slot wider than setPage allows.
	 */
	public void addPage(int index, Page vPage)
			throws IndexOutOfBoundsException {
		_pageList.add(index, vPage);
	}

	public Enumeration<? extends Page> enumeratePage() {
		return Collections.enumeration(_pageList);
	}

	public Page getPage(int index) throws IndexOutOfBoundsException {
		// On an empty list the message reads range [0..-1], because size minus one is printed as
		// computed.
		if (index < 0 || index >= _pageList.size())
			throw new IndexOutOfBoundsException("getPage: Index value '" + index
					+ "' not in range [0.." + (_pageList.size() - 1) + "]");

		return _pageList.get(index);
	}

	public Page[] getPage() {
		int size = _pageList.size();
		Page[] mArray = new Page[size];
		// The array is sized exactly, so toArray fills and returns that same array; it is a fresh
		// copy on each call, though the Page objects in it are shared with the list.
		return (Page[]) _pageList.toArray(mArray);
	}

	public int getPageCount() {
		return _pageList.size();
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

	public Iterator<? extends Page> iteratePage() {
		return _pageList.iterator();
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {

		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {

		Marshaller.marshal(this, handler);
	}

	public void removeAllPage() {
		_pageList.clear();
	}

	public boolean removePage(Page vPage) {
		// Matches with equals and removes only the first equal page, returning false when none is
		// found.
		boolean removed = _pageList.remove(vPage);
		return removed;
	}

	public Page removePageAt(int index) {
		Object obj = _pageList.remove(index);
		return (Page) obj;
	}

	public void setPage(int index, Page vPage)
			throws IndexOutOfBoundsException {
		if (index < 0 || index >= _pageList.size())
			throw new IndexOutOfBoundsException("setPage: Index value '" + index
					+ "' not in range [0.." + (_pageList.size() - 1) + "]");

		_pageList.set(index, vPage);
	}

	public void setPage(Page[] vPageArray) {

		_pageList.clear();

		for (int i = 0; i < vPageArray.length; i++) {
			_pageList.add(vPageArray[i]);
		}
	}

	public static PagesType unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (PagesType) Unmarshaller.unmarshal(PagesType.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();

		validator.validate(this);
	}
}
