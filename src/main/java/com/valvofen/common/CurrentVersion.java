/*
 * Reads the installed package's version code and name from the PackageManager. It returns -1 or an
 * empty string when the package cannot be found.
 */
package com.valvofen.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, from its manifest.
 */
public class CurrentVersion {

    public static int getVerCode(Context context) {
        try {
            // Flag 0 asks only for the basic package info, which already includes versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
