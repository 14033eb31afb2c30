/*
 * Shows a login code image and waits for the server to report a user for this device. onCreate
 * sizes the views from per-density adapter values and loads a cached image; if there is none, it
 * runs a BaseTask whose doLongTask fetches a token and downloads the image, and updateUI then
 * reads the code and resultData fields it left behind. Meanwhile a Handler, a Runnable and UidTask
 * form a loop with one request at a time, about a second apart, until the answer reports success.
 * A successful login, whether from the poll or from notifyMessage, stores uid and logo_url in
 * preferences and finishes the screen.
 */
package com.valvofen.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valvofen.MainActivity;
import com.valvofen.R;
import com.valvofen.bean.LoginParameterAdapterEntity;
import com.valvofen.bean.NotifyInfoEntity;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.task.BaseTask;
import com.valvofen.utils.CheckHttpUtil;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.StringUtil;
import com.valvofen.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private ImageView code_iv;
	private LinearLayout info_ll;
	private TextView wx_tv;
	private TextView tab11;
	private TextView tab12;
	private TextView tab21;
	private TextView tab22;
	private TextView tab31;
	private TextView tab32;
	private TextView tab41;
	private TextView tab42;
	/**
	 * Read from preferences under "ANDROID_ID". It is sent as the "deviceid" poll parameter and as
	 * the image's "scene", so both requests carry the same value.
	 */
	private String deviceId;
	private LoginParameterAdapterEntity parameterAdapterEntity;
	/**
	 * Poll query parameters, built once in onCreate and reused by every UidTask.
	 */
	private Map<String, String> maps;
	private UidTask uidTask;
	/**
	 * Message 1 starts a fresh UidTask. The uidTask field holds only the latest one, which is the
	 * one onDestroy cancels.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				uidTask = new UidTask();
				uidTask.execute();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private BaseTask task;
	private Gson gson;
	private String access_token;
	private File dir;
	private File file;
	/**
	 * Stays -1 unless a token was obtained and getWX_CodeImg returned a value. updateUI treats 1
	 * as an image ready to show, and -1 or any other value as failure.
	 */
	private int code = -1;
	private String url;
	private String resultData;
	/**
	 * Only the value "rebind" has an effect, in onKeyDown.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ScreenManager.getScreenManager().pushActivity(this);
		type = getIntent().getStringExtra("type");
		gson = new Gson();
		deviceId = SharePreferencesOperate.getInstance()
				.ReadStringFromPreferences(this, "ANDROID_ID");
		parameterAdapterEntity = DpiUtil.getInstance()
				.getLoginParameAdapter();
		maps = new HashMap<String, String>();
		maps.put("deviceid", deviceId);
		maps.put("appcode", "WRITING100");
		initView();
		// The directory must exist before the download writes into it, and the cached-image check
		// below looks in it.
		dir = new File(getFilesDir().getPath() + "/image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file = new File(dir, "wx_logincode_image.png");
		// A cached image skips the token and download entirely, so a stale file is only replaced
		// after updateUI deletes it on a failure.
		if (file.exists()) {
			Glide.with(this).load(file).placeholder(R.mipmap.ic_empty)
					.error(R.mipmap.ic_empty).into(code_iv);
		} else {
			task = new BaseTask(this, true, "初始化中，请稍候...");
			task.execute();
		}
		// The first poll; each answer posts the next.
		mHandler.post(runnable);
	}

	private void initView() {
		code_iv = (ImageView) findViewById(R.id.login_iv_code);
		info_ll = (LinearLayout) findViewById(R.id.login_ll_info);
		wx_tv = (TextView) findViewById(R.id.login_tv_wx);
		tab11 = (TextView) findViewById(R.id.login_tv_tab11);
		tab12 = (TextView) findViewById(R.id.login_tv_tab12);
		tab21 = (TextView) findViewById(R.id.login_tv_tab21);
		tab22 = (TextView) findViewById(R.id.login_tv_tab22);
		tab31 = (TextView) findViewById(R.id.login_tv_tab31);
		tab32 = (TextView) findViewById(R.id.login_tv_tab32);
		tab41 = (TextView) findViewById(R.id.login_tv_tab41);
		tab42 = (TextView) findViewById(R.id.login_tv_tab42);
		// Sizes come from the adapter entity in dp and are truncated to whole pixels. For example,
		// 200 dp at density 1.5 gives 300 px.
		LinearLayout.LayoutParams logo = (LinearLayout.LayoutParams) code_iv
				.getLayoutParams();
		logo.width = (int) dpToPx(parameterAdapterEntity.getCode_width_size());
		logo.height = (int) dpToPx(parameterAdapterEntity.getCode_height_size());
		RelativeLayout.LayoutParams wx = (RelativeLayout.LayoutParams) wx_tv
				.getLayoutParams();
		wx.leftMargin = (int) dpToPx(parameterAdapterEntity.getWx_tv_left_size());
		wx.bottomMargin = (int) dpToPx(parameterAdapterEntity
				.getWx_tv_bottom_size());
		wx_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getWx_tv_size());
		LinearLayout.LayoutParams content = (LinearLayout.LayoutParams) info_ll
				.getLayoutParams();
		content.height = (int) dpToPx(parameterAdapterEntity
				.getContent_height_size());
		content.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		content.leftMargin = (int) dpToPx(parameterAdapterEntity
				.getContent_left_size());
		tab11.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_big_size());
		tab12.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_small_size());
		tab21.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_big_size());
		tab22.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_small_size());
		tab31.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_big_size());
		tab32.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_small_size());
		tab41.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_big_size());
		tab42.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				parameterAdapterEntity.getContent_tv_small_size());
	}

	/**
	 * Each instance makes a single request. Every path of onPostExecute either finishes the screen
	 * or schedules exactly one next poll.
	 */
	class UidTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The offline notice appears only while this activity is on top, so polls running
			// behind another screen do not show it.
			if (!CheckHttpUtil.isNetWorkAvailable(LoginActivity.this)
					&& isTop()) {
				ToastUtil.showMsg(LoginActivity.this, "网络断开，若扫描，有网后会自动登录");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String linkStirng = StringUtil.getInstance().createLinkStirng(maps);
			String result = HttpOperate.getInstance().getUidByDeviceId(
					linkStirng);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// no answer yet: poll again after a second
			if (null == result || result.equals("")) {
				mHandler.postDelayed(runnable, 1000);
				return;
			}
			try {
				JSONObject jObject = new JSONObject(result);
				// A missing "success" key throws JSONException and falls through to the retry in
				// the catch block.
				boolean success = jObject.getBoolean("success");
				if (success) {
					// Stops any poll already queued, so none runs while the screen is finishing.
					mHandler.removeCallbacks(runnable);
					if (null != uidTask) {
						uidTask.cancel(true);
					}
					// A missing "data", "uid" or "headimgurl" also throws and is retried a second
					// later, so nothing is stored on a partial answer.
					JSONObject object = jObject.getJSONObject("data");
					String uid = object.getString("uid");
					String logo_url = object.getString("headimgurl");
					SharePreferencesOperate.getInstance()
							.WriteStringToPreferences(LoginActivity.this, "uid",
									uid);
					SharePreferencesOperate.getInstance()
							.WriteStringToPreferences(LoginActivity.this,
									"logo_url", logo_url);
					Intent data = new Intent();
					data.putExtra("result", "ok");
					// The caller receives RESULT_OK with "result" set to "ok".
					setResult(RESULT_OK, data);
					finish();
				} else {
					mHandler.postDelayed(runnable, 1000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.postDelayed(runnable, 1000);
			}

		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};

	// fetches a WeChat access token, then downloads the login QR code image
	@Override
	public Object doLongTask() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("appid", "YOUR_WX_APP_ID");
		maps.put("secret", "YOUR_WX_APP_SECRET");
		url = StringUtil.getInstance().createLinkStirng(maps);
		resultData = HttpOperate.getInstance().getWX_Token(url);
		if (null != resultData && !resultData.equals("")) {
			try {
				JSONObject jObject = new JSONObject(resultData);
				// An error is detected by the substring "errcode" anywhere in the raw text, not by
				// looking up a key.
				if (resultData.contains("errcode")) {
					ToastUtil.showMsg(LoginActivity.this,
							jObject.getString("errmsg"));
				} else {
					access_token = jObject.getString("access_token");
					Map<String, Object> bean = new HashMap<String, Object>();
					bean.put("scene", deviceId);
					bean.put("page", "pages/desktop/desktop");
					// The width is sent as the string "430", not as a number.
					bean.put("width", "430");
					bean.put("auto_color", true);
					url = gson.toJson(bean);
					// The image is saved as the same file name that onCreate checks, so later
					// launches find it.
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
		// Here the token request failed or returned an error. Any leftover image is deleted so the
		// next launch fetches it again, and the server's errmsg is shown when the body parses.
		if (code == -1) {
			if (null != resultData && !resultData.equals("")) {
				if (null != file && file.exists()) {
					file.delete();
				}
				try {
					JSONObject jObject = new JSONObject(resultData);
					if (resultData.contains("errcode")) {
						ToastUtil.showMsg(LoginActivity.this,
								jObject.getString("errmsg"));
					} else {
						ToastUtil.showMsg(LoginActivity.this, "初始化失败，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showMsg(LoginActivity.this, "初始化失败，请稍后重试");
				if (null != file && file.exists()) {
					file.delete();
				}
			}
		} else if (code == 1) {
			// Points at the same path that onCreate used, then shows the downloaded image.
			file = new File(getFilesDir().getPath() + "/image",
					"wx_logincode_image.png");
			Glide.with(LoginActivity.this).load(file)
					.placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)
					.into(code_iv);
		} else {
			ToastUtil.showMsg(LoginActivity.this, "初始化失败，请稍后重试");
			if (null != file && file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, a queued poll would start a new UidTask after the screen is gone, and a
		// running one would queue the next poll.
		if (null != runnable) {
			mHandler.removeCallbacks(runnable);
		}
		if (null != uidTask) {
			uidTask.cancel(true);
		}
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * Converts using the display density. For example, 10 dp at density 2.0 gives 20.0 px.
	 */
	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Compares the top activity of the first running task returned with this class's fully
	 * qualified name.
	 */
	private boolean isTop() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentActivityName = cn.getClassName();
		String name = LoginActivity.class.getName();
		return currentActivityName.equals(name);
	}

	/**
	 * Acts only when the message is exactly "success"; any other message, including null, is
	 * ignored. The uid and logo URL are stored either way before comparing against "olduid".
	 */
	public void notifyMessage(NotifyInfoEntity entity) {
		if (null != entity.getMessage()
				&& entity.getMessage().equals("success")) {
			SharePreferencesOperate.getInstance().WriteStringToPreferences(
					this, "uid", entity.getUid());
			SharePreferencesOperate.getInstance().WriteStringToPreferences(
					this, "logo_url", entity.getHeadimgurl());
			String olduid = SharePreferencesOperate.getInstance()
					.ReadStringFromPreferences(this, "olduid");
			// The first login, or the same user as before, records "olduid" and returns RESULT_OK
			// like the polling path.
			if (olduid == null || olduid.equals("")
					|| olduid.equals(entity.getUid())) {
				SharePreferencesOperate.getInstance().WriteStringToPreferences(
						this, "olduid", entity.getUid());
				Intent data = new Intent();
				data.putExtra("result", "ok");
				setResult(RESULT_OK, data);
				finish();
			} else {
				// a different user logged in: restart from the main screen
				ScreenManager man = ScreenManager.getScreenManager();
				// Clears the other screens through ScreenManager and starts MainActivity with
				// CLEAR_TOP, so the new user begins from a fresh main screen.
				man.popAllActivityButLogin();
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In "rebind" mode, Back first pops every activity ScreenManager tracks. The call to super
		// still runs afterwards for every key, including Back.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (null != type) {
					if (type.equals("rebind")) {
						ScreenManager.getScreenManager().popAllActivity();
					}
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
