package com.jalmevel.xml.render.model.descriptors;

import com.jalmevel.xml.render.model.InventoryItem;

/**
 * Class Descriptor for com.jalmevel.xml.render.model.InventoryItem.
 */
public class InventoryItemDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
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
    * Maps InventoryItem to the "item" element with a sku string attribute and a count int
    * attribute.
    */
   public InventoryItemDescriptor()
   {
       super();
       _xmlName        = "item";
       _elementDefinition = true;
       
       org.exolab.castor.xml.util.XMLFieldDescriptorImpl _sku = null;
       org.exolab.castor.xml.util.XMLFieldDescriptorImpl _count = null;
       org.exolab.castor.xml.FieldValidator temp         = null;
       
       //-- _sku
       _sku = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
           (java.lang.String.class, "_sku", "sku", 
           org.exolab.castor.xml.NodeType.Attribute);
       
        
        // Immutable: the sku text is handed to the setter as a finished String.
        _sku.setImmutable(true);
        org.exolab.castor.mapping.FieldHandler handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                InventoryItem target = (InventoryItem) object;
                return target.getSku();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    InventoryItem target = (InventoryItem) object;
                    target.setSku( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    // Any setter failure or wrong value type surfaces as IllegalStateException
                    // with only the message text.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        _sku.setSchemaType("string");
        _sku.setHandler(handler);
        _sku.setMultivalued(false);
        addFieldDescriptor(_sku);
        
        
        //-- validation code for: _sku
        temp = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        temp.setValidator(typeValidator);
        // "preserve" leaves sku text unchanged, including leading and trailing spaces.
        typeValidator.setWhiteSpace("preserve");
        _sku.setValidator(temp);
        
        
        //-- _count
        _count = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
           (java.lang.Integer.TYPE, "_count", "count", 
           org.exolab.castor.xml.NodeType.Attribute);
       
        
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                InventoryItem target = (InventoryItem) object;
                // count is a primitive int and cannot be null, so hasCount decides whether a value
                // exists. When it is false, null is returned and no count attribute is written.
                if(!target.hasCount()) { return null; }
                return new java.lang.Integer(target.getCount());
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    InventoryItem target = (InventoryItem) object;
                    // a null value clears the count
                    if (value == null) { target.deleteCount(); return; }
                    // Unboxes the Integer. A value of any other type raises ClassCastException,
                    // which is rethrown below.
                    target.setCount( ((java.lang.Integer) value).intValue());
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        _count.setSchemaType("int");
        _count.setHandler(handler);
        _count.setMultivalued(false);
        addFieldDescriptor(_count);
        
        
        //-- validation code for: _count
        temp = new org.exolab.castor.xml.FieldValidator();
        org.exolab.castor.xml.validators.IntValidator intValidator = new org.exolab.castor.xml.validators.IntValidator();
        temp.setValidator(intValidator);
        // These bounds equal Integer.MIN_VALUE and Integer.MAX_VALUE, so every int passes. Text
        // beyond that range cannot become an int in the first place.
        intValidator.setMinInclusive(-2147483648);
        intValidator.setMaxInclusive(2147483647);
        _count.setValidator(temp);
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
        return com.jalmevel.xml.render.model.InventoryItem.class;
    }
    
    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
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
        // The descriptor validates InventoryItem instances itself.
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
