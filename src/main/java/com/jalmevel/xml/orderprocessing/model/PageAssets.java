/*
 * Keeps a page's assets in the order they are added, and lets Castor write them to XML, read them
 * back and validate them. Assets are added one at a time, read out as an array copy, and can all
 * be cleared at once. There is no way to remove a single asset.
 */
package com.jalmevel.xml.orderprocessing.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * The pageAssets element: the assets of a page (see PageAssetsDescriptor).
 */
public class PageAssets implements Serializable {
	private List<PageAsset> _pageAssetList = new ArrayList<PageAsset>();

	public PageAssets() {
		super();
	}

	public void addPageAsset(PageAsset vPageAsset) {
		_pageAssetList.add(vPageAsset);
	}

	/**
	 * Builds a new array on each call. For example, after adding two assets and then calling
	 * removeAllPageAsset, it returns a zero-length array, never null.
	 */
	public PageAsset[] getPageAsset() {
		return _pageAssetList.toArray(new PageAsset[_pageAssetList.size()]);
	}

	public void removeAllPageAsset() {
		_pageAssetList.clear();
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

	public static PageAssets unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (PageAssets) Unmarshaller.unmarshal(PageAssets.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
