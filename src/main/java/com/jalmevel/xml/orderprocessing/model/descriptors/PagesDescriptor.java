/*
 * Maps the top-level pages element onto the Pages class by reusing the fields of
 * PagesTypeDescriptor. Only the XML name, the element flag and the Java class change.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;

public class PagesDescriptor extends PagesTypeDescriptor {

	/**
	 * These hide the superclass's private fields of the same names; the overridden getters read
	 * these copies.
	 */
	private XMLFieldDescriptor _identity;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName;
	private boolean _elementDefinition;

	public PagesDescriptor() {
		super();
		// Records PagesTypeDescriptor as the base type without flattening its fields into this
		// one; super() has already built them.
		setExtendsWithoutFlatten(new com.jalmevel.xml.orderprocessing.model.descriptors.PagesTypeDescriptor());
		_xmlName = "pages";
		// Set after super() so the element's name and flag replace those of the base type.
		_elementDefinition = true;
	}

	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// With no identity of its own, this returns whatever PagesTypeDescriptor reports.
		return _identity == null
				? super.getIdentity()
				: _identity;
	}

	@Override
	public java.lang.Class getJavaClass() {
		return com.jalmevel.xml.orderprocessing.model.Pages.class;
	}

	@Override
	public java.lang.String getNameSpacePrefix() {
		return _nsPrefix;
	}

	@Override
	public java.lang.String getNameSpaceURI() {
		return _nsURI;
	}

	@Override
	public org.exolab.castor.xml.TypeValidator getValidator() {
		return this;
	}

	@Override
	public java.lang.String getXMLName() {
		return _xmlName;
	}

	@Override
	public boolean isElementDefinition() {
		return _elementDefinition;
	}

}
