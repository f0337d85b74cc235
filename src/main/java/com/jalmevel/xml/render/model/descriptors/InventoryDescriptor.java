package com.jalmevel.xml.render.model.descriptors;

import com.jalmevel.xml.render.model.Inventory;

/**
 * Class Descriptor for com.jalmevel.xml.render.model.Inventory.
 */
public class InventoryDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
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
    * Maps Inventory to the global "inventory" element. Its children form a sequence holding
    * exactly one "item", described by Item.
    */
   public InventoryDescriptor()
   {
       super();
       _xmlName        = "inventory";
       _elementDefinition = true;
       org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
       org.exolab.castor.xml.FieldValidator fieldValidator = null;
       //-- set grouping compositor
       setCompositorAsSequence();
       //-- initialize element descriptors
       
       //-- _item
       desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.jalmevel.xml.render.model.Item.class, "_item", "item", org.exolab.castor.xml.NodeType.Element);
        org.exolab.castor.mapping.FieldHandler handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Inventory target = (Inventory) object;
                return target.getItem();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    Inventory target = (Inventory) object;
                    target.setItem( (com.jalmevel.xml.render.model.Item) value);
                }
                catch (java.lang.Exception ex) {
                    // The cause survives only as message text in the IllegalStateException.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            // Unlike the attribute handlers, this returns a fresh Item, so the unmarshaller has an
            // object to fill with the nested element's content.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.jalmevel.xml.render.model.Item();
            }
        } );
        desc.setSchemaType("com.jalmevel.xml.render.model.Item");
        desc.setHandler(handler);
        // Required, and with minOccurs 1 below, an inventory without an item fails validation.
        // Multivalued false allows at most one item.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registers the field in the sequence compositor, so child elements are checked in
        // declaration order.
        addSequenceElement(desc);
        
        
        //-- validation code for: _item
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
        // _identity is never assigned, so this always returns null and Inventory has no identity
        // field.
        return _identity;
    }
    
    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        return com.jalmevel.xml.render.model.Inventory.class;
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
