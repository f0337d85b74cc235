/*
 * Keeps an ordered list of Header objects and reads and writes it as XML with Castor. The
 * constructor makes the list empty and nothing replaces it, so accessors use it directly. Indexed
 * get and set check bounds and build their own message, while index-based add and remove lean on
 * ArrayList's checks. Enumeration and iteration run over the live list rather than a copy.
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

public class Variabledataheaders implements Serializable {
	private List<Header> _headerList;

	public Variabledataheaders() {
		_headerList = new ArrayList<Header>();
	}

	public void addHeader(Header vHeader) throws IndexOutOfBoundsException {
		_headerList.add(vHeader);
	}

	/**
	 * Valid indexes run from 0 up to and including getHeaderCount(); an index equal to the count
	 * appends.
	 */
	public void addHeader(int index, Header vHeader) throws IndexOutOfBoundsException {
		_headerList.add(index, vHeader);
	}

	public Enumeration<? extends Header> enumerateHeader() {
		return Collections.enumeration(_headerList);
	}

	public Header getHeader(int index) throws IndexOutOfBoundsException {
		if (index < 0 || index >= _headerList.size())
			throw new IndexOutOfBoundsException("getHeader: Index value '" + index
					+ "' not in range [0.." + (_headerList.size() - 1) + "]");

		return _headerList.get(index);
	}

	/**
	 * Returns a new array holding the same Header references, so reordering the array leaves the
	 * list untouched.
	 */
	public Header[] getHeader() {
		int size = _headerList.size();
		Header[] mArray = new Header[size];
		return (Header[]) _headerList.toArray(mArray);
	}

	public int getHeaderCount() {
		return _headerList.size();
	}

	public boolean isValid() {
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
			//-- ignore
		}

		return valid;
	}

	/**
	 * The iterator is fail-fast: adding or removing headers through this class while iterating
	 * throws ConcurrentModificationException on the next step, though the iterator's own remove is
	 * allowed.
	 */
	public Iterator<? extends Header> iterateHeader() {
		return _headerList.iterator();
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllHeader() {
		_headerList.clear();
	}


	public boolean removeHeader(Header vHeader) {
		boolean removed = _headerList.remove(vHeader);
		return removed;
	}


	/**
	 * ArrayList.remove(int) throws IndexOutOfBoundsException for a bad index and shifts later
	 * headers down by one.
	 */
	public Header removeHeaderAt(int index) {
		Object obj = _headerList.remove(index);
		return (Header) obj;
	}


	public void setHeader(int index, Header vHeader) throws IndexOutOfBoundsException {
		if (index < 0 || index >= _headerList.size())
			throw new IndexOutOfBoundsException("setHeader: Index value '" + index + "' not in range [0.." + (_headerList.size() - 1) + "]");

		_headerList.set(index, vHeader);
	}

	/**
	 * The list is cleared before the array's length is read, so a null array leaves the list empty
	 * when the NullPointerException is thrown; null elements are copied in as they are.
	 */
	public void setHeader(Header[] vHeaderArray) {
		//-- copy array
		_headerList.clear();

		for (int i = 0; i < vHeaderArray.length; i++) {
			_headerList.add(vHeaderArray[i]);
		}
	}

	public static Variabledataheaders unmarshal(Reader reader) throws MarshalException, ValidationException {
		return (Variabledataheaders) Unmarshaller.unmarshal(Variabledataheaders.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
