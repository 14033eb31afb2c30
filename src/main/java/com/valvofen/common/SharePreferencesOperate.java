package com.valvofen.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (uid, olduid, ANDROID_ID, downloadId, apkPath, nopayed, ...), all in
 * one preferences file. A missing string reads as "", a missing long as 0, and a missing boolean
 * as true, so "nopayed" counts as unpaid until PayActivity writes it false.
 */
public class SharePreferencesOperate {
    private static final String NAME = "valvofen";
    private static SharePreferencesOperate instance;

    public static SharePreferencesOperate getInstance() {
        if (instance == null) {
            instance = new SharePreferencesOperate();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void WriteStringToPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public String ReadStringFromPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public void WriteLongToPreferences(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).commit();
    }

    public long ReadLongFromPreferences(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public void WriteBooleanToPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public boolean ReadBooleanFromPreferences(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }
}
