/*
 * Holds nine float sizes for a shelf and personal area: seven personal_ sizes covering an exit
 * text, a title, a left offset and a logo, plus the width and height of a shelf button. All are
 * private fields with one getter and one setter each and no checks, so a value comes back exactly
 * as last set and an unset one is 0.0f.
 */
package com.valvofen.bean;

public class ShelfParameterAdapterEntity {
    //personal_exit Tv size/width
    private float personal_exit_size;
    private float personal_exit_width_size;
    /**
     * personal_title_tv_size and personal_title_size are distinct fields, so setting one leaves
     * the other unchanged.
     */
    private float personal_title_tv_size;
    /**
     * Left offset for the personal area, held apart from personal_exit_left_size declared below.
     */
    private float personal_left_size;
    private float personal_logo_size;
    private float personal_title_size;
    /**
     * Left offset of the exit element, read through getPersonal_exit_left_size at the end of the
     * class.
     */
    private float personal_exit_left_size;
    //按钮宽高
    private float shelf_btn_width_size;
    private float shelf_btn_height_size;

    public float getPersonal_title_size() {
        return personal_title_size;
    }

    public void setPersonal_title_size(float personal_title_size) {
        this.personal_title_size = personal_title_size;
    }

    public float getShelf_btn_width_size() {
        return shelf_btn_width_size;
    }

    public void setShelf_btn_width_size(float shelf_btn_width_size) {
        this.shelf_btn_width_size = shelf_btn_width_size;
    }

    public float getShelf_btn_height_size() {
        return shelf_btn_height_size;
    }

    public void setShelf_btn_height_size(float shelf_btn_height_size) {
        this.shelf_btn_height_size = shelf_btn_height_size;
    }

    public float getPersonal_logo_size() {
        return personal_logo_size;
    }

    public void setPersonal_logo_size(float personal_logo_size) {
        this.personal_logo_size = personal_logo_size;
    }

    public float getPersonal_exit_size() {
        return personal_exit_size;
    }

    public void setPersonal_exit_size(float personal_exit_size) {
        this.personal_exit_size = personal_exit_size;
    }

    public float getPersonal_title_tv_size() {
        return personal_title_tv_size;
    }

    public void setPersonal_title_tv_size(float personal_title_tv_size) {
        this.personal_title_tv_size = personal_title_tv_size;
    }

    public float getPersonal_exit_width_size() {
        return personal_exit_width_size;
    }

    public void setPersonal_exit_width_size(float personal_exit_width_size) {
        this.personal_exit_width_size = personal_exit_width_size;
    }

    public float getPersonal_left_size() {
        return personal_left_size;
    }

    public void setPersonal_left_size(float personal_left_size) {
        this.personal_left_size = personal_left_size;
    }

    public float getPersonal_exit_left_size() {
        return personal_exit_left_size;
    }

    public void setPersonal_exit_left_size(float personal_exit_left_size) {
        this.personal_exit_left_size = personal_exit_left_size;
    }
}
