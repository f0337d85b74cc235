package com.jalmevel.xml.render.support;

import com.jalmevel.xml.render.model.Product;

import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * The product document of an album (AlbumBook.xml). It is written under the root element product,
 * as the app writes the document itself, and read from a string.
 */
public class LabProduct extends Product {
	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(LabProduct.class);

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller marshaller;
		try {
			marshaller = new Marshaller(out);
		} catch (IOException e) {
			throw new MarshalException(e);
		}
		marshaller.setRootElement("product");
		marshaller.marshal(this);
	}

	public static LabProduct unmarshal(String xml) throws MarshalException, ValidationException {
		log.debug("unmarshal product, " + xml.length() + " chars");
		return (LabProduct) Unmarshaller.unmarshal(LabProduct.class, new StringReader(xml));
	}
}
