/*
 * Shows the words of one lesson. For the selected character it animates the stroke order on a
 * large canvas, builds one small box per stroke and plays the word's audio. onCreate reads the
 * user and book ids from preferences and the lesson from the intent, builds the views, fetches the
 * lesson's words and starts a statistics task. Writing begins only when two things are both done:
 * the word list has arrived and the first layout has given renderView its size. Whichever of the
 * two finishes second calls startWrite. A RefreshHandler tick then drives on_animate_slice, and
 * DispWord callbacks set the pauses and box highlights. The Next, Previous and Play buttons first
 * ask the server whether the lesson is unlocked. If it is not, they open the payment screen and
 * retry after a successful result.
 */
package com.lee.hanzibishun;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valvofen.R;
import com.valvofen.activity.LoginActivity;
import com.valvofen.activity.PayActivity;
import com.valvofen.bean.DictateParameterAdapterEntity;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.bean.LessonWord;
import com.valvofen.common.BaseActivity;
import com.valvofen.common.HttpOperate;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.utils.CheckHttpUtil;
import com.valvofen.utils.DpiUtil;
import com.valvofen.utils.ExchangeDispItem;
import com.valvofen.utils.ToastUtil;
import com.valvofen.view.CustomDialog;
import com.valvofen.view.RenderView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DispWord callbacks report stroke progress, wordTapped and hasOnTouch answer the character
 * list, and onFocusChange resizes the three buttons' padding.
 */
