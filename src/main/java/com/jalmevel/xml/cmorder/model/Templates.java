/*
 * Collects the templates of a job in the order they are added, and lets Castor write the list to
 * XML, read it back and validate it. Templates are added one at a time and read out as an array
 * copy. This class offers no way to remove one.
 */
package com.jalmevel.xml.cmorder.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * The templates of a job.
 */
public class Templates implements Serializable {
	/**
	 * Created empty along with the object and never reassigned, so getTemplate never returns null;
	 * an empty list gives a zero-length array.
	 */
	private List<Template> _templateList = new ArrayList<Template>();

	public Templates() {
		super();
	}

	public void addTemplate(Template vTemplate) {
		_templateList.add(vTemplate);
	}

	/**
	 * Copies the list into a new array on each call. After two adds it returns a length-2 array in
	 * add order, and changing that array leaves the list untouched.
	 */
	public Template[] getTemplate() {
		return _templateList.toArray(new Template[_templateList.size()]);
	}

	public boolean isValid() {
		boolean valid = false;
		try {
			validate();
			valid = true;
		} catch (ValidationException vex) {
		}

		return valid;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public static Templates unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (Templates) Unmarshaller.unmarshal(Templates.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}
}
