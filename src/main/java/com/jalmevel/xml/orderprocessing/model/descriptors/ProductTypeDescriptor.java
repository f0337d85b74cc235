/*
 * Tells Castor how to map ProductType: a string sku attribute and a single pages element. Each has
 * a handler that forwards to ProductType's getter and setter. Only pages joins the sequence
 * compositor, because an attribute is not an ordered child. Validation runs through this
 * descriptor: a whitespace-preserving string validator for sku, and a plain field validator for
 * pages.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import com.jalmevel.xml.orderprocessing.model.ProductType;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Describes the ProductType complex type: a sku attribute, then an optional pages element.
 */
public class ProductTypeDescriptor extends XMLClassDescriptorImpl {

	private XMLFieldDescriptor _identity;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName = "ProductType";
	private boolean _elementDefinition = false;

	public ProductTypeDescriptor() {
		super();
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;
		desc = new XMLFieldDescriptorImpl(
				java.lang.String.class,
				"_sku",
				"sku",
				NodeType.Attribute);
		// Castor builds the String straight from the attribute text instead of filling an instance
		// in place, which is why newInstance below returns null.
		desc.setImmutable(true);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				ProductType target = (ProductType) object;
				return target.getSku();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					ProductType target = (ProductType) object;
					// A non-String value fails the cast and is rethrown as IllegalStateException,
					// with the original's toString as its message.
					target.setSku((java.lang.String) value);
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
		// Registered as a field but not as a sequence element, as an attribute should be.
		addFieldDescriptor(desc);
		fieldValidator = new FieldValidator();
		org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
		fieldValidator.setValidator(typeValidator);
		// With preserve, the sku's whitespace is kept as written, so " A1 " stays distinct from
		// "A1".
		typeValidator.setWhiteSpace("preserve");
		desc.setValidator(fieldValidator);
		// Reuses the local variables for the second field. The first descriptor is already
		// registered, so reassigning desc does not change it.
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.Pages.class,
				"_pages",
				"pages",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				ProductType target = (ProductType) object;
				return target.getPages();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					ProductType target = (ProductType) object;
					target.setPages((com.jalmevel.xml.orderprocessing.model.Pages) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// Gives Castor an empty Pages to fill before setValue stores it.
				return new com.jalmevel.xml.orderprocessing.model.Pages();
			}
		};
		// The schema type is given as the Java class name of Pages.
		desc.setSchemaType("com.jalmevel.xml.orderprocessing.model.Pages");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// pages is the only element in the sequence.
		addSequenceElement(desc);
		fieldValidator = new FieldValidator();
		// A FieldValidator with no limits set here.
		desc.setValidator(fieldValidator);
	}

	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return _identity;
	}

	@Override
	public java.lang.Class getJavaClass() {
		return com.jalmevel.xml.orderprocessing.model.ProductType.class;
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
		// Returning this makes validation use the field validators added in the constructor.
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
