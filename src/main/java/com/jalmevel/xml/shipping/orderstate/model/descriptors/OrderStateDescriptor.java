/*
 * Maps an OrderState object to and from an "orderState" XML element for the Castor framework. The
 * constructor builds one field descriptor per child element, in the order version, fulfiller,
 * fulfillerAddress, orderNumber, orderFound, suborderId, orderAcceptDate, orderState,
 * bulkShippingAddress, comments, jobs. Each descriptor gets an anonymous handler that reads and
 * writes the value through OrderState's getters and setters. Each is also registered as a sequence
 * element, so that order is the element order Castor expects and writes. The validators attached
 * to each field enforce how often it may occur and what its content type must be, and the
 * overrides at the end report the target class and XML name.
 */
package com.jalmevel.xml.shipping.orderstate.model.descriptors;

import com.jalmevel.xml.shipping.orderstate.model.OrderState;

import java.math.BigDecimal;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.BooleanValidator;
import org.exolab.castor.xml.validators.DateTimeValidator;
import org.exolab.castor.xml.validators.DecimalValidator;
import org.exolab.castor.xml.validators.StringValidator;

public class OrderStateDescriptor extends XMLClassDescriptorImpl {
   /**
    * Never assigned in this class, so getNameSpacePrefix returns null.
    */
   private java.lang.String _nsPrefix;
   /**
    * Never assigned in this class, so getNameSpaceURI returns null.
    */
   private java.lang.String _nsURI;
   private java.lang.String _xmlName;
   private boolean _elementDefinition;
   /**
    * Never assigned, so getIdentity returns null and no field acts as the object's identity.
    */
   private org.exolab.castor.xml.XMLFieldDescriptor _identity;

   /**
    * Each field block below follows the same steps: create the descriptor, attach a handler, set
    * the schema type and required flag, register it with addFieldDescriptor and
    * addSequenceElement, then attach a FieldValidator. Because the sequence order comes from the
    * order of these blocks, moving a block changes the element order expected in the XML.
    */
   public OrderStateDescriptor() {
     super();
     _xmlName = "orderState";
     _elementDefinition = true;
     // Declares the children as a sequence, which is what gives the addSequenceElement calls below
     // their ordering meaning.
     setCompositorAsSequence();

     // The version child element, bound to a BigDecimal.
     final XMLFieldDescriptorImpl versionDesc = new XMLFieldDescriptorImpl(java.math.BigDecimal.class, "_version", "version", NodeType.Element);
     {
       final org.exolab.castor.mapping.FieldHandler versionHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getVersion();
         }

         // Any failure in the cast or the setter, for example a ClassCastException when the value
         // is not a BigDecimal, is rethrown as IllegalStateException. Only the cause's toString
         // text is kept, not the original exception.
         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setVersion((java.math.BigDecimal) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         // Offers BigDecimal zero as the default instance for this field.
         public Object newInstance(final Object parent) {
           return new BigDecimal(0);
         }
       };
       versionDesc.setImmutable(true);
       versionDesc.setSchemaType("decimal");
       versionDesc.setHandler(versionHandler);
       // Together with setMinOccurs(1) below, this makes a missing version element a validation
       // error.
       versionDesc.setRequired(true);
       versionDesc.setMultivalued(false);
       addFieldDescriptor(versionDesc);
       addSequenceElement(versionDesc);

       final FieldValidator versionValidator = new FieldValidator();
       versionValidator.setMinOccurs(1);
       // The DecimalValidator has no bounds or digit limits configured, so it only checks that the
       // value is a decimal.
       final DecimalValidator decimalValidator = new DecimalValidator();
       versionValidator.setValidator(decimalValidator);
       versionDesc.setValidator(versionValidator);
     }

