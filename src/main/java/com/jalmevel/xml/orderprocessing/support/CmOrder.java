/*
 * Converts order XML to and from Order objects through a Castor mapping read from the classpath.
 * The mapping is loaded once when the class initializes and is shared by every call. Each
 * unmarshal builds a new Unmarshaller bound to CmOrder, and marshal builds a new Marshaller that
 * writes this object to the given writer.
 */
package com.jalmevel.xml.orderprocessing.support;

import com.jalmevel.xml.orderprocessing.model.Order;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;

import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class CmOrder extends Order {
	private static final long serialVersionUID = 8979502755559791977L;
	private static final String MAPPING_RESOURCE = "com/jalmevel/xml/orderprocessing/support/order-mapping.xml";
	
	// loaded once and reused for every marshal/unmarshal
	private static final Mapping ORDER_MAPPING = loadMapping();
	
	/**
	 * @param orderXML 
	 * @return converted Order object from given order xml
	 */
	public static CmOrder unmarshal(String orderXML) throws MarshalException, ValidationException {
		// The string is wrapped in a reader and an InputSource so that Castor parses it as XML
		// text. The cast relies on the unmarshaller's target class and the mapping producing a
		// CmOrder.
		return (CmOrder) getUnmarshaller().unmarshal(new InputSource(new StringReader(orderXML)));

	}

	/**
	 * @param orderXMLfileReader 
	 * @return converted Order object from given order xml file reader
	 */
	public static CmOrder unmarshal(FileReader orderXMLfileReader) throws MarshalException, ValidationException {
		return (CmOrder) getUnmarshaller().unmarshal(orderXMLfileReader);

	}

	/**
	 * marshal an order object into xml specified by order-mapping.xml
	 * 
	 * @param fw
	 * @throws IOException
	 * @throws CastorException
	 * @throws MappingException
	 */
	public void marshal(FileWriter fw) throws IOException, CastorException,
			MappingException {
		final Writer writer = fw;
		getMarshaller(writer).marshal(this);
	}

	private Marshaller getMarshaller(Writer writer) throws IOException,
			MappingException {
		Marshaller marshaller = new Marshaller(writer);
		// Setting the shared mapping makes the output follow order-mapping.xml instead of Castor's
		// default introspection of the class.
		marshaller.setMapping(ORDER_MAPPING);
		return marshaller;
	}

	private static Unmarshaller getUnmarshaller() {
		Unmarshaller ums = new Unmarshaller(CmOrder.class);
		try {
			ums.setMapping(ORDER_MAPPING);
		} catch (MappingException e) {
			// MappingException is checked, so it is rewrapped as an unchecked exception, which
			// keeps the unmarshal signatures limited to marshal and validation errors.
			throw new IllegalStateException("Order mapping could not be set on unmarshaller", e);
		}
		return ums;
	}

	/**
	 * Runs from a static field initializer, so any unchecked exception thrown here surfaces as a
	 * class initialization error the first time CmOrder is used.
	 */
	private static final Mapping loadMapping() {
		final InputStream is = CmOrder.class.getClassLoader()
				.getResourceAsStream(MAPPING_RESOURCE);
		Mapping mapping = new Mapping();
		mapping.loadMapping(new InputSource(is));

		return mapping;
	}
	public boolean vaidateJobs() {
		boolean validJobs = false;
		return validJobs;
	}
}
