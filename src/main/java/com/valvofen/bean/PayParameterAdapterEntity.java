/*
 * Stores six float sizes for a pay layout: a code's width and height, a title text size with its
 * bottom spacing, and an info text size with its top spacing, each reached through a getter and
 * setter that pass the value through unchanged.
 */
package com.valvofen.bean;

/**
 * Declares code width and height fields like the login and qrcode types, but as a separate type,
 * so values set here are not shared with them.
 */
public class PayParameterAdapterEntity {
    //二维码宽、高
    private float code_width_size;
    private float code_height_size;
    //tittle_tv字体大小/tittle_tv bottom
    private float title_tv_size;
    /**
     * Both title values default to 0.0f when unset.
     */
    private float title_tv_bottom_size;
    //infotv字体大小/infotv top
    private float info_tv_size;
    private float info_tv_top_size;

    public float getCode_width_size() {
        return code_width_size;
    }

    public void setCode_width_size(float code_width_size) {
        this.code_width_size = code_width_size;
    }

    public float getCode_height_size() {
        return code_height_size;
    }

    public void setCode_height_size(float code_height_size) {
        this.code_height_size = code_height_size;
    }

    public float getTitle_tv_size() {
        return title_tv_size;
    }

    public void setTitle_tv_size(float title_tv_size) {
        this.title_tv_size = title_tv_size;
    }

    public float getTitle_tv_bottom_size() {
        return title_tv_bottom_size;
    }

    public void setTitle_tv_bottom_size(float title_tv_bottom_size) {
        this.title_tv_bottom_size = title_tv_bottom_size;
    }

    public float getInfo_tv_size() {
        return info_tv_size;
    }

    public void setInfo_tv_size(float info_tv_size) {
        this.info_tv_size = info_tv_size;
    }

    public float getInfo_tv_top_size() {
        return info_tv_top_size;
    }

    public void setInfo_tv_top_size(float info_tv_top_size) {
        this.info_tv_top_size = info_tv_top_size;
    }
}
