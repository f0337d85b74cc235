/*
 * Converts image render requests between XML and objects with Castor. The two static unmarshal
 * methods read XML from a string or a stream through an Unmarshaller bound to this class and cast
 * the result. The marshal method writes this instance to a file writer through a Marshaller built
 * on that writer.
 */
package com.jalmevel.render.request.support;

import com.jalmevel.render.request.model.RenderRequest;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;

import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class ImageRenderRequest extends RenderRequest {
	private static final long serialVersionUID = 8979502755559791977L;

	public static ImageRenderRequest unmarshal(final String xml)
			throws MarshalException, ValidationException {
		ImageRenderRequest order = (ImageRenderRequest) getUnmarshaller()
				.unmarshal(new InputSource(new StringReader(xml)));
		return order;
	}

	/**
	 * The stream is not closed here, so the caller keeps ownership of it and must close it.
	 */
	public static ImageRenderRequest unmarshal(final InputStream is)
			throws MarshalException, ValidationException {
		ImageRenderRequest order = (ImageRenderRequest) getUnmarshaller()
				.unmarshal(new InputSource(is));
		return order;
	}

	public void marshal(final FileWriter out) throws IOException,
			CastorException, MappingException {
		Marshaller marshaller = getMarshaller(out);
		// The writer is not closed here either, so the caller keeps ownership of it.
		marshaller.marshal(this);
	}

	private Marshaller getMarshaller(final Writer out) throws IOException,
			MappingException {
		Marshaller marshaller = new Marshaller(out);
		return marshaller;
	}

	private static Unmarshaller getUnmarshaller() {
		// A new Unmarshaller is built on each call, so separate unmarshal calls never share one
		// instance.
		Unmarshaller unmarshaller = new Unmarshaller(ImageRenderRequest.class);
		return unmarshaller;
	}

}
