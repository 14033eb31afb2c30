/*
 * Groups nine float sizes for a login layout: the width and height of a code image, a content
 * area's height and left offset, two text sizes, and a size plus left and bottom padding for the
 * wx text. Values live in private fields behind getter and setter pairs that copy the float in and
 * out with no checks, so an unset field reads 0.0f.
 */
package com.valvofen.bean;

public class LoginParameterAdapterEntity {
    //二维码图标宽、高
    private float code_width_size;
    /**
     * Kept apart from the width, so a square code needs both setters called with the same value.
     */
    private float code_height_size;
    //内容区高度、左侧间距
    private float content_height_size;
    private float content_left_size;
    //字体大小  大标题大小 二维码字体大小
    private float content_tv_big_size;
    /**
     * Second of the two text sizes; nothing orders them, so the big size need not exceed the small
     * one.
     */
    private float content_tv_small_size;
    //微信tv size/paddingleft/paddingbottom
    private float wx_tv_size;
    /**
     * The wx text's left and bottom padding sit beside its size as separate floats.
     */
    private float wx_tv_left_size;
    private float wx_tv_bottom_size;

    public float getWx_tv_size() {
        return wx_tv_size;
    }

    public void setWx_tv_size(float wx_tv_size) {
        this.wx_tv_size = wx_tv_size;
    }

    public float getWx_tv_bottom_size() {
        return wx_tv_bottom_size;
    }

    public void setWx_tv_bottom_size(float wx_tv_bottom_size) {
        this.wx_tv_bottom_size = wx_tv_bottom_size;
    }

    public float getWx_tv_left_size() {
        return wx_tv_left_size;
    }

    public void setWx_tv_left_size(float wx_tv_left_size) {
        this.wx_tv_left_size = wx_tv_left_size;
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

    public float getContent_height_size() {
        return content_height_size;
    }

    public void setContent_height_size(float content_height_size) {
        this.content_height_size = content_height_size;
    }

    public float getContent_left_size() {
        return content_left_size;
    }

    public void setContent_left_size(float content_left_size) {
        this.content_left_size = content_left_size;
    }

    public float getContent_tv_big_size() {
        return content_tv_big_size;
    }

    public void setContent_tv_big_size(float content_tv_big_size) {
        this.content_tv_big_size = content_tv_big_size;
    }

    public float getContent_tv_small_size() {
        return content_tv_small_size;
    }

    public void setContent_tv_small_size(float content_tv_small_size) {
        this.content_tv_small_size = content_tv_small_size;
    }
}
