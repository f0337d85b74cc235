/*
 * Describes to the Castor XML framework how a PageAsset maps to XML: two string attributes,
 * refAssetID and pageRefID, and two child elements, transformation and roi, which must appear in
 * that order. The constructor builds one field descriptor per property and registers it. Each
 * descriptor gets a handler that reads from or writes to the PageAsset, plus a validator with
 * occurrence and type rules. Castor calls getValue on the handlers when marshalling, and
 * newInstance followed by setValue when unmarshalling. The overridden getters report the class,
 * XML name and namespace for the type as a whole.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import com.jalmevel.xml.orderprocessing.model.PageAsset;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class PageAssetDescriptor extends XMLClassDescriptorImpl {

	/**
	 * Never assigned here, so getIdentity returns null and PageAsset has no identity field.
	 */
	private XMLFieldDescriptor _identity;
	/**
	 * Neither this nor _nsURI is assigned, so the PageAsset type is mapped with no namespace.
	 */
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName = "PageAsset";
	/**
	 * False: this describes a reusable type, not an element that can appear on its own.
	 */
	private boolean _elementDefinition = false;

	public PageAssetDescriptor() {
		super();
		// With a sequence compositor, only the fields passed to addSequenceElement are ordered;
		// the two attributes are not.
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;
		desc = new XMLFieldDescriptorImpl(
				java.lang.String.class,
				"_refAssetID",
				"refAssetID",
				NodeType.Attribute);
		desc.setImmutable(true);
		// getValue feeds the marshaller, and setValue receives the parsed attribute text; both
		// cast the object to PageAsset.
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageAsset target = (PageAsset) object;
				return target.getRefAssetID();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageAsset target = (PageAsset) object;
					target.setRefAssetID((java.lang.String) value);
				} catch (java.lang.Exception ex) {
					// Any failure, such as a ClassCastException from a non-String value, is
					// rethrown as IllegalStateException carrying only the exception's toString
					// text.
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// An attribute holds a simple string value, so there is no child object to create.
				return null;
			}
		};
		desc.setSchemaType("string");
		desc.setHandler(handler);
		// refAssetID is the only required attribute here; validation fails when it is absent.
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		//-- validation code for: _refAssetID
		fieldValidator = new FieldValidator();
		{ //-- local scope
			fieldValidator.setMinOccurs(1);
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			// "preserve" keeps the attribute text exactly as written, with no trimming or
			// collapsing of spaces.
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		desc = new XMLFieldDescriptorImpl(
				java.lang.String.class,
				"_pageRefID",
				"pageRefID",
				NodeType.Attribute);
		desc.setImmutable(true);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageAsset target = (PageAsset) object;
				return target.getPageRefID();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageAsset target = (PageAsset) object;
					target.setPageRefID((java.lang.String) value);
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
		// Unlike refAssetID, pageRefID is neither marked required nor given a minimum count, so it
		// may be left out.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
		//-- validation code for: _pageRefID
		fieldValidator = new FieldValidator();
		{ //-- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			fieldValidator.setValidator(typeValidator);
			typeValidator.setWhiteSpace("preserve");
		}
		desc.setValidator(fieldValidator);
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.Transformation.class,
				"_transformation",
				"transformation",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageAsset target = (PageAsset) object;
				return target.getTransformation();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageAsset target = (PageAsset) object;
					target.setTransformation((com.jalmevel.xml.orderprocessing.model.Transformation) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// Castor fills this empty Transformation from the child element and then passes it
				// to setValue.
				return new com.jalmevel.xml.orderprocessing.model.Transformation();
			}
		};
		desc.setSchemaType("com.jalmevel.orderprocessing.xml.model.Transformation");
		desc.setHandler(handler);
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Registered before roi, so a transformation element must come before roi.
		addSequenceElement(desc);
		
		//-- validation code for: _transformation
		fieldValidator = new FieldValidator();
		{ //-- local scope
			// Together with setRequired, a PageAsset without a transformation element fails
			// validation.
			fieldValidator.setMinOccurs(1);
		}
		desc.setValidator(fieldValidator);
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.Roi.class,
				"_roi",
				"roi",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageAsset target = (PageAsset) object;
				return target.getRoi();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageAsset target = (PageAsset) object;
					target.setRoi((com.jalmevel.xml.orderprocessing.model.Roi) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				return new com.jalmevel.xml.orderprocessing.model.Roi();
			}
		};
		desc.setSchemaType("com.jalmevel.orderprocessing.xml.model.Roi");
		desc.setHandler(handler);
		desc.setRequired(true);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		
		//-- validation code for: _roi
		fieldValidator = new FieldValidator();
		{ //-- local scope
			// roi is required as well, so a valid PageAsset has exactly one transformation
			// followed by one roi.
			fieldValidator.setMinOccurs(1);
		}
		desc.setValidator(fieldValidator);
	}

	@Override
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		// Returns null, so no access mode is set for this type.
		return null;
	}

	@Override
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return _identity;
	}

	@Override
	public java.lang.Class getJavaClass() {
		return com.jalmevel.xml.orderprocessing.model.PageAsset.class;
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
		// The descriptor serves as its own type validator, checking each field against the
		// validators set in the constructor.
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
