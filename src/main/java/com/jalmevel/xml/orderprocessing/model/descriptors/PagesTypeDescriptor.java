/*
 * Tells Castor how to map PagesType: a sequence compositor with one multivalued Page element
 * field. Its handler adapts Castor's get, set, reset and newInstance calls to PagesType methods.
 * While unmarshalling, Castor takes a Page from newInstance, fills it, and then passes it to
 * setValue, which appends it. Repeated Page elements therefore build up the list in document
 * order. The remaining overrides report the Java class, XML name, namespace and validator Castor
 * asks for.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import com.jalmevel.xml.orderprocessing.model.Page;
import com.jalmevel.xml.orderprocessing.model.PagesType;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Describes the PagesType complex type: any number of Page elements, in order.
 */
public class PagesTypeDescriptor extends XMLClassDescriptorImpl {

	private XMLFieldDescriptor _identity;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	/**
	 * This is the complex type's name; _elementDefinition false marks it as a type rather than a
	 * top-level element.
	 */
	private java.lang.String _xmlName = "PagesType";
	private boolean _elementDefinition = false;

	public PagesTypeDescriptor() {
		super();
		// Set before addSequenceElement, so the Page field is handled as part of an ordered
		// sequence.
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;
		// Maps the _pageList field to Page child elements of Java type Page.
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.Page.class,
				"_pageList",
				"Page",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PagesType target = (PagesType) object;
				// Hands Castor the array copy from getPage, so marshalling walks a snapshot of the
				// list.
				return target.getPage();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PagesType target = (PagesType) object;
					// Appends rather than replaces, so each Page read is added after the earlier
					// ones. Any failure, such as a non-Page value failing the cast, is rethrown as
					// IllegalStateException carrying the original's toString.
					target.addPage((Page) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					PagesType target = (PagesType) object;
					// Empties the list, so a reset leaves zero pages.
					target.removeAllPage();
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			// The parent is ignored; each call yields a new Page for Castor to populate.
			public java.lang.Object newInstance(java.lang.Object parent) {
				return new com.jalmevel.xml.orderprocessing.model.Page();
			}
		};
		desc.setSchemaType("list");
		desc.setComponentType("com.jalmevel.xml.orderprocessing.model.Page");
		desc.setHandler(handler);
		// Multivalued makes Castor call setValue once per element instead of storing a single
		// value.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		fieldValidator = new FieldValidator();
		// A minimum of zero lets a pages element with no Page children validate; no maximum is set
		// here.
		fieldValidator.setMinOccurs(0);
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
		return com.jalmevel.xml.orderprocessing.model.PagesType.class;
	}

	@Override
	public java.lang.String getNameSpacePrefix() {
		return _nsPrefix;
	}

	@Override
	public java.lang.String getNameSpaceURI() {
		// _nsURI and _nsPrefix are never assigned, so both getters return null.
		return _nsURI;
	}

	@Override
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor is its own TypeValidator, so validating a PagesType runs the field
		// validator registered in the constructor.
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