public class WriteActivity extends BaseActivity implements DispWord.DispWordDelegate ,
InputWordsScrollView.InputWordsScrollViewDelegate, View.OnFocusChangeListener {

    private int showcaseWordColor; //仿影字颜色
    private int showCaseSliceColor;//仿影笔顺颜色
    private int showcaseBushouColor;//仿影部首颜色
    private int boxBhColor; //笔法框笔顺颜色
    private int boxWordColor; //笔法框仿影字颜色
    private int mattsColor; //米字格颜色
    private int centerLineColor;//中心线颜色

    /**
     * Set to 0 by on_input_words_arrived and not read elsewhere in this class.
     */
    private int inputScrollPos = 0;
    /**
     * Computed once in on_init_chabishun_view as 0.49 * (renderView width / MATTS_HALF_SIZE), and
     * reapplied to the showcase drawer by each draw_background_word.
     */
    private float showcaseScale; //仿影缩放系数
    /**
     * Set by init_size from the stroke boxes' edge length. It is passed to every WordDrawer made
     * for a stroke box or for bushouImageView.
     */
    private float boxScale; //笔法练习框缩放系数

    /**
     * Null until a character is found by wordTapped. Most drawing and audio paths check it for
     * null before use.
     */
    private DispWord workingWord;
    /**
     * The stroke box currently highlighted. start_draw_bh unhighlights it before highlighting the
     * next box.
     */
    private BHBoxView currentBox;
    /**
     * The character last tapped. start_slice_animation matches it against inputWordsString to keep
     * flag in step.
     */
    private String currentSelectWord;
    /**
     * One character per lesson word, the first character of each word name. Its positions line up
     * with the entries of currentLesson.
     */
    private String inputWordsString;
    /**
     * Set on the first global layout. The word response starts writing only once this is true,
     * because sizes are needed for drawing.
     */
    private boolean viewSizeInitialized = false;
    /**
     * Delay in milliseconds between two timer ticks, passed to sendMessageDelayed. It is set to 15
     * on first layout.
     */
    private int sliceAnimateSpeed;//笔顺动画速度
    /**
     * Number of ticks still to skip before drawing resumes. It is 5 at start, 0 after a tap, and
     * 20 or 200 after a stroke pass ends.
     */
    private int delayDrawTimes; //笔顺停止前暂停不绘制的次数

    private RenderView renderView; //仿影字画布
    private TextView summaryLabel;//笔画总数
    private TextView bushouTextView; // 部首文字显示
    private RenderView bushouImageView; //部首画布
    private DictateParameterAdapterEntity parameterAdapterEntity;

    /**
     * showcaseBackWd is created once and reused for the big canvas. boxWd is replaced by a new
     * drawer for every stroke box and for each draw of bushouImageView.
     */
    private WordDrawer showcaseBackWd, boxWd;
    private LinearLayout scrollView;
    private InputWordsScrollView inputWordsScrollView;
    private ImageButton lastBtn, nextBtn, playBtn;
    /**
     * Its _is_running field is the single on/off state of the stroke animation, which the button
     * handlers test before restarting audio and ticks.
     */
    private RefreshHandler sliceTimer;
    private HorizontalScrollView bihuafenjieScrollview;
    private ScrollView listScroll;
    /**
     * Parsed word list from the server. It is indexed by flag to get the current word's audio URL.
     */
    private List<LessonWord> currentLesson;

    /**
     * Index of the current word in inputWordsString and currentLesson. Next and Previous move it
     * by one, and taps resynchronise it.
     */
    private int flag;
    private String uid;
    private String bookId;
    private String lessonId;
    /**
     * Returned by the first BrowserTask run and sent back by the run started in onDestroy.
     */
    private String browser_id;

    private Gson gson;
    private MediaPlayer mediaPlayer;
    private LessonInfoEntity lessonInfoEntity;

    /**
     * While true, resume_slice_animation starts audio and ticks. After the first start it is false
     * for good in this class, so later calls through start_slice_animation pause instead.
     */
    private boolean isFirst = true;
    /**
     * Set only in on_init_chabishun_view after it has called startWrite. The word response checks
     * it so it does not start a second time.
     */
    private boolean hasStrat= false;
    /**
     * Set from the server's answer to addLessonRecord. Once true, Next and touches stop sending
     * the record request.
     */
    private boolean isRecord= false;
    /**
     * Set when unBindNitification paused a running animation. onActivityResult uses it to restart
     * playback after login, and it is not reset to false in this class.
     */
    private boolean isPlaying= false;
    /**
     * True for the first BrowserTask run, which creates a statistics record. It becomes false when
     * that run's onPostExecute runs, so the next run updates the record and then closes the
     * screen.
     */
    private boolean browser_start= true;

    /**
     * Setup order matters: the lesson entity must be read before initView and requestData, because
     * both use lessonId.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        ScreenManager.getScreenManager().pushActivity(this);
        gson = new Gson();
        // uid and bookId are sent as parameters by the record and unlock requests.
        uid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"uid");
        bookId = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"bookId");

        // The intent must carry a LessonInfoEntity extra, otherwise getId on the next line fails
        // on null.
        lessonInfoEntity = (LessonInfoEntity) getIntent().getSerializableExtra("LessonInfoEntity");
        lessonId = lessonInfoEntity.getId();
        lessonInfoEntity.getWriting_book_id();

        // Stores the current lesson id in preferences for other screens to read.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"lessonId",lessonId);
        initView();
        // Writing starts from the response callback, or from on_init_chabishun_view when the words
        // arrive before the first layout.
        requestData();
        playBtn.setFocusable(true);
        playBtn.requestFocus();
        // First statistics run (browser_start is true): it creates a record and stores the
        // returned browser_id.
        BrowserTask browserTask = new BrowserTask();
        browserTask.execute();
    }

    /**
     * Shown by wordTapped when DispFileReader has no stroke data for the tapped character. Its
     * only button just closes the dialog.
     */
    private void cannot_find_hanzi() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(this.getResources().getString(R.string.cannot_find_hanzi));
        alertDialog.setPositiveButton(this.getResources().getString(R.string.zhidaole), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Rebuilds the stroke strip with one box per entry of workingWord.mBhItems, in stroke order,
     * so child index i is stroke i. start_draw_bh relies on that index. Sizes come from
     * bushouImageView's layout width set by init_size. For example, a width of 160 gives 144 x 144
     * boxes with 144 x 40 number labels.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void create_bhboxes() {
        if (this.workingWord == null)
            return;
        // Old boxes are dropped first, so a new character never shows boxes left over from the
        // previous one.
        scrollView.removeAllViews();
        int bhCount = this.workingWord.mBhItems.size();
        // The label height is a quarter of the box reference width, e.g. 160 / 4 = 40.
        int height = bushouImageView.getLayoutParams().width / 4;
        int width = bushouImageView.getLayoutParams().width;
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < bhCount; i++) {
            BHBoxView boxView = (BHBoxView)inflater.inflate(R.layout.bhboxview, null);
            RenderView bhBox = (RenderView)boxView.findViewById(R.id.bhbox_view);
            bhBox.getLayoutParams().width = (int) (width * 0.9);
            bhBox.getLayoutParams().height = (int) (width * 0.9);
            bhBox.requestLayout();
            TextView bhLabel = (TextView)boxView.findViewById(R.id.bhbox_label);
            bhLabel.getLayoutParams().width = (int) (width * 0.9);
            bhLabel.getLayoutParams().height = height;
            bhLabel.requestLayout();
            // Box i shows strokes 0 to i, which draws the character up step by step across the
            // strip.
            draw_bhbox(bhBox, this.workingWord, i);
            bhLabel.setTextColor(getResources().getColor(R.color.white));
            // Labels are numbered from 1 while stroke indexes start at 0.
            bhLabel.setText(String.valueOf(i + 1));
            scrollView.addView(boxView);
        }
    }

    /**
     * Draws one stroke box on a fresh WordDrawer sized to the box: first the grid and the whole
     * word in light colours, then the strokes up to bhid in the showcase colours.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void draw_bhbox(RenderView boxView, DispWord dw, int bhid) {
        boxWd = new WordDrawer(boxView.getLayoutParams().width, boxView.getLayoutParams().height, dw, this.boxScale);
        boxWd.draw_backgroundword(mattsColor, boxWordColor);
        // The loop is inclusive of bhid, so the box for stroke i includes stroke i itself.
        // Strokes with a nonzero m_is_stroke_part use the radical colour.
        for (int i = 0; i <= bhid; i++) {
            DispItem bh_item = dw.mBhItems.get(i);
            if (bh_item.m_is_stroke_part != 0)
                bh_item.draw(boxWd.canvas(), this.showcaseBushouColor);
            else
                bh_item.draw(boxWd.canvas(), this.showCaseSliceColor);
        }
        // The finished bitmap goes into the view, and a fixed drawable is set as the view
        // background behind it.
        boxView.setImageBitmap(boxWd.bitmap());
        boxView.setBackground(getResources().getDrawable(R.mipmap.write_bihua_bg));
    }

    /**
     * Draws the grid and the part of dw marked for showcaseBushouColor into bushouImageView. It is
     * called after create_bhboxes, so boxWd ends up pointing at this drawer.
     */
    private void draw_bushou(RenderView boxView, DispWord dw) {
        boxWd = new WordDrawer(boxView.getLayoutParams().width, boxView.getLayoutParams().height, dw, this.boxScale);
        boxWd.draw_matts(mattsColor);
        boxWd.draw_bushou(showcaseBushouColor);
        boxView.setImageBitmap(boxWd.bitmap());
    }

    /**
     * Fills both canvases with an empty grid before any word is chosen, using the stroke data of
     * one fixed character only to build the drawers. If that lookup returns null, both views stay
     * as they were.
     */
    private void draw_empty_matts() {
        char c = '\u4e00'; //"一"
        DispWord wd = DispFileReader.newInstance(this).findWord(c);
        if (wd != null) {
            // The showcase drawer gets a word here, so later setword or draw calls do not run
            // against the null word it was created with.
            this.showcaseBackWd.setword(wd);
            this.renderView.setImageBitmap(showcaseBackWd.bitmap());
            boxWd = new WordDrawer(this.bushouImageView.getLayoutParams().width, this.bushouImageView.getLayoutParams().height, wd, this.boxScale);
            boxWd.draw_matts(mattsColor);
            this.bushouImageView.setImageBitmap(boxWd.bitmap());
        }
    }

    /**
     * Sizes the bushou box from the stroke strip height, which on_init_chabishun_view has just set
     * to a third of renderView's width. For example, a width of 600 gives a height of 200. The
     * edge is then 200 - 200 / 5 = 160 in integer steps, the bushou view becomes 160 x 160, and
     * boxScale becomes 0.44 * (160 / MATTS_HALF_SIZE).
     */
    private void init_size() {
        // This reads the layout parameter just assigned, not a measured size, so it must run after
        // the strip height is set.
        int bushou_height = this.scrollView.getLayoutParams().height;
        int box_edge = bushou_height - bushou_height / 5;
        this.boxScale = 0.44F * (box_edge / ConstDefine.MATTS_HALF_SIZE);
        this.bushouImageView.getLayoutParams().width = box_edge;
        this.bushouImageView.getLayoutParams().height = box_edge;
        this.bushouImageView.requestLayout();
    }


    /**
     * Redraws the showcase with the grid and the current word in the light word colour at the
     * given scale. It draws whatever word was last passed to showcaseBackWd.setword; wd is not
     * read here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void draw_background_word(ImageView iv, DispWord wd, float scale) {
        this.showcaseBackWd.setscale(scale);
        this.showcaseBackWd.draw_backgroundword(0, mattsColor, showcaseWordColor);
        iv.setImageBitmap(this.showcaseBackWd.bitmap());
        iv.setBackground(getResources().getDrawable(R.mipmap.write_word_bg));
    }

    /**
     * Fetches the lesson's words by lessonId and parses the body as a JSON array of LessonWord
     * with fastjson. On a network error only a toast is shown and nothing starts.
     */
    private void requestData() {
        OkHttpUtils
                .get()
                .url("https://api.example/api/Writing/WritingBook/GetWordByLessonId?")
                .addParams("lessonId",lessonId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(WriteActivity.this , "初始化失败请稍后重试...");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response, int id) {
                        // An empty array leaves currentLesson empty, and neither this callback nor
                        // on_init_chabishun_view will then start writing.
                        currentLesson = JSON.parseArray(response, LessonWord.class);
                        // If layout has not happened yet, on_init_chabishun_view sees the stored
                        // list and starts writing instead.
                        if (currentLesson.size()>0 && !hasStrat && viewSizeInitialized){
                            startWrite();
                        }
                    }
                });
    }

    /**
     * Binds the views, applies per-screen button sizes, prepares the audio player and wires the
     * buttons. Drawing sizes are not known here, so that setup waits for the first global layout.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // Per-screen dimensions in dp and sp, converted with dpToPx below.
        parameterAdapterEntity = DpiUtil.getInstance().getDictateParameAdapter();

        renderView = (RenderView)findViewById(R.id.showbox);
        scrollView = (LinearLayout)findViewById(R.id.bihua_scrollview_linear_layout);
        summaryLabel = (TextView)findViewById(R.id.bihua_num);
        bushouTextView = (TextView)findViewById(R.id.bushou_textview);
        bushouImageView = (RenderView)findViewById(R.id.bushou_view);

        // The Handler is created on the main thread, so its ticks run there, after the method that
        // queued them has returned.
        sliceTimer = new RefreshHandler();
        inputWordsScrollView = (InputWordsScrollView) findViewById(R.id.input_words_linear_layout);
        inputWordsScrollView.setFocusable(false);

        lastBtn = (ImageButton) findViewById(R.id.lessondictate_btn_last);
        nextBtn = (ImageButton) findViewById(R.id.lessondictate_btn_next);
        playBtn = (ImageButton) findViewById(R.id.lessondictate_btn_play);
        playBtn.setFocusable(true);
        playBtn.requestFocus();
        lastBtn.setOnFocusChangeListener(this);
        playBtn.setOnFocusChangeListener(this);
        nextBtn.setOnFocusChangeListener(this);

        bihuafenjieScrollview = (HorizontalScrollView)findViewById(R.id.bihuafenjie_scrollview);
        listScroll = (ScrollView)findViewById(R.id.list_scroll);
        listScroll.setFocusable(false);

        // One player is reused for every word: callers reset it, set the current word's URL and
        // prepare it asynchronously. Playback begins in onPrepared once buffering finishes, and
        // the player is released in onDestroy.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
        //播放
        mp.start();
            }
        });

        // The next button below reuses the last button's size and padding and the play button's
        // left margin.
        LinearLayout.LayoutParams playIvParam = (LinearLayout.LayoutParams)playBtn.getLayoutParams();
        playIvParam.width = (int)dpToPx(parameterAdapterEntity.getBtn_play_width_size());
        playIvParam.height = (int)dpToPx(parameterAdapterEntity.getBtn_play_height_size());
        playIvParam.leftMargin = (int)dpToPx(parameterAdapterEntity.getBtn_play_left_size());

        LinearLayout.LayoutParams lastIvParam = (LinearLayout.LayoutParams)lastBtn.getLayoutParams();
        lastIvParam.width = (int)dpToPx(parameterAdapterEntity.getBtn_last_width_size());
        lastIvParam.height = (int)dpToPx(parameterAdapterEntity.getBtn_last_height_size());
        lastBtn.setPadding(
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()));

        LinearLayout.LayoutParams nextIvParam = (LinearLayout.LayoutParams)nextBtn.getLayoutParams();
        nextIvParam.width = (int)dpToPx(parameterAdapterEntity.getBtn_last_width_size());
        nextIvParam.height = (int)dpToPx(parameterAdapterEntity.getBtn_last_height_size());
        nextIvParam.leftMargin = (int)dpToPx(parameterAdapterEntity.getBtn_play_left_size());
        nextBtn.setPadding(
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()));

        // Both labels use the same text size from the dimension table.
        summaryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getTime_tv_size());
        bushouTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, parameterAdapterEntity.getTime_tv_size());


        // Before the first layout, renderView.getWidth() returns 0. This listener waits for the
        // first layout so that on_init_chabishun_view can read real sizes.
        this.renderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout() {
                // Removing the listener first makes the size setup run only once, even though
                // global layout fires again on later layout changes.
                renderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                on_init_chabishun_view();
            }
        });

        // A tap on the stroke strip moves focus to its horizontal scroll view.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bihuafenjieScrollview.requestFocus();
                bihuafenjieScrollview.requestFocusFromTouch();
            }
        });

        // Previous goes through the unlock check. judgeLockedForLast moves flag back only when the
        // server answers.
        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastBtn.requestFocus();
                lastBtn.requestFocusFromTouch();
                judgeLockedForLast();
            }
        });

        // Next asks the server to unlock, and on a lesson not yet marked written it also sends the
        // lesson record once isRecord is still false.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBtn.requestFocus();
                nextBtn.requestFocusFromTouch();
                judgeLocked();
                if(lessonInfoEntity.getIsWrote()!=1 && !isRecord) {
                    addLessonRecord();
                }
            }
        });

        // Play goes through the unlock check as well; judgeLockedForplayBtn restarts the current
        // word.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBtn.requestFocus();
                playBtn.requestFocusFromTouch();
                judgeLockedForplayBtn();
            }
        });
    }

    /**
     * A focused button gets zero padding, so its image fills the whole button. Losing focus
     * restores the dp padding: the play button uses its own padding size, and the other two share
     * the last button's size.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == lastBtn){
            if (hasFocus){
                lastBtn.setPadding(0,0,0,0);
            }else {
                lastBtn.setPadding(
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()));
            }
        }else if (v == playBtn){
            if (hasFocus){
                playBtn.setPadding(0,0,0,0);
            }else {
                playBtn.setPadding(
                        (int)dpToPx(parameterAdapterEntity.getBtn_play_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_play_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_play_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_play_padding_size()));
            }
        }else if (v == nextBtn){
            if (hasFocus){
                nextBtn.setPadding(0,0,0,0);
            }else {
                nextBtn.setPadding(
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()),
                        (int)dpToPx(parameterAdapterEntity.getBtn_last_padding_size()));
            }
        }
    }

    /**
     * Reports the lesson as written. If the server reports success, isRecord takes the returned
     * boolean, and the screen's result becomes RESULT_OK with type "reload" so the caller can
     * refresh. Errors and unsuccessful answers change nothing, so a later tap or touch sends the
     * request again.
     */
    private void addLessonRecord() {
        OkHttpUtils
                .get()
                .url("https://api.example/api/Writing/WritingBook/AddLessonRecord?")
                .addParams("uid",uid)
                .addParams("bookId",bookId)
                .addParams("lessonId",lessonId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                isRecord = jsonObject.getBoolean("data");
                                Intent backData = new Intent();
                                backData.putExtra("type", "reload");
                                setResult(RESULT_OK, backData);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs on every timer tick. While delayDrawTimes is positive it only counts down, so with 15
     * ms ticks a value of 20 holds the drawing for about 300 ms and 200 for about 3 s. Otherwise
     * it advances the showcase by one step and pushes the bitmap to renderView.
     */
    void on_animate_slice() {
        if (this.delayDrawTimes > 0) {
            this.delayDrawTimes -= 1;
        } else {
            this.delayDrawTimes = 0;
            long now = System.currentTimeMillis();
            // A false result ends the word's animation: the canvas is cleared and the word's
            // animation reset, then start_slice_animation redraws the background word. Since
            // isFirst is already false, that pauses the timer.
            if (!this.showcaseBackWd.show_next_slice(this.showCaseSliceColor, this.showcaseBushouColor, false, null))
            {
                this.stop_slice_animation(true);
                this.start_slice_animation();
            }
            long now_after_slice = System.currentTimeMillis();
            long time_of_slice = now_after_slice - now;
            now = System.currentTimeMillis();
            this.renderView.setImageBitmap(this.showcaseBackWd.bitmap());
            long now_after_draw = System.currentTimeMillis();
            long time_of_bitmap = now_after_draw - now;
        }
    }

    /**
     * Runs once after the first layout. It fixes colours, tick speed and scales from renderView's
     * width, then sizes the stroke strip and word list from that width. For example, a width of
     * 600 gives a strip 200 high and list rows 150 high.
     */
    void on_init_chabishun_view() {
        this.viewSizeInitialized = true;
        this.showcaseBushouColor = Color.argb(255, 0, 0x51, 0xbe);
        this.showCaseSliceColor = Color.argb(255, 0, 0x51, 0xbe);
        this.showcaseWordColor = Color.argb(255, 200, 200, 200);
        this.boxBhColor = this.showCaseSliceColor;
        this.boxWordColor = this.showcaseWordColor;
        this.mattsColor = Color.argb(255, 0, 128, 0);
        this.centerLineColor = Color.argb(255, 220, 0, 0);
        // Five skipped ticks, about 75 ms at 15 ms per tick, before the first drawing step.
        this.delayDrawTimes = 5;
        this.sliceAnimateSpeed = 15;
        this.showcaseScale = 0.49F * (this.renderView.getWidth() / ConstDefine.MATTS_HALF_SIZE);
        this.scrollView.getLayoutParams().height = (this.renderView.getWidth() / 3);
        this.scrollView.requestLayout();
        this.workingWord = null;
        int width_workingbox = this.renderView.getWidth();
        this.inputWordsScrollView.delegateInput = this;
        this.inputWordsScrollView.getLayoutParams().height = (width_workingbox / 4);
        this.inputWordsScrollView.requestLayout();
        // The drawer is created with a null word, because workingWord was just cleared.
        // draw_empty_matts gives it a word right after.
        this.showcaseBackWd = new WordDrawer(this.renderView.getWidth(), this.renderView.getHeight(), this.workingWord, this.showcaseScale);
        // init_size must follow the strip height set above, because it reads that height.
        init_size();
        draw_empty_matts();
        // Words that arrived before the views had their sizes are started now.
        if (currentLesson!=null && currentLesson.size()>0){
            startWrite();
            hasStrat = true;
        }
    }


    /**
     * Builds the character list from the first character of each word name, for example names "苹果"
     * and "香蕉" give "苹香". It shows the list, resets the selection state and taps the first
     * character. The size check keeps substring(0,1) off an empty string.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void startWrite(){
        if (currentLesson!= null && currentLesson.size()>0) {
            StringBuilder wordCutDouwn = new StringBuilder();
            for (LessonWord item : currentLesson){
                wordCutDouwn.append(item.getWord_name().substring(0,1));
            }
            list_all_input_words(wordCutDouwn.toString());
            // Runs before tap_word so that flag is 0 when the first character is selected.
            on_input_words_arrived(wordCutDouwn.toString());
            this.inputWordsScrollView.tap_word(wordCutDouwn.toString().substring(0,1));
        }
    }


    /**
     * Stores the list string and clears the selection, so the next tap starts from the first word.
     */
    public void on_input_words_arrived(String words) {
        this.inputWordsString = words;
        this.currentSelectWord = null;
        this.inputScrollPos = 0;
        flag =0;
    }

    /**
     * Stops rescheduling only. A tick already queued still runs once, after which trigger no
     * longer sends a new message.
     */
    void pause_slice_animation() {
        this.sliceTimer._is_running = false;
    }

    /**
     * Only while isFirst is true, and only if the timer is stopped and a word is loaded, does it
     * load the audio of the word at flag and start the ticks. After that first start, every call
     * pauses the timer and sets the pause image instead.
     */
    void resume_slice_animation() {
        if(isFirst) {
            if((!sliceTimer._is_running)&&(workingWord!=null)){
                try{
                    // reset returns the player to its idle state, as setDataSource requires before
                    // a new URL.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                    //进行缓冲
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Setting the flag before trigger matters, because trigger only queues a tick
                // while _is_running is true.
                sliceTimer._is_running = true;
                sliceTimer.trigger();
                isFirst = false;
            }
        } else {
            pause_slice_animation();
            playBtn.setImageResource(R.drawable.pause_btn_bg);
        }
    }


    /**
     * Sets flag to the first position of currentSelectWord in the word list, unless flag already
     * points at that character, as after Next or Previous. Any exception, such as a null
     * currentSelectWord, ends the method without drawing the background, label or animation.
     */
    protected void start_slice_animation() {
        if (this.workingWord != null) {
            try {
                // Only the loop is guarded by this condition. For example, with "大小大", flag 2 and
                // a tap on "大", flag stays 2; a tap on "小" makes the loop set flag to 1. With
                // duplicates and no match at flag, the first match wins.
                if (!currentSelectWord.equals(inputWordsString.substring(flag, flag + 1)))
                for (int i = 0; i < inputWordsString.length(); i++){
                    if( currentSelectWord.equals(inputWordsString.substring(i,i+1))){
                        flag = i;
                        break;
                    }
                }
                draw_background_word(this.renderView, this.workingWord, this.showcaseScale);
                // Label text of the form 共N画, where N is the stroke count.
                String strNew = "共".concat(String.valueOf(workingWord.mBhItems.size())).concat("画");
                summaryLabel.setText(strNew);
                resume_slice_animation();
                return;
            }
            catch (Exception e){
            }
        }
    }

    /**
     * With clear true, the showcase is also cleared to colour 0 and redrawn, leaving an
     * empty canvas.
     */
    protected void stop_slice_animation(boolean clear) {
        // Pausing first stops further ticks from drawing into the canvas while it is cleared.
        pause_slice_animation();
        if (clear) {
            this.showcaseBackWd.clear(0);
            this.renderView.setImageBitmap(this.showcaseBackWd.bitmap());
        }
        // Resetting the word's animation makes its next run start from the first stroke.
        if (this.workingWord != null) this.workingWord.reset_animation();
    }

    /**
     * Replaces the character list with one centred, non-focusable TextView per character of words,
     * in order, so row index equals flag.
     */
    private void list_all_input_words(String words) {
        this.inputWordsScrollView.removeAllViews();
        int height = this.inputWordsScrollView.getLayoutParams().height;
        for (int ix = 0; ix < words.length(); ix++) {
            String one_word = words.substring(ix, ix + 1);
            TextView tv = new TextView(this);
            tv.setText(one_word);
            // Row height 0.7*height plus two 0.15*height margins adds up to exactly height. With
            // height 200 that is 140 + 30 + 30. The scroll offsets in judgeLocked and
            // judgeLockedForLast rely on this.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.7));
            lp.topMargin = (int) (height * 0.15);
            lp.bottomMargin = (int) (height * 0.15);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(30.0F);
            tv.setTextColor(getResources().getColor(R.color.wordlist_tv_color));
            tv.setBackgroundColor(0);
            // Each row is tagged with the Integer 0.
            tv.setTag(Integer.valueOf(0));
            tv.setFocusable(false);
            this.inputWordsScrollView.addView(tv);
        }
    }

    /**
     * The timer's messages are removed after the views are nulled. Both happen on the main thread,
     * so no tick runs in between. Unlock answers that come later find renderView null and stop.
     */
    @Override
    public void onDestroy() {
        // Clears the stroke boxes and nulls the two canvases. The unlock callbacks test renderView
        // for null to see that the screen is gone.
        super.onDestroy();
        this.scrollView.removeAllViews();
        this.bushouImageView = null;
        this.renderView = null;
        this.sliceTimer.removeCallbacksAndMessages(null);
        // The player is released here and not used again by this screen.
        this.mediaPlayer.release();

        // Second statistics run: with browser_start false it sends browser_id to the update call,
        // and its onPostExecute then calls finish().
        BrowserTask browserTask = new BrowserTask();
        browserTask.execute();
        ScreenManager.getScreenManager().popActivity(this);
    }

    //生字
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void wordTapped(String text) {
        // Loads stroke data for the first character of the tapped text and makes it the working
        // word. Order matters here. The old animation is stopped and reset while workingWord still
        // holds the old word, and the new word becomes the drawer's word before drawing. The boxes
        // are built before the first tick, because queued ticks only run after this method
        // returns.
        char c = text.charAt(0);
        DispWord wd = DispFileReader.newInstance(this).findWord(c);
        // If there is no stroke data, a dialog is shown and the previous word stays loaded.
        if (wd == null){
            cannot_find_hanzi();
        } else {
            // For this one character, index pairs 0,1 and 6,7 of the loaded word are passed to
            // ExchangeDispItem.change before it is used.
            if (text.equals("幸")){
                ExchangeDispItem.getInstance().change(wd,0,1);
                ExchangeDispItem.getInstance().change(wd,6,7);
            }
            currentSelectWord =text;
            stop_slice_animation(true);
            this.workingWord = wd;
            this.delayDrawTimes = 0;
            // Makes this activity receive the word's stroke callbacks, one_bh_drawn_ended and
            // start_draw_bh.
            this.workingWord.delegate = this;
            this.showcaseBackWd.setword(this.workingWord);
            start_slice_animation();
            create_bhboxes();
            draw_bushou(this.bushouImageView, this.workingWord);
        }
    }

    /**
     * A touch counts as writing the lesson: the same record request as the Next button, under the
     * same conditions.
     */
    @Override
    public void hasOnTouch() {
        if (lessonInfoEntity.getIsWrote()!=1 && !isRecord ) {
            addLessonRecord();
        }
    }

    /**
     * When a stroke pass has no next part, it sets a pause in ticks. It uses 200 ticks (about 3 s
     * at 15 ms) if the word's whole turn is completed, otherwise 20 ticks (about 300 ms).
     */
    @Override
    public void one_bh_drawn_ended(int bh_index, boolean has_next) {
        if (!has_next) { //暂停笔顺动画。
            if (this.workingWord.slice_turn_completed()) {
                delayDrawTimes = 200;
            } else {
                this.delayDrawTimes = 20;
            }
        }
    }


    /**
     * Moves the highlight to the box of the stroke being drawn. Indexes outside the current number
     * of boxes are ignored, for example when boxes are not built yet.
     */
    @Override
    public void start_draw_bh(int bh_index) {
        if ((bh_index >= 0) && (bh_index < this.scrollView.getChildCount())) {
            BHBoxView next_box = (BHBoxView) this.scrollView.getChildAt(bh_index);
            if (this.currentBox != null) {
                this.currentBox.unhilight();
            }
            next_box.hilight();
            this.currentBox = next_box;
        }
    }

    /**
     * Next: asks the server whether the lesson is unlocked. If it is and flag is not the last
     * index, flag moves forward, that row is tapped and scrolled into view, and the showcase is
     * redrawn. If the timer was stopped, the new word's audio and ticks start. If it is locked,
     * the payment screen opens with request 102.
     */
    private void judgeLocked() {
        OkHttpUtils.get()
                .url("https://api.example/api/Writing/WritingBook/IsUnlock?")
                .addParams("uid", uid)
                .addParams("lessonId",lessonId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(WriteActivity.this , "初始化失败请稍后重试...");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response, int id) {
                        // onDestroy has nulled the views: the screen is gone
                        if (renderView == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONObject unLockObject = jsonObject.getJSONObject("data");
                                if (unLockObject.getBoolean("unlock")){
                                    // With 3 words the last index is 2, so at flag 2 only the
                                    // "last one" toast appears.
                                    if (flag<inputWordsString.length()-1){
                                        flag = flag + 1;
                                        inputWordsScrollView.tap_word(inputWordsString.substring(flag,flag+1));

                                        // Each row takes exactly the list height, so the row at
                                        // flag starts at flag * height, for example 2 * 150 = 300.
                                        listScroll.smoothScrollTo(0,flag*inputWordsScrollView.getLayoutParams().height);
                                        stop_slice_animation(true);
                                        if (workingWord != null) {
                                            try {
                                                bihuafenjieScrollview.smoothScrollTo(0,0);
                                                draw_background_word(renderView, workingWord, showcaseScale);
                                                String strNew = "共".concat(String.valueOf(workingWord.mBhItems.size())).concat("画");
                                                summaryLabel.setText(strNew);

                                                // The audio and ticks start only if the timer is not
                                                // already running, which keeps a running animation
                                                // going rather than starting it twice.
                                                if (!sliceTimer._is_running){
                                                    playBtn.setImageResource(R.drawable.play_btn_bg);
                                                    try {
                                                        mediaPlayer.reset();
                                                        mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                                                        //进行缓冲
                                                        mediaPlayer.prepareAsync();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    sliceTimer._is_running = true;
                                                    sliceTimer.trigger();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        ToastUtil.showMsg(WriteActivity.this ,"当前已是最后一个");
                                    }
                                }else {
                                    // No word change happens here. onActivityResult reruns this
                                    // check after a successful payment.
                                    Intent intent = new Intent(WriteActivity.this,PayActivity.class);
                                    intent.putExtra("userLessonId",lessonId);
                                    startActivityForResult(intent,102);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Previous: same flow as judgeLocked, but it moves flag back by one. The payment screen opens
     * with request 100 only when the lesson is locked and flag is 2 or more.
     */
    private void judgeLockedForLast() {
        OkHttpUtils.get()
                .url("https://api.example/api/Writing/WritingBook/IsUnlock?")
                .addParams("uid", uid)
                .addParams("lessonId",lessonId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(WriteActivity.this , "初始化失败请稍后重试...");
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResponse(String response, int id) {
                        // onDestroy has nulled the views: the screen is gone
                        if (renderView == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONObject unLockObject = jsonObject.getJSONObject("data");
                                // Worked cases: locked at flag 1 moves to flag 0 without payment,
                                // locked at flag 3 opens payment, and at flag 0 the "first one"
                                // toast is shown.
                                if (!unLockObject.getBoolean("unlock") && flag-1>0) {
                                    Intent intent = new Intent(WriteActivity.this, PayActivity.class);
                                    intent.putExtra("userLessonId", lessonId);
                                    startActivityForResult(intent, 100);
                                }else if (flag>0){
                                    flag = flag - 1;
                                    inputWordsScrollView.tap_word(inputWordsString.substring(flag,flag+1));
                                    listScroll.smoothScrollTo(0,flag*inputWordsScrollView.getLayoutParams().height);
                                    stop_slice_animation(true);
                                    if (workingWord != null) {
                                        try {
                                            bihuafenjieScrollview.smoothScrollTo(0,0);
                                            draw_background_word(renderView, workingWord, showcaseScale);
                                            String strNew = "共".concat(String.valueOf(workingWord.mBhItems.size())).concat("画");
                                            summaryLabel.setText(strNew);
                                            if (!sliceTimer._is_running){
                                                playBtn.setImageResource(R.drawable.play_btn_bg);
                                                try {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                                                    //进行缓冲
                                                    mediaPlayer.prepareAsync();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                sliceTimer._is_running = true;
                                                sliceTimer.trigger();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }else {
                                    ToastUtil.showMsg(WriteActivity.this ,"当前已是第一个");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Play: restarts the current word's drawing, audio and ticks. The exception is a locked lesson
     * away from the first word, which opens payment with request 101.
     */
    private void judgeLockedForplayBtn() {
        OkHttpUtils.get()
                .url("https://api.example/api/Writing/WritingBook/IsUnlock?")
                .addParams("uid", uid)
                .addParams("lessonId",lessonId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(WriteActivity.this , "初始化失败请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // onDestroy has nulled the views: the screen is gone
                        if (renderView == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONObject unLockObject = jsonObject.getJSONObject("data");
                                // At flag 0 the first word plays even when the lesson is locked.
                                if (!unLockObject.getBoolean("unlock") && flag!=0) {
                                    Intent intent = new Intent(WriteActivity.this, PayActivity.class);
                                    intent.putExtra("userLessonId", lessonId);
                                    startActivityForResult(intent, 101);
                                }else {
                                        // Clearing first means the restart begins from an empty
                                        // canvas and the first stroke.
                                        stop_slice_animation(true);
                                        if (workingWord != null) {
                                            try {
                                                bihuafenjieScrollview.smoothScrollTo(0,0);
                                                draw_background_word(renderView, workingWord, showcaseScale);
                                                String strNew = "共".concat(String.valueOf(workingWord.mBhItems.size())).concat("画");
                                                summaryLabel.setText(strNew);
                                                if (!sliceTimer._is_running){
                                                    playBtn.setImageResource(R.drawable.play_btn_bg);
                                                    try {
                                                        mediaPlayer.reset();
                                                        mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                                                        //进行缓冲
                                                        mediaPlayer.prepareAsync();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    sliceTimer._is_running = true;
                                                    sliceTimer.trigger();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Converts dp to pixels with the screen density, so 10 dp at density 2.0 gives 20.0.
     */
    private float dpToPx(float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Drives the animation with message code 0. Each handled tick calls on_animate_slice and then
     * schedules the next one, until _is_running turns false.
     */
    public class RefreshHandler extends Handler {
        public boolean _is_running = false;

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                WriteActivity.this.on_animate_slice();
                // This runs after on_animate_slice, so a pause made during that tick ends the loop
                // here.
                trigger();
            }
        }

        public void trigger() {
            // Removing pending ticks first keeps at most one queued, so two trigger calls in a row
            // do not double the speed.
            removeMessages(0);
            if (_is_running) sendMessageDelayed(obtainMessage(0), WriteActivity.this.sliceAnimateSpeed);
        }
    }


    /**
     * Results 100, 101 and 102 come from the payment screen and rerun the matching unlock check
     * after success. 103 comes from login: playback is restarted only if it had been running when
     * the rebind notice paused it. The codes differ, so at most one branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 102){
                ToastUtil.showMsg(this , "支付成功");
                judgeLocked();
            }if (requestCode == 100){
                ToastUtil.showMsg(this , "支付成功");
                judgeLockedForLast();
            }if (requestCode == 101){
                ToastUtil.showMsg(this , "支付成功");
                judgeLockedForplayBtn();
            }if (requestCode == 103){
                // The login result must carry data, and the timer must still be stopped with a
                // word loaded, before audio and ticks restart.
                if (data != null){
                    if (isPlaying){
                        if (!sliceTimer._is_running){
                            if (workingWord != null){
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                                    //进行缓冲
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                sliceTimer._is_running = true;
                                sliceTimer.trigger();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the account is bound on another device. A running animation and its audio are
     * paused and marked in isPlaying. Then a dialog offers a new login, which opens LoginActivity
     * in rebind mode with request 103 so playback can resume after it.
     */
    @Override
    public void unBindNitification() {
        if (sliceTimer._is_running){
            pause_slice_animation();
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            isPlaying = true;
            playBtn.setImageResource(R.drawable.pause_btn_bg);
        }
        // The dialog is shown even when nothing was playing.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您当前账号已在其他设备上登录\n请重新扫码登录");
        builder.setMessageCenter(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(WriteActivity.this, LoginActivity.class);
                intent.putExtra("type","rebind");
                startActivityForResult(intent,103);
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

    /**
     * Two-phase browsing statistics. The run from onCreate creates a record and keeps its
     * browser_id, and the run from onDestroy updates that record and then finishes the activity.
     */
    class BrowserTask extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a network the task is cancelled before the background work, and AsyncTask
            // then calls onCancelled instead of onPostExecute. In that case no browser_id is
            // stored and the onDestroy run does not call finish().
            if (!CheckHttpUtil.isNetWorkAvailable(WriteActivity.this)) {
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String jsonString = "";
            // The first run sends the user, this lesson's id and fixed fields as Gson JSON. Later
            // runs send only the stored browser_id.
            if (browser_start){
                Map<String,Object> map = new HashMap<>();
                map.put("uid",uid);
                map.put("adviser_id","4652");
                map.put("sales_id",lessonInfoEntity.getId());
                map.put("sales_name","dictation_lesson");
                map.put("appcode","WRITING100");
                map.put("behavior",6);
                map.put("client_name",5);
                jsonString = HttpOperate.getInstance().statisticsBrowserId(gson.toJson(map));
            }else {
                jsonString = HttpOperate.getInstance().updateStatistics(browser_id);
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The first result clears browser_start even if the body is empty or unsuccessful, so
            // browser_id can stay null for the later update.
            if(browser_start){
                browser_start = false;
                if (result !=null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            browser_id = object.getString("browser_id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Any result after the first phase closes the activity, whatever the update
                // returned.
                finish();
            }
        }
    }
}
