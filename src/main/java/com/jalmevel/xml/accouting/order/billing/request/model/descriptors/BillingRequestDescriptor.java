/*
 * Tells Castor how BillingRequest maps to a billingRequest element with no namespace. Its children
 * are version, store, orderNo, orderNoRef, amount and jobs, in that order, because
 * setCompositorAsSequence makes the order of the addSequenceElement calls the required element
 * order. Each child gets an XMLFieldHandler that reads and writes through BillingRequest's getters
 * and setters. Each child also gets a FieldValidator that demands at least one occurrence, with a
 * decimal or string type check where it applies. The descriptor serves as its own TypeValidator.
 */
package com.jalmevel.xml.accouting.order.billing.request.model.descriptors;

import com.jalmevel.xml.accouting.order.billing.request.model.BillingRequest;
import com.jalmevel.xml.accouting.order.billing.request.model.Jobs;

import java.math.BigDecimal;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.DecimalValidator;
import org.exolab.castor.xml.validators.StringValidator;

public class BillingRequestDescriptor extends XMLClassDescriptorImpl {
    

    /**
     * Set to true in the constructor, so isElementDefinition reports an element rather than a type
     * definition.
     */
    private boolean _elementDefinition;
    /**
     * No code here assigns it, so it stays null and getNameSpacePrefix returns null.
     */
    private String _nsPrefix;
    private String _nsURI;
    private String _xmlName;
    /**
     * Never assigned, so getIdentity returns null: BillingRequest has no identity field.
     */
    private XMLFieldDescriptor _identity;
    
