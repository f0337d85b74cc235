/*
 * Maps the top-level Page element onto the Page class by reusing every field that
 * PageTypeDescriptor defines. Only the XML name, the element flag and the Java class differ.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import org.exolab.castor.xml.XMLFieldDescriptor;

public class PageDescriptor extends PageTypeDescriptor {

	/**
	 * These fields hide the superclass's private fields of the same names, and the getters below
	 * are overridden to read these copies.
	 */
	private XMLFieldDescriptor _identity;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName;
	private boolean _elementDefinition;

	public PageDescriptor() {
		super();
		// Links the PageType descriptor as the base type without copying its fields into this
		// descriptor; super() has already registered those fields.
		setExtendsWithoutFlatten(new com.jalmevel.xml.orderprocessing.model.descriptors.PageTypeDescriptor());
		_xmlName = "Page";
		_elementDefinition = true;
	}

	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// No identity is assigned here, so this falls back to PageTypeDescriptor, which also
		// returns null.
		return _identity == null
				? super.getIdentity()
				: _identity;
	}

	@Override
	public java.lang.Class getJavaClass() {
		return com.jalmevel.xml.orderprocessing.model.Page.class;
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
