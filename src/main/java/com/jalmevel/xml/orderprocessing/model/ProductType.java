/*
 * An abstract holder of a product's sku and its Pages child. ProductTypeDescriptor maps sku to an
 * attribute and pages to the only sequence element, and marshal and validate both rely on that
 * mapping.
 */
package com.jalmevel.xml.orderprocessing.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Base type of the product details of an order: the product's SKU and its pages (see
 * ProductTypeDescriptor).
 */
public abstract class ProductType implements Serializable {
	/**
	 * Null until set; written as the sku attribute.
	 */
	private String _sku;

	/**
	 * Stored by reference with no copy, so changes made through getPages show up in this product.
	 */
	private Pages _pages;

	public ProductType() {
		super();
	}

	public String getSku() {
		return this._sku;
	}

	public void setSku(String sku) {
		this._sku = sku;
	}

	public Pages getPages() {
		return this._pages;
	}

	public void setPages(Pages pages) {
		this._pages = pages;
	}

	/**
	 * Returns false only when validate throws ValidationException.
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