    /**
     * All field descriptors are built once per descriptor instance, in the order they must appear
     * in the XML.
     */
    public BillingRequestDescriptor() {
        super();
        _nsURI = null;
        _xmlName = "billingRequest";
        _elementDefinition = true;
        
        
        setCompositorAsSequence();
        // These locals are reused: each block first reassigns desc, so the handler and validator
        // set next attach to that field only.
        XMLFieldDescriptorImpl  desc           = null;
        FieldHandler            handler        = null;
        FieldValidator          fieldValidator = null;
        
        //-- initialize element descriptors
        
        //-- _version
        desc = new XMLFieldDescriptorImpl( BigDecimal.class, "_version", "version", NodeType.Element);
        handler = new XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                // No try here, so a non-BillingRequest object makes this cast throw
                // ClassCastException directly.
                BillingRequest target = (BillingRequest) object;
                return target.getVersion();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, including a value of the wrong type, is rethrown as
                // IllegalStateException carrying only the original exception's text, so its stack
                // trace is lost.
                try {
                    BillingRequest target = (BillingRequest) object;
                    target.setVersion( (BigDecimal) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Supplies a zero BigDecimal when Castor asks this handler for a new value of the
            // field.
            public Object newInstance( Object parent ) {
                return new BigDecimal(0);
            }
        };
        // BigDecimal values cannot be changed in place, so the field is flagged immutable; the
        // same is done for each String and decimal field.
        desc.setImmutable(true);
        desc.setSchemaType("decimal");
        desc.setHandler(handler);
        // With required set and minimum occurrence 1, a request whose version is null fails
        // validate, and isValid returns false.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registered first, so version must be the first child element.
        addSequenceElement(desc);
        
        //-- validation code for: _version
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            // The DecimalValidator is created with no bounds or digit limits set, so only the
            // decimal type is checked.
            DecimalValidator typeValidator = new DecimalValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _store
        desc = new XMLFieldDescriptorImpl( String.class, "_store", "store", NodeType.Element);
        desc.setImmutable(true);
        handler = new XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                BillingRequest target = (BillingRequest) object;
                return target.getStore();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillingRequest target = (BillingRequest) object;
                    target.setStore( (String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Strings have no useful empty instance, so null is returned; the same holds for
                // orderNo and orderNoRef.
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Second in the sequence, right after version.
        addSequenceElement(desc);
        
        //-- validation code for: _store
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Whitespace is kept exactly as written, with no trimming or collapsing, so " A1 " and
            // "A1" stay different store values.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- _orderNo
        desc = new XMLFieldDescriptorImpl( String.class, "_orderNo", "orderNo", NodeType.Element);
        desc.setImmutable(true);
        handler = new XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                BillingRequest target = (BillingRequest) object;
                return target.getOrderNo();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillingRequest target = (BillingRequest) object;
                    target.setOrderNo( (String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Third in the sequence; its validation mirrors store, with whitespace preserved.
        addSequenceElement(desc);
        
        //-- validation code for: _orderNo
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- _orderNoRef
        desc = new XMLFieldDescriptorImpl( String.class, "_orderNoRef", "orderNoRef", NodeType.Element);
        desc.setImmutable(true);
        handler = new XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                BillingRequest target = (BillingRequest) object;
                return target.getOrderNoRef();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillingRequest target = (BillingRequest) object;
                    target.setOrderNoRef( (String) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Fourth in the sequence, before amount.
        addSequenceElement(desc);
        
        //-- validation code for: _orderNoRef
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            StringValidator typeValidator = new StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- _amount
        desc = new XMLFieldDescriptorImpl( BigDecimal.class, "_amount", "amount", NodeType.Element);
        handler = new XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                BillingRequest target = (BillingRequest) object;
                return target.getAmount();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillingRequest target = (BillingRequest) object;
                    target.setAmount( (BigDecimal) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Like version, amount is a required decimal with a zero BigDecimal as its new
                // value.
                return new BigDecimal(0);
            }
        };
        desc.setImmutable(true);
        desc.setSchemaType("decimal");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Fifth in the sequence, so amount must follow orderNoRef and come before jobs.
        addSequenceElement(desc);
        
        //-- validation code for: _amount
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            DecimalValidator typeValidator = new DecimalValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _jobs
        desc = new XMLFieldDescriptorImpl( Jobs.class, "_jobs", "jobs", NodeType.Element);
        handler = new XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                BillingRequest target = (BillingRequest) object;
                return target.getJobs();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillingRequest target = (BillingRequest) object;
                    target.setJobs( (Jobs) value);
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Gives Castor an empty Jobs whose list already exists and can take entries.
            public Object newInstance( Object parent ) {
                return new Jobs();
            }
        };
        // The schema type is the Java class name, not an XML Schema built-in type.
        desc.setSchemaType("com.jalmevel.xml.accouting.order.billing.request.model.Jobs");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Last in the sequence, so the jobs element must close the billing request.
        addSequenceElement(desc);
        
        //-- validation code for: _jobs
        fieldValidator = new FieldValidator();
        // Only presence is checked for jobs; no type validator is attached here.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    }
    
    @Override
    public AccessMode getAccessMode()
    {
        // Returns null, so no access mode is given for this class.
        return null;
    }
    
    @Override
    public FieldDescriptor getIdentity()
    {
        return _identity;
    }
    
    @Override
    public Class getJavaClass()
    {
        // Ties this descriptor to BillingRequest, the class that Castor creates and fills with
        // these fields.
        return  com.jalmevel.xml.accouting.order.billing.request.model.BillingRequest.class;
    }
    
    @Override
    public String getNameSpacePrefix()
    {
        return _nsPrefix;
    }
    
    @Override
    public String getNameSpaceURI()
    {
        // Null because the constructor clears it, so the billingRequest element is expected
        // without a namespace.
        return _nsURI;
    }
    
    @Override
    public TypeValidator getValidator()
    {
        // Returns the descriptor itself, because XMLClassDescriptorImpl is also a TypeValidator
        // that checks field descriptors such as those registered above.
        return this;
    }
    
    @Override
    public String getXMLName()
    {
        // Returns "billingRequest", the element name set in the constructor.
        return _xmlName;
    }
    
    @Override
    public boolean isElementDefinition()
    {
        return _elementDefinition;
    }
    
}
