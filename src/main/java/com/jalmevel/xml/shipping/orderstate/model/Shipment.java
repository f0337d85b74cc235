/*
 * Holds one shipment as a Castor-bound bean: the ship method actually used, a weight and a
 * tracking number, each stored as given and null until set. marshal and unmarshal move it to and
 * from XML through Castor's Marshaller and Unmarshaller, and validate runs Castor's Validator on
 * the current values, with isValid reporting the result as a boolean.
 */
package com.jalmevel.xml.shipping.orderstate.model;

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
 * A shipment: how it was sent, its weight and tracking number (see ShipmentDescriptor).
 */
public class Shipment implements Serializable {
	private String _actualShipMethod;

	/**
	 * A BigDecimal keeps the weight's digits exactly; the class attaches no unit and checks no
	 * range.
	 */
	private BigDecimal _weight;

	private String _trackingNumber;

	public Shipment() {
		super();
	}

	public String getActualShipMethod() {
		return this._actualShipMethod;
	}

	public void setActualShipMethod(String actualShipMethod) {
		this._actualShipMethod = actualShipMethod;
	}

	public BigDecimal getWeight() {
		return this._weight;
	}

	public void setWeight(BigDecimal weight) {
		this._weight = weight;
	}

	public String getTrackingNumber() {
		return this._trackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		this._trackingNumber = trackingNumber;
	}

	/**
	 * Returns false only for a ValidationException; other exceptions raised while validating still
	 * propagate.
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

	public static Shipment unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Shipment) Unmarshaller.unmarshal(Shipment.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
