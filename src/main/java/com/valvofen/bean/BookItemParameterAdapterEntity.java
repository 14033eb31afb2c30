/*
 * Groups the size values for one book cell: the review or upload hint icon and its label, the
 * title text, and the cover frame. The shelf pager adapter receives an instance and passes it
 * unchanged to every page's grid adapter, so all pages of one shelf read the same object, and a
 * setter call affects every page built after it. It only stores floats with getters and setters,
 * and unset values stay 0. Because it is Serializable, it can be put into an Intent or Bundle with
 * putSerializable.
 */
package com.valvofen.bean;

import java.io.Serializable;

/**
 * Description：书籍条目尺寸参数
 *
 */
public class BookItemParameterAdapterEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * No unit conversion happens in this class; each value comes back exactly as the caller set
	 * it, in whatever unit the caller computed it.
	 */
	private float item_iv_hint_size;//审核或上传进度图标
	private float item_iv_hint_right_size;//审核或上传进度图标距离容器右边长度
	private float item_iv_hint_top_size;//审核或上传进度图标距离容器顶部长度
	private float item_hint_paddinglr_size;//审核或上传进度tv左右padding距离
	private float item_hint_paddingtb_size;//审核或上传进度tv上下padding距离
	private float item_hint_tv_size;//审核或上传进度字体大小
	
	private float item_tv_size;//书名字体大小
	private float item_tv_top_size;//书名距离容器顶部长度
	/**
	 * Width and height are independent fields, and nothing here keeps the cover's aspect ratio, so
	 * both have to be set together.
	 */
	private float item_bg_width_size;//书籍封面框屏幕宽度
	private float item_bg_height_size;//书籍封面框屏幕高度
	private float item_bg_paddingtop_size;//书籍封面框距离容器顶部距离
	private float item_bg_paddingbottom_size;//书籍封面框距离容器底部部距离
	
	public float getItem_iv_hint_size() {
		return item_iv_hint_size;
	}
	public void setItem_iv_hint_size(float item_iv_hint_size) {
		this.item_iv_hint_size = item_iv_hint_size;
	}
	public float getItem_iv_hint_right_size() {
		return item_iv_hint_right_size;
	}
	public void setItem_iv_hint_right_size(float item_iv_hint_right_size) {
		this.item_iv_hint_right_size = item_iv_hint_right_size;
	}
	public float getItem_iv_hint_top_size() {
		return item_iv_hint_top_size;
	}
	public void setItem_iv_hint_top_size(float item_iv_hint_top_size) {
		this.item_iv_hint_top_size = item_iv_hint_top_size;
	}
	public float getItem_hint_paddinglr_size() {
		return item_hint_paddinglr_size;
	}
	public void setItem_hint_paddinglr_size(float item_hint_paddinglr_size) {
		this.item_hint_paddinglr_size = item_hint_paddinglr_size;
	}
	public float getItem_hint_paddingtb_size() {
		return item_hint_paddingtb_size;
	}
	public void setItem_hint_paddingtb_size(float item_hint_paddingtb_size) {
		this.item_hint_paddingtb_size = item_hint_paddingtb_size;
	}
	public float getItem_hint_tv_size() {
		return item_hint_tv_size;
	}
	public void setItem_hint_tv_size(float item_hint_tv_size) {
		this.item_hint_tv_size = item_hint_tv_size;
	}
	public float getItem_tv_size() {
		return item_tv_size;
	}
	public void setItem_tv_size(float item_tv_size) {
		this.item_tv_size = item_tv_size;
	}
	public float getItem_tv_top_size() {
		return item_tv_top_size;
	}
	public void setItem_tv_top_size(float item_tv_top_size) {
		this.item_tv_top_size = item_tv_top_size;
	}
	public float getItem_bg_width_size() {
		return item_bg_width_size;
	}
	public void setItem_bg_width_size(float item_bg_width_size) {
		this.item_bg_width_size = item_bg_width_size;
	}
	public float getItem_bg_height_size() {
		return item_bg_height_size;
	}
	public void setItem_bg_height_size(float item_bg_height_size) {
		this.item_bg_height_size = item_bg_height_size;
	}
	public float getItem_bg_paddingtop_size() {
		return item_bg_paddingtop_size;
	}
	public void setItem_bg_paddingtop_size(float item_bg_paddingtop_size) {
		this.item_bg_paddingtop_size = item_bg_paddingtop_size;
	}
	public float getItem_bg_paddingbottom_size() {
		return item_bg_paddingbottom_size;
	}
	public void setItem_bg_paddingbottom_size(float item_bg_paddingbottom_size) {
		this.item_bg_paddingbottom_size = item_bg_paddingbottom_size;
	}
	
	

}
