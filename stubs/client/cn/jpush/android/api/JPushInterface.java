/*
 * Stand-in for the push client (not served by any registry here). It connects to no push service:
 * a push message reaches MyReceiver as the service would deliver it, as a broadcast
 * (cn.jpush.android.intent.NOTIFICATION_RECEIVED with the alert text) that a test or run sends.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "push stand-in started for " + context.getPackageName());
        }
    }
}
