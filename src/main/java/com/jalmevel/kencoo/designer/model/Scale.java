package com.jalmevel.kencoo.designer.model;

/**
 * 缩放参数类
 *
 */
public class Scale {
	/**
	 * 宽度缩放参数
	 */
	private float _scaleW;
	/**
	 * 高度缩放参数
	 */
	private float _scaleH;
	/**
	 * 原初的宽度
	 */
	private float _orenW;
	/**
	 * 原初的高度
	 */
	private float _orenH;
	
	/**
	 * @return the scaleW
	 */
	public float getScaleW() {
		// The ratios and the original sizes are stored independently; no setter checks them
		// against each other.
		return _scaleW;
	}
	/**
	 * @param scaleW the scaleW to set
	 */
	public void setScaleW(float scaleW) {
		this._scaleW = scaleW;
	}
	/**
	 * @return the scaleH
	 */
	public float getScaleH() {
		return _scaleH;
	}
	/**
	 * @param scaleH the scaleH to set
	 */
	public void setScaleH(float scaleH) {
		this._scaleH = scaleH;
	}
	/**
	 * @return the _orenW
	 */
	public float getOrenW() {
		return _orenW;
	}
	/**
	 * @param _orenw the _orenW to set
	 */
	public void setOrenW(float _orenw) {
		// The parameter differs from the field name only in case.
		this._orenW = _orenw;
	}
	/**
	 * @return the _orenH
	 */
	public float getOrenH() {
		return _orenH;
	}
	/**
	 * @param _orenh the _orenH to set
	 */
	public void setOrenH(float _orenh) {
		this._orenH = _orenh;
	}
	
}
