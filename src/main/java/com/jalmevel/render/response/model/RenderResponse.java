package com.jalmevel.render.response.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Class RenderResponse.
 */
public class RenderResponse implements Serializable {

	private String _productName;

	private long _refJobID;

	/**
	 * refJobID is a primitive and cannot be null, so this flag records whether it was ever set. A
	 * value of 0 alone does not mean absent.
	 */
	private boolean _has_refJobID;

	private RenderResult _renderResult;

	// 是否生成成功
	private boolean _renderStatus;

	/**
	 * Plays the same role for renderStatus, since false may be a real value.
	 */
	private boolean _has_renderStatus;

	private BigDecimal _version;

	public RenderResponse() {
		super();
	}

	/**
	 * Method deleteRefJobID.
	 */
	public void deleteRefJobID() {
		// Clears only the presence flag. getRefJobID still returns the last stored value.
		_has_refJobID = false;
	}

	/**
	 * Method deleteRenderStatus.
	 */
	public void deleteRenderStatus() {
		// Only the flag is reset. The stored renderStatus is kept and still returned by both
		// getters.
		_has_renderStatus = false;
	}

	/**
	 * Returns the value of field 'productName'.
	 * 
	 * @return the value of field 'productName'.
	 */
	public String getProductName() {
		return _productName;
	}

	/**
	 * Returns the value of field 'refJobID'.
	 * 
	 * @return the value of field 'refJobID'.
	 */
	public long getRefJobID() {
		return _refJobID;
	}

	/**
	 * Returns the value of field 'renderResult'.
	 * 
	 * @return the value of field 'renderResult'.
	 */
	public RenderResult getRenderResult() {
		return _renderResult;
	}

	/**
	 * Returns the value of field 'renderStatus'.
	 * 
	 * @return the value of field 'renderStatus'.
	 */
	public boolean getRenderStatus() {
		// Returns false both when unset and when set to false. Use hasRenderStatus to tell them
		// apart.
		return _renderStatus;
	}

	/**
	 * Returns the value of field 'version'.
	 * 
	 * @return the value of field 'version'.
	 */
	public BigDecimal getVersion() {
		// Object fields such as this have no presence flag. The value is null until setVersion is
		// called.
		return _version;
	}

	/**
	 * Method hasRefJobID.
	 * 
	 * @return true if at least one RefJobID has been added
	 */
	public boolean hasRefJobID() {
		return _has_refJobID;
	}

	/**
	 * Method hasRenderStatus.
	 * 
	 * @return true if at least one RenderStatus has been added
	 */
	public boolean hasRenderStatus() {
		return _has_renderStatus;
	}

	/**
	 * Returns the value of field 'renderStatus'.
	 * 
	 * @return the value of field 'renderStatus'.
	 */
	public boolean isRenderStatus() {
		// Reads the same field as getRenderStatus.
		return _renderStatus;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Only ValidationException becomes false. Other exceptions are not caught.
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal.
	 * 
	 * @param out
	 * @throws MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void marshal(final Writer out)
			throws MarshalException,
			ValidationException {
		Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 * @throws IOException
	 *             if an IOException occurs during marshaling
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @throws MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 */
	public void marshal(final ContentHandler handler)
			throws IOException, MarshalException,
			ValidationException {
		Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'productName'.
	 * 
	 * @param productName
	 *            the value of field 'productName'.
	 */
	public void setProductName(final String productName) {
		this._productName = productName;
	}

	/**
	 * Sets the value of field 'refJobID'.
	 * 
	 * @param refJobID
	 *            the value of field 'refJobID'.
	 */
	public void setRefJobID(final long refJobID) {
		this._refJobID = refJobID;
		// Setting the value always marks it present, even when refJobID is 0.
		this._has_refJobID = true;
	}

	/**
	 * Sets the value of field 'renderResult'.
	 * 
	 * @param renderResult
	 *            the value of field 'renderResult'.
	 */
	public void setRenderResult(final RenderResult renderResult) {
		this._renderResult = renderResult;
	}

	/**
	 * Sets the value of field 'renderStatus'.
	 * 
	 * @param renderStatus
	 *            the value of field 'renderStatus'.
	 */
	public void setRenderStatus(final boolean renderStatus) {
		this._renderStatus = renderStatus;
		// Marks renderStatus present, including when the value is false.
		this._has_renderStatus = true;
	}

	/**
	 * Sets the value of field 'version'.
	 * 
	 * @param version
	 *            the value of field 'version'.
	 */
	public void setVersion(final BigDecimal version) {
		this._version = version;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @return RenderResponse
	 */
	public static RenderResponse unmarshal(final Reader reader)
			throws MarshalException,
			ValidationException {
		// Throws ClassCastException when the root element maps to a different class.
		return (RenderResponse) Unmarshaller.unmarshal(RenderResponse.class,
				reader);
	}

	/**
	 * 
	 * 
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
