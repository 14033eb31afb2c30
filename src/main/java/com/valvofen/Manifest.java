/*
 * Holds the app's custom permission name for JPush messages.
 */
package com.valvofen;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valvofen.permission.JPUSH_MESSAGE";
    }
}
