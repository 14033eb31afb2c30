/*
 * Runs once at process start: sets up the push service and the shared HTTP client, stores the
 * screen size in pixels and the density in Constant, and saves the device id and brand to shared
 * preferences for later reads.
 */
package com.valvofen;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.zhy.http.okhttp.OkHttpUtils;

import com.valvofen.common.Constant;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.SharePreferencesOperate;

public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Every request of the app goes through the one client that knows the server setting.
        OkHttpUtils.initClient(HttpOperate.getInstance().client());
        //获得设备宽和高
        Point point = new Point();

        //如果不是17级及时是使用1920 * 1080
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealSize(point);
        } else {
            point.x = 1920;
            point.y = 1080;
        }

        // Only the density is taken from these metrics; width and height come from the real
        // display size, which includes system bars.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int screenWidth = point.x;
        int screenHeight = point.y;

        // densityDpi is an integer bucket such as 480, stored as a float.
        float density = dm.densityDpi;
        //将长宽保存在常量中
        Constant.setDpi(density);
        Constant.setWidth(screenWidth);
        Constant.setHeight(screenHeight);

        // Read and written again on every start, overwriting any stored value.
        String ANDROID_ID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"ANDROID_ID",ANDROID_ID);
        String BRAND = android.os.Build.BRAND;//品牌
        String MODEL = android.os.Build.MODEL;//型号
        SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"BRAND",BRAND);
    }
}
