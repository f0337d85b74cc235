/*
 * Describes the DownloadStatusType enum to the Castor XML framework as the schema type named
 * downloadStatusType. The constructor fixes that name and marks it as a type rather than an
 * element definition, and the getters hand these settings to Castor when it marshals or unmarshals
 * the enum.
 */
package com.jalmevel.xml.download.response.model.types.descriptors;

public class DownloadStatusTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
{


    /**
     * The namespace prefix, namespace URI and identity are never assigned in this class, so their
     * getters return null.
     */
    private java.lang.String _nsPrefix;
    private java.lang.String _nsURI;
    private java.lang.String _xmlName;
    private boolean _elementDefinition;

    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


    public DownloadStatusTypeDescriptor() {
        super();
        _xmlName = "downloadStatusType";
        _elementDefinition = false;

    }

    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        return null;
    }

    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return _identity;
    }

    public java.lang.Class getJavaClass()
    {
        return com.jalmevel.xml.download.response.model.types.DownloadStatusType.class;
    }

    public java.lang.String getNameSpacePrefix()
    {
        return _nsPrefix;
    }

    public java.lang.String getNameSpaceURI()
    {
        return _nsURI;
    }

    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        return this;
    }

    public java.lang.String getXMLName()
    {
        return _xmlName;
    }

    public boolean isElementDefinition()
    {
        return _elementDefinition;
    }
}
