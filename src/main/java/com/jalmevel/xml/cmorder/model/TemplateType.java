/*
 * Holds a template's SKU, its preprocess switch and its location, and lets callers validate them
 * through Castor. The preprocess switch is a primitive boolean paired with a presence flag, so an
 * unset value can be told apart from false. setPreprocessTemplate and deletePreprocessTemplate
 * keep the two in step.
 */
package com.jalmevel.xml.cmorder.model;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

/**
 * Base type of a template: its SKU, whether it is preprocessed, and its required location (see
 * TemplateTypeDescriptor).
 */
public abstract class TemplateType implements Serializable {
	private String _templateSKU;

	private boolean _preprocessTemplate;

	/**
	 * True only after setPreprocessTemplate and until deletePreprocessTemplate is called. On a new
	 * object it is false, and getPreprocessTemplate returns false as well.
	 */
	private boolean _has_preprocessTemplate;

	private String _location;

	public TemplateType() {
		super();
	}

	public String getTemplateSKU() {
		return this._templateSKU;
	}

	public void setTemplateSKU(String templateSKU) {
		this._templateSKU = templateSKU;
	}

	/**
	 * Clears only the presence flag; the stored value stays. For example, after setting true and
	 * then deleting, getPreprocessTemplate returns true while hasPreprocessTemplate returns false.
	 */
	public void deletePreprocessTemplate() {
		this._has_preprocessTemplate = false;
	}

	public boolean getPreprocessTemplate() {
		return this._preprocessTemplate;
	}

	public boolean hasPreprocessTemplate() {
		return this._has_preprocessTemplate;
	}

	public void setPreprocessTemplate(boolean preprocessTemplate) {
		this._preprocessTemplate = preprocessTemplate;
		this._has_preprocessTemplate = true;
	}

	public String getLocation() {
		return this._location;
	}

	public void setLocation(String location) {
		this._location = location;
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

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
