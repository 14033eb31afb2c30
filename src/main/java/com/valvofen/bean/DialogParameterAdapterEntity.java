/*
 * Collects the sizes for laying out a dialog: overall width and height, the title bar and its
 * logo, the prompt text, the content text and the buttons. It has no logic: each float is set and
 * read through its own accessor pair, starts at 0 and is returned exactly as stored, so any
 * scaling must happen before the setter is called. Unlike the book holders it is not Serializable,
 * so it can't be put into a Bundle with putSerializable.
 */
package com.valvofen.bean;

public class DialogParameterAdapterEntity {
	// 总体屏幕尺寸长度
	private float total_width_size;// 总体宽度
	private float total_height_size;// 总体高度

	private float title_height_size;// 上方Title容能高度

	// 上方logo图标尺寸与其容器详细定义边距
	private float logo_width_size;// logo宽度
	private float logo_left_size;// logo距离左侧距离

	// 提示语容能尺寸与其容器详细定义边距
	private float title_tv_height_size;
	/**
	 * The prompt text block has a height and a text size but no margins of its own.
	 */
	private float title_tv_size;

	// 内容容能尺寸与其容器详细定义边距
	private float content_tv_size;
	/**
	 * The content text has a size and left and top offsets; no right or bottom offset is kept.
	 */
	private float content_left_size;
	private float content_top_size;

	// 按钮 边距
	private float btn_height_size;//按钮高度
	/**
	 * btn_margin_size and btn_margin_left_size are separate values, and setting one does not
	 * update the other.
	 */
	private float btn_margin_size;//按钮外边距 布局中的layout_margin值
	private float btn_margin_left_size;//按钮margin_left与content_tv对齐
	

	public float getTotal_width_size() {
		return total_width_size;
	}

	public void setTotal_width_size(float total_width_size) {
		this.total_width_size = total_width_size;
	}

	public float getTotal_height_size() {
		return total_height_size;
	}

	public void setTotal_height_size(float total_height_size) {
		this.total_height_size = total_height_size;
	}

	public float getTitle_height_size() {
		return title_height_size;
	}

	public void setTitle_height_size(float title_height_size) {
		this.title_height_size = title_height_size;
	}

	public float getLogo_width_size() {
		return logo_width_size;
	}

	public void setLogo_width_size(float logo_width_size) {
		this.logo_width_size = logo_width_size;
	}

	public float getLogo_left_size() {
		return logo_left_size;
	}

	public void setLogo_left_size(float logo_left_size) {
		this.logo_left_size = logo_left_size;
	}

	public float getTitle_tv_height_size() {
		return title_tv_height_size;
	}

	public void setTitle_tv_height_size(float title_tv_height_size) {
		this.title_tv_height_size = title_tv_height_size;
	}

	public float getTitle_tv_size() {
		return title_tv_size;
	}

	public void setTitle_tv_size(float title_tv_size) {
		this.title_tv_size = title_tv_size;
	}

	public float getContent_tv_size() {
		return content_tv_size;
	}

	public void setContent_tv_size(float content_tv_size) {
		this.content_tv_size = content_tv_size;
	}

	public float getContent_left_size() {
		return content_left_size;
	}

	public void setContent_left_size(float content_left_size) {
		this.content_left_size = content_left_size;
	}

	public float getContent_top_size() {
		return content_top_size;
	}

	public void setContent_top_size(float content_top_size) {
		this.content_top_size = content_top_size;
	}

	public float getBtn_height_size() {
		return btn_height_size;
	}

	public void setBtn_height_size(float btn_height_size) {
		this.btn_height_size = btn_height_size;
	}

	public float getBtn_margin_size() {
		return btn_margin_size;
	}

	public void setBtn_margin_size(float btn_margin_size) {
		this.btn_margin_size = btn_margin_size;
	}

	public float getBtn_margin_left_size() {
		return btn_margin_left_size;
	}

	public void setBtn_margin_left_size(float btn_margin_left_size) {
		this.btn_margin_left_size = btn_margin_left_size;
	}

	
}
