/*
 * Holds three float offsets for placing the marker line, with one getter and one setter each and
 * no other logic; every field is 0 until set.
 */
package com.valvofen.bean;

/**
 * Description：标注线位置参数
 *
 */
public class DeFineParameterAdapterEntity {
	
	/**
	 * 标注线距离屏幕左边长度
	 */
	private float define_left_size;
	
	/**
	 * 标注线距离屏幕顶部长度
	 */
	private float define_top_size;
	
	/**
	 * Unlike its two neighbours it has no note, but it is stored and returned unchanged in the
	 * same way.
	 */
	private float define_right_size;

	public float getDefine_left_size() {
		return define_left_size;
	}

	public void setDefine_left_size(float define_left_size) {
		this.define_left_size = define_left_size;
	}

	public float getDefine_top_size() {
		return define_top_size;
	}

	public void setDefine_top_size(float define_top_size) {
		this.define_top_size = define_top_size;
	}

	public float getDefine_right_size() {
		return define_right_size;
	}

	public void setDefine_right_size(float define_right_size) {
		this.define_right_size = define_right_size;
	}
	
	
	
	

}
