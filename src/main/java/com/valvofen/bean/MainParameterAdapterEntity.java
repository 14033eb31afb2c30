/*
 * Bundles thirteen float sizes for a main screen: a main title size, an app name text size, an app
 * logo size, widths for two operatorlogo images that share one height, the gap between those
 * logos, a tab label size, a size for the my entry, and the width, height, right padding and
 * bottom padding of operatorbottomlogo1. Each field sits behind one getter and one setter that
 * store and return the float unchanged. No field is derived from another, so laying out both
 * operatorlogo images uses two widths but a single height.
 */
package com.valvofen.bean;

/**
 * Every size defaults to 0.0f, so reading a getter before its matching setter yields zero rather
 * than an error.
 */
public class MainParameterAdapterEntity {
    //主标题大小
    private float main_title_size;
    //应用名称字体大小
    private float appname_size;
    //iv图标大小
    private float applogo_size;
    //operatorlogo1长度/operatorlogo2的长度/高度
    private float operatorlogo1_width_size;
    /**
     * Only the widths differ between the two operatorlogo images; the height below serves both.
     */
    private float operatorlogo2_width_size;
    /**
     * Shared by both operatorlogo images, so one setter call changes the height of each of them.
     */
    private float operatorlogo_height_size;
    //operatorlogo间距
    private float operatorlogo_padding_size;
    //主标题标签
    private float main_tab_tv_size;
    //我的
    private float main_my_size;
    //底部logo1宽、高、paddingright、paddingbottom
    private float operatorbottomlogo1_width_size;
    /**
     * Height, right padding and bottom padding of operatorbottomlogo1 are three separate floats
     * beside its width, with no link to the operatorlogo sizes above.
     */
    private float operatorbottomlogo1_height_size;
    private float operatorbottomlogo1_paddingright_size;
    private float operatorbottomlogo1_paddingbottom_size;

    /**
     * Accessors for the bottom logo come first in the class, ahead of those for fields declared
     * earlier; the order has no effect on behavior.
     */
    public float getOperatorbottomlogo1_width_size() {
        return operatorbottomlogo1_width_size;
    }

    public void setOperatorbottomlogo1_width_size(float operatorbottomlogo1_width_size) {
        this.operatorbottomlogo1_width_size = operatorbottomlogo1_width_size;
    }

    public float getOperatorbottomlogo1_height_size() {
        return operatorbottomlogo1_height_size;
    }

    public void setOperatorbottomlogo1_height_size(float operatorbottomlogo1_height_size) {
        this.operatorbottomlogo1_height_size = operatorbottomlogo1_height_size;
    }

    public float getOperatorbottomlogo1_paddingright_size() {
        return operatorbottomlogo1_paddingright_size;
    }

    public void setOperatorbottomlogo1_paddingright_size(float operatorbottomlogo1_paddingright_size) {
        this.operatorbottomlogo1_paddingright_size = operatorbottomlogo1_paddingright_size;
    }

    public float getOperatorbottomlogo1_paddingbottom_size() {
        return operatorbottomlogo1_paddingbottom_size;
    }

    public void setOperatorbottomlogo1_paddingbottom_size(float operatorbottomlogo1_paddingbottom_size) {
        this.operatorbottomlogo1_paddingbottom_size = operatorbottomlogo1_paddingbottom_size;
    }

    public float getOperatorlogo_padding_size() {
        return operatorlogo_padding_size;
    }

    public void setOperatorlogo_padding_size(float operatorlogo_padding_size) {
        this.operatorlogo_padding_size = operatorlogo_padding_size;
    }

    public float getMain_my_size() {
        return main_my_size;
    }

    public void setMain_my_size(float main_my_size) {
        this.main_my_size = main_my_size;
    }

    public float getMain_tab_tv_size() {
        return main_tab_tv_size;
    }

    public void setMain_tab_tv_size(float main_tab_tv_size) {
        this.main_tab_tv_size = main_tab_tv_size;
    }

    public float getMain_title_size() {
        return main_title_size;
    }

    public void setMain_title_size(float main_title_size) {
        this.main_title_size = main_title_size;
    }

    public float getAppname_size() {
        return appname_size;
    }

    public void setAppname_size(float appname_size) {
        this.appname_size = appname_size;
    }

    public float getApplogo_size() {
        return applogo_size;
    }

    public void setApplogo_size(float applogo_size) {
        this.applogo_size = applogo_size;
    }

    public float getOperatorlogo1_width_size() {
        return operatorlogo1_width_size;
    }

    public void setOperatorlogo1_width_size(float operatorlogo1_width_size) {
        this.operatorlogo1_width_size = operatorlogo1_width_size;
    }

    public float getOperatorlogo2_width_size() {
        return operatorlogo2_width_size;
    }

    public void setOperatorlogo2_width_size(float operatorlogo2_width_size) {
        this.operatorlogo2_width_size = operatorlogo2_width_size;
    }

    public float getOperatorlogo_height_size() {
        return operatorlogo_height_size;
    }

    public void setOperatorlogo_height_size(float operatorlogo_height_size) {
        this.operatorlogo_height_size = operatorlogo_height_size;
    }
}
