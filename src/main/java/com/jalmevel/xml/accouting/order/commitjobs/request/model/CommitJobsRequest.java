/*
 * Root object of a commit-jobs request: a decimal version, an order number and a Jobs value.
 * Castor reads it from XML through the static unmarshal and writes it through marshal. validate
 * and isValid check it against Castor's rules for the class.
 */
package com.jalmevel.xml.accouting.order.commitjobs.request.model;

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
 * Root of a commit-jobs request, bound to the commitJobsRequest element by
 * CommitJobsRequestDescriptor.
 */
public class CommitJobsRequest implements Serializable {
	/**
	 * BigDecimal keeps the version exactly as written, so 1.1 stays 1.1 without binary rounding.
	 */
	private BigDecimal _version;

	private String _orderNo;

	/**
	 * Null until set. The setters store whatever they are given without checks, so rules are
	 * enforced only by validate.
	 */
	private Jobs _jobs;

	public CommitJobsRequest() {
		super();
	}

	public BigDecimal getVersion() {
		return this._version;
	}

	public void setVersion(BigDecimal version) {
		this._version = version;
	}

	public String getOrderNo() {
		return this._orderNo;
	}

	public void setOrderNo(String orderNo) {
		this._orderNo = orderNo;
	}

	public Jobs getJobs() {
		return this._jobs;
	}

	public void setJobs(Jobs jobs) {
		this._jobs = jobs;
	}

	public boolean isValid() {
		// Starts false and becomes true only after validate returns, so any ValidationException
		// leaves false.
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		// Can fail with ValidationException as well as MarshalException, for example when the
		// request breaks a rule Castor holds for this class.
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public static CommitJobsRequest unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		// Reads the whole document from the Reader and returns its root as this class.
		return (CommitJobsRequest) Unmarshaller.unmarshal(CommitJobsRequest.class, reader);
	}

	public void validate() throws ValidationException {
		// A new Validator per call, so concurrent calls share no validator state.
		Validator validator = new Validator();
		validator.validate(this);
	}
}
