/*
 * Shows a mini-program login QR code whose size and text sizes come from the adapter parameters
 * read in onCreate. The image is cached as wx_logincode_image.png under the app's files directory.
 * onCreateView loads that cached file if it exists; otherwise it starts a BaseTask bound to this
 * fragment. doLongTask fetches an access token, then requests the code image into the same file,
 * and leaves its outcome in the fields code and resultData. updateUI reads those fields to either
 * show the image or delete the file and toast an error. A separate runnable polls the server for a
 * uid by device id and stores it once found.
 */
package com.valvofen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valvofen.R;
import com.valvofen.bean.QrcodeParameterAdapterEntity;
import com.valvofen.common.BaseFragment;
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

public class QRCodeFragment extends BaseFragment {
    private TextView title_tv, info_tv;
    private ImageView imageView;
    /**
     * url first holds the token query string and is then overwritten with the JSON body for the
     * image request.
     */
    private String uid, deviceId, url;
    //登录二维码参数
    private QrcodeParameterAdapterEntity parameterAdapterEntity;
    /**
     * resultData keeps the raw token response so updateUI can parse it again for its error
     * message.
     */
    private String resultData, access_token;
    /**
     * Stays -1 unless getWX_CodeImg runs; updateUI treats 1 as success and -1 or any other value
     * as failure.
     */
    private int code = -1;
    private BaseTask task;
    private Gson gson;
    private File file, dir;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment; the
     * polling runnable re-posts itself through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String uidData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        uid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "uid");
        // deviceId is read once here and later used by the runnable as the lookup key.
        deviceId = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "ANDROID_ID");
        parameterAdapterEntity = DpiUtil.getInstance().getQrcodeParameAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode, null);
        title_tv = view.findViewById(R.id.qrcode_tv_title);
        info_tv = view.findViewById(R.id.qrcode_tv_info);
        imageView = view.findViewById(R.id.qrcode_iv);
        //初始化数据
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getTitle_tv_size());
        // The casts assume the image and info views sit in a LinearLayout; the params are edited
        // in place and take effect when the view is laid out.
        LinearLayout.LayoutParams code = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Each dp value is scaled by screen density and truncated, e.g. 200 dp at density 2.0
        // gives 400 px.
        code.width = (int) dpToPx(parameterAdapterEntity.getCode_width_size());
        code.height = (int) dpToPx(parameterAdapterEntity.getCode_height_size());
        code.topMargin = (int) dpToPx(parameterAdapterEntity.getCode_top_size());
        LinearLayout.LayoutParams info = (LinearLayout.LayoutParams) info_tv.getLayoutParams();
        info.topMargin = (int) dpToPx(parameterAdapterEntity.getInfo_tv_top_size());
        info_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getInfo_tv_size());
        // Must match the directory and name rebuilt in updateUI, or the success branch would load
        // a different file.
        dir = new File(getContext().getFilesDir().getPath() + "/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, "wx_logincode_image.png");
        // A cached file skips the network entirely; it is only removed by the failure branches of
        // updateUI.
        if (file.exists()) {
            Glide.with(this).load(file).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty).into(imageView);
        } else {
            //未获取到二维码首次获取微信授权
            task = new BaseTask(this, true, "初始化中，请稍候...");
            task.execute();
        }
        return view;
    }

    @Override
    public Object doLongTask() {
        Map<String, String> maps = new HashMap<>();
        maps.put("appid", "YOUR_WX_APPID");
        maps.put("secret", "YOUR_WX_APP_SECRET");
        // createLinkStirng turns the appid and secret map into the query string passed to
        // getWX_Token.
        url = StringUtil.getInstance().createLinkStirng(maps);
        resultData = HttpOperate.getInstance().getWX_Token(url);
        // A null or empty response skips parsing, so code stays -1 and updateUI shows the generic
        // failure toast.
        if (resultData != null && !resultData.equals("")) {
            try {
                JSONObject jObject = new JSONObject(resultData);
                // The raw text is searched for errcode, so any response containing that word is
                // handled as an error.
                if (resultData.contains("errcode")) {
                    ToastUtil.showMsg(getContext(), jObject.getString("errmsg"));
                } else {
                    access_token = jObject.getString("access_token");
                    //写入参数，生成二维码
                    Map<String, Object> map = new HashMap<>();
                    map.put("page", "pages/desktop/desktop");
                    map.put("width", "430");
                    map.put("auto_color", true);
                    // Serialises to a body such as
                    // {"page":"pages/desktop/desktop","width":"430","auto_color":true}, with keys
                    // in HashMap order and width sent as a string.
                    url = gson.toJson(map);
                    // Writes the image to dir under the same file name that onCreateView checks on
                    // the next start.
                    code = HttpOperate.getInstance().getWX_CodeImg(access_token, url, dir, "wx_logincode_image.png");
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
        // -1 covers an empty response, an errcode response and a JSON parse error, because the
        // image request never ran in those cases.
        if (code == -1) {
            if (resultData != null && !resultData.equals("")) {
                //请求失败，删除文件，不必保存二维码
                if (file != null && file.exists()) {
                    file.delete();
                }
                try {
                    JSONObject jObject = new JSONObject(resultData);
                    if (resultData.contains("errcode")) {
                        ToastUtil.showMsg(getContext(), jObject.getString("errmsg"));
                    } else {
                        ToastUtil.showMsg(getContext(), "初始化失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMsg(getContext(), "初始化失败，请稍后重试");
                //请求失败，删除文件，不必保存二维码
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        } else if (code == 1) {
            // Same path as the field already holds; Glide loads the freshly written file.
            file = new File(getContext().getFilesDir().getPath() + "/image", "wx_logincode_image.png");
            Glide.with(this).load(file).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty).into(imageView);
        } else {
            ToastUtil.showMsg(getContext(), "初始化失败，请稍后重试");
            //请求失败，删除文件，不必保存二维码
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    //循环获取用户信息
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run makes one blocking request; the result decides whether to store the uid or
            // try again.
            uidData = HttpOperate.getInstance().getUidByDeviceId(deviceId);
            if (uidData != null && !uidData.equals("")) {
                try {
                    JSONObject jObject = new JSONObject(uidData);
                    boolean success = jObject.getBoolean("success");
                    if (success) {
                        String uid = jObject.getJSONObject("data").getString("uid");
                        SharePreferencesOperate.getInstance().WriteStringToPreferences(getContext(), "uid", uid);
                        // The uid is saved before the message, so a handler reacting to what 1 can
                        // read it from preferences.
                        mHandler.sendEmptyMessage(1);
                    } else {
                        //再次刷新uid
                        mHandler.post(runnable);
                    }
                } catch (JSONException e) {
                    // A malformed response is not re-posted, so polling stops here.
                    e.printStackTrace();
                }
            } else {
                //再次刷新uid
                mHandler.post(runnable);
            }
        }
    };

    @Override
    public void onDestroyView() {
        if (runnable != null) {
            // Drops any queued repost so the runnable does not keep running after the view is
            // gone.
            mHandler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    /**
     * dp px转换
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
