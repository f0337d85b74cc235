/*
 * Carries a product's data (a Datafile, a ProductDetails, a name and a decimal version) and reads
 * and writes itself as XML with Castor. Every field starts null, and the setters store whatever
 * reference they get, including null, without checks. validate hands the whole object to a Castor
 * Validator, and isValid turns a failure there into false.
 */
package com.jalmevel.xml.render.model;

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

public class Product implements Serializable {
	private Datafile _datafile;

	private ProductDetails _productDetails;

	private String _productName;

	private BigDecimal _version;

	public Product() {
		super();
	}

	// ----------/
	// - Methods -
	// ----------/

	public Datafile getDatafile() {
		return this._datafile;
	}

	public ProductDetails getProductDetails() {
		return this._productDetails;
	}

	public String getProductName() {
		return this._productName;
	}

	public BigDecimal getVersion() {
		return this._version;
	}

	/**
	 * Only ValidationException is caught and reported as false; any other runtime exception from
	 * validate still propagates.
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

	public void setDatafile(Datafile datafile) {
		this._datafile = datafile;
	}

	public void setProductDetails(ProductDetails productDetails) {
		this._productDetails = productDetails;
	}

	public void setProductName(String productName) {
		this._productName = productName;
	}

	public void setVersion(BigDecimal version) {
		this._version = version;
	}

	public static Product unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		// The cast holds because Castor is asked to build an instance of Product.class from the
		// reader.
		return (Product) Unmarshaller.unmarshal(Product.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
