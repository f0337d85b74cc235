/*
 * Holds an order's state at its fulfiller as a Castor-bound bean: version, fulfiller and its
 * address, order and suborder ids, whether the order was found, the accept date, a state string,
 * the bulk shipping address, comments and jobs. Getters and setters store values as given, object
 * fields by reference. marshal and unmarshal move the whole object to and from XML through Castor,
 * and validate checks it with Castor's Validator, reported as a boolean by isValid.
 */
package com.jalmevel.xml.shipping.orderstate.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * The state of an order at its fulfiller (see OrderStateDescriptor).
 */
public class OrderState implements Serializable {
	/**
	 * A BigDecimal rather than a float, so a version such as 1.10 keeps its exact digits; null
	 * until set.
	 */
	private BigDecimal _version;

	private String _fulfiller;

	private FulfillerAddress _fulfillerAddress;

	private String _orderNumber;

	/**
	 * A primitive boolean cannot be null, so _has_orderFound records whether it was ever set:
	 * unset and set-to-false both read false from getOrderFound.
	 */
	private boolean _orderFound;

	/**
	 * Becomes true on the first setOrderFound and no method here resets it to false.
	 */
	private boolean _has_orderFound;

	private String _suborderId;

	/**
	 * The setter keeps the caller's Date object, so changing that Date later changes this state's
	 * accept date too.
	 */
	private Date _orderAcceptDate;

	private String _orderState;

	private BulkShippingAddress _bulkShippingAddress;

	private String _comments;

	private Jobs _jobs;

	public OrderState() {
		super();
	}

	public BigDecimal getVersion() {
		return this._version;
	}

	public void setVersion(BigDecimal version) {
		this._version = version;
	}

	public String getFulfiller() {
		return this._fulfiller;
	}

	public void setFulfiller(String fulfiller) {
		this._fulfiller = fulfiller;
	}

	public FulfillerAddress getFulfillerAddress() {
		return this._fulfillerAddress;
	}

	public void setFulfillerAddress(FulfillerAddress fulfillerAddress) {
		this._fulfillerAddress = fulfillerAddress;
	}

	public String getOrderNumber() {
		return this._orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this._orderNumber = orderNumber;
	}

	public boolean getOrderFound() {
		return this._orderFound;
	}

	/**
	 * Tells an order explicitly reported as not found (has true, get false) apart from one where
	 * the flag was never set (both false).
	 */
	public boolean hasOrderFound() {
		return this._has_orderFound;
	}

	/**
	 * Both fields change together; setting false still marks the flag as present.
	 */
	public void setOrderFound(boolean orderFound) {
		this._orderFound = orderFound;
		this._has_orderFound = true;
	}

	public String getSuborderId() {
		return this._suborderId;
	}

	public void setSuborderId(String suborderId) {
		this._suborderId = suborderId;
	}

	public Date getOrderAcceptDate() {
		return this._orderAcceptDate;
	}

	public void setOrderAcceptDate(Date orderAcceptDate) {
		this._orderAcceptDate = orderAcceptDate;
	}

	public String getOrderState() {
		return this._orderState;
	}

	public void setOrderState(String orderState) {
		this._orderState = orderState;
	}

	public BulkShippingAddress getBulkShippingAddress() {
		return this._bulkShippingAddress;
	}

	public void setBulkShippingAddress(BulkShippingAddress bulkShippingAddress) {
		this._bulkShippingAddress = bulkShippingAddress;
	}

	public String getComments() {
		return this._comments;
	}

	public void setComments(String comments) {
		this._comments = comments;
	}

	public Jobs getJobs() {
		return this._jobs;
	}

	public void setJobs(Jobs jobs) {
		this._jobs = jobs;
	}

	/**
	 * Only a ValidationException is turned into false; anything else thrown during validation goes
	 * to the caller.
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

	public static OrderState unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (OrderState) Unmarshaller.unmarshal(OrderState.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
