/*
 * Holds six float coefficients of a placement transform, with Castor marshal, unmarshal and
 * validate. The accessors do no arithmetic, so the meaning of the coefficients lives in the code
 * that reads them.
 */
package com.jalmevel.xml.orderprocessing.model;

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
 * How an asset is placed on its page: the affine matrix A, B, C, D and the translation Tx, Ty.
 */
public class Transformation implements Serializable {
	/**
	 * All six fields default to 0. A fresh Transformation is therefore the zero matrix, not the
	 * identity; the identity needs A and D set to 1.
	 */
	private float _a;

	private float _b;

	private float _c;

	private float _d;

	/**
	 * The translation terms, kept apart from the four matrix coefficients.
	 */
	private float _tx;

	private float _ty;

	public Transformation() {
		super();
	}

	public float getA() {
		return this._a;
	}

	public void setA(float a) {
		this._a = a;
	}

	public float getB() {
		return this._b;
	}

	public void setB(float b) {
		this._b = b;
	}

	public float getC() {
		return this._c;
	}

	public void setC(float c) {
		this._c = c;
	}

	public float getD() {
		return this._d;
	}

	public void setD(float d) {
		this._d = d;
	}

	public float getTx() {
		return this._tx;
	}

	public void setTx(float tx) {
		this._tx = tx;
	}

	public float getTy() {
		return this._ty;
	}

	public void setTy(float ty) {
		this._ty = ty;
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

	/**
	 * Reads one Transformation from the Reader, and the cast matches the class passed to Castor.
	 */
	public static Transformation unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Transformation) Unmarshaller.unmarshal(Transformation.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
