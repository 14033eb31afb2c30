/*
 * Splash screen that records screen metrics and fetches a login code image while a logo fades in.
 * onCreate reads the real display size and density, stores them in Constant and DpiUtil, and
 * starts a 1500 ms alpha animation that reports to this activity. initView clears
 * files/image/wx_logincode_image.png and runs a BaseTask whose doLongTask trades an app id and
 * secret for an access token, then requests a code image for this device's ANDROID_ID into that
 * file. When the animation ends, MainActivity opens and the splash finishes, whether or not the
 * download is done.
 */
package com.valvofen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valvofen.MainActivity;
import com.valvofen.R;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.Constant;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.task.BaseTask;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.StringUtil;
import com.valvofen.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity implements Animation.AnimationListener {

    private Animation mAmin;

    private final static long START_DUIATION = 1500;

    private ImageView imageView;

    private String url;

    private String resultData;

    private String access_token;

    private int width;

    private int height;

    private float dpi;

    private File dir;

    private File file;

    private Gson gson;

    private BaseTask task;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        Point point = new Point();
        // getRealSize needs API 17, which the NewApi suppression covers; the real size includes
        // system bars, so width and height give the full display in pixels.
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = point.x;// 屏幕宽度（像素）
        height = point.y;// 屏幕高度（像素）

        // densityDpi is a density bucket, e.g. 320 for xhdpi, kept here as a float.
        dpi = dm.densityDpi;

        Constant.setDpi(dpi);
        Constant.setWidth(width);
        Constant.setHeight(height);

        gson = new Gson();
        mAmin = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        // Overrides whatever duration alpha_in declares, so the fade lasts 1500 ms.
        mAmin.setDuration(START_DUIATION);
        mAmin.setAnimationListener(this);
        initView();
        // Passes only width and dpi to DpiUtil; PayActivity later reads its layout sizes back from
        // DpiUtil.
        initSystemSize();

    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.start_iv);
        imageView.setAnimation(mAmin);

        dir = new File(getFilesDir().getPath() + "/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        file = new File(dir, "wx_logincode_image.png");
        file.delete(); // 删掉二维码

        // When the delete succeeds this branch runs, so each launch asks for a fresh image.
        if (!file.exists()) {

            task = new BaseTask(this, false, "");
            task.execute();
        } else {
            file.delete();
        }
    }


    private void initSystemSize() {

        DpiUtil.getInstance().setSystemParameter(width, dpi);
    }



    @Override
    public Object doLongTask() {

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("appid", "YOUR_WX_APP_ID");
        maps.put("secret", "YOUR_WX_APP_SECRET");
        url = StringUtil.getInstance().createLinkStirng(maps);
        resultData = HttpOperate.getInstance().getWX_Token(url);
        if (resultData != null && !resultData.equals("")) {
            try {
                JSONObject jObject = new JSONObject(resultData);

                // An error reply is detected by the substring errcode anywhere in the body; its
                // errmsg is shown and no image is requested.
                if (resultData.contains("errcode")) {
                    ToastUtil.showMsg(this, jObject.getString("errmsg"));
                } else {
                    access_token = jObject.getString("access_token");

                    // The request body is JSON built with Gson: scene carries the stored
                    // ANDROID_ID, width is sent as the string 430, and url is reused to hold the
                    // body.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("scene", SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "ANDROID_ID"));
                    map.put("page", "pages/desktop/desktop");
                    map.put("width", "430");
                    map.put("auto_color", true);
                    url = gson.toJson(map);
                    // Writes the image into dir under the same name initView cleared.
                    HttpOperate.getInstance().getWX_CodeImg(access_token, url, dir, "wx_logincode_image.png");


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        return null;
    }

    @Override
    public void updateUI(Object result) {
        super.updateUI(result);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the fade-in triggers navigation; FLAG_ACTIVITY_CLEAR_TOP drops activities above an
        // existing MainActivity, and finish keeps the splash off the back stack.
        if (animation == mAmin) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
