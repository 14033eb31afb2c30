/*
 * Keeps six float sizes for a code layout: the code's width, height and top offset, a title text
 * size, and an info text size with its top offset. Access is only through plain getters and
 * setters, and unset values read as 0.0f.
 */
package com.valvofen.bean;

public class QrcodeParameterAdapterEntity {
    //二维码宽、高、top
    private float code_width_size;
    private float code_height_size;
    /**
     * Separate from info_tv_top_size, so the two vertical gaps are set independently.
     */
    private float code_top_size;
    //标题字体大小
    private float title_tv_size;
    //infotv字体大小/infotv top
    private float info_tv_size;
    private float info_tv_top_size;

    public float getTitle_tv_size() {
        return title_tv_size;
    }

    public void setTitle_tv_size(float title_tv_size) {
        this.title_tv_size = title_tv_size;
    }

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

    public float getCode_top_size() {
        return code_top_size;
    }

    public void setCode_top_size(float code_top_size) {
        this.code_top_size = code_top_size;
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
