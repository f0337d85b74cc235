/*
 * Maps the PageType complex type: an optional int attribute pageNumber, a string attribute
 * templateSKU, and optional location and pageAssets elements, in that order. The constructor
 * registers one descriptor, handler and validator per field. The int handler translates between an
 * unset primitive and null, so that a missing attribute is neither written out nor read as zero.
 * PageDescriptor subclasses this and inherits every field built here.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import com.jalmevel.xml.orderprocessing.model.PageType;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class PageTypeDescriptor extends XMLClassDescriptorImpl {

	private XMLFieldDescriptor _identity;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName = "PageType";
	/**
	 * False, so PageType is only a type. PageDescriptor overrides the name and flag to expose it
	 * as an element.
	 */
	private boolean _elementDefinition = false;

	public PageTypeDescriptor() {
		super();
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;
		desc = new XMLFieldDescriptorImpl(
				int.class,
				"_pageNumber",
				"pageNumber",
				NodeType.Attribute);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageType target = (PageType) object;
				// When no page number has been set, this returns null so the attribute is left
				// out, which keeps it distinct from an explicit 0.
				if (!target.hasPageNumber()) {
					return null;
				}
				return new Integer(target.getPageNumber());
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageType target = (PageType) object;
					// if null, use delete method for optional primitives
					if (value == null) {
						target.deletePageNumber();
						return;
					}
					// Unboxes the parsed value, so Integer 7 becomes setPageNumber(7); a value
					// that is not an Integer fails the cast and is wrapped below.
					target.setPageNumber( ((Integer) value).intValue());
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// An int attribute needs no object to be created.
				return null;
			}
		};
		desc.setSchemaType("int");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		//-- validation code for: _pageNumber
		fieldValidator = new FieldValidator();
		{ //-- local scope
			org.exolab.castor.xml.validators.IntValidator typeValidator = new org.exolab.castor.xml.validators.IntValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setMinInclusive(-2147483648);
			// The bounds span the whole int range, so every int passes; the validator checks only
			// that the value is an int.
			typeValidator.setMaxInclusive(2147483647);
		}
		desc.setValidator(fieldValidator);
		desc = new XMLFieldDescriptorImpl(
				java.lang.String.class,
				"_templateSKU",
				"templateSKU",
				NodeType.Attribute);
		// Like the other string attributes, templateSKU is marked immutable and is not required.
		desc.setImmutable(true);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageType target = (PageType) object;
				return target.getTemplateSKU();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageType target = (PageType) object;
					target.setTemplateSKU((java.lang.String) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				return null;
			}
		};
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		//-- validation code for: _templateSKU
		fieldValidator = new FieldValidator();
		{ //-- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.Location.class,
				"_location",
				"location",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageType target = (PageType) object;
				return target.getLocation();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageType target = (PageType) object;
					target.setLocation((com.jalmevel.xml.orderprocessing.model.Location) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// Castor fills this new Location from the child element before passing it to
				// setValue.
				return new com.jalmevel.xml.orderprocessing.model.Location();
			}
		};
		desc.setSchemaType("com.jalmevel.orderprocessing.xml.model.Location");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// The order of registration sets the child order: location comes before pageAssets.
		addSequenceElement(desc);
		
		//-- validation code for: _location
		fieldValidator = new FieldValidator();
		// No minimum count or type validator is set, unlike the required elements in
		// PageAssetDescriptor.
		desc.setValidator(fieldValidator);
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.PageAssets.class,
				"_pageAssets",
				"pageAssets",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageType target = (PageType) object;
				return target.getPageAssets();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageType target = (PageType) object;
					target.setPageAssets((com.jalmevel.xml.orderprocessing.model.PageAssets) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// The new PageAssets is filled through PageAssetsDescriptor, one pageAsset at a
				// time.
				return new com.jalmevel.xml.orderprocessing.model.PageAssets();
			}
		};
		desc.setSchemaType("com.jalmevel.orderprocessing.xml.model.PageAssets");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		
		//-- validation code for: _pageAssets
		fieldValidator = new FieldValidator();
		desc.setValidator(fieldValidator);
	}

	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// Always null because _identity is never assigned. Subclasses reach this through
		// super.getIdentity().
		return _identity;
	}

	@Override
	public java.lang.Class getJavaClass() {
		return com.jalmevel.xml.orderprocessing.model.PageType.class;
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
