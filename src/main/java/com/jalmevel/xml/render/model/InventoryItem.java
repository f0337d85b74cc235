/*
 * Holds a SKU and an optional count for Castor to marshal, unmarshal and validate. Because the
 * count is a primitive int, the _has_count flag records whether it was ever set.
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
 * An item of a product's inventory list: a SKU and its count (see InventoryItemDescriptor).
 */
public class InventoryItem implements Serializable {
	private String _sku;

	/**
	 * A primitive, so 0 cannot mean absent; _has_count carries presence.
	 */
	private int _count;

	private boolean _has_count;

	public InventoryItem() {
		super();
	}

	public String getSku() {
		return this._sku;
	}

	public void setSku(String sku) {
		this._sku = sku;
	}

	/**
	 * Clears only the flag. After setCount(5) then deleteCount(), hasCount() is false, yet
	 * getCount() still returns 5.
	 */
	public void deleteCount() {
		this._has_count = false;
	}

	public int getCount() {
		return this._count;
	}

	/**
	 * True only after setCount and until deleteCount. A fresh item gives false here and 0 from
	 * getCount.
	 */
	public boolean hasCount() {
		return this._has_count;
	}

	/**
	 * Setting 0 still counts as present: setCount(0) makes hasCount() true.
	 */
	public void setCount(int count) {
		this._count = count;
		this._has_count = true;
	}

	/**
	 * Returns false only on ValidationException.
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

	public static InventoryItem unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (InventoryItem) Unmarshaller.unmarshal(InventoryItem.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
