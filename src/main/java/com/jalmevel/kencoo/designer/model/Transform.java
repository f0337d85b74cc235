package com.jalmevel.kencoo.designer.model;

/**
 * All six values default to 0. A Transform built without setA therefore has a scale of 0, not 1.
 */
public class Transform {

	/**
	 * 图片缩放参数
	 */
	private float _a;
	
	/**
	 * _b, _c and _d have no comment of their own and are stored exactly as given.
	 */
	private float _b;
	
	private float _c;
	
	private float _d;
	/**
	 * 横向的偏移量
	 */
	private float _tx;
	/**
	 * 纵向的偏移量
	 */
	private float _ty;
	/**
	 * @return the a
	 */
	public float getA() {
		return _a;
	}
	/**
	 * @param a the _a to set
	 */
	public void setA(float a) {
		this._a = a;
	}
	/**
	 * @return the b
	 */
	public float getB() {
		return _b;
	}
	/**
	 * @param b the _b to set
	 */
	public void setB(float b) {
		this._b = b;
	}
	/**
	 * @return the c
	 */
	public float getC() {
		return _c;
	}
	/**
	 * @param c the _c to set
	 */
	public void setC(float c) {
		this._c = c;
	}
	/**
	 * @return the d
	 */
	public float getD() {
		return _d;
	}
	/**
	 * @param d the _d to set
	 */
	public void setD(float d) {
		this._d = d;
	}
	/**
	 * @return the tx
	 */
	public float getTx() {
		return _tx;
	}
	/**
	 * @param tx the _tx to set
	 */
	public void setTx(float tx) {
		this._tx = tx;
	}
	/**
	 * @return the ty
	 */
	public float getTy() {
		return _ty;
	}
	/**
	 * @param ty the ty to set
	 */
	public void setTy(float ty) {
		this._ty = ty;
	}
	
}
