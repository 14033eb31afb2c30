package com.valvofen.bean;

/**
 * A push notification's text: its type (bind, pay, unbind), the device it is for, its result
 * message and, for bind, the user who logged in.
 */
public class NotifyInfoEntity {
    private String type;
    private String androidId;
    private String message;
    private String uid;
    private String headimgurl;

    public String getType() {
        return type;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
