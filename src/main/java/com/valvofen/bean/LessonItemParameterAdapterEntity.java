/*
 * Holds eight independent float sizes for one lesson item: its width and height, a number text
 * size, an icon size, a label's size, padding and height, and an icon padding. Each value is a
 * private field read and written only through its own getter and setter, with no validation, so
 * zero or negative values pass through unchanged and a field never set reads as 0.0f.
 */
package com.valvofen.bean;

/**
 * Mutable and unsynchronized; code that shares one instance across threads has to coordinate
 * writes itself.
 */
public class LessonItemParameterAdapterEntity {
    //课程item宽高
    private float item_width_size;
    /**
     * Stored apart from the width, so nothing keeps the two in proportion.
     */
    private float item_height_size;
    //数字字体大小
    private float item_num_size;
    //图标大小
    private float item_iv_size;
    //标题标签大小
    private float item_tv_size;
    //标题标签padding大小
    private float item_padding_size;
    //标题标签高度
    private float item_tv_height_size;
    //图标Padding大小
    private float item_iv_padding_size;

    /**
     * Each getter returns the stored float as is, with no scaling or fallback.
     */
    public float getItem_width_size() {
        return item_width_size;
    }

    public void setItem_width_size(float item_width_size) {
        this.item_width_size = item_width_size;
    }

    public float getItem_height_size() {
        return item_height_size;
    }

    public void setItem_height_size(float item_height_size) {
        this.item_height_size = item_height_size;
    }

    public float getItem_num_size() {
        return item_num_size;
    }

    public void setItem_num_size(float item_num_size) {
        this.item_num_size = item_num_size;
    }

    public float getItem_iv_size() {
        return item_iv_size;
    }

    public void setItem_iv_size(float item_iv_size) {
        this.item_iv_size = item_iv_size;
    }

    public float getItem_tv_size() {
        return item_tv_size;
    }

    public void setItem_tv_size(float item_tv_size) {
        this.item_tv_size = item_tv_size;
    }

    public float getItem_padding_size() {
        return item_padding_size;
    }

    public void setItem_padding_size(float item_padding_size) {
        this.item_padding_size = item_padding_size;
    }

    public float getItem_tv_height_size() {
        return item_tv_height_size;
    }

    public void setItem_tv_height_size(float item_tv_height_size) {
        this.item_tv_height_size = item_tv_height_size;
    }

    public float getItem_iv_padding_size() {
        return item_iv_padding_size;
    }

    public void setItem_iv_padding_size(float item_iv_padding_size) {
        this.item_iv_padding_size = item_iv_padding_size;
    }
}
