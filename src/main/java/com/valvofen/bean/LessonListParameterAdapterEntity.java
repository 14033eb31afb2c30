/*
 * Carries seven float sizes for a lesson list: a title label height, a title text size, a menu
 * icon size, and a button's width, height, text size and padding. Every field is private and
 * reached through a plain getter and setter. The class does no arithmetic, so any relation between
 * the sizes, such as a button's text fitting its height, is left to whoever sets them.
 */
package com.valvofen.bean;

/**
 * Only the default constructor exists, so a new instance starts with all seven sizes at 0.0f until
 * each setter is called.
 */
public class LessonListParameterAdapterEntity {
    //课程标题标签高度
    private float lessonlist_tv_height_size;
    //课程标题字体大小
    private float lessonlist_name_size;
    //课程菜单图标大小
    private float lessonlist_menu_size;
    //按钮width
    private float lessonlist_btn_width_size;
    //按钮height
    private float lessonlist_btn_height_size;
    //按钮tv字体大小
    private float lessonlist_btn_tv_size;
    //按钮padding
    private float lessonlist_btn_padding_size;

    public float getLessonlist_tv_height_size() {
        return lessonlist_tv_height_size;
    }

    public void setLessonlist_tv_height_size(float lessonlist_tv_height_size) {
        this.lessonlist_tv_height_size = lessonlist_tv_height_size;
    }

    public float getLessonlist_name_size() {
        return lessonlist_name_size;
    }

    public void setLessonlist_name_size(float lessonlist_name_size) {
        this.lessonlist_name_size = lessonlist_name_size;
    }

    public float getLessonlist_menu_size() {
        return lessonlist_menu_size;
    }

    public void setLessonlist_menu_size(float lessonlist_menu_size) {
        this.lessonlist_menu_size = lessonlist_menu_size;
    }

    public float getLessonlist_btn_width_size() {
        return lessonlist_btn_width_size;
    }

    /**
     * Width and height are set independently, and setting one never adjusts the other.
     */
    public void setLessonlist_btn_width_size(float lessonlist_btn_width_size) {
        this.lessonlist_btn_width_size = lessonlist_btn_width_size;
    }

    public float getLessonlist_btn_height_size() {
        return lessonlist_btn_height_size;
    }

    public void setLessonlist_btn_height_size(float lessonlist_btn_height_size) {
        this.lessonlist_btn_height_size = lessonlist_btn_height_size;
    }

    public float getLessonlist_btn_tv_size() {
        return lessonlist_btn_tv_size;
    }

    public void setLessonlist_btn_tv_size(float lessonlist_btn_tv_size) {
        this.lessonlist_btn_tv_size = lessonlist_btn_tv_size;
    }

    public float getLessonlist_btn_padding_size() {
        return lessonlist_btn_padding_size;
    }

    public void setLessonlist_btn_padding_size(float lessonlist_btn_padding_size) {
        this.lessonlist_btn_padding_size = lessonlist_btn_padding_size;
    }
}
