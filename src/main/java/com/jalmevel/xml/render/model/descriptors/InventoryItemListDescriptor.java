package com.jalmevel.xml.render.model.descriptors;

import com.jalmevel.xml.render.model.InventoryItemList;

/**
 * Class Descriptor for com.jalmevel.xml.render.model.InventoryItemList.
 */
public class InventoryItemListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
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
    * Maps InventoryItemList to an "inventory" element with exactly one "item" child, described by
    * InventoryItem. It uses the same element name as InventoryDescriptor but is bound to a
    * different class.
    */
   public InventoryItemListDescriptor()
   {
       super();
       _xmlName        = "inventory";
       _elementDefinition = true;
       org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
       org.exolab.castor.xml.FieldValidator fieldValidator = null;
       //-- set grouping compositor
       setCompositorAsSequence();
       //-- initialize element descriptors
       
       //-- _inventoryItem
       desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.jalmevel.xml.render.model.InventoryItem.class, "_inventoryItem", "item", org.exolab.castor.xml.NodeType.Element);
        org.exolab.castor.mapping.FieldHandler handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                InventoryItemList target = (InventoryItemList) object;
                return target.getInventoryItem();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    InventoryItemList target = (InventoryItemList) object;
                    target.setInventoryItem( (com.jalmevel.xml.render.model.InventoryItem) value);
                }
                catch (java.lang.Exception ex) {
                    // The cause survives only as message text in the IllegalStateException.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns null, unlike InventoryDescriptor's handler, which creates an Item. No
                // child instance is supplied from here.
                return null;
            }
        } );
        desc.setSchemaType("com.jalmevel.render.model.InventoryItem");
        desc.setHandler(handler);
        // Required, and with minOccurs 1 below, a list without an item fails validation. Only one
        // item is allowed.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registers the field in the sequence compositor, so element order is checked.
        addSequenceElement(desc);
        
        
        //-- validation code for: _inventoryItem
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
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
        return com.jalmevel.xml.render.model.InventoryItemList.class;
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
        // _nsURI is never assigned, so this returns null.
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
