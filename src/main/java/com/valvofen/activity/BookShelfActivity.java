/*
 * Shows the books fetched for the stored uid as pages in a ViewPager, and offers a button that
 * unbinds this device and closes the screen. onCreate reads the uid, device id and logo URL from
 * preferences and takes layout sizes from DpiUtil. It then sizes the views and requests the book
 * list. The response goes through initData, which either fills the pager or shows the hint panel.
 * A book opened through skipActivity is remembered in fields so that onActivityResult can update
 * that same grid item when the lesson screen returns.
 */
package com.valvofen.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valvofen.R;
import com.valvofen.adapter.BookList_GridView_Adapter;
import com.valvofen.adapter.UserShelf_ViewPager_Adapter;
import com.valvofen.bean.BookEntity;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.bean.BookItemParameterAdapterEntity;
import com.valvofen.bean.ShelfParameterAdapterEntity;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.Constant;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.ToastUtil;
import com.valvofen.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ImageView last_btn;
    private ImageView next_btn;
    private Button exit_btn;
    private ViewPager viewPager;
    private ImageView logo_iv;
    /**
     * Size values in dp or sp for the title bar, arrow buttons, logo and exit button; initView
     * reads them, so they are set before initView runs.
     */
    private ShelfParameterAdapterEntity parameterAdapterEntity;
    private String uid;
    private String deviceid;
    private String logo_url;
    /**
     * Passed unchanged to the pager adapter; it is 0 when the launching intent lacks the
     * "viewsize" extra.
     */
    private float viewsize;
    private ProgressDialog dialog;
    private TextView title_tv;
    private LinearLayout title_ll;
    private LinearLayout hint_ll;
    private TextView hint_tv;
    private Button hint_btn;
    /**
     * These four fields are filled by skipActivity and read back in onActivityResult, so they
     * always describe the most recently opened book.
     */
    private BookList_GridView_Adapter currentAdapter;
    private AdapterView currentView;
    private int currentPosition;
    private List<BookInfoEntity> currentEntities;
    private BookItemParameterAdapterEntity itemParameterAdapterEntity;
    private String resultData;
    /**
     * Every successful load appends to this list, and the pager adapter is built on it.
     */
    private List<BookInfoEntity> bookInfoEntities = new ArrayList<BookInfoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf);
        // Registered with ScreenManager here and removed in onDestroy, so the two calls pair up
        // over the activity's lifetime.
        ScreenManager.getScreenManager().pushActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            viewsize = intent.getFloatExtra("viewsize", 0);
        }
        uid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(BookShelfActivity.this, "uid");
        deviceid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(BookShelfActivity.this, "ANDROID_ID");
        logo_url = SharePreferencesOperate.getInstance().ReadStringFromPreferences(BookShelfActivity.this, "logo_url");
        // Both parameter objects must be ready before initView, which sizes every view from them.
        parameterAdapterEntity = DpiUtil.getInstance().getShelfParameAdapter();
        itemParameterAdapterEntity = DpiUtil.getInstance().getItemParameAdapter();
        initView();
        // Runs after initView because the request callbacks change the visibility and text of
        // views that initView looks up.
        requestData();
    }

    private void initView() {
        last_btn = (ImageView) findViewById(R.id.shelf_btn_last);
        next_btn = (ImageView) findViewById(R.id.shelf_btn_next);
        viewPager = (ViewPager) findViewById(R.id.shelf_viewpager);

        viewPager.setFocusable(true);
        logo_iv = (ImageView) findViewById(R.id.personal_iv_logo);
        exit_btn = (Button) findViewById(R.id.personal_btn_exit);
        title_tv = (TextView) findViewById(R.id.personal_tv_title);
        title_ll = (LinearLayout) findViewById(R.id.personal_ll_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title_ll.getLayoutParams();
        // Each size from the parameter object is in dp and goes through dpToPx; a title size of 48
        // on a density-2.0 screen becomes a height of 96 px.
        params.height = (int) dpToPx(parameterAdapterEntity.getPersonal_title_size());

        LinearLayout.LayoutParams last = (LinearLayout.LayoutParams) last_btn.getLayoutParams();
        last.width = (int) dpToPx(parameterAdapterEntity.getShelf_btn_width_size());
        last.height = (int) dpToPx(parameterAdapterEntity.getShelf_btn_height_size());

        LinearLayout.LayoutParams next = (LinearLayout.LayoutParams) next_btn.getLayoutParams();
        next.width = (int) dpToPx(parameterAdapterEntity.getShelf_btn_width_size());
        next.height = (int) dpToPx(parameterAdapterEntity.getShelf_btn_height_size());

        LinearLayout.LayoutParams logoparams = (LinearLayout.LayoutParams) logo_iv.getLayoutParams();
        logoparams.width = (int) dpToPx(parameterAdapterEntity.getPersonal_logo_size());
        logoparams.height = (int) dpToPx(parameterAdapterEntity.getPersonal_logo_size());

        LinearLayout.LayoutParams exitparams = (LinearLayout.LayoutParams) exit_btn.getLayoutParams();
        exitparams.width = (int) dpToPx(parameterAdapterEntity.getPersonal_exit_width_size());
        // A height of -1 equals LayoutParams.MATCH_PARENT, so the exit button fills the title
        // bar's height.
        exitparams.height = -1;
        exitparams.leftMargin = (int) dpToPx(parameterAdapterEntity.getPersonal_exit_left_size());

        exit_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getPersonal_exit_size());
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getPersonal_title_tv_size());

        hint_ll = (LinearLayout) findViewById(R.id.hint_ll);
        hint_tv = (TextView) findViewById(R.id.hint_tv);
        hint_btn = (Button) findViewById(R.id.hint_btn);
        // The hint panel's sizes come from Constant rather than the shelf parameters, so they stay
        // the same on every screen setup.
        hint_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.getHint_tv_size());
        LinearLayout.LayoutParams hint = (LinearLayout.LayoutParams) hint_btn.getLayoutParams();
        hint.width = (int) dpToPx(Constant.getHint_btn_width_size());
        hint.height = (int) dpToPx(Constant.getHint_btn_height_size());
        hint.topMargin = (int) dpToPx(Constant.getHint_btn_top_size());
        hint_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.getHint_btn_tv_size());

        // The hint button retries the whole load, including a new progress dialog.
        hint_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        exit_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        exit_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Glide center-crops the logo, and the overridden setResource wraps the bitmap in a
        // circular RoundedBitmapDrawable before showing it.
        Glide.with(this)
                .load(logo_url)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(logo_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        logo_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    private void requestData() {
        // The spinner is shown before the request, and both callbacks dismiss it.
        showDialog(true, "数据加载中...");
        OkHttpUtils
                .get()
                .url("https://books.example/api/Writing/WritingBook/GetWritingBookByUID?")
                .addParams("uid", uid)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A transport failure hides the pager and shows the hint panel, where the
                        // retry button stays usable.
                        viewPager.setVisibility(View.GONE);
                        hint_ll.setVisibility(View.VISIBLE);
                        hint_tv.setText("网络请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The response string goes to initData without any check, so null and
                        // empty responses are handled there.
                        initData(response);
                    }
                });
    }

    /**
     * Shows the pager for a non-empty book list, otherwise shows the hint panel. Null, empty or
     * unsuccessful responses, and those that are not JSON, all show the same failure text.
     */
    private void initData(String response) {
        if (response != null && !response.equals("")) {
            BookEntity entity;
            try {
                entity = JSON.parseObject(response, BookEntity.class);
            } catch (com.alibaba.fastjson.JSONException e) {
                entity = null;
            }
            if (entity != null && entity.isSuccess()) {
                // A successful response with a null or empty data list counts as "no books", not
                // as a failure.
                if (entity.getData() != null && entity.getData().size() != 0) {
                    viewPager.setVisibility(View.VISIBLE);
                    hint_ll.setVisibility(View.GONE);
                    // The pager adapter receives the accumulated list, and this activity is passed
                    // as the context.
                    bookInfoEntities.addAll(entity.getData());
                    UserShelf_ViewPager_Adapter viewPagerAdapter = new UserShelf_ViewPager_Adapter(this, BookShelfActivity.this, bookInfoEntities, viewsize, itemParameterAdapterEntity);
                    viewPager.setAdapter(viewPagerAdapter);
                    // The page listener is attached only after an adapter exists, because
                    // onPageSelected reads the adapter's page count.
                    viewPager.setOnPageChangeListener(BookShelfActivity.this);
                    // With more than eight books the next arrow is made visible at once; with
                    // eight or fewer it keeps its visibility from the layout.
                    if (bookInfoEntities.size() > 8) {
                        next_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewPager.setVisibility(View.GONE);
                    hint_ll.setVisibility(View.VISIBLE);
                    // The retry button is hidden here, since a fresh request would return the same
                    // empty list.
                    hint_btn.setVisibility(View.GONE);
                    hint_tv.setText("暂无书籍，快去添加吧");
                }
            } else {
                viewPager.setVisibility(View.GONE);
                hint_ll.setVisibility(View.VISIBLE);
                hint_tv.setText("网络请求失败");
            }
        } else {
            viewPager.setVisibility(View.GONE);
            hint_ll.setVisibility(View.VISIBLE);
            hint_tv.setText("网络请求失败");
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The last arrow shows on every page except the first. The next arrow shows while pages
        // remain after this one: with 3 pages, position 1 gives 2 > 1 and shows it, while position
        // 2 gives 2 > 2 and hides it.
        if (position > 0) {
            last_btn.setVisibility(View.VISIBLE);
            // The same page-count test appears in both branches; only the last arrow's visibility
            // differs between them.
            if (viewPager.getAdapter().getCount() - 1 > position) {
                next_btn.setVisibility(View.VISIBLE);
            } else {
                next_btn.setVisibility(View.INVISIBLE);
            }
        } else {
            last_btn.setVisibility(View.INVISIBLE);
            if (viewPager.getAdapter().getCount() - 1 > position) {
                next_btn.setVisibility(View.VISIBLE);
            } else {
                next_btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private float dpToPx(float dp) {
        // COMPLEX_UNIT_DIP multiplies by the display density, so 10 dp on a density-1.5 screen
        // gives 15.0 px; callers cast the result to int, dropping any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Asks the server to unbind this device from the uid, and only on a successful reply clears
     * the login and closes the screen.
     */
    private void exit() {
        OkHttpUtils
                .get()
                .url("https://books.example/api/platform/AppCommon/DeleteBindingDevice?")
                .addParams("uid", uid)
                .addParams("deviceid", deviceid)
                .addParams("appcode", "YOUR_APP_CODE")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(BookShelfActivity.this, "操作失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null or empty body, a body that is not JSON, or one without a boolean
                        // "success" all end in the same failure toast.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject jObject = new JSONObject(response);
                                boolean success = jObject.getBoolean("success");
                                if (success) {
                                    // The uid and olduid are cleared before finishing, so the next
                                    // launch finds no stored login.
                                    SharePreferencesOperate.getInstance().WriteStringToPreferences(BookShelfActivity.this, "uid", "");
                                    SharePreferencesOperate.getInstance().WriteStringToPreferences(BookShelfActivity.this, "olduid", "");
                                    Intent data = new Intent();
                                    data.putExtra("type", "exit");
                                    // The caller receives RESULT_OK with type "exit" and can tell
                                    // this apart from other results.
                                    setResult(RESULT_OK, data);
                                    finish();
                                } else {
                                    // The server's own message is shown on refusal.
                                    ToastUtil.showMsg(BookShelfActivity.this, jObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showMsg(BookShelfActivity.this, "操作失败，请稍后重试...");
                            }
                        } else {
                            ToastUtil.showMsg(BookShelfActivity.this, "操作失败，请稍后重试...");
                        }
                    }
                });
    }

    private void showDialog(boolean isShow, String prompt) {
        // A new dialog is created on every call and replaces the field, so onDestroy and the
        // callbacks can only reach the latest one. With isShow false, the dialog is created but
        // not shown.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(prompt);
        if (isShow) {
            dialog.show();
        }
    }

    /**
     * Called from outside this class with the grid item's adapter, list and position. These are
     * stored so the result for request code 1001 can update the same entry.
     */
    public void skipActivity(BookList_GridView_Adapter adapter, AdapterView adapterView, List<BookInfoEntity> entities, int position) {
        currentAdapter = adapter;
        currentView = adapterView;
        currentEntities = entities;
        currentPosition = position;
        Intent intent = new Intent();
        intent.setClass(this, LessonListActivity.class);
        // The selected entity is put into the intent under the key "BookInfoEntity" for
        // LessonListActivity.
        intent.putExtra("BookInfoEntity", entities.get(position));
        startActivityForResult(intent, 1001);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 that carries a data intent is handled; a cancelled
        // lesson screen changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data != null) {
                // While the "nopayed" preference is false, the opened book is marked paid and
                // added, and its grid adapter is refreshed with the same list.
                boolean nopayed = SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(BookShelfActivity.this, "nopayed");
                if (!nopayed) {
                    // currentEntities stays null until skipActivity runs, so this check skips the
                    // update when no book has been opened.
                    if (currentEntities != null && currentEntities.get(currentPosition) != null) {
                        currentEntities.get(currentPosition).setIsPay(1);
                        if (currentEntities.get(currentPosition).getIsadd() != 1) {
                            currentEntities.get(currentPosition).setIsadd(1);
                        }
                        currentAdapter.notifyData(currentEntities);
                    }
                }
                // The flag is written as true after every handled result, so the next result marks
                // nothing unless other code sets it back to false first.
                SharePreferencesOperate.getInstance().WriteBooleanToPreferences(BookShelfActivity.this, "nopayed", true);
            }
        }
    }

    /**
     * An override of the BaseActivity hook. It shows a dialog saying the account has logged in
     * elsewhere, and its confirm button closes this screen with the same "exit" result that exit()
     * uses.
     */
    @Override
    public void unBindNitification() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您当前账号已在其他设备上登录\n请重新扫码登录");
        builder.setMessageCenter(true);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent data = new Intent();
                        data.putExtra("type", "exit");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });

        // The negative button is given null text, and its listener only dismisses the dialog.
        builder.setNegativeButton(null,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still showing when the activity is destroyed would leak its window, so
        // it is dismissed before the activity leaves ScreenManager.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ScreenManager.getScreenManager().popActivity(this);
    }
}
