package com.jalmevel.xml.render.model.descriptors;

import com.jalmevel.xml.render.model.LocationType;

/**
 * Class Descriptor for com.jalmevel.xml.render.model.LocationType.
 */
public class LocationTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private boolean _elementDefinition;
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;

    /**
     * Describes the named type LocationType: a type attribute followed by one required path child
     * element. It is not a global element, so _elementDefinition is false; LocationDescriptor
     * builds on it for "location".
     */
    public LocationTypeDescriptor() {
        super();
        _xmlName = "LocationType";
        _elementDefinition = false;
        // -- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl _type = null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl _path = null;
        org.exolab.castor.xml.FieldValidator temp = null;

        // -- _type
        _type = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_type", "type",
                org.exolab.castor.xml.NodeType.Attribute);

        // Immutable: the attribute text is passed to setType as a finished String.
        _type.setImmutable(true);
        org.exolab.castor.mapping.FieldHandler handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue(java.lang.Object object) throws java.lang.IllegalStateException {
                LocationType target = (LocationType) object;
                return target.getType();
            }

            public void setValue(java.lang.Object object, java.lang.Object value)
                    throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
                try {
                    LocationType target = (LocationType) object;
                    target.setType((java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Setter failures and wrong value types become IllegalStateException carrying
                    // only the message text.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            public java.lang.Object newInstance(java.lang.Object parent) {
                // An attribute has no nested object to construct.
                return null;
            }
        });
        _type.setSchemaType("string");
        _type.setHandler(handler);
        _type.setMultivalued(false);
        addFieldDescriptor(_type);

        // -- validation code for: _type
        temp = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        temp.setValidator(typeValidator);
        // "preserve" keeps the type text exactly as read.
        typeValidator.setWhiteSpace("preserve");
        _type.setValidator(temp);

        // -- _path
        _path = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_path", "path",
                org.exolab.castor.xml.NodeType.Element);

        // path is an element holding plain text, so it too is set as a finished String.
        _path.setImmutable(true);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue(java.lang.Object object) throws java.lang.IllegalStateException {
                LocationType target = (LocationType) object;
                return target.getPath();
            }

            public void setValue(java.lang.Object object, java.lang.Object value)
                    throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
                try {
                    LocationType target = (LocationType) object;
                    target.setPath((java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            public java.lang.Object newInstance(java.lang.Object parent) {
                // The element content is text, so there is no child object to create.
                return null;
            }
        });
        _path.setSchemaType("string");
        _path.setHandler(handler);
        // Required, and with minOccurs 1 below, a LocationType without a path element fails
        // validation.
        _path.setRequired(true);
        _path.setMultivalued(false);
        addFieldDescriptor(_path);
        // Registers path in the sequence compositor, so its position among child elements is
        // checked.
        addSequenceElement(_path);

        // -- validation code for: _path
        temp = new org.exolab.castor.xml.FieldValidator();
        temp.setMinOccurs(1);
        // path gets its own StringValidator instance, separate from the one used for type.
        org.exolab.castor.xml.validators.StringValidator typeValidator2 = new org.exolab.castor.xml.validators.StringValidator();
        temp.setValidator(typeValidator2);
        typeValidator2.setWhiteSpace("preserve");
        _path.setValidator(temp);
    }

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // _identity is never assigned, so this returns null; LocationDescriptor falls back to this
        // value.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        return com.jalmevel.xml.render.model.LocationType.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     *         ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return _xmlName;
    }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that of a global
     *         element or element with anonymous type definition.
     */
    public boolean isElementDefinition() {
        return _elementDefinition;
    }

}
