/*
 * Holds an order's version, order number and product details, and uses Castor to write the order
 * to XML, read it back and validate it. The three fields are plain properties that start as null.
 * The ProductDetails object is held by reference, not copied, so changes made through either
 * reference are seen by both.
 */
package com.jalmevel.xml.orderprocessing.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * A commercial order: its version, number and product details.
 */
public class Order implements Serializable {
	/**
	 * A BigDecimal keeps the scale it is given, so 1.1 and 1.10 are not equal under equals. Use
	 * compareTo to compare versions by value.
	 */
	private BigDecimal _version;

	private String _orderNumber;

	private ProductDetails _productDetails;

	public Order() {
		super();
	}

	public BigDecimal getVersion() {
		return this._version;
	}

	public void setVersion(BigDecimal version) {
		this._version = version;
	}

	public String getOrderNumber() {
		return this._orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this._orderNumber = orderNumber;
	}

	public ProductDetails getProductDetails() {
		return this._productDetails;
	}

	public void setProductDetails(ProductDetails productDetails) {
		this._productDetails = productDetails;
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

	/**
	 * Castor builds the order from the reader's XML, and the result is cast to Order.
	 */
	public static Order unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Order) Unmarshaller.unmarshal(Order.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
