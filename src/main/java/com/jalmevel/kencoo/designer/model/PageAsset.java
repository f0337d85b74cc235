package com.jalmevel.kencoo.designer.model;

import java.util.Map;

/**
 * Holder for one page element. Setters store the given objects as they are, with no checks. Object
 * fields stay null and numbers zero until set.
 */
public class PageAsset {
	private int _sequence;
	private String _type;
	private String _name;
	private float _width;
	private float _height;
	/**
	 * Both flags are false until set.
	 */
	private boolean _imageReadOnly;
	private boolean _imageVisible;
	private Location _location;
	private Scale _scale;
	private String _comments;
	private Transform _transform;
	/**
	 * No range check here; text assets store 100.
	 */
	private float _alpha;
	/**
	 * Held by reference: getAttributes returns this same map, so changes made through it show
	 * here.
	 */
	private Map<String, String> _attributes;
	private Shape _cutout ;
	/**
	 * Its accessors are named get_Enhancement and set_Enhancement, unlike the others.
	 */
	private String  _enhancement;
	/**
	 * @return the _sequence
	 * 元素的顺序
	 */
	public int getSequence() {
		return _sequence;
	}
	/**
	 * @param sequence the _sequence to set
	 */
	public void setSequence(int sequence) {
		this._sequence = sequence;
	}
	/**
	 * @return the _width
	 */
	public float getWidth() {
		return _width;
	}
	/**
	 * @param width the _width to set
	 */
	public void setWidth(float width) {
		this._width = width;
	}
	/**
	 * @return the _height
	 */
	public float getHeight() {
		return _height;
	}
	/**
	 * @param height the _height to set
	 */
	public void setHeight(float height) {
		this._height = height;
	}
	/**
	 * @return the _imageReadOnly
	 */
	public boolean getImageReadOnly() {
		return _imageReadOnly;
	}
	/**
	 * @param imageReadOnly the _imageReadOnly to set
	 */
	public void setImageReadOnly(boolean imageReadOnly) {
		this._imageReadOnly = imageReadOnly;
	}
	/**
	 * @return the _attributes
	 */
	public Map<String, String> getAttributes() {
		return _attributes;
	}
	/**
	 * @param attributes the _attributes to set
	 */
	public void setAttributes(Map<String, String> attributes) {
		this._attributes = attributes;
	}
	/**
	 * @return the _imageVisible
	 */
	public boolean isImageVisible() {
		return _imageVisible;
	}
	/**
	 * @param imageVisible the _imageVisible to set
	 */
	public void setImageVisible(boolean imageVisible) {
		this._imageVisible = imageVisible;
	}
	/**
	 * @return the location
	 */
	public Location getLocation() {
		return _location;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(Location location) {
		this._location = location;
	}
	/**
	 * @return the scale
	 */
	public Scale getScale() {
		return _scale;
	}
	/**
	 * @param scale the scale to set
	 */
	public void setScale(Scale scale) {
		this._scale = scale;
	}
	/**
	 * @return the comments
	 */
	public String getComments() {
		return _comments;
	}
	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this._comments = comments;
	}
	/**
	 * @return the transform
	 */
	public Transform getTransform() {
		return _transform;
	}
	/**
	 * @param transform the transform to set
	 */
	public void setTransform(Transform transform) {
		this._transform = transform;
	}
	/**
	 * @return the alpha
	 */
	public float getAlpha() {
		return _alpha;
	}
	/**
	 * @param alpha the alpha to set
	 */
	public void setAlpha(float alpha) {
		this._alpha = alpha;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return _type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this._type = type;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this._name = name;
	}
	/**
	 * @return the cutout
	 */
	public Shape getCutout() {
		return _cutout;
	}
	/**
	 * @param cutout the cutout to set
	 */
	public void setCutout(Shape cutout) {
		this._cutout = cutout;
	}
	/**
	 * @return the enhancement
	 */
	public String get_Enhancement() {
		return _enhancement;
	}
	/**
	 * @param Enhancement the enhancement to set
	 */
	public void set_Enhancement(String Enhancement) {
		this._enhancement = Enhancement;
	}
	
}
