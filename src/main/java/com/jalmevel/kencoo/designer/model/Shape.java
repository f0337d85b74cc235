package com.jalmevel.kencoo.designer.model;

/**
 * Abstract base for cutout shapes. It holds only id, style and type strings, all null until set.
 */
public abstract class Shape {
	private String _id;
	private String _style;
	private String _type;

	/**
	 * @return the _id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @param id
	 *            the _id to set
	 */
	public void setId(String id) {
		this._id = id;
	}

	/**
	 * @return the _style
	 */
	public String getStyle() {
		return _style;
	}

	/**
	 * @param style
	 *            the _style to set
	 */
	public void setStyle(String style) {
		this._style = style;
	}

	/**
	 * @return the _type
	 */
	public String getType() {
		return _type;
	}

	/**
	 * @param type
	 *            the _type to set
	 */
	public void setType(String type) {
		this._type = type;
	}

}
