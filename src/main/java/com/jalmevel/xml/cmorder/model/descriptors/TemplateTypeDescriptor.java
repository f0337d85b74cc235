/*
 * Tells Castor's XML marshaller how a TemplateType object maps to XML: a named type "TemplateType"
 * with a sequence compositor, two attributes (templateSKU, preprocessTemplate) and one required
 * child element (location). The constructor registers one field descriptor per property, and each
 * has an anonymous handler that casts the target to TemplateType and calls its getter or setter,
 * plus a field validator. When Castor marshals or unmarshals, it walks these descriptors and goes
 * through the handlers to read or write each value. The private _identity, _nsPrefix and _nsURI
 * are never assigned in this class, so their getters return null.
 */
package com.jalmevel.xml.cmorder.model.descriptors;

/**
 * Class TemplateTypeDescriptor.
 * 
 */
@SuppressWarnings("all")
public class TemplateTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;

    /**
     * Field _nsPrefix.
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI.
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName.
     */
    private java.lang.String _xmlName;

    /**
     * Field _elementDefinition.
     */
    private boolean _elementDefinition;


      //----------------/
     //- Constructors -/
    //----------------/

    public TemplateTypeDescriptor() {
        super();
        // Only this descriptor reports this name; TemplateDescriptor keeps its own private
        // _xmlName, "template", and reports that instead.
        _xmlName = "TemplateType";
        // False marks this as a named complex type rather than a global element;
        // TemplateDescriptor sets its own flag to true.
        _elementDefinition = false;
        // With a sequence compositor, child elements registered through addSequenceElement are
        // expected in the order they were added; only location is added here.
        setCompositorAsSequence();
        // These three locals are reused by every field block below, and each block reassigns desc,
        // handler and fieldValidator before using them.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_templateSKU", "templateSKU", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        // The handler is the only bridge between Castor and the TemplateType accessors, so
        // renaming a getter or setter on TemplateType means changing it here too.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The cast is outside any try, so a non-TemplateType object makes getValue throw
                // ClassCastException directly rather than IllegalStateException.
                com.jalmevel.xml.cmorder.model.TemplateType target = (com.jalmevel.xml.cmorder.model.TemplateType) object;
                return target.getTemplateSKU();
            }

            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, including a wrong object type or a non-String value, is rethrown as
                // IllegalStateException that carries only ex.toString(), not the original
                // exception as its cause.
                try {
                    com.jalmevel.xml.cmorder.model.TemplateType target = (com.jalmevel.xml.cmorder.model.TemplateType) object;
                    target.setTemplateSKU( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            // Returning null means Castor is not handed a new object for a plain string attribute.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        // This attribute is not marked required, unlike location, so a missing templateSKU passes
        // validation.
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _templateSKU
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // "preserve" keeps the text exactly as given, so leading or trailing spaces in the SKU
            // are not trimmed during validation.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        // preprocessTemplate maps to a primitive boolean, so whether it was set is tracked through
        // hasPreprocessTemplate and deletePreprocessTemplate instead of a null value.
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(boolean.class, "_preprocessTemplate", "preprocessTemplate", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                com.jalmevel.xml.cmorder.model.TemplateType target = (com.jalmevel.xml.cmorder.model.TemplateType) object;
                // A primitive cannot be null, so an unset flag is reported as null and the
                // attribute is left out when marshaling; once set to false, it returns
                // Boolean.FALSE and is written as "false".
                if(!target.hasPreprocessTemplate()) { return null; }
                return (target.getPreprocessTemplate())?java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
            }

            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    com.jalmevel.xml.cmorder.model.TemplateType target = (com.jalmevel.xml.cmorder.model.TemplateType) object;
                    // if null, use delete method for optional primitives 
                    if (value == null) {
                        // A null value clears the flag, so hasPreprocessTemplate then reports it
                        // unset and getValue above returns null again.
                        target.deletePreprocessTemplate();
                        return;
                    }
                    // A value that is not a Boolean fails this cast and is wrapped as
                    // IllegalStateException by the catch below.
                    target.setPreprocessTemplate( ((java.lang.Boolean)value).booleanValue());
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _preprocessTemplate
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.BooleanValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors

        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_location", "location", org.exolab.castor.xml.NodeType.Element);
        // location is an element rather than an attribute, so it goes into the sequence and not
        // the attribute list.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                com.jalmevel.xml.cmorder.model.TemplateType target = (com.jalmevel.xml.cmorder.model.TemplateType) object;
                return target.getLocation();
            }

            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    com.jalmevel.xml.cmorder.model.TemplateType target = (com.jalmevel.xml.cmorder.model.TemplateType) object;
                    target.setLocation( (java.lang.String) value);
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
        // setRequired and setMinOccurs(1) together make a TemplateType with no location fail
        // validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Adding location to the sequence is what gives it a place in the element order that
        // setCompositorAsSequence enforces.
        addSequenceElement(desc);

        //-- validation code for: _location
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // _identity is never set in this class, so this returns null; TemplateDescriptor falls
        // back to this result through super.getIdentity() when its own _identity is null.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        // Castor uses this class when it creates TemplateType objects during unmarshaling and when
        // it matches them during marshaling.
        return com.jalmevel.xml.cmorder.model.TemplateType.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return _nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return _nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor serves as its own type validator, so validating a TemplateType uses the
        // field validators attached to each descriptor above.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return _xmlName;
    }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    public boolean isElementDefinition(
    ) {
        return _elementDefinition;
    }

}
