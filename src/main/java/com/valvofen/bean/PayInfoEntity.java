/*
 * Holds a payment quote: the amount to pay, a discounted price and an original price as floats,
 * plus discount text, two discount image strings and a code address string, each behind a plain
 * getter and setter.
 */
package com.valvofen.bean;

public class PayInfoEntity {

    /**
     * Stored as float, so amounts such as 0.1 are approximations; the class never computes one
     * price from another, leaving agreement between money, sale_price and original_price to the
     * caller.
     */
    private float money; //实际支付金额
    private float sale_price; //折扣后金额
    private float original_price; //折扣前原始金额
    private String discount_info; //折扣信息
    private String discount_pic; //折扣图片
    private String app_discount_pic; //折扣图片
    private String code_url;//二维码地址

    /**
     * String fields stay null until set, and their getters then return null.
     */
    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getSale_price() {
        return sale_price;
    }

    public void setSale_price(float sale_price) {
        this.sale_price = sale_price;
    }

    public float getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }

    public String getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(String discount_info) {
        this.discount_info = discount_info;
    }

    public String getDiscount_pic() {
        return discount_pic;
    }

    public void setDiscount_pic(String discount_pic) {
        this.discount_pic = discount_pic;
    }

    public String getApp_discount_pic() {
        return app_discount_pic;
    }

    public void setApp_discount_pic(String app_discount_pic) {
        this.app_discount_pic = app_discount_pic;
    }
}
