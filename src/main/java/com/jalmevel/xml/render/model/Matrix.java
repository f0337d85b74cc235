/*
 * An abstract base holding six float transform coefficients. It offers only validate and isValid,
 * with no marshal or unmarshal of its own.
 */
package com.jalmevel.xml.render.model;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Base type of a transform: the affine matrix A, B, C, D and the translation Tx, Ty.
 */
public abstract class Matrix implements Serializable {
	/**
	 * All six fields default to 0. A fresh instance is the zero matrix, not the identity, until A
	 * and D are set to 1.
	 */
	private float _a;

	private float _b;

	private float _c;

	private float _d;

	/**
	 * The translation terms, stored apart from the four matrix coefficients.
	 */
	private float _tx;

	private float _ty;

	public Matrix() {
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
	 * Only ValidationException yields false; other exceptions propagate.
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

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
