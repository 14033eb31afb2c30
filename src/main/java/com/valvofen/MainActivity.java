/*
 * Hosts the main screen: seven book list tabs labelled all-courses and grades one to six, a final
 * QR-code tab labelled phone version, and a "my" entry that leads to login or the bookshelf.
 * onCreate builds the views and the tabs. It then either offers to install an APK whose path was
 * saved in preferences, or starts VersionTask to look for a newer build, and in both cases starts
 * BrowserTask to register the device. Preferences hold the shared state: apkPath and downloadId
 * track a pending download, and uid, olduid and browser_id come back from registration. A second
 * back press within two seconds reruns BrowserTask, which then reports and exits the process.
 */
package com.valvofen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvofen.activity.BookShelfActivity;
import com.valvofen.activity.LoginActivity;
import com.valvofen.bean.BookItemParameterAdapterEntity;
import com.valvofen.bean.MainParameterAdapterEntity;
import com.valvofen.bean.VersionEntity;
import com.valvofen.common.Constant;
import com.valvofen.common.CurrentVersion;
import com.valvofen.common.DownLoadManager;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.fragment.BookListFragment;
import com.valvofen.fragment.QRCodeFragment;
import com.valvofen.utils.CheckHttpUtil;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.StringUtil;
import com.valvofen.view.CustomDialog;
import com.valvofen.view.TabFragmentHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements BookListFragment.LossFocus {
	/**
	 * Tab ids, also used as fragment tags for lookups. TABS, tabTitle and ClassTab are read by the
	 * same index, so all three must keep the same length and order. The QR-code tab must stay
	 * last, because several loops stop at TABS.length - 1 to skip it.
	 */
	private static final String TABS[] = { "All", "One", "Two", "Three", "Four",
			"Five", "Six", "Phone" };
	/**
	 * Visible tab labels; each is also passed to its fragment as the grade argument.
	 */
	private static final String tabTitle[] = { "全部课程", "一年级", "二年级", "三年级",
			"四年级", "五年级", "六年级", "手机版" };
	private TabFragmentHost mTabHost;
	private TabWidget tabWidget;
	private LayoutInflater mInflater;
	/**
	 * Inflated tab indicator layouts, index-aligned with TABS; index 0 is set back to its normal
	 * look when the my entry loses focus.
	 */
	private List<LinearLayout> linearLayouts;
	private Class ClassTab[] = { BookListFragment.class, BookListFragment.class,
			BookListFragment.class, BookListFragment.class,
			BookListFragment.class, BookListFragment.class,
			BookListFragment.class, QRCodeFragment.class, };
	private LinearLayout title_ll, my_ll;
	private ImageView logo_iv, operator_iv, operatorbottom_iv;
	private TextView appname_tv, my_tv;
	private Gson gson;
	private MainParameterAdapterEntity parameterAdapterEntity;
	private BookItemParameterAdapterEntity itemParameterAdapterEntity;
	private int height;
	/**
	 * Static, so it outlives the activity instance. It holds the time of the last counted back
	 * press, or the gap between two presses; see onKeyDown.
	 */
	private static long exitTime = 0L;
	private String uid;
	private List<TextView> textViews = new ArrayList<>();
	/**
	 * Index of the tab last chosen normally; the focus restore in onTabChanged jumps back to it.
	 */
	private int currentPosition = 0;
	/**
	 * Set by lossFocus from a fragment. The next tab change then restores focus to currentPosition
	 * instead of recording the new tab, and the flag is cleared.
	 */
	private boolean reRequestFocus = false;
	/**
	 * APK offered for install in onCreate; read by both dialog buttons.
	 */
	private File file;
	/**
	 * True until BrowserTask first finishes: the first run registers the device, and later runs
	 * report the browser id and exit the process.
	 */
	private boolean browser_start = true;
	private String browser_id;
	private BrowserTask browserTask;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered with ScreenManager here and removed again in onDestroy.
		ScreenManager.getScreenManager().pushActivity(this);
		gson = new Gson();
		// Screen-size-dependent sizes read by setTabhost, so both entities must be loaded before
		// it runs.
		parameterAdapterEntity = DpiUtil.getInstance()
				.getMainParameAdapter();
		itemParameterAdapterEntity = DpiUtil.getInstance()
				.getItemParameAdapter();
		mInflater = LayoutInflater.from(this);
		linearLayouts = new ArrayList<>();
		// initView must come before setTabhost, which sizes my_ll, logo_iv and the title using the
		// views found here.
		initView();
		setTabhost();
		// Gives the first tab initial focus so remote navigation starts there.
		tabWidget.focusCurrentTab(currentPosition);
		// 判断本地该版本是否下载完成
		String path = SharePreferencesOperate.getInstance()
				.ReadStringFromPreferences(this, "apkPath");
		// A non-empty apkPath means a downloaded update is waiting; in that case the version check
		// is skipped for this launch.
		if (path != null && !path.equals("")) {
			file = new File(path);
			CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
			builder.setMessage("新版本已下载完成，是否现在安装");
			builder.setPositiveButton("立即更新",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Opens the saved APK with the package installer through an
							// ACTION_VIEW intent; setDataAndType replaces the data and type set
							// just before it.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("application/vnd.android.package-archive");
							intent.setData(Uri.fromFile(file));
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							startActivity(intent);
							// Clears both markers, so the next launch neither offers this file
							// again nor treats a download as running.
							SharePreferencesOperate
									.getInstance()
									.WriteLongToPreferences(MainActivity.this,
											"downloadId", 0l);
							SharePreferencesOperate.getInstance()
									.WriteStringToPreferences(MainActivity.this,
											"apkPath", "");
						}
					});
			builder.setNegativeButton("暂不更新",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining deletes the downloaded file and clears the same markers,
							// so a later VersionTask can fetch the update again.
							if (file.exists()) {
								file.delete();
							}
							SharePreferencesOperate
							.getInstance()
							.WriteLongToPreferences(MainActivity.this,
									"downloadId", 0l);
							SharePreferencesOperate.getInstance()
							.WriteStringToPreferences(MainActivity.this,
									"apkPath", "");
						}
					});
			builder.create().show();
		} else {
			VersionTask task = new VersionTask();
			task.execute();
		}
		//向服务器后台发送uid验证接口
		browserTask=new BrowserTask();
		browserTask.execute();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		title_ll = (LinearLayout) findViewById(R.id.main_ll_title);
		my_ll = (LinearLayout) findViewById(R.id.main_ll_my);
		logo_iv = (ImageView) findViewById(R.id.main_iv_logo);
		operator_iv = (ImageView) findViewById(R.id.main_iv_operatorlogo);
		operatorbottom_iv = (ImageView) findViewById(R.id.main_iv_operatorbottomlogo);
		appname_tv = (TextView) findViewById(R.id.main_tv_appname);
		my_tv = (TextView) findViewById(R.id.main_tv_my);
		mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
		// Toggles the my entry's background; on losing focus it also returns the first tab
		// indicator to its normal background and white text.
		my_ll.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					my_ll.setBackgroundResource(R.mipmap.main_tab_select_focus);
				} else {
					my_ll.setBackgroundResource(R.mipmap.main_tab_normal);
					linearLayouts.get(0).setBackgroundResource(
							R.drawable.main_tab_bg);
					((TextView) linearLayouts.get(0).findViewById(R.id.tab_name))
							.setTextColor(Color.WHITE);
				}
			}
		});
		my_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time, so a uid saved by BrowserTask or by the login flow is seen
				// at once. An empty or missing uid goes to login (request 1001), otherwise to the
				// bookshelf (1002); onActivityResult handles both codes.
				uid = SharePreferencesOperate.getInstance()
						.ReadStringFromPreferences(MainActivity.this, "uid");// uid默认为空，请求接口获得
				Intent intent = new Intent();
				if (uid == null || uid.equals("")) {
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1001);
				} else {
					intent.setClass(MainActivity.this, BookShelfActivity.class);
					startActivityForResult(intent, 1002);
				}
			}
		});
	}

	public void setTabhost() {
		// Must be set up before addTab; fragments go into the standard tabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);
		for (int i = 0; i < tabTitle.length; i++) {
			linearLayouts
					.add((LinearLayout) mInflater.inflate(
							R.layout.main_tab_item, null));
			TextView tv_name = ((TextView) linearLayouts.get(i).findViewById(
					R.id.tab_name));
			tv_name.setText(tabTitle[i]);
			textViews.add(tv_name);
			tv_name.setTextSize(parameterAdapterEntity.getMain_tab_tv_size());
			// Arguments each fragment receives: its label as grade, the title height and the item
			// size entity.
			Bundle bundle = new Bundle();
			bundle.putString("grade", tabTitle[i]);
			bundle.putFloat("viewsize", parameterAdapterEntity.getMain_title_size());
			bundle.putSerializable("BookItemParameterAdapterEntity", itemParameterAdapterEntity);
			mTabHost.addTab(mTabHost.newTabSpec(TABS[i]).setIndicator(
					linearLayouts.get(i)), ClassTab[i], bundle);
		}
		tabWidget = mTabHost.getTabWidget();
		// 最后一个Tab按上键时切换到第六个Tab
		tabWidget.getChildAt(7).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
						mTabHost.setCurrentTab(6);
						return true;
					}
				}
				return false;
			}
		});
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			final int position = i;
			final View child = tabWidget.getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
					.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			// With an integer screen height of 1080 the margin is 1080 / 42 = 25 px, because
			// integer division drops the remainder.
			lp.topMargin = Constant.getHeight() / 42;
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click is a deliberate choice, so any pending focus restore is cancelled
					// first. Both the widget and the host are switched, which keeps the highlight
					// and the shown fragment in step.
					reRequestFocus = false;
					child.setFocusable(true);
					child.requestFocus();
					child.setSelected(true);
					tabWidget.setCurrentTab(position);
					mTabHost.setCurrentTab(position);
				}
			});
		}
		// TabHost的change事件
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// After a fragment has called lossFocus, the change is undone: focus and the
				// current tab go back to currentPosition. Otherwise the index of tabId becomes the
				// new currentPosition; an id not in TABS leaves it unchanged.
				if (reRequestFocus) {
					tabWidget.focusCurrentTab(currentPosition);
					tabWidget.getChildAt(currentPosition).setFocusable(true);
					tabWidget.getChildAt(currentPosition).requestFocus();
					mTabHost.setCurrentTab(currentPosition);
					reRequestFocus = false;
				} else {
					for (int i = 0; i < TABS.length; i++) {
						if (tabId.equals(TABS[i])) {
							currentPosition = i;
						}
					}
				}
				// The fragment is looked up with its tab id as tag and is null if the tab was
				// never shown. The QR-code tab is excluded because its fragment is not a
				// BookListFragment and the cast would fail.
				if (!tabId.equals("Phone")) {//手机版不调用reset方法
					BookListFragment fragment = (BookListFragment) getSupportFragmentManager().findFragmentByTag(tabId);
					if(fragment != null){
						fragment.resetGridView();
					}
				}
			}
		});
		// Sizes from the screen-dependent entity are in dp and go through dpToPx; text sizes are
		// passed to setTextSize unchanged.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) my_ll
				.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = (int) dpToPx(parameterAdapterEntity.getMain_my_size());
		lp.topMargin = (int) dpToPx(Constant.getBook_item_focus_padding());
		RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) title_ll
				.getLayoutParams();
		LinearLayout.LayoutParams ivlp = (LinearLayout.LayoutParams) logo_iv
				.getLayoutParams();
		my_tv.setTextSize(parameterAdapterEntity.getMain_tab_tv_size());
		appname_tv.setTextSize(parameterAdapterEntity.getAppname_size());
		ivlp.width= (int) dpToPx(parameterAdapterEntity.getApplogo_size());
		ivlp.height= (int) dpToPx(parameterAdapterEntity.getApplogo_size());
		titlelp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		titlelp.height = (int) dpToPx(parameterAdapterEntity.getMain_title_size());
		RelativeLayout.LayoutParams operator = (RelativeLayout.LayoutParams) operator_iv
				.getLayoutParams();
		if ("tongyong".equals("guangdian")) {
			operator.width = (int) dpToPx(parameterAdapterEntity.getOperatorlogo1_width_size());
			operator.height = (int) dpToPx(parameterAdapterEntity.getOperatorlogo_height_size());
			operator.rightMargin = (int) dpToPx(parameterAdapterEntity.getOperatorlogo_padding_size());
			operator_iv.setImageResource(R.mipmap.operator1_logo);
		} else if ("tongyong".equals("xiaomi")) {
			operator.width = (int) dpToPx(parameterAdapterEntity.getOperatorlogo2_width_size());
			operator.height = (int) dpToPx(parameterAdapterEntity.getOperatorlogo2_width_size());
			operator.rightMargin = (int) dpToPx(parameterAdapterEntity.getOperatorlogo_padding_size());
			operator_iv.setImageResource(R.mipmap.operator2_logo);
		}else if ("tongyong".equals("hisense")) {
			operator.width = (int) dpToPx(parameterAdapterEntity.getOperatorlogo1_width_size());
			operator.height = (int) dpToPx(parameterAdapterEntity.getOperatorlogo_height_size());
			operator.rightMargin = (int) dpToPx(parameterAdapterEntity.getOperatorlogo_padding_size());
			operator_iv.setImageResource(R.mipmap.icon_hisense);
		} else {
			operator_iv.setVisibility(View.GONE);
		}

		FrameLayout.LayoutParams bottomoperator = (FrameLayout.LayoutParams) operatorbottom_iv.getLayoutParams();
		if ("tongyong".equals("guangdian")) {
			bottomoperator.width = (int) dpToPx(parameterAdapterEntity.getOperatorbottomlogo1_width_size());
			bottomoperator.height = (int) dpToPx(parameterAdapterEntity.getOperatorbottomlogo1_height_size());
			bottomoperator.rightMargin=(int) dpToPx(parameterAdapterEntity.getOperatorbottomlogo1_paddingright_size());
			bottomoperator.bottomMargin = (int) dpToPx(parameterAdapterEntity.getOperatorbottomlogo1_paddingbottom_size() / 2.0F);
		} else {
			operatorbottom_iv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results that carry an Intent act; a cancelled or data-less return leaves
		// the tabs alone.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				if (data != null) {
					// Login finished: the book list fragments (every tab but the last) refresh,
					// then the bookshelf opens as request 1002.
					for (int i = 0; i < TABS.length - 1; i++) {
						BookListFragment fragment = (BookListFragment) getSupportFragmentManager().findFragmentByTag(TABS[i]);
						if(fragment != null){
							fragment.refreshUI();
						}
					}
					Intent intent = new Intent();
					intent.setClass(this, BookShelfActivity.class);
					startActivityForResult(intent, 1002);
				}
			} else if (requestCode == 1002) {				
				if (data != null) {
					// Back from the bookshelf: the book lists reset and login reopens with type
					// bind as request 1001, so the two screens can chain back and forth through
					// this method.
					for (int i = 0; i < TABS.length - 1; i++) {
						BookListFragment fragment = (BookListFragment) getSupportFragmentManager().findFragmentByTag(TABS[i]);
						if(fragment != null){
							fragment.resetUI();
						}
					}
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("type", "bind");
					startActivityForResult(intent, 1001);
				}
			}
		}
	}

	/**
	 * Asks the server for a newer build and offers to download it. onPreExecute cancels the task
	 * when no network is available; onPostExecute is then not called and no dialog appears.
	 */
	class VersionTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!CheckHttpUtil.isNetWorkAvailable(MainActivity.this)) {
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// StringUtil turns these parameters into a query string; a null or empty response is
			// ignored in onPostExecute.
			Map<String, String> maps = new HashMap<>();
			maps.put("appcode", "WRITING100");
			maps.put("manufacturer_code", "tongyong");
			return HttpOperate.getInstance().appVersionCode(
					StringUtil.getInstance().createLinkStirng(maps));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!(result == null || result.equals(""))) {
				JSONObject object;
				try {
					// Expects JSON with a boolean success and a data string holding the version; a
					// missing key throws JSONException, which is only logged.
					object = new JSONObject(result);
					boolean success = object.getBoolean("success");
					if (success) {
						final VersionEntity entity = gson.fromJson(
								object.getString("data"), VersionEntity.class);
						// Only a strictly higher version_code than the installed one prompts; an
						// equal code does nothing.
						if (entity.getVersion_code() > CurrentVersion
								.getVerCode(MainActivity.this)) {
							StringBuffer sb = new StringBuffer();
							sb.append("当前版本: ");
							sb.append(CurrentVersion.getVerName(MainActivity.this));
							sb.append("\n");
							sb.append("发现新版本: ");
							sb.append(entity.getVersion_name());
							sb.append("\n");
							sb.append("提示信息: ");
							sb.append(entity.getVersion_info());
							sb.append("\n");
							sb.append("是否更新？");
							CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
							builder.setMessage(sb.toString());
							builder.setMessageCenter(false);
							builder.setPositiveButton("立即更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// A stored downloadId of 0 means no download is
											// running, so one starts; any other value means one is
											// in progress, and only a toast is shown. The marker
											// is cleared on install, on decline and on exit.
											if (SharePreferencesOperate
													.getInstance()
													.ReadLongFromPreferences(
															MainActivity.this,
															"downloadId") == 0) {
												Toast.makeText(MainActivity.this,
														"已在后台下载！",
														Toast.LENGTH_SHORT).show();

												DownLoadManager.getInstance(
														MainActivity.this).DownLoad(
														entity.getVersion_url());
											} else {
												Toast.makeText(MainActivity.this,
														"后台已经在下载，请耐心等待！",
														Toast.LENGTH_SHORT).show();
											}
										}
									});
							builder.setNegativeButton("暂不更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// dp转换为px
	private float dpToPx(float dp) {
		// Converts using the current display density; for example, density 2.0 turns 24 dp into 48
		// px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: exitTime is 0, so now minus 0 is at least 2000; exitTime becomes now, a
			// hint is shown and the press is consumed. A second press 800 ms later gives 800,
			// which is below 2000, so BrowserTask reruns and the press falls through to default
			// handling.
			exitTime = System.currentTimeMillis() - exitTime;
			if (exitTime >= 2000) {
				exitTime = System.currentTimeMillis();
				Toast.makeText(this, "请再按一次返回键退出", Toast.LENGTH_SHORT).show();
				return true;
			}
			// If the first BrowserTask has finished, browser_start is false, so this run reports
			// browser_id and then exits the process.
			browserTask=new BrowserTask();
			browserTask.execute();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void lossFocus() {
		// Only sets the flag; the restore happens in the next onTabChanged.
		reRequestFocus = true;
	}

	@Override
	public void refresh() {
		// Refreshes every book list fragment created so far, skipping the last (QR-code) tab.
		for (int i = 0; i < TABS.length - 1; i++) {
			BookListFragment fragment = (BookListFragment) getSupportFragmentManager().findFragmentByTag(TABS[i]);
			if(fragment != null){
				fragment.refreshUI();
			}
		}
	}

	/**
	 * 解绑通知
	 */
	public void unBindNitification() {
		// Tells the user the account was logged in on another device and must scan again; both
		// buttons only dismiss the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您当前账号已在其他设备上登录\n请重新扫码登录");
		builder.setMessageCenter(true);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						
					}
				});
		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity call in onCreate.
		ScreenManager.getScreenManager().popActivity(this);
		
	}
	
	/**
	 * 验证浏览器
	 */
	class BrowserTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!CheckHttpUtil.isNetWorkAvailable(MainActivity.this)) {
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String backResult = null;
			// First run: posts the device id stored under ANDROID_ID plus fixed fields as JSON to
			// get a uid and a browser id. Later runs send the stored browser_id instead.
			if (browser_start) {
				Map<String, Object> maps = new HashMap<>();
				maps.put("deviceid", SharePreferencesOperate.getInstance().ReadStringFromPreferences(MainActivity.this, "ANDROID_ID"));
				maps.put("adviser_id", "4652");
				maps.put("sales_name", "start_app");
				maps.put("appcode", "WRITING100");
				backResult = HttpOperate.getInstance().getUidAndBrowser(
						gson.toJson(maps));
			} else {
				browser_id = SharePreferencesOperate.getInstance().ReadStringFromPreferences(MainActivity.this, "browser_id");
				backResult = HttpOperate.getInstance().StatisticsBrowser(
						browser_id);
			}
			return backResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// browser_start is cleared whatever the response, so a failed registration is not
			// retried and the next run takes the exit path.
			if (browser_start) {
				browser_start = false;
				if (!(result == null || result.equals(""))) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean success = jsonObject.getBoolean("success");
						// On success the server's uid is stored as both uid and olduid, together
						// with browser_id. A missing key throws JSONException, which is only
						// logged.
						if (success) {
							JSONObject dataJson = jsonObject
									.getJSONObject("data");
							browser_id = dataJson.getString("browser_id");
							uid = dataJson.getString("uid");
							SharePreferencesOperate.getInstance()
									.WriteStringToPreferences(MainActivity.this,
											"browser_id", browser_id);
							SharePreferencesOperate.getInstance()
									.WriteStringToPreferences(MainActivity.this,
											"uid", uid);
							SharePreferencesOperate.getInstance()
									.WriteStringToPreferences(MainActivity.this,
											"olduid", uid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else {
				// Exit path: clears the download marker, then finishes and kills the process,
				// whatever the report returned. Without a network the task was cancelled in
				// onPreExecute and this code does not run.
				SharePreferencesOperate.getInstance().WriteLongToPreferences(MainActivity.this, "downloadId", 0);
				MainActivity.this.finish();
				System.exit(0);
			}
		}
	}
}
