/*
 * Maps a Shipment object to and from a "shipment" XML element whose three values,
 * actualShipMethod, weight and trackingNumber, are carried as attributes rather than child
 * elements. The constructor builds one descriptor per attribute, each with a handler that goes
 * through Shipment's getters and setters and a validator that checks the content type. No
 * attribute is marked required, and no compositor or sequence order is set, since attributes have
 * no order. The overrides report the Shipment class and the "shipment" name, and they return null
 * for the namespace, identity and access mode.
 */
package com.jalmevel.xml.shipping.orderstate.model.descriptors;

import com.jalmevel.xml.shipping.orderstate.model.Shipment;

import java.math.BigDecimal;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.DecimalValidator;
import org.exolab.castor.xml.validators.StringValidator;

public class ShipmentDescriptor extends XMLClassDescriptorImpl {
   /**
    * Never assigned here, so both namespace getters return null.
    */
   private java.lang.String _nsPrefix;
   private java.lang.String _nsURI;
   private java.lang.String _xmlName;
   private boolean _elementDefinition;
   private org.exolab.castor.xml.XMLFieldDescriptor _identity;

   public ShipmentDescriptor() {
     super();
     _xmlName = "shipment";
     _elementDefinition = true;

     // Declared with NodeType.Attribute, so the value is read from and written to an attribute of
     // the shipment element.
     final XMLFieldDescriptorImpl actualShipMethodDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_actualShipMethod", "actualShipMethod", NodeType.Attribute);
     {
       actualShipMethodDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler actualShipMethodHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final Shipment target = (Shipment) object;
           return target.getActualShipMethod();
         }

         // Any failure in the cast or the setter is rethrown as IllegalStateException, keeping
         // only the cause's toString text.
         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final Shipment target = (Shipment) object;
             target.setActualShipMethod((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         // Returns null, so no default String is offered for this attribute.
         public Object newInstance(final Object parent) {
           return null;
         }
       };
       actualShipMethodDesc.setSchemaType("string");
       actualShipMethodDesc.setHandler(actualShipMethodHandler);
       actualShipMethodDesc.setMultivalued(false);
       // Registered only as a field descriptor, not as a sequence element, because attributes take
       // no part in child-element ordering.
       addFieldDescriptor(actualShipMethodDesc);

       final FieldValidator actualShipMethodValidator = new FieldValidator();
       final StringValidator stringValidator = new StringValidator();
       actualShipMethodValidator.setValidator(stringValidator);
       // Keeps the attribute text as given, without trimming or collapsing whitespace.
       stringValidator.setWhiteSpace("preserve");
       actualShipMethodDesc.setValidator(actualShipMethodValidator);
     }

     // The weight attribute, parsed as a BigDecimal. It has no required flag or minOccurs, so it
     // may be absent.
     final XMLFieldDescriptorImpl weightDesc = new XMLFieldDescriptorImpl(java.math.BigDecimal.class, "_weight", "weight", NodeType.Attribute);
     {
       final org.exolab.castor.mapping.FieldHandler weightHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final Shipment target = (Shipment) object;
           return target.getWeight();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final Shipment target = (Shipment) object;
             target.setWeight((java.math.BigDecimal) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           // Offers BigDecimal zero as the default instance for this attribute.
           return new BigDecimal(0);
         }
       };
       weightDesc.setImmutable(true);
       weightDesc.setSchemaType("decimal");
       weightDesc.setHandler(weightHandler);
       weightDesc.setMultivalued(false);
       addFieldDescriptor(weightDesc);

       final FieldValidator weightValidator = new FieldValidator();
       {
         // The DecimalValidator has no bounds configured, so any decimal value passes, including
         // zero and negative numbers.
         final DecimalValidator decimalValidator = new DecimalValidator();
         weightValidator.setValidator(decimalValidator);
       }
       weightDesc.setValidator(weightValidator);
     }

     // The trackingNumber attribute, an optional string configured the same way as
     // actualShipMethod.
     final XMLFieldDescriptorImpl trackingNumberDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_trackingNumber", "trackingNumber", NodeType.Attribute);
     {
       trackingNumberDesc.setImmutable(true);
       final org.exolab.castor.mapping.FieldHandler trackingNumberHandler = new org.exolab.castor.xml.XMLFieldHandler() {
         public Object getValue(final Object object) throws IllegalStateException {
           final Shipment target = (Shipment) object;
           return target.getTrackingNumber();
         }

         public void setValue(final Object object, final Object value) throws IllegalStateException, IllegalArgumentException {
           try {
             final Shipment target = (Shipment) object;
             target.setTrackingNumber((java.lang.String) value);
           } catch (final Exception ex) {
             throw new IllegalStateException(ex.toString());
           }
         }

         public Object newInstance(final Object parent) {
           return null;
         }
       };
       trackingNumberDesc.setSchemaType("string");
       trackingNumberDesc.setHandler(trackingNumberHandler);
       trackingNumberDesc.setMultivalued(false);
       addFieldDescriptor(trackingNumberDesc);

       final FieldValidator trackingNumberValidator = new FieldValidator();
       final StringValidator stringValidator = new StringValidator();
       trackingNumberValidator.setValidator(stringValidator);
       stringValidator.setWhiteSpace("preserve");
       trackingNumberDesc.setValidator(trackingNumberValidator);
     }
   }

   @Override
   public AccessMode getAccessMode() {
     // Returns null, so no access mode is declared.
     return null;
   }

   @Override
   public FieldDescriptor getIdentity() {
     return _identity;
   }

   @Override
   public Class getJavaClass() {
     // Binds this descriptor to Shipment, the class each handler above casts its target to.
     return com.jalmevel.xml.shipping.orderstate.model.Shipment.class;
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
     // The descriptor acts as its own type validator, applying the FieldValidators set in the
     // constructor.
     return this;
   }

   @Override
   public java.lang.String getXMLName() {
     return _xmlName;
   }

   @Override
   public boolean isElementDefinition() {
     // Returns the true set in the constructor, marking "shipment" as an element definition.
     return _elementDefinition;
   }
 }
