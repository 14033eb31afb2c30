/*
 * Holds the newest version the server offers: an int code, a name, release text and a download
 * URL.
 */
package com.valvofen.bean;

/**
 * The newest version the server offers.
 */
public class VersionEntity {
    private int version_code;
    private String version_name;
    private String version_info;
    private String version_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getVersion_info() {
        return version_info;
    }

    public String getVersion_url() {
        return version_url;
    }
}
