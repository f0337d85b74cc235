package com.jalmevel.xml.render.model.descriptors;

import com.jalmevel.xml.render.model.Header;

/**
 * Class Descriptor for com.jalmevel.xml.render.model.Header.
 */
public class HeaderDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
{
   
   //---------------------------/
   //- Class/Member Variables -/
   //---------------------------/
   
   private java.lang.String _nsPrefix;
   private java.lang.String _nsURI;
   private java.lang.String _xmlName;
   private boolean _elementDefinition;
   private org.exolab.castor.xml.XMLFieldDescriptor _identity;
   
   
   /**
    * Describes how a Header maps to the global "header" element. It has two attributes,
    * headerValue as text and headerType as an enumeration, and no child elements.
    */
   public HeaderDescriptor()
   {
       super();
       _xmlName        = "header";
       _elementDefinition = true;
       
       org.exolab.castor.xml.util.XMLFieldDescriptorImpl _headerValue = null;
       org.exolab.castor.xml.util.XMLFieldDescriptorImpl _headerType = null;
       org.exolab.castor.xml.FieldValidator temp         = null;
       
       //-- _headerValue
       _headerValue = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
           (java.lang.String.class, "_headerValue", "headerValue", 
           org.exolab.castor.xml.NodeType.Attribute);
       
        
        // Immutable: the attribute text is made into a finished String and passed to the setter,
        // rather than an instance being created and then filled in.
        _headerValue.setImmutable(true);
        org.exolab.castor.mapping.FieldHandler handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Header target = (Header) object;
                return target.getHeaderValue();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                // Any failure, including a ClassCastException for a value of the wrong type, is
                // rethrown as IllegalStateException that carries only the original message text.
                try {
                    Header target = (Header) object;
                    target.setHeaderValue( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            // An attribute has no nested object to construct, so no instance is created here.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        _headerValue.setSchemaType("string");
        _headerValue.setHandler(handler);
        _headerValue.setMultivalued(false);
        addFieldDescriptor(_headerValue);
        
        
        //-- validation code for: _headerValue
        temp = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        temp.setValidator(typeValidator);
        // "preserve" keeps the attribute text exactly as read, with no whitespace replaced or
        // collapsed.
        typeValidator.setWhiteSpace("preserve");
        _headerValue.setValidator(temp);
        
        
        //-- _headerType
        _headerType = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
           (com.jalmevel.xml.orderprocessing.model.types.HeaderHeaderTypeType.class, "_headerType", "headerType", 
           org.exolab.castor.xml.NodeType.Attribute);
       
        
        final Class enumType = com.jalmevel.xml.orderprocessing.model.types.HeaderHeaderTypeType.class;
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Header target = (Header) object;
                return target.getHeaderType();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    Header target = (Header) object;
                    target.setHeaderType( (com.jalmevel.xml.orderprocessing.model.types.HeaderHeaderTypeType) value);
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        // Wraps the plain handler so that attribute text is converted to and from
        // HeaderHeaderTypeType. The descriptor must receive this wrapper, because the inner
        // handler only accepts the enum type.
        handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(
                enumType, handler);
        _headerType.setImmutable(true);
        _headerType.setSchemaType("HeaderHeaderTypeType");
        _headerType.setHandler(handler);
        _headerType.setMultivalued(false);
        addFieldDescriptor(_headerType);
        
        
        //-- validation code for: _headerType
        temp = new org.exolab.castor.xml.FieldValidator();
        _headerType.setValidator(temp);
    }
    
    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        return null;
    }
    
    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return _identity;
    }
    
    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        return com.jalmevel.xml.render.model.Header.class;
    }
    
    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        // _nsPrefix and _nsURI are never assigned, so both getters return null.
        return _nsPrefix;
    }
    
    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI()
    {
        return _nsURI;
    }
    
    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor acts as its own TypeValidator and checks against the field descriptors
        // added in the constructor.
        return this;
    }
    
    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName()
    {
        return _xmlName;
    }
    
    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    public boolean isElementDefinition()
    {
        return _elementDefinition;
    }
    
}
