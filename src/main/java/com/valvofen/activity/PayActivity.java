/*
 * Shows a payment QR code for a book and waits until the purchase unlocks a lesson. onCreate
 * clears old codes, builds a query from uid, bookId and a fixed adviserId, and starts a BaseTask;
 * doLongTask fetches payment info into resultData and updateUI fills the price views and writes a
 * QR image for code_url. Two runnables share mHandler: timeRunnable ticks once a second and closes
 * the screen after 300 ticks, and runnable starts a PayTask that checks userLessonId, repeating
 * every two seconds. An unlock, from a poll or from notifyMessage, marks the user as paid, returns
 * RESULT_OK with type "pay" and finishes.
 */
package com.valvofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valvofen.R;
import com.valvofen.bean.NotifyInfoEntity;
import com.valvofen.bean.PayInfoEntity;
import com.valvofen.bean.PayParameterAdapterEntity;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.task.BaseTask;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.FileUtil;
import com.valvofen.utils.QRCodeUtil;
import com.valvofen.utils.StringUtil;
import com.valvofen.utils.ToastUtil;
import com.valvofen.view.CustomDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    private PayParameterAdapterEntity parameterAdapterEntity;

    private BaseTask task;
    private ImageView imageView;
    private ImageView hint_iv;
    private LinearLayout info_ll;
    private LinearLayout hint_ll;
    private TextView paytitle_tv;
    private TextView pricehint_tv;
    private TextView saleprice_tv;
    private TextView originalprice_tv;
    private TextView info_tv;
    private String url;
    private String bookId;
    private String uid;
    private String userLessonId;
    private String resultData;
    private PayInfoEntity payInfoEntity;
    private Gson gson;
    private String payFilePath;

    private PayTask payTask;
    /**
     * Counts poll attempts over the whole life of the activity, not per resume, so pausing and
     * resuming does not reset the 300 limit.
     */
    private long totalNum = 0;
    /**
     * Seconds since onCreate, one per timer tick in handleMessage.
     */
    private long totalTime = 0;

    /**
     * Created during construction on the main thread with no Looper argument, so it binds to the
     * main looper and handleMessage and both runnables run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Timer tick: with one tick per 1000 ms, the 300th tick comes after about 300 s
                // (five minutes) and calls finish; the next tick is still posted, and onDestroy
                // removes it.
                case 0:

                    totalTime = totalTime + 1;
                    if (totalTime >= 300) {
                        finish();
                    }
                    mHandler.postDelayed(timeRunnable, 1000);

                    break;

                // Poll tick: totalNum goes 1, 2, 3 and a PayTask starts only while it is below
                // 300, so at most 299 checks run; after that no task reposts runnable and polling
                // ends.
                case 1:

                    totalNum = totalNum + 1;
                    if (totalNum < 300) {
                        // payTask holds only the newest task, which the lifecycle methods cancel.
                        payTask = new PayTask();
                        payTask.execute();
                    }

                    break;
            }


            super.handleMessage(msg);
        }
    };


    /**
     * Poll trigger: it sends what=1 instead of starting the task itself, so every poll passes
     * through the attempt limit in handleMessage.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);

        }
    };

    /**
     * Timer trigger: each run posts what=0, and case 0 posts this runnable again one second later.
     */
    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        gson = new Gson();
        ScreenManager.getScreenManager().pushActivity(this);
        userLessonId = getIntent().getStringExtra("userLessonId");
        uid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "uid");
        bookId = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "bookId");
        // initView reads its sizes from this entity, so it must be assigned before initView runs.
        parameterAdapterEntity = DpiUtil.getInstance().getPayParameAdapter();
        initView();
        FileUtil.delAllFile(getFilesDir().getPath() + "/image/pay");// 删除支付二维码文件夹下所有图片
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("writingBookId", bookId);
        maps.put("adviserId", "4652");
        // The resulting query string is kept in url for doLongTask's payBook request.
        url = StringUtil.getInstance().createLinkStirng(maps);
        // The task is handed this activity, whose doLongTask and updateUI overrides carry the
        // payBook request and its result.
        task = new BaseTask(this, true, "初始化中，请稍候...");
        task.execute();
        // The close timer runs from here until onDestroy.
        mHandler.postDelayed(timeRunnable, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs while the screen shows; onPause and onStop stop it.
        mHandler.postDelayed(runnable, 2000);
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.pay_imageview);
        paytitle_tv = (TextView) findViewById(R.id.pay_title);
        saleprice_tv = (TextView) findViewById(R.id.pay_tv_saleprice);
        pricehint_tv = (TextView) findViewById(R.id.pay_tv_pricehint);
        originalprice_tv = (TextView) findViewById(R.id.pay_tv_originelprice);
        info_tv = (TextView) findViewById(R.id.pay_tv_info);
        info_ll = (LinearLayout) findViewById(R.id.pay_ll_info);
        hint_iv = (ImageView) findViewById(R.id.pay_hint);
        hint_ll = (LinearLayout) findViewById(R.id.pay_ll_hint);


        // The QR image is sized in dp from the adapter entity and pushed below the title by
        // title_tv_bottom_size; dpToPx converts each value to pixels.
        RelativeLayout.LayoutParams code = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        code.width = (int) dpToPx(parameterAdapterEntity.getCode_width_size());
        code.height = (int) dpToPx(parameterAdapterEntity.getCode_height_size());
        code.topMargin = (int) dpToPx(parameterAdapterEntity.getTitle_tv_bottom_size());
        // The sale price is twice the info size.
        paytitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getTitle_tv_size());
        saleprice_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getInfo_tv_size() * 2);
        pricehint_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getInfo_tv_size());
        originalprice_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getInfo_tv_size());
        originalprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        // Info text is 1.2 times the info size, e.g. an info size of 15 sp gives 18 sp.
        info_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (parameterAdapterEntity.getInfo_tv_size() * 1.2));
        RelativeLayout.LayoutParams ll_info = (RelativeLayout.LayoutParams) info_ll.getLayoutParams();
        ll_info.topMargin = (int) dpToPx(parameterAdapterEntity.getInfo_tv_top_size());
        RelativeLayout.LayoutParams ll_hint = (RelativeLayout.LayoutParams) hint_ll.getLayoutParams();
        // The discount hint box is square at four fifths of the code width, e.g. a 200 dp code
        // gives a 160 dp by 160 dp hint.
        ll_hint.width = (int) dpToPx(parameterAdapterEntity.getCode_width_size() * 4 / 5.0f);
        ll_hint.height = (int) dpToPx(parameterAdapterEntity.getCode_width_size() * 4 / 5.0f);


    }


    @Override
    public Object doLongTask() {
        // Stores the raw response in resultData and returns null, so updateUI reads the field
        // rather than its result argument.
        resultData = HttpOperate.getInstance().payBook(url);
        return null;

    }

    @Override
    public void updateUI(Object result) {
        super.updateUI(result);
        // A null or empty body means the request gave nothing; only a toast is shown and no QR
        // code is drawn, while polling carries on.
        if (resultData == null || resultData.equals("")) {
            ToastUtil.showMsg(PayActivity.this, "初始化失败，请稍后重试...");
        } else {
            try {
                JSONObject object = new JSONObject(resultData);
                // getBoolean throws JSONException when success is missing, which reaches the catch
                // below with the same failure toast.
                boolean success = object.getBoolean("success");
                if (success) {
                    payInfoEntity = gson.fromJson(object.getString("data"), PayInfoEntity.class);
                    // Equal prices mean no discount, so the hint picture, price hint and original
                    // price are hidden and only the money is shown.
                    if (payInfoEntity.getOriginal_price() == payInfoEntity.getSale_price()) {
                        hint_iv.setVisibility(View.GONE);
                        pricehint_tv.setVisibility(View.GONE);
                        originalprice_tv.setVisibility(View.GONE);
                        saleprice_tv.setText("    ¥" + payInfoEntity.getMoney());
                        info_tv.setText("元购买本书所有课程");
                    } else {
                        // A discount shows the struck-through original price set up in initView
                        // and loads the discount picture with disk caching off.
                        hint_iv.setVisibility(View.VISIBLE);
                        originalprice_tv.setVisibility(View.VISIBLE);
                        pricehint_tv.setVisibility(View.VISIBLE);
                        saleprice_tv.setText("  ¥" + payInfoEntity.getMoney());
                        originalprice_tv.setText(payInfoEntity.getOriginal_price() + "元");
                        info_tv.setText("元  购买本书所有课程");
                        Glide.with(this).load(payInfoEntity.getApp_discount_pic()).diskCacheStrategy(DiskCacheStrategy.NONE).into(hint_iv);
                    }


                    Bitmap logoBm = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    // Each code gets a timestamp file name under image/pay, so a new code does not
                    // reuse an older file; the folder is emptied in onCreate and on unlock.
                    payFilePath = getFilesDir().getPath() + "/image/pay/" + System.currentTimeMillis() + ".png";
                    // The QR image is 350 by 350 pixels with the app logo in it; when
                    // createQRImage returns false the failure toast is shown instead.
                    if (QRCodeUtil.createQRImage(payInfoEntity.getCode_url(), 350, 350, logoBm, payFilePath)) {
                        File file = new File(payFilePath);
                        // Loads from the file with disk caching off, showing ic_empty while
                        // loading or on error.
                        Glide.with(PayActivity.this).load(file).placeholder(R.mipmap.ic_empty).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_empty).into(imageView);

                    } else {
                        ToastUtil.showMsg(PayActivity.this, "初始化失败，请稍后重试...");
                    }
                } else {
                    // success false: the server's message is shown as it is.
                    ToastUtil.showMsg(PayActivity.this, object.getString("message"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(PayActivity.this, "初始化失败，请稍后重试...");
            }
        }
    }


    /**
     * An AsyncTask runs once, so handleMessage creates a new PayTask for each poll and
     * onPostExecute schedules the next one.
     */
    class PayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("uid", uid);
            maps.put("userLessonId", userLessonId);
            return HttpOperate.getInstance().checkLessonUnlock(StringUtil.getInstance().createLinkStirng(maps));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Every outcome except an unlock reposts runnable after 2000 ms, so the poll chain
            // continues through empty bodies, success false, a locked lesson and bad JSON.
            if (result == null || result.equals("")) {
                mHandler.postDelayed(runnable, 2000);
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        boolean unlock = object.getJSONObject("data").getBoolean("unlock");
                        if (unlock) {
                            // Stops further polls before the activity leaves.
                            mHandler.removeCallbacks(runnable);
                            if (payTask != null) {
                                payTask.cancel(true);
                            }
                            // On unlock the cached codes are removed, nopayed is written as false,
                            // and the caller gets RESULT_OK with type pay.
                            FileUtil.delAllFile(getFilesDir().getPath() + "/image/pay");
                            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(PayActivity.this, "nopayed", false); //设置已支付
                            Intent intent = new Intent();
                            intent.putExtra("type", "pay");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            mHandler.postDelayed(runnable, 2000);
                        }

                    } else {
                        mHandler.postDelayed(runnable, 2000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.postDelayed(runnable, 2000);
                }


            }

        }
    }

    @Override
    protected void onDestroy() {
        // Both runnables are removed and the task cancelled so nothing is posted or delivered
        // after the activity is gone.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(timeRunnable);
        if (payTask != null) {
            payTask.cancel(true);
        }
        // Matches the pushActivity in onCreate.
        ScreenManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(runnable);
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a check still in
        // flight cannot repost runnable after polling has stopped.
        if (payTask != null) {
            payTask.cancel(true);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the work of onPause; removeCallbacks and cancel have no effect when nothing is
        // pending, so running both is harmless.
        mHandler.removeCallbacks(runnable);
        if (payTask != null) {
            payTask.cancel(true);
        }

    }

    /**
     * 像素转换 DP-->PX
     */
    private float dpToPx(float value) {
        // applyDimension multiplies by the display density, e.g. 100 dp at 320 dpi (density 2.0)
        // gives 200 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void notifyMessage(NotifyInfoEntity notifyInfoEntity) {
        // Only the message "success" counts as paid; it then takes the same exit as an unlocked
        // poll and leaves callback cleanup to onDestroy.
        if (notifyInfoEntity.getMessage() != null && notifyInfoEntity.getMessage().equals("success")) {
            FileUtil.delAllFile(getFilesDir().getPath() + "/image/pay");
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(PayActivity.this, "nopayed", false); //设置已支付
            Intent intent = new Intent();
            intent.putExtra("type", "pay");
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void unBindNitification() {
        // Shown when the account is signed in elsewhere; OK dismisses and opens LoginActivity with
        // type rebind without finishing this activity, and the other button only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您当前账号已在其他设备上登录\n请重新扫码登录");
        builder.setMessageCenter(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(PayActivity.this, LoginActivity.class);
                intent.putExtra("type", "rebind");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
