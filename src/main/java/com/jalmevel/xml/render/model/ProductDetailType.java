/*
 * Abstract base for product detail data: a cover, an inventory item list, pages, a SKU string and
 * a template string, each a plain nullable field read and written through accessors. It has no XML
 * entry points of its own; subclasses such as ProductDetails add marshal and unmarshal and inherit
 * these fields.
 */
package com.jalmevel.xml.render.model;

import java.io.Serializable;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;

public abstract class ProductDetailType implements Serializable {
	private Cover _cover;

	private InventoryItemList _inventoryItemList;

	private Pages _pages;

	private String _sku;

	private String _template;

	public ProductDetailType() {
		super();
	}

	// ----------/
	// - Methods -
	// ----------/

	public Cover getCover() {
		return this._cover;
	}

	public InventoryItemList getInventoryItemList() {
		return this._inventoryItemList;
	}

	public Pages getPages() {
		return this._pages;
	}

	public String getSku() {
		return this._sku;
	}

	public String getTemplate() {
		return this._template;
	}

	/**
	 * validate is called virtually, so a subclass override is what runs here.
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

	public void setCover(Cover cover) {
		this._cover = cover;
	}

	public void setInventoryItemList(InventoryItemList inventoryItemList) {
		this._inventoryItemList = inventoryItemList;
	}

	public void setPages(Pages pages) {
		this._pages = pages;
	}

	public void setSku(String sku) {
		this._sku = sku;
	}

	public void setTemplate(String template) {
		this._template = template;
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
