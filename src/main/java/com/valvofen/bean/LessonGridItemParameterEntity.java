/*
 * Stores seven float sizes for one lesson grid cell: content size and margin, content_flow padding
 * and margin, the star icon size, the star_ll margin, and a text size. Each has only a getter and
 * a setter, values start at 0, and nothing checks range or units.
 */
package com.valvofen.bean;

public class LessonGridItemParameterEntity {
	
	/**
	 * content_size and content_margin_size are independent, so changing the size does not adjust
	 * the margin.
	 */
	private float content_size;
	private float content_margin_size;
	private float content_flow_padding_size;
	private float content_flow_margin_size;
	private float star_iv_size;
	private float star_ll_margin_size;
	private float tv_size;
	
	public float getContent_size() {
		return content_size;
	}
	public void setContent_size(float content_size) {
		this.content_size = content_size;
	}
	public float getContent_margin_size() {
		return content_margin_size;
	}
	public void setContent_margin_size(float content_margin_size) {
		this.content_margin_size = content_margin_size;
	}
	public float getContent_flow_padding_size() {
		return content_flow_padding_size;
	}
	public void setContent_flow_padding_size(float content_flow_padding_size) {
		this.content_flow_padding_size = content_flow_padding_size;
	}
	public float getContent_flow_margin_size() {
		return content_flow_margin_size;
	}
	public void setContent_flow_margin_size(float content_flow_margin_size) {
		this.content_flow_margin_size = content_flow_margin_size;
	}
	public float getStar_iv_size() {
		return star_iv_size;
	}
	public void setStar_iv_size(float star_iv_size) {
		this.star_iv_size = star_iv_size;
	}
	public float getStar_ll_margin_size() {
		return star_ll_margin_size;
	}
	public void setStar_ll_margin_size(float star_ll_margin_size) {
		this.star_ll_margin_size = star_ll_margin_size;
	}
	public float getTv_size() {
		return tv_size;
	}
	public void setTv_size(float tv_size) {
		this.tv_size = tv_size;
	}
	
	
	
}
