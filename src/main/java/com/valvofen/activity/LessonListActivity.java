/*
 * Shows the lessons of one book as a row of category tabs above a paged grid, with navigation
 * built around D-pad focus as well as touch. onCreate takes the book from the launching intent,
 * and requestData starts a background fetch through BaseTask, whose raw reply doLongTask stores
 * for updateUI. updateUI groups the lessons by category, builds one tab button per category and
 * hands the per-category lists to the pager adapter. The tab listeners and onPageSelected keep the
 * tabs and pages in step through currentTab and the returnFocus flags. skipActivity and
 * onActivityResult open the writing screen and step through lessons, while BrowserTask sends a
 * browse record on open and an update on destroy.
 */
package com.valvofen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lee.hanzibishun.WriteActivity;
import com.valvofen.R;
import com.valvofen.adapter.Lesson_ViewPager_Adapter;
import com.valvofen.adapter.MyGridViewAdapter;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.bean.DeFineParameterAdapterEntity;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.bean.LessonListParameterAdapterEntity;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.Constant;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.task.BaseTask;
import com.valvofen.utils.CheckHttpUtil;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.StringUtil;
import com.valvofen.utils.ToastUtil;
import com.valvofen.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表界面
 * 
 */
public class LessonListActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private TextView title_tv;
	private LinearLayout menu_ll;
	private ViewPager viewPager;
	private DeFineParameterAdapterEntity parameterAdapterEntity;
	private LessonListParameterAdapterEntity listParameterAdapterEntity;
	/**
	 * Lessons per category, in the same order as the category names in lessons; this is what the
	 * pager adapter pages over.
	 */
	private List<ArrayList<LessonInfoEntity>> lists;
	/**
	 * Distinct category names in order of first appearance; created once with the activity and
	 * never cleared in updateUI.
	 */
	private List<String> lessons = new ArrayList<String>();
	private List<Button> textViews;
	private BookInfoEntity bookInfoEntity;
	private BaseTask task;
	private String resultData;
	private Map<String, String> maps;
	private Gson gson;
	private LinearLayout hint_ll;
	private TextView hint_tv;
	private Button hint_btn;

	private int currentTab = 0;
	/**
	 * One flag per tab, set when focus should come back to that tab rather than to whichever tab
	 * the focus search reaches first.
	 */
	private Boolean[] returnFocus;
	private String uid;
	private String url;
	private MyGridViewAdapter currentAdapter;
	/**
	 * currentAdapter, currentEntities, currentView and currentPosition hold the grid and lesson
	 * last opened through skipActivity, so onActivityResult can mark it written and move on to the
	 * next one.
	 */
	private ArrayList<LessonInfoEntity> currentEntities;
	private AdapterView currentView;
	private int currentPosition = 0;
	/**
	 * True until the first BrowserTask result arrives; it decides whether a run sends a new browse
	 * record or updates the one named by browser_id.
	 */
	private boolean browser_start = true;
	private String browser_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessonlist);
		ScreenManager.getScreenManager().pushActivity(this);

		gson = new Gson();
		
		uid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(LessonListActivity.this, "uid");
		Intent intent = getIntent();
		bookInfoEntity = (BookInfoEntity) intent.getSerializableExtra("BookInfoEntity");
		
		// Stores the open book's id in preferences under "bookId" for other screens to read.
		SharePreferencesOperate.getInstance().WriteStringToPreferences(LessonListActivity.this, "bookId", bookInfoEntity.getId());
		
		// Dimension sets matched to the screen density; initView and the tab buttons read their
		// sizes from them.
		listParameterAdapterEntity = DpiUtil.getInstance().getLessonListParameAdapter();
		parameterAdapterEntity = DpiUtil.getInstance().getDefineParameAdapter();
		
		initView();
		requestData();
		
		//书籍统计请求
		BrowserTask browserTask = new BrowserTask();
		browserTask.execute();

	}

	private void initView()
	{
		title_tv = (TextView)findViewById(R.id.resourcelist_tv_title);
		menu_ll = (LinearLayout)findViewById(R.id.resourcelist_ll_menu);
		viewPager = (ViewPager)findViewById(R.id.resourcelist_pager);

		// Sizes are given in dp or sp and converted here, so the header scales with the screen
		// density.
		title_tv.setText(bookInfoEntity.getBook_name());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title_tv.getLayoutParams();
		params.height = (int) dpToPx(listParameterAdapterEntity.getLessonlist_tv_height_size());
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, listParameterAdapterEntity.getLessonlist_name_size());

		LinearLayout.LayoutParams menu = (LinearLayout.LayoutParams) menu_ll.getLayoutParams();
		menu.height = (int) dpToPx(listParameterAdapterEntity.getLessonlist_menu_size());
		menu.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		hint_ll = (LinearLayout)findViewById(R.id.hint_ll);
		hint_tv = (TextView)findViewById(R.id.hint_tv);
		hint_btn = (Button)findViewById(R.id.hint_btn);
		
		hint_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.getHint_tv_size());
		LinearLayout.LayoutParams hint_params = (LinearLayout.LayoutParams)hint_btn.getLayoutParams();
		hint_params.width = (int)dpToPx(Constant.getHint_btn_width_size());
		hint_params.height = (int)dpToPx(Constant.getHint_btn_height_size());
		hint_params.topMargin = (int)dpToPx(Constant.getHint_btn_top_size());
		hint_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constant.getHint_btn_tv_size());
		hint_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry button runs the same fetch again.
				requestData();
			}
		});
	}
	
	private void requestData()
	{
		maps = new HashMap<String, String>();
		maps.put("uid", uid);
		maps.put("bookId", bookInfoEntity.getId());
		maps.put("pageIndex", "1");
		maps.put("pageSize", "500");
		// Fixed paging of one page of up to 500 lessons, with the category filter left blank so
		// that every category is returned.
		url = StringUtil.getInstance().createLinkStirng(maps)+"&lessonCategory=";
		// BaseTask is given a waiting message, and its results come back through the doLongTask,
		// updateUI and netWorkError overrides below.
		task = new BaseTask(LessonListActivity.this, true, "数据请求中，请稍候");
		task.execute();
	}

	@Override
	public Object doLongTask() {
		// Runs off the UI thread; the reply is kept in resultData because this method returns
		// null, so updateUI reads the field, not its argument.
		resultData = HttpOperate.getInstance().getLessonList(url);
		return null;
	}

	@Override
	public void updateUI(Object result) {
		super.updateUI(result);
		if (resultData != null && !resultData.equals(""))
		{
			try {
				JSONObject resultObject = new JSONObject(resultData);
				boolean success = resultObject.getBoolean("success");
				if (success)
				{
					if (lists == null)
					{
						lists = new ArrayList<ArrayList<LessonInfoEntity>>();
					}
					// Cleared so that a repeated successful fetch does not append a second set of
					// pages.
					lists.clear();
					JSONObject dataObject = resultObject.getJSONObject("data");
					JSONArray jsonArray = dataObject.getJSONArray("lessonList");
					if (jsonArray != null && jsonArray.length()!=0)
					{
						viewPager.setVisibility(View.VISIBLE);
						hint_ll.setVisibility(View.GONE);
						// First pass: this only finds the category names. For example, entries
						// with categories A, empty, A and B give the tabs A, 课文 and B, in that
						// order.
						for (int i = 0; i < jsonArray.length(); i++) {
							LessonInfoEntity entity = gson.fromJson(jsonArray.optString(i), LessonInfoEntity.class);
							if (entity.getLesson_category() == null || entity.getLesson_category().equals(""))
							{
								entity.setLesson_category("课文");
							}
							if (!lessons.contains(entity.getLesson_category()))
							{
								lessons.add(entity.getLesson_category());
							}
						}
						// Old tab buttons are dropped before the new row is built, so the tabs
						// match the fresh lists.
						menu_ll.removeAllViews();
						textViews = new ArrayList<Button>();
						returnFocus = new Boolean[lessons.size()];
						
						for (int i = 0; i < lessons.size(); i++) {
							returnFocus[i] = false;
							final int position = i;
							ArrayList<LessonInfoEntity> lessonInfoEntities = new ArrayList<LessonInfoEntity>();
							// Each category pass parses every entry again into new objects, so the
							// empty-category default must be applied here too; otherwise those
							// entries would match no tab. Index i of lists, lessons, textViews and
							// returnFocus all refer to the same category, and the pager page order
							// follows it.
							for (int j = 0; j < jsonArray.length(); j++) {
								LessonInfoEntity entity = gson.fromJson(jsonArray.optString(j), LessonInfoEntity.class);
								if (entity.getLesson_category() == null || entity.getLesson_category().equals(""))
								{
									entity.setLesson_category("课文");
								}
								if (lessons.get(i).equals(entity.getLesson_category()))
								{
									lessonInfoEntities.add(entity);
								}
							}
							lists.add(lessonInfoEntities);

							final Button tView = new Button(LessonListActivity.this);
							LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams((int) dpToPx(listParameterAdapterEntity.getLessonlist_btn_width_size()),
									(int) dpToPx(listParameterAdapterEntity.getLessonlist_btn_height_size()));
							tvlp.setMargins((int) dpToPx(listParameterAdapterEntity.getLessonlist_btn_padding_size()), 0, (int) dpToPx(listParameterAdapterEntity.getLessonlist_btn_padding_size()), 0);
							tView.setLayoutParams(tvlp);
							tView.setPadding(0, 0, 0, 0);
							tView.setText(lessons.get(i));
							tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, listParameterAdapterEntity.getLessonlist_btn_tv_size());
							tView.setGravity(Gravity.CENTER);
							// The first tab starts selected and focused, which matches the pager's
							// initial page and currentTab of 0.
							if (i == 0) {
								tView.setBackgroundResource(R.mipmap.personal_tab_focus);
								tView.setTextColor(getResources().getColor(R.color.white));
								tView.setFocusable(true);
								tView.requestFocus();
							} else {
								tView.setBackgroundResource(R.mipmap.personal_tab_normal);
								tView.setTextColor(getResources().getColor(R.color.white));
							}
							menu_ll.addView(tView);
							tView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									// When focus lands on any tab, a tab flagged in returnFocus other
									// than this one takes the focus back and its flag is cleared.
									// This returns focus from the page content to the tab of the
									// page on show, not to whichever tab is nearest.
									for (int i = 0; i < returnFocus.length; i++) {
										if (returnFocus[i] == true)
										{
											if (i != position)
											{
												textViews.get(i).setFocusable(true);
												textViews.get(i).requestFocus();
												returnFocus[i] = false;
												return;
											}
										}
									}
									// Focus on a tab that is not current only switches the page,
									// and the repaint is left to onPageSelected. Focus on the
									// current tab clears its flag and shows it as focused.
									if (hasFocus) {
										if (currentTab != position) {
											viewPager.setCurrentItem(position);
										}
										else {
											returnFocus[position] = false;
											tView.setBackgroundResource(R.mipmap.personal_tab_focus);
											tView.setTextColor(getResources().getColor(R.color.white));
										}
									} else {
										// The current tab keeps a distinct selected-but-unfocused
										// look while focus is in the page content, so the user can
										// see which category is open.
										if (currentTab == position) {
											tView.setBackgroundResource(R.mipmap.personal_tab_nofocus);
											tView.setTextColor(getResources().getColor(R.color.white));
										}
									}
								}
							});
							tView.setOnKeyListener(new View.OnKeyListener() {
										
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									if (v == tView && event.getAction() == KeyEvent.ACTION_DOWN)
									{
										// Moving down from a focused tab into the page flags this
										// tab, so that focus moving back up returns here.
										if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
										{
											if (tView.hasFocus())
											{
												returnFocus[position] = true;
											}
										}
										else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
										{
											// Left on the first tab and right on the last are
											// consumed, so focus cannot leave the tab row
											// sideways; other keys return false and follow the
											// default focus search.
											if (position == 0)
											{
												return true;
											}
										}
										else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
										{
											if (position == lessons.size()-1)
											{
												return true;
											}
										}
									}
									return false;
								}
							});
							tView.setOnClickListener(new View.OnClickListener() {
										
								@Override
								public void onClick(View v) {
									// A click on another tab switches the page and then hands
									// focus to any other flagged tab, as the focus listener does;
									// a click on the current tab does nothing.
									if (currentTab != position)
									{
										viewPager.setCurrentItem(position);
										for (int i = 0; i < returnFocus.length; i++) {
											if (returnFocus[i] == true)
											{
												if (i != position)
												{
													textViews.get(i).setFocusable(true);
													textViews.get(i).requestFocus();
													returnFocus[i] = false;
													return;
												}
											}
										}
									}
									else
									{
										return;
									}
								}
							});
							textViews.add(tView);
						}
						// The pager is created only after lists is filled, so page i shows the
						// lessons of tab i.
						Lesson_ViewPager_Adapter viewPagerAdapter = new Lesson_ViewPager_Adapter(lists, LessonListActivity.this, LessonListActivity.this, parameterAdapterEntity);
						viewPager.setAdapter(viewPagerAdapter);
						viewPager.setOnPageChangeListener(LessonListActivity.this);
					}
					else
					{
						// A successful reply with no lessons hides the retry button, because
						// fetching again would not help.
						viewPager.setVisibility(View.GONE);
						hint_ll.setVisibility(View.VISIBLE);
						hint_btn.setVisibility(View.GONE);
						hint_tv.setText("此书籍下暂无课程，敬请期待...");
					}
				}
				else
				{
					// A failed request leaves the retry button as it was so the user can try
					// again, and a reply that cannot be parsed is shown the same way below.
					viewPager.setVisibility(View.GONE);
					hint_ll.setVisibility(View.VISIBLE);
					hint_tv.setText("网络请求失败");
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				viewPager.setVisibility(View.GONE);
				hint_ll.setVisibility(View.VISIBLE);
				hint_tv.setText("网络请求失败");
			}
		}
		else
		{
			viewPager.setVisibility(View.GONE);
			hint_ll.setVisibility(View.VISIBLE);
			hint_tv.setText("网络请求失败");
		}
	}
	
	@Override
	public void netWorkError() {
		// Reached when BaseTask reports a network error, and shows the same failure hint as a
		// failed reply.
		super.netWorkError();
		viewPager.setVisibility(View.GONE);
		hint_ll.setVisibility(View.VISIBLE);
		hint_tv.setText("网络请求失败");
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		
		// Every flag is reset first, so at most the newly selected tab stays flagged. A tab
		// selected without focus, for example by a swipe or by a change while focus is in the
		// page, is drawn as unfocused and flagged to reclaim focus. A tab that already has focus
		// is drawn as focused.
		for (int i = 0; i < textViews.size(); i++) {
			returnFocus[i] = false;
			if (position == i)
			{
				if (!textViews.get(i).hasFocus())
				{
					textViews.get(i).setBackgroundResource(R.mipmap.personal_tab_nofocus);
					textViews.get(i).setTextColor(getResources().getColor(R.color.white));
					returnFocus[i] = true;
				}
				else 
				{
					textViews.get(i).setBackgroundResource(R.mipmap.personal_tab_focus);
					textViews.get(i).setTextColor(getResources().getColor(R.color.white));
				}
				
			}
			else {
				textViews.get(i).setBackgroundResource(R.mipmap.personal_tab_normal);
				textViews.get(i).setTextColor(getResources().getColor(R.color.white));
			}
		}
		// currentTab is updated only after the repaint, so the tab listeners compare against the
		// page that is now showing.
		currentTab = position;
	}
	
	
	/**
	 * Entry point for opening one lesson from a page's grid. It remembers the grid and position so
	 * that the result can be applied to the right item.
	 */
	public void skipActivity(MyGridViewAdapter adapter,AdapterView adview,ArrayList<LessonInfoEntity> listEntities, int position)
	{
		currentAdapter = adapter;
		currentView = adview;
		currentEntities = listEntities;
		currentPosition = position;
		Intent intent = new Intent();
		intent.setClass(LessonListActivity.this, WriteActivity.class);
		intent.putExtra("type", "public");
		intent.putExtra("LessonInfoEntity", listEntities.get(position));
		// Request code 101 is the one onActivityResult handles; it is reused for each forward
		// step.
		startActivityForResult(intent, 101);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 101)
		{
			if (data != null)
			{
				String type = data.getStringExtra("type");
				
				// Any OK result marks the lesson as written and refreshes its grid, whatever type
				// the writing screen returned.
				currentEntities.get(currentPosition).setIsWrote(1);
				currentAdapter.notifyData(currentEntities);
				
				if (type.equals("forward"))
				{
					if (currentEntities != null)
					{
						// A "forward" result opens the next lesson of the same category and moves
						// the grid selection with it. For example, with 3 lessons and the current
						// one at index 2, the index becomes 3, which is not below 3, so only the
						// last-lesson toast is shown.
						currentPosition++;
						if (currentPosition < currentEntities.size())
						{
							currentView.setSelection(currentPosition);
							Intent intent = new Intent();
							intent.setClass(LessonListActivity.this, WriteActivity.class);
							intent.putExtra("type", "public");
							intent.putExtra("LessonInfoEntity", currentEntities.get(currentPosition));
							startActivityForResult(intent, 101);
						}
						else {
							ToastUtil.showMsg(LessonListActivity.this, "当前已是最后一课");
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with type "back" to the caller before this screen finishes.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent data = new Intent();
			data.putExtra("type", "back");
			setResult(RESULT_OK, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * dp 转换为 px
	 * 
	 */
	private float dpToPx(float dp) {
		// Multiplies by the display density; for example, 10 dp at density 2.0 gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Runs twice over the screen's life, once from onCreate to create a browse record and once
	 * from onDestroy to update it by browser_id.
	 */
	class BrowserTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (!CheckHttpUtil.isNetWorkAvailable(LessonListActivity.this))
			{
				// Cancelling here means onPostExecute is not called for this run. If it is the
				// first run, browser_start stays true and the run from onDestroy sends a new
				// record rather than an update.
				cancel(true);
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String string = null;
			if (browser_start)
			{
				// Browse record for this user and book, sent as JSON; the fixed values are sent as
				// they are.
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("uid", uid);
				maps.put("adviser_id", "4652");
				maps.put("sales_id", bookInfoEntity.getId());
				maps.put("sales_name", "dictation_book");
				maps.put("appcode", "WRITING100");
				maps.put("behavior", 6);
				maps.put("client_name", 5);
				string = HttpOperate.getInstance().statisticsBrowserId(gson.toJson(maps));
			}
			else
			{
				string = HttpOperate.getInstance().updateStatistics(browser_id);
			}
			return string;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (browser_start)
			{
				// Cleared whether or not the request succeeded, so any later run sends the update,
				// with browser_id still null if no id was parsed.
				browser_start = false;
				if (result != null && !result.equals(""))
				{
					try {
						JSONObject resultObject = new JSONObject(result);
						boolean success = resultObject.getBoolean("success");
						if (success)
						{
							JSONObject dataObject = resultObject.getJSONObject("data");
							browser_id = dataObject.getString("browser_id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				// Only the run started from onDestroy reaches this branch, and it calls finish
				// again once the update reply arrives.
				LessonListActivity.this.finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Sends the closing update while the activity is being destroyed, and relies on browser_id
		// from the first run.
		BrowserTask browserTask = new BrowserTask();
		browserTask.execute();
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(LessonListActivity.this);
	}

	@Override
	public void unBindNitification() {
		// Shown when the account has been signed in on another device. Confirming opens the login
		// screen in rebind mode with request 102, which onActivityResult does not handle.
		CustomDialog.Builder builder = new CustomDialog.Builder(LessonListActivity.this);
		builder.setTitle("提示");
		builder.setMessage("您当前账号已在其他设备上登录\n请重新扫码登录");
		builder.setMessageCenter(true);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent();
				intent.setClass(LessonListActivity.this, LoginActivity.class);
				intent.putExtra("type", "rebind");
				startActivityForResult(intent, 102);
			}

		});
		// The negative button has no label and only closes the dialog.
		builder.setNegativeButton(null, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
}
