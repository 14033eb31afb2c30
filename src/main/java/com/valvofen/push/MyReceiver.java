/*
 * Receives push-service broadcasts and branches on the intent action, logging every extra through
 * printBundle. For a received notification it parses the alert text as a NotifyInfoEntity. It acts
 * only when the entity's android id equals the ANDROID_ID stored in preferences, then routes by
 * type: bind goes to a LoginActivity, pay to a PayActivity, and a successful unbind clears the uid
 * and notifies the current activity, all looked up through ScreenManager. The notification is then
 * cancelled. Any exception in onReceive is caught and dropped.
 */
package com.valvofen.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvofen.MainActivity;
import com.valvofen.activity.LoginActivity;
import com.valvofen.activity.PayActivity;
import com.valvofen.bean.NotifyInfoEntity;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Used only as the log tag for every Logger call here.
     */
    private static final String TAG = "JIGUANG-Example";
    private NotificationManager notificationManager;
    private Gson gson;
    /**
     * Cleared before and restored after the PayActivity hand-off; if notifyMessage throws, it
     * stays false and later pay messages on this receiver instance are skipped.
     */
    private boolean canOperate=true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The catch below swallows every Exception, so a null bundle or a throwing activity call
        // ends onReceive silently.
        try {
            if (notificationManager == null) {
                // Fetched once per receiver instance and reused for the cancel call further down.
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            gson = new Gson();
            Bundle bundle = intent.getExtras();
            // printBundle iterates bundle.keySet(), so a null bundle throws here and the outer
            // catch ends the call.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged, not stored.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent, so the later cancel would then
                // target id 0.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                //自动绑定
                String message = bundle.getString("cn.jpush.android.ALERT");
                // Alert text that is not JSON for NotifyInfoEntity is not acted on, and the
                // notification is still cancelled.
                NotifyInfoEntity entity = null;
                try {
                    // Gson returns null for a null alert string, which also skips all routing
                    // below.
                    entity = gson.fromJson(message, NotifyInfoEntity.class);
                } catch (JsonSyntaxException e) {
                }
                //判断标识是否相同
                if (entity != null) {
                    if (entity.getAndroidId() != null && !entity.getAndroidId().equals("")) {
                        // Example: a message whose androidId differs from the stored ANDROID_ID,
                        // or a message with no ANDROID_ID stored, falls through to the cancel with
                        // no activity call.
                        if (entity.getAndroidId().equals(SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "ANDROID_ID"))) {
                            //不为空
                            if (entity.getType() != null && !entity.getType().equals("")) {
                                //绑定通知，获取当前activity
                                if (entity.getType().equals("bind")) {
                                    // Only a LoginActivity on top takes it; the pay and unbind
                                    // branches likewise check their types.
                                    Activity activity = ScreenManager.getScreenManager().currentActivity();
                                    // instanceof is false for a null current activity, so nothing
                                    // is called when no activity is tracked.
                                    if (activity instanceof LoginActivity) {
                                        ((LoginActivity) activity).notifyMessage(entity);
                                    }
                                } else if (entity.getType().equals("pay")) {
                                    Activity activity = ScreenManager.getScreenManager().currentActivity();
                                    // The flag is checked together with the type so a nested call
                                    // during notifyMessage does not dispatch a second pay message.
                                    if (activity instanceof PayActivity&&canOperate) {
                                        canOperate=false;
                                        ((PayActivity) activity).notifyMessage(entity);
                                        canOperate=true;
                                    }
                                } else if (entity.getType().equals("unbind")) {
                                    //解绑通知，获取当前activity
                                    if (entity.getMessage() != null && entity.getMessage().equals("success")) {
                                        //清空uid
                                        SharePreferencesOperate.getInstance().WriteStringToPreferences(context, "uid", "");
                                        //只剩一个界面时由主界面处理
                                        if (ScreenManager.getScreenManager().getActivitySize() == 1) {
                                            // The uid has already been cleared at this point. With
                                            // a single activity left, a MainActivity takes it;
                                            // otherwise any BaseActivity handles it.
                                            Activity activity = ScreenManager.getScreenManager().currentActivity();
                                            if (activity instanceof MainActivity) {
                                                ((MainActivity) activity).unBindNitification();
                                            }
                                        } else {
                                            Activity activity = ScreenManager.getScreenManager().currentActivity();
                                            if (activity instanceof BaseActivity) {
                                                ((BaseActivity) activity).unBindNitification();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs for every received notification that reaches this point, whether or not it
                // matched this device.
                notificationManager.cancel(notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:K, value:V" line per extra, reading each known key with its own type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA is logged and contributes no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Example: EXTRA {"a":"1","b":"2"} adds two lines,
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]" and the same for b; invalid
                    // JSON adds none and logs an error.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value that is not a String, so such extras
                // print as value:null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
