/*
 * Holds the sizes for a playback screen: previous and next buttons, the play button, a time label,
 * the work's title, read and see icons, a menu with its arrow, and a progress bar with its label.
 * Each of its 28 float fields has one getter and one setter and nothing else, so every value
 * starts at 0 and comes back exactly as set. The accessor pairs are not kept next to each other,
 * so search by name before adding one. Like the dialog holder, it is not Serializable.
 */
package com.valvofen.bean;

public class DictateParameterAdapterEntity {
	
	/**
	 * A text size with no note; like every field here it is a raw float with no range check, so
	 * negative or zero values pass through unchanged.
	 */
	private float space_tv_size;

	//上一个与下一个按钮宽高
	private float btn_last_width_size;
	/**
	 * One width and height pair serves both buttons named in the note above; they can't be sized
	 * apart.
	 */
	private float btn_last_height_size;
	
	private float btn_play_width_size;
	private float btn_play_height_size;
	/**
	 * Besides width and height, the play button keeps a left offset, which the previous and next
	 * pair does not have.
	 */
	private float btn_play_left_size;
	
	/**
	 * A single bottom value; nothing here ties it to a particular button.
	 */
	private float btn_bottom_size;
	
	//显示时间字体大小
	private float time_tv_size;
	
	//作品名
	private float name_width_size;
	private float name_height_size;
	private float name_tv_size;
	
	//阅读与观看图标
	private float read_iv_width_size;
	private float read_iv_height_size;
	private float see_iv_width_size;
	private float see_iv_height_size;
	
	//"菜单字体大小"
	private float menu_tv_size;

	//箭头尺寸
	private float menu_width_size;
	private float menu_height_size;
	
	//"菜单列表与屏幕的左边距"
	private float menu_left_size;//菜单距离屏幕左边距离
	private float menu_top_size;//菜单距离屏幕顶部距离
	//"菜单内字体与箭头的左边距"
	private float menu_tv_left_size;
	
	//进度条尺寸
	private float pb_width_size;
	private float pb_height_size;
	private float pb_top_size;//进度条距离顶部距离
	//进度条字体大小
	private float pb_tv_size;
	/**
	 * The progress label's left offset, kept separate from its text size above.
	 */
	private float pb_tv_left_size;
	
	//播放视频图标大小距离容器 左 ＆　右 padding
	private float btn_play_padding_size;
	
	/**
	 * Padding for the previous and next buttons, kept apart from the play button's padding above
	 * so each can change on its own.
	 */
	private float btn_last_padding_size;
	
	
	public float getBtn_play_padding_size() {
		return btn_play_padding_size;
	}

	public void setBtn_play_padding_size(float btn_play_padding_size) {
		this.btn_play_padding_size = btn_play_padding_size;
	}

	public float getBtn_last_padding_size() {
		return btn_last_padding_size;
	}

	public void setBtn_last_padding_size(float btn_last_padding_size) {
		this.btn_last_padding_size = btn_last_padding_size;
	}

	public float getPb_top_size() {
		return pb_top_size;
	}

	public void setPb_top_size(float pb_top_size) {
		this.pb_top_size = pb_top_size;
	}

	public float getPb_width_size() {
		return pb_width_size;
	}

	public void setPb_width_size(float pb_width_size) {
		this.pb_width_size = pb_width_size;
	}

	/**
	 * This height getter sits here, but its setter comes after the menu-top accessors below.
	 */
	public float getPb_height_size() {
		return pb_height_size;
	}

	public float getMenu_top_size() {
		return menu_top_size;
	}

	public void setMenu_top_size(float menu_top_size) {
		this.menu_top_size = menu_top_size;
	}

	public void setPb_height_size(float pb_height_size) {
		this.pb_height_size = pb_height_size;
	}

	public float getPb_tv_size() {
		return pb_tv_size;
	}

	public void setPb_tv_size(float pb_tv_size) {
		this.pb_tv_size = pb_tv_size;
	}

	/**
	 * The matching setter for the menu's left offset appears later, after the menu-text-left
	 * accessors.
	 */
	public float getMenu_left_size() {
		return menu_left_size;
	}

