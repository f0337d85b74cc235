/*
 * Describes to Castor how a CommitJobsRequest maps to and from a commitJobsRequest XML element.
 * The constructor registers three child elements in sequence order: version as a decimal, orderNo
 * as a string, and jobs as a nested Jobs object. Each element gets a handler that reads and writes
 * through the request's typed getters and setters, and a FieldValidator requiring at least one
 * occurrence. The overridden getters report the element name, the element-definition flag and the
 * namespace fields, which the constructor never sets.
 */
package com.jalmevel.xml.accouting.order.commitjobs.request.model.descriptors;

import com.jalmevel.xml.accouting.order.commitjobs.request.model.CommitJobsRequest;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.DecimalValidator;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Class CommitJobsRequestDescriptor.
 */
@SuppressWarnings("rawtypes")
public class CommitJobsRequestDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Never assigned, so getIdentity returns null and the class declares no identity field.
     */
    private XMLFieldDescriptor _identity;

    /**
     * Left null, like the URI below, so both namespace getters return null.
     */
    private java.lang.String _nsPrefix;

    private java.lang.String _nsURI;

    private java.lang.String _xmlName;

    private boolean _elementDefinition;

    public CommitJobsRequestDescriptor() {
        super();
        // Name of the element this descriptor matches when marshalling and unmarshalling.
        _xmlName = "commitJobsRequest";
        _elementDefinition = true;

        // -- set grouping compositor
        setCompositorAsSequence();
        // -- initialize elements

        XMLFieldDescriptorImpl versionDesc = new XMLFieldDescriptorImpl(java.math.BigDecimal.class, "_version", "version", NodeType.Element);
        // Bridges Castor's untyped field access to CommitJobsRequest's typed accessors; a change
        // to those accessors must be mirrored in each handler.
        FieldHandler versionHandler = (new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                CommitJobsRequest target = (CommitJobsRequest) object;
                return target.getVersion();
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    CommitJobsRequest target = (CommitJobsRequest) object;
                    target.setVersion((java.math.BigDecimal) value);
                } catch (Exception ex) {
                    // Any failure, such as a ClassCastException when the value is not a
                    // BigDecimal, becomes an IllegalStateException that keeps only the original
                    // exception's text.
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // Supplies a zero placeholder; because the field is marked immutable, the parsed
                // value is passed in through setValue rather than written into this instance.
                return new java.math.BigDecimal(0);
            }
        });
        versionDesc.setImmutable(true);
        versionDesc.setSchemaType("decimal");
        versionDesc.setHandler(versionHandler);
        // With setRequired and minOccurs 1, validation fails when getVersion returns null.
        versionDesc.setRequired(true);
        versionDesc.setMultivalued(false);
        addFieldDescriptor(versionDesc);
        // Each addSequenceElement call adds the next position in the sequence, so the expected
        // child order is version, orderNo, jobs; reordering these calls changes the required XML
        // order.
        addSequenceElement(versionDesc);

        // -- validation code for: _version
        FieldValidator versionFieldValidator = new FieldValidator();
        versionFieldValidator.setMinOccurs(1);
        {
            DecimalValidator decimalValidator = new DecimalValidator();
            versionFieldValidator.setValidator(decimalValidator);
        }
        versionDesc.setValidator(versionFieldValidator);
        // -- initialize elements

        XMLFieldDescriptorImpl orderNoDesc = new XMLFieldDescriptorImpl(java.lang.String.class, "_orderNo", "orderNo", NodeType.Element);
        orderNoDesc.setImmutable(true);
        FieldHandler orderNoHandler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                CommitJobsRequest target = (CommitJobsRequest) object;
                return target.getOrderNo();
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    CommitJobsRequest target = (CommitJobsRequest) object;
                    target.setOrderNo((java.lang.String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // Returns null because the string value is built from the element text and passed
                // to setValue.
                return null;
            }
        };
        orderNoDesc.setSchemaType("string");
        orderNoDesc.setHandler(orderNoHandler);
        orderNoDesc.setRequired(true);
        orderNoDesc.setMultivalued(false);
        addFieldDescriptor(orderNoDesc);
        addSequenceElement(orderNoDesc);

        // -- validation code for: _orderNo
        FieldValidator orderNoFieldValidator = new FieldValidator();
        orderNoFieldValidator.setMinOccurs(1);
        {
            StringValidator stringValidator = new StringValidator();
            orderNoFieldValidator.setValidator(stringValidator);
            // Whitespace inside orderNo is kept as written, so leading or trailing spaces remain
            // part of the value.
            stringValidator.setWhiteSpace("preserve");
        }
        orderNoDesc.setValidator(orderNoFieldValidator);
        // -- initialize elements

        XMLFieldDescriptorImpl jobsDesc = new XMLFieldDescriptorImpl(
                com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs.class, "_jobs", "jobs", NodeType.Element);
        FieldHandler jobsHandler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                CommitJobsRequest target = (CommitJobsRequest) object;
                return target.getJobs();
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    CommitJobsRequest target = (CommitJobsRequest) object;
                    target.setJobs((com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // Starts a Jobs with an empty list, ready to receive the job children.
                return new com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs();
            }
        };
        // The schema type is given as the Jobs class name, not as a built-in XML Schema type.
        jobsDesc.setSchemaType("com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs");
        jobsDesc.setHandler(jobsHandler);
        jobsDesc.setRequired(true);
        jobsDesc.setMultivalued(false);
        addFieldDescriptor(jobsDesc);
        addSequenceElement(jobsDesc);

        // -- validation code for: _jobs
        FieldValidator jobsFieldValidator = new FieldValidator();
        // Only the presence of jobs is checked here; no type validator is attached to this field.
        jobsFieldValidator.setMinOccurs(1);
        jobsDesc.setValidator(jobsFieldValidator);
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
    public Class getJavaClass() {
        return com.jalmevel.xml.accouting.order.commitjobs.request.model.CommitJobsRequest.class;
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
        // The descriptor serves as its own TypeValidator, so validating a CommitJobsRequest runs
        // the field validators configured in the constructor.
        return this;
    }

    @Override
    public java.lang.String getXMLName() {
        return _xmlName;
    }

    @Override
    public boolean isElementDefinition() {
        // True because the constructor marks commitJobsRequest as declared by an element
        // definition.
        return _elementDefinition;
    }

}
