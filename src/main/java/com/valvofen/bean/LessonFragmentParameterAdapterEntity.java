/*
 * Keeps the lesson list's left, top and right offsets from the screen edges as plain floats, with
 * one getter and one setter each; no bottom offset is stored, and unset values read as 0.
 */
package com.valvofen.bean;

public class LessonFragmentParameterAdapterEntity {
	
	private float lessonlist_left_size;//距离屏幕左边距
	private float lessonlist_top_size;//距离屏幕顶部距离
	private float lessonlist_right_size;//距离屏幕右边距
	
	public float getLessonlist_left_size() {
		return lessonlist_left_size;
	}
	public void setLessonlist_left_size(float lessonlist_left_size) {
		this.lessonlist_left_size = lessonlist_left_size;
	}
	public float getLessonlist_top_size() {
		return lessonlist_top_size;
	}
	public void setLessonlist_top_size(float lessonlist_top_size) {
		this.lessonlist_top_size = lessonlist_top_size;
	}
	public float getLessonlist_right_size() {
		return lessonlist_right_size;
	}
	public void setLessonlist_right_size(float lessonlist_right_size) {
		this.lessonlist_right_size = lessonlist_right_size;
	}
	
	
}