	public float getPb_tv_left_size() {
		return pb_tv_left_size;
	}

	public void setPb_tv_left_size(float pb_tv_left_size) {
		this.pb_tv_left_size = pb_tv_left_size;
	}

	public float getMenu_tv_left_size() {
		return menu_tv_left_size;
	}

	public void setMenu_tv_left_size(float menu_tv_left_size) {
		this.menu_tv_left_size = menu_tv_left_size;
	}

	
	public void setMenu_left_size(float menu_left_size) {
		this.menu_left_size = menu_left_size;
	}

	public float getMenu_width_size() {
		return menu_width_size;
	}

	public void setMenu_width_size(float menu_width_size) {
		this.menu_width_size = menu_width_size;
	}

	public float getMenu_height_size() {
		return menu_height_size;
	}

	public void setMenu_height_size(float menu_height_size) {
		this.menu_height_size = menu_height_size;
	}

	public float getMenu_tv_size() {
		return menu_tv_size;
	}

	public void setMenu_tv_size(float menu_tv_size) {
		this.menu_tv_size = menu_tv_size;
	}

	public float getSee_iv_width_size() {
		return see_iv_width_size;
	}

	public void setSee_iv_width_size(float see_iv_width_size) {
		this.see_iv_width_size = see_iv_width_size;
	}

	public float getSee_iv_height_size() {
		return see_iv_height_size;
	}

	public void setSee_iv_height_size(float see_iv_height_size) {
		this.see_iv_height_size = see_iv_height_size;
	}

	public float getRead_iv_width_size() {
		return read_iv_width_size;
	}

	public void setRead_iv_width_size(float read_iv_width_size) {
		this.read_iv_width_size = read_iv_width_size;
	}

	public float getRead_iv_height_size() {
		return read_iv_height_size;
	}

	public void setRead_iv_height_size(float read_iv_height_size) {
		this.read_iv_height_size = read_iv_height_size;
	}

	public float getName_tv_size() {
		return name_tv_size;
	}

	public void setName_tv_size(float name_tv_size) {
		this.name_tv_size = name_tv_size;
	}

	public float getName_width_size() {
		return name_width_size;
	}

	public void setName_width_size(float name_width_size) {
		this.name_width_size = name_width_size;
	}

	public float getName_height_size() {
		return name_height_size;
	}

	public void setName_height_size(float name_height_size) {
		this.name_height_size = name_height_size;
	}

	public float getTime_tv_size() {
		return time_tv_size;
	}

	public void setTime_tv_size(float time_tv_size) {
		this.time_tv_size = time_tv_size;
	}

	public float getBtn_bottom_size() {
		return btn_bottom_size;
	}

	public void setBtn_bottom_size(float btn_bottom_size) {
		this.btn_bottom_size = btn_bottom_size;
	}

	public float getBtn_play_width_size() {
		return btn_play_width_size;
	}

	public void setBtn_play_width_size(float btn_play_width_size) {
		this.btn_play_width_size = btn_play_width_size;
	}

	public float getBtn_play_height_size() {
		return btn_play_height_size;
	}

	public void setBtn_play_height_size(float btn_play_height_size) {
		this.btn_play_height_size = btn_play_height_size;
	}

	public float getBtn_play_left_size() {
		return btn_play_left_size;
	}

	public void setBtn_play_left_size(float btn_play_left_size) {
		this.btn_play_left_size = btn_play_left_size;
	}

	public float getBtn_last_width_size() {
		return btn_last_width_size;
	}

	public void setBtn_last_width_size(float btn_last_width_size) {
		this.btn_last_width_size = btn_last_width_size;
	}

	public float getBtn_last_height_size() {
		return btn_last_height_size;
	}

	public void setBtn_last_height_size(float btn_last_height_size) {
		this.btn_last_height_size = btn_last_height_size;
	}

	public float getSpace_tv_size() {
		return space_tv_size;
	}

	public void setSpace_tv_size(float space_tv_size) {
		this.space_tv_size = space_tv_size;
	}
	
	

}
