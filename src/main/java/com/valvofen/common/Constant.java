/*
 * Keeps process-wide screen values as static fields, each with its own accessors: the real width,
 * height and density, plus item and hint sizes derived from them. Nothing is computed here. Every
 * value reads 0 until its setter runs, so the setters must run before any screen reads a size.
 */
package com.valvofen.common;

/**
 * Screen values shared by every screen: the real screen size and density that BaseApp and
 * StartActivity store, and the sizes DpiUtil.setSystemParameter derives from them.
 */
public class Constant {
    private static float dpi;
    /**
     * Width and height are whole pixels; the density and the derived sizes are floats and keep
     * fractional values.
     */
    private static int width;
    private static int height;
    private static float book_item_focus_padding;
    private static float book_item_margin_top;
    private static float hint_tv_size;
    private static float hint_btn_width_size;
    private static float hint_btn_height_size;
    private static float hint_btn_top_size;
    private static float hint_btn_tv_size;

    public static float getDpi() {
        return dpi;
    }

    /**
     * Overwrites the previous value, and every later read anywhere in the process sees the new
     * one.
     */
    public static void setDpi(float dpi) {
        Constant.dpi = dpi;
    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        Constant.width = width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        Constant.height = height;
    }

    public static float getBook_item_focus_padding() {
        return book_item_focus_padding;
    }

    public static void setBook_item_focus_padding(float book_item_focus_padding) {
        Constant.book_item_focus_padding = book_item_focus_padding;
    }

    public static void setBook_item_margin_top(float book_item_margin_top) {
        Constant.book_item_margin_top = book_item_margin_top;
    }

    /**
     * The hint_ values are set one by one, so a partial setup leaves the unset ones at 0 and the
     * sizes that depend on them at zero size.
     */
    public static float getHint_tv_size() {
        return hint_tv_size;
    }

    public static void setHint_tv_size(float hint_tv_size) {
        Constant.hint_tv_size = hint_tv_size;
    }

    public static float getHint_btn_width_size() {
        return hint_btn_width_size;
    }

    public static void setHint_btn_width_size(float hint_btn_width_size) {
        Constant.hint_btn_width_size = hint_btn_width_size;
    }

    public static float getHint_btn_height_size() {
        return hint_btn_height_size;
    }

    public static void setHint_btn_height_size(float hint_btn_height_size) {
        Constant.hint_btn_height_size = hint_btn_height_size;
    }

    public static float getHint_btn_top_size() {
        return hint_btn_top_size;
    }

    public static void setHint_btn_top_size(float hint_btn_top_size) {
        Constant.hint_btn_top_size = hint_btn_top_size;
    }

    public static float getHint_btn_tv_size() {
        return hint_btn_tv_size;
    }

    public static void setHint_btn_tv_size(float hint_btn_tv_size) {
        Constant.hint_btn_tv_size = hint_btn_tv_size;
    }
}