     // The fulfiller child element, a required string.
     final XMLFieldDescriptorImpl fulfillerDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_fulfiller", "fulfiller", NodeType.Element);
     {
       fulfillerDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler fulfillerHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getFulfiller();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setFulfiller((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         // Returns null, so no default String instance is supplied for this field.
         public Object newInstance(final Object parent) {
           return null;
         }
       };
       fulfillerDesc.setSchemaType("string");
       fulfillerDesc.setHandler(fulfillerHandler);
       fulfillerDesc.setRequired(true);
       fulfillerDesc.setMultivalued(false);
       addFieldDescriptor(fulfillerDesc);
       addSequenceElement(fulfillerDesc);

       final FieldValidator fulfillerValidator = new FieldValidator();
       fulfillerValidator.setMinOccurs(1);
       final StringValidator stringValidator = new StringValidator();
       fulfillerValidator.setValidator(stringValidator);
       // The "preserve" whitespace setting keeps the text exactly as given, with no trimming or
       // collapsing of spaces.
       stringValidator.setWhiteSpace("preserve");
       fulfillerDesc.setValidator(fulfillerValidator);
     }

     // The fulfillerAddress child element, holding a nested FulfillerAddress object. It is neither
     // marked required nor given a minOccurs, so it may be absent.
     final XMLFieldDescriptorImpl fulfillerAddressDesc = new XMLFieldDescriptorImpl(com.jalmevel.xml.shipping.orderstate.model.FulfillerAddress.class, "_fulfillerAddress", "fulfillerAddress", NodeType.Element);
     {
       final org.exolab.castor.mapping.FieldHandler fulfillerAddressHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getFulfillerAddress();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setFulfillerAddress((com.jalmevel.xml.shipping.orderstate.model.FulfillerAddress) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         // Supplies an empty FulfillerAddress for this field.
         public Object newInstance(final Object parent) {
           return new com.jalmevel.xml.shipping.orderstate.model.FulfillerAddress();
         }
       };
       // For nested model types, the schema type is the Java class name rather than an XML Schema
       // built-in type.
       fulfillerAddressDesc.setSchemaType("com.jalmevel.xml.shipping.orderstate.model.FulfillerAddress");
       fulfillerAddressDesc.setHandler(fulfillerAddressHandler);
       fulfillerAddressDesc.setMultivalued(false);
       addFieldDescriptor(fulfillerAddressDesc);
       addSequenceElement(fulfillerAddressDesc);

       // This validator has no type validator and no minOccurs set, so it applies only the
       // FieldValidator defaults.
       final FieldValidator fulfillerAddressValidator = new FieldValidator();
       fulfillerAddressDesc.setValidator(fulfillerAddressValidator);
     }

     // The orderNumber child element, a required string configured the same way as fulfiller.
     final XMLFieldDescriptorImpl orderNumberDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_orderNumber", "orderNumber", NodeType.Element);
     {
       orderNumberDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler orderNumberHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getOrderNumber();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setOrderNumber((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return null;
         }
       };
       orderNumberDesc.setSchemaType("string");
       orderNumberDesc.setHandler(orderNumberHandler);
       orderNumberDesc.setRequired(true);
       orderNumberDesc.setMultivalued(false);
       addFieldDescriptor(orderNumberDesc);
       addSequenceElement(orderNumberDesc);

       final FieldValidator orderNumberValidator = new FieldValidator();
       orderNumberValidator.setMinOccurs(1);
       final StringValidator stringValidator = new StringValidator();
       orderNumberValidator.setValidator(stringValidator);
       stringValidator.setWhiteSpace("preserve");
       orderNumberDesc.setValidator(orderNumberValidator);
     }

     // The orderFound child element, bound to a primitive boolean (Boolean.TYPE) and therefore
     // boxed and unboxed by the handler.
     final XMLFieldDescriptorImpl orderFoundDesc = new XMLFieldDescriptorImpl(Boolean.TYPE, "_orderFound", "orderFound", NodeType.Element);
     {
       final org.exolab.castor.mapping.FieldHandler orderFoundHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           // A primitive cannot hold null, so hasOrderFound tells whether the flag was ever set.
           // For example, on an OrderState where setOrderFound was never called, this returns null
           // rather than FALSE, and the required element counts as missing.
           if (!target.hasOrderFound())
           {
             return null;
           }
           // Boxes the primitive into the shared Boolean constants.
           return target.getOrderFound()?Boolean.TRUE:Boolean.FALSE;
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             // A null value is ignored, leaving the object's current orderFound state as it was,
             // because a primitive cannot be set to null.
             if (value == null)
             {
             }
             else
             {
               target.setOrderFound(((Boolean) value).booleanValue());
             }
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return null;
         }
       };
       orderFoundDesc.setSchemaType("boolean");
       orderFoundDesc.setHandler(orderFoundHandler);
       // Required with minOccurs 1, so the flag must be present even though its value may be
       // false.
       orderFoundDesc.setRequired(true);
       orderFoundDesc.setMultivalued(false);
       addFieldDescriptor(orderFoundDesc);
       addSequenceElement(orderFoundDesc);

