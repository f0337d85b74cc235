/*
 * Maps the pageAssets element to a PageAssets holder that has one repeated child, pageAsset. Each
 * pageAsset element is unmarshalled into a new PageAsset, which is built through
 * PageAssetDescriptor, and then appended to the holder. The list may be empty.
 */
package com.jalmevel.xml.orderprocessing.model.descriptors;

import com.jalmevel.xml.orderprocessing.model.PageAsset;
import com.jalmevel.xml.orderprocessing.model.PageAssets;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class PageAssetsDescriptor extends XMLClassDescriptorImpl {

	private XMLFieldDescriptor _identity;
	private java.lang.String _nsPrefix;
	private java.lang.String _nsURI;
	private java.lang.String _xmlName = "pageAssets";
	/**
	 * True, so pageAssets can be the top-level element of a document.
	 */
	private boolean _elementDefinition = true;

	public PageAssetsDescriptor() {
		super();
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		XMLFieldHandler handler = null;
		FieldValidator fieldValidator = null;
		desc = new XMLFieldDescriptorImpl(
				com.jalmevel.xml.orderprocessing.model.PageAsset.class,
				"_pageAssetList",
				"pageAsset",
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
				PageAssets target = (PageAssets) object;
				return target.getPageAsset();
			}
			public void setValue(java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PageAssets target = (PageAssets) object;
					// Each pageAsset child triggers one call, so three children produce three
					// addPageAsset calls in document order.
					target.addPageAsset( (PageAsset) value);
				} catch (java.lang.Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					PageAssets target = (PageAssets) object;
					// Used to clear the collection; it empties the list through removeAllPageAsset
					// rather than setting a value.
					target.removeAllPageAsset();
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public java.lang.Object newInstance(java.lang.Object parent) {
				// Each repeated element gets its own new PageAsset, so entries never share an
				// instance.
				return new com.jalmevel.xml.orderprocessing.model.PageAsset();
			}
		};
		desc.setSchemaType("list");
		desc.setComponentType("com.jalmevel.orderprocessing.xml.model.PageAsset");
		desc.setHandler(handler);
		// Multivalued, so setValue appends to the list rather than replacing it.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		
		//-- validation code for: _pageAssetList
		fieldValidator = new FieldValidator();
		{ //-- local scope
			// Zero occurrences are allowed, so a pageAssets element with no children is valid.
			fieldValidator.setMinOccurs(0);
		}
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
		return com.jalmevel.xml.orderprocessing.model.PageAssets.class;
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
