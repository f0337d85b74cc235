/*
 * Shape subclass that holds a rectangle as its left and top edges plus its size, all as floats
 * with getters and setters.
 */
package com.jalmevel.kencoo.designer.model;

/**
 * Rectangular cutout: left and top edge, width and height.
 */
public class Rectangle extends Shape {
	private float _left;
	/**
	 * The top edge is stored as up. For example, left 10, up 20, width 100 and height 50 span x 10
	 * to 110 and y 20 to 70.
	 */
	private float _up;
	private float _width;
	private float _height;

	public float getLeft() {
		return _left;
	}

	public void setLeft(float left) {
		this._left = left;
	}

	public float getUp() {
		return _up;
	}

	public void setUp(float up) {
		this._up = up;
	}

	public float getWidth() {
		return _width;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public float getHeight() {
		return _height;
	}

	public void setHeight(float height) {
		this._height = height;
	}
}