       final FieldValidator orderFoundValidator = new FieldValidator();
       orderFoundValidator.setMinOccurs(1);
       final BooleanValidator booleanValidator = new BooleanValidator();
       orderFoundValidator.setValidator(booleanValidator);
       orderFoundDesc.setValidator(orderFoundValidator);
     }

     // The suborderId child element, an optional string: it has no setRequired call and no
     // minOccurs.
     final XMLFieldDescriptorImpl suborderIdDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_suborderId", "suborderId", NodeType.Element);
     {
       suborderIdDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler suborderIdHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getSuborderId();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setSuborderId((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return null;
         }
       };
       suborderIdDesc.setSchemaType("string");
       suborderIdDesc.setHandler(suborderIdHandler);
       suborderIdDesc.setMultivalued(false);
       addFieldDescriptor(suborderIdDesc);
       addSequenceElement(suborderIdDesc);

       final FieldValidator suborderIdValidator = new FieldValidator();
       final StringValidator stringValidator = new StringValidator();
       suborderIdValidator.setValidator(stringValidator);
       stringValidator.setWhiteSpace("preserve");
       suborderIdDesc.setValidator(suborderIdValidator);
     }

     // The orderAcceptDate child element, an optional java.util.Date written with the XML Schema
     // dateTime type.
     final XMLFieldDescriptorImpl orderAcceptDateDesc = new XMLFieldDescriptorImpl(java.util.Date.class, "_orderAcceptDate", "orderAcceptDate", NodeType.Element);
     {
       final org.exolab.castor.mapping.FieldHandler orderAcceptDateHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getOrderAcceptDate();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setOrderAcceptDate((java.util.Date) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           // Supplies a Date holding the current time as the default instance for this field.
           return new java.util.Date();
         }
       };
       // Wraps the plain handler in Castor's DateFieldHandler, which converts between the dateTime
       // text and a Date and then delegates to the wrapped handler to reach OrderState. The
       // descriptor receives this wrapper, not the plain handler.
       final FieldHandler handler = new org.exolab.castor.xml.handlers.DateFieldHandler(orderAcceptDateHandler);
       orderAcceptDateDesc.setImmutable(true);
       orderAcceptDateDesc.setSchemaType("dateTime");
       orderAcceptDateDesc.setHandler(handler);
       orderAcceptDateDesc.setMultivalued(false);
       addFieldDescriptor(orderAcceptDateDesc);
       addSequenceElement(orderAcceptDateDesc);

       final FieldValidator orderAcceptDateValidator = new FieldValidator();
       {
         // The DateTimeValidator has no range configured, so it only checks the dateTime format.
         final DateTimeValidator orderAcceptDateDateTimeValidator = new DateTimeValidator();
         orderAcceptDateValidator.setValidator(orderAcceptDateDateTimeValidator);
       }
       orderAcceptDateDesc.setValidator(orderAcceptDateValidator);
     }

     // A child element also named "orderState", nested inside the root element of the same name.
     // It is an optional string.
     final XMLFieldDescriptorImpl orderStateDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_orderState", "orderState", NodeType.Element);
     {
       orderStateDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler orderStateHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getOrderState();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setOrderState((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return null;
         }
       };
       orderStateDesc.setSchemaType("string");
       orderStateDesc.setHandler(orderStateHandler);
       orderStateDesc.setMultivalued(false);
       addFieldDescriptor(orderStateDesc);
       addSequenceElement(orderStateDesc);

       final FieldValidator orderStateValidator = new FieldValidator();
       final StringValidator stringValidator = new StringValidator();
       orderStateValidator.setValidator(stringValidator);
       stringValidator.setWhiteSpace("preserve");
       orderStateDesc.setValidator(orderStateValidator);
     }

     // The bulkShippingAddress child element, holding an optional nested BulkShippingAddress
     // object. It is set up the same way as fulfillerAddress.
     final XMLFieldDescriptorImpl bulkShippingAddressDesc = new XMLFieldDescriptorImpl(com.jalmevel.xml.shipping.orderstate.model.BulkShippingAddress.class, "_bulkShippingAddress", "bulkShippingAddress", NodeType.Element);
     {
       final org.exolab.castor.mapping.FieldHandler bulkShippingAddressHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getBulkShippingAddress();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setBulkShippingAddress((com.jalmevel.xml.shipping.orderstate.model.BulkShippingAddress) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return new com.jalmevel.xml.shipping.orderstate.model.BulkShippingAddress();
         }
       };
       bulkShippingAddressDesc.setSchemaType("com.jalmevel.xml.shipping.orderstate.model.BulkShippingAddress");
       bulkShippingAddressDesc.setHandler(bulkShippingAddressHandler);
       bulkShippingAddressDesc.setMultivalued(false);
       addFieldDescriptor(bulkShippingAddressDesc);
       addSequenceElement(bulkShippingAddressDesc);

       final FieldValidator bulkShippingAddressValidator = new FieldValidator();
       bulkShippingAddressDesc.setValidator(bulkShippingAddressValidator);
     }

     // The comments child element, an optional string whose whitespace is preserved.
     final XMLFieldDescriptorImpl commentsDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_comments", "comments", NodeType.Element);
     {
       commentsDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler commentsHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getComments();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setComments((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return null;
         }
       };
       commentsDesc.setSchemaType("string");
       commentsDesc.setHandler(commentsHandler);
       commentsDesc.setMultivalued(false);
       addFieldDescriptor(commentsDesc);
       addSequenceElement(commentsDesc);

       final FieldValidator commentsValidator = new FieldValidator();
       final StringValidator stringValidator = new StringValidator();
       commentsValidator.setValidator(stringValidator);
       stringValidator.setWhiteSpace("preserve");
       commentsDesc.setValidator(commentsValidator);
     }

     // The jobs child element, holding an optional nested Jobs object. It is the last element in
     // the sequence.
     final XMLFieldDescriptorImpl jobsDesc = new XMLFieldDescriptorImpl(com.jalmevel.xml.shipping.orderstate.model.Jobs.class, "_jobs", "jobs", NodeType.Element);
     {
       final org.exolab.castor.mapping.FieldHandler jobsHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final OrderState target = (OrderState) object;
           return target.getJobs();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final OrderState target = (OrderState) object;
             target.setJobs((com.jalmevel.xml.shipping.orderstate.model.Jobs) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return new com.jalmevel.xml.shipping.orderstate.model.Jobs();
         }
       };
       jobsDesc.setSchemaType("com.jalmevel.xml.shipping.orderstate.model.Jobs");
       jobsDesc.setHandler(jobsHandler);
       jobsDesc.setMultivalued(false);
       addFieldDescriptor(jobsDesc);
       addSequenceElement(jobsDesc);

       final FieldValidator jobsValidator = new FieldValidator();
       jobsDesc.setValidator(jobsValidator);
     }
   }

   @Override
   public AccessMode getAccessMode() {
     // Returns null, so no access mode is declared for this class.
     return null;
   }

   @Override
   public FieldDescriptor getIdentity() {
     return _identity;
   }

   @Override
   public Class getJavaClass() {
     // Binds this descriptor to OrderState, the class Castor instantiates and passes to each
     // handler above as the target object.
     return com.jalmevel.xml.shipping.orderstate.model.OrderState.class;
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
   public TypeValidator getValidator() {
     // The descriptor itself serves as the type validator, so validating an OrderState runs
     // through the FieldValidators attached in the constructor.
     return this;
   }

   @Override
   public java.lang.String getXMLName() {
     // Returns "orderState", the element name set in the constructor.
     return _xmlName;
   }

   @Override
   public boolean isElementDefinition() {
     // Returns the true set in the constructor, marking this descriptor as describing an element
     // definition.
     return _elementDefinition;
   }
 }
