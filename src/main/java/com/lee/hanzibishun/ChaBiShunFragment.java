/*
 * Shows a lesson's characters stroke by stroke. startWrite turns the lesson's word list into a
 * strip of single characters, and selecting one loads its stroke data, builds one box per stroke
 * plus a radical box, and starts an animation on the large showcase view. The animation runs on
 * RefreshHandler, which reposts itself every sliceAnimateSpeed milliseconds while _is_running is
 * set and calls on_animate_slice each time; DispWord callbacks add pauses between strokes and
 * highlight the matching box. The previous, next and play buttons move the shared index flag
 * through both the string and the lesson list, restart the animation and play the word's audio;
 * next first consults a server-reported unlock flag. All sizes come from the showcase view's
 * measured width, so drawing waits for the first layout pass to call on_init_chabishun_view, and a
 * list passed to startWrite before then is kept and started at that point.
 */
package com.lee.hanzibishun;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvofen.R;
import com.valvofen.activity.PayActivity;
import com.valvofen.bean.DictateParameterAdapterEntity;
import com.valvofen.bean.LessonWord;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.utils.DpiUtil;
import com.valvofen.view.RenderView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as delegate of each DispWord it animates and of the character strip, so stroke
 * progress and taps come back through the overridden callbacks below.
 */
public class ChaBiShunFragment extends Fragment implements DispWord.DispWordDelegate, InputWordsScrollView.InputWordsScrollViewDelegate {
    private ImageButton lastBtn;//上一个按钮
    private ImageButton nextBtn;//下一个按钮
    private ImageButton playBtn;//播放按钮
    /**
     * Index of the current character, used both into inputWordsString and into currentLesson, so
     * the two must stay the same length and order; the buttons keep it within 0 to length minus 1.
     */
    private int flag;
    private int inputScrollPos = 0;
    private DispWord workingWord;
    private RenderView renderView;
    private RenderView bushouImageView;
    private LinearLayout scrollView;
    private ScrollView listScroll;
    private TextView summaryLabel, bushouTextView;
    private InputWordsScrollView inputWordsScrollView;
    /**
     * Drives the slice animation on the main thread; its _is_running flag is the single on/off
     * switch that the buttons, pause and resume read and write.
     */
    private RefreshHandler sliceTimer;

    /**
     * Stroke box highlighted last, remembered so start_draw_bh can unhighlight it before
     * highlighting the next one.
     */
    private BHBoxView currentBox;

    /**
     * Milliseconds between animation ticks, set to 15 in on_init_chabishun_view; the tick counts
     * in delayDrawTimes are multiples of it.
     */
    private int sliceAnimateSpeed;
    private float boxScale;
    private float showcaseScale;
    /**
     * Makes the radical box and every stroke box a square four fifths of the stroke strip's
     * height, e.g. a 200 px strip gives 200 - 40 = 160 px boxes, and scales boxScale in proportion
     * to that edge so characters fill the small boxes as they do the showcase.
     */
    private void init_size () {
        int bushou_height = scrollView.getLayoutParams().height;
        int box_edge = bushou_height - bushou_height / 5;

        this.boxScale = 0.44f * (box_edge / ConstDefine.MATTS_HALF_SIZE);
        bushouImageView.getLayoutParams().width = box_edge;
        bushouImageView.getLayoutParams().height = box_edge;
        bushouImageView.requestLayout();
    }

    private int showCaseSliceColor;
    private int showcaseBushouColor;
    private int showcaseWordColor;
    private int boxBhColor;
    private int boxWordColor;
    private int mattsColor;
    private int centerLineColor;

    private WordDrawer showcaseBackWd;

    private int delayDrawTimes; //为了让已经画好的汉字保持一段时间

    /**
     * Set once the showcase view has been measured; startWrite checks it to decide whether it can
     * draw now or must wait.
     */
    private boolean viewSizeInitialized = false;

    public static ChaBiShunFragment newInstance() {
        ChaBiShunFragment fragment = new ChaBiShunFragment();
        return fragment;
    }

    /**
     * Rescales the shared showcase drawer and paints the grid plus the full character in the faint
     * word color, then pushes the bitmap to the view; the character drawn is whichever word was
     * last given to showcaseBackWd through setword.
     */
    void draw_background_word (ImageView iv, DispWord wd, float scale) {
        showcaseBackWd.setscale(scale);
        showcaseBackWd.draw_backgroundword(mattsColor, showcaseWordColor);

        iv.setImageBitmap(showcaseBackWd.bitmap());
    }
    DispWord getworkingWord () {
        return workingWord;
    }

    private DictateParameterAdapterEntity parameterAdapterEntity;

    //播放发音
    private MediaPlayer mediaPlayer;
    private boolean mp3IsSelected = true;

    private String lessonId;
    private String uid;
    /**
     * Last unlock state stored from a server response; false until a successful response sets it.
     */
    private boolean isUnLock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root;
        try {
            // Finds the views, sizes the buttons from the DPI-dependent parameters and wires the
            // listeners; real drawing is deferred to the layout listener further down.
            root = inflater.inflate(R.layout.chabishun_main,
                    container, false);

            parameterAdapterEntity = DpiUtil.getInstance().getDictateParameAdapter();

            // Lesson and user ids from preferences are only used as parameters of the unlock
            // request.
            lessonId = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(),"lessonId");
            uid = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(),"uid");

            renderView = (RenderView) root.findViewById(R.id.showbox);
            scrollView = (LinearLayout) root.findViewById(R.id.bihua_scrollview_linear_layout);
            summaryLabel = (TextView) root.findViewById(R.id.bihua_num);
            bushouTextView = (TextView) root.findViewById(R.id.bushou_textview);
            bushouImageView = (RenderView) root.findViewById(R.id.bushou_view);

            sliceTimer = new RefreshHandler();

            inputWordsScrollView = (InputWordsScrollView) root.findViewById(R.id.input_words_linear_layout);
            inputWordsScrollView.setFocusable(false);

            lastBtn = (ImageButton) root.findViewById(R.id.lessondictate_btn_last);
            nextBtn = (ImageButton) root.findViewById(R.id.lessondictate_btn_next);
            playBtn = (ImageButton) root.findViewById(R.id.lessondictate_btn_play);
            // Key focus is given to the play button while the two scrolling containers are made
            // non-focusable.
            playBtn.setFocusable(true);
            playBtn.requestFocus();
            listScroll = (ScrollView) root.findViewById(R.id.list_scroll);
            listScroll.setFocusable(false);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Audio is prepared asynchronously, so playback starts here when preparation finishes
            // rather than right after prepareAsync.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            // Button sizes are given in dp by the parameter entity and converted to pixels; the
            // next button reuses the previous button's size and the play button's left margin.
            LinearLayout.LayoutParams paramsplay = (LinearLayout.LayoutParams) playBtn.getLayoutParams();
            paramsplay.width = (int) dpToPx(parameterAdapterEntity.getBtn_play_width_size());
            paramsplay.height = (int) dpToPx(parameterAdapterEntity.getBtn_play_height_size());
            paramsplay.leftMargin = (int) dpToPx(parameterAdapterEntity.getBtn_play_left_size());

            LinearLayout.LayoutParams paramsplast = (LinearLayout.LayoutParams) lastBtn.getLayoutParams();
            paramsplast.width = (int) dpToPx(parameterAdapterEntity.getBtn_last_width_size());
            paramsplast.height = (int) dpToPx(parameterAdapterEntity.getBtn_last_height_size());

            LinearLayout.LayoutParams paramsplnext = (LinearLayout.LayoutParams) nextBtn.getLayoutParams();
            paramsplnext.width = (int) dpToPx(parameterAdapterEntity.getBtn_last_width_size());
            paramsplnext.height = (int) dpToPx(parameterAdapterEntity.getBtn_last_height_size());
            paramsplnext.leftMargin = (int) dpToPx(parameterAdapterEntity.getBtn_play_left_size());

            summaryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,parameterAdapterEntity.getTime_tv_size());
            bushouTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,parameterAdapterEntity.getTime_tv_size());


            //上一个
            lastBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing on the first character, so flag never goes below zero.
                    if (flag > 0) {
                        flag = flag - 1;
                        // Selects the character in the strip as if the user had tapped it, so the
                        // new word is loaded through the same path as a real tap.
                        inputWordsScrollView.tap_word(inputWordsString.substring(flag, flag+1)); //模拟点击
                        //列表滚动
                        listScroll.smoothScrollTo(0, flag*inputWordsScrollView.getLayoutParams().height);

                        // Clears the showcase and resets the word's animation before redrawing, so
                        // the new character starts from its first stroke.
                        stop_slice_animation(true);
                        if (workingWord != null) {
                            try {
                                draw_background_word(renderView, workingWord, showcaseScale);
                                String str = "共" + String.valueOf(workingWord.mBhItems.size()) + "画";
                                summaryLabel.setText(str);
                                // Only starts audio and the timer when the animation is not
                                // already running, which avoids two timer chains and overlapping
                                // playback.
                                if (!sliceTimer._is_running) {
                                    playBtn.setImageResource(R.drawable.play_btn_bg);
                                    try {
                                        // MediaPlayer only accepts a new data source from its idle
                                        // state, so reset is needed before reusing the player for
                                        // another word.
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                                        mediaPlayer.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Setting the flag before trigger matters: trigger only posts
                                    // a tick when _is_running is true.
                                    sliceTimer._is_running = true;
                                    sliceTimer.trigger();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });

            //下一个
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While the lesson is reported locked, opens the payment screen for this
                    // lesson and leaves the current character unchanged.
                    if(!getLocked()){
                        Intent intent = new Intent(getActivity(),PayActivity.class);
                        intent.putExtra("userLessonId",lessonId);
                        startActivity(intent);
                        return;
                    }
                    // Stops at the last character, so flag never passes the end of the string.
                    if (flag < inputWordsString.length()-1) {
                        flag = flag + 1;
                        inputWordsScrollView.tap_word(inputWordsString.substring(flag, flag+1)); //模拟点击
                        //列表滚动
                        listScroll.smoothScrollTo(0, flag*inputWordsScrollView.getLayoutParams().height);
                        stop_slice_animation(true);
                        if (workingWord != null) {
                            try {
                                draw_background_word(renderView, workingWord, showcaseScale);
                                String str = "共" + String.valueOf(workingWord.mBhItems.size()) + "画";
                                summaryLabel.setText(str);
                                if (!sliceTimer._is_running) {
                                    playBtn.setImageResource(R.drawable.play_btn_bg);
                                    try {
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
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
            });

            //播放,暂停
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replays the current character from its first stroke with its audio, without
                    // changing flag.
                    stop_slice_animation(true);
                    if (workingWord != null) {
                        try {
                            draw_background_word(renderView, workingWord, showcaseScale);
                            String str = "共" + String.valueOf(workingWord.mBhItems.size()) + "画";
                            summaryLabel.setText(str);
                            if (!sliceTimer._is_running) {
                                playBtn.setImageResource(R.drawable.play_btn_bg);
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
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
            });

            // Waits for the first layout pass so the showcase view has a real width, and removes
            // itself so initialisation runs only once.
            renderView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            renderView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            on_init_chabishun_view();
                        }
                    });
            // Restores the character string and selection after recreation; the layout listener is
            // already registered and runs later.
            if (savedInstanceState != null) {
                inputWordsString = savedInstanceState.getString("input_word");
                currentSelectWord = savedInstanceState.getString("current_word");
                inputScrollPos = savedInstanceState.getInt("input_scroll_pos");
            }

            ((AutoWriteActivity) getActivity()).setchabishunFragment(this);

        } catch (Exception e) {
            // Any failure during setup is only logged, and the fragment then returns no view.
            Log.d("TAG", e.getMessage());
            root = null;
        }
        return root;
    }

    /**
     * Called once per timer tick; while delayDrawTimes is positive the tick only counts down,
     * which is how pauses between strokes are made without stopping the timer.
     */
    void on_animate_slice () {
        boolean b = true;
        if (delayDrawTimes > 0) {
            delayDrawTimes --;
        } else {
            delayDrawTimes = 0;

            // Draws the next slice of the current stroke onto the showcase bitmap; a false result
            // means the character is finished.
            b = showcaseBackWd.show_next_slice(showCaseSliceColor, showcaseBushouColor, false, null);

            // At the end of the character the drawing is cleared and start_slice_animation redraws
            // the background word and goes through resume_slice_animation; stop_slice_animation
            // has already cleared _is_running, so the handler's trigger after this tick posts
            // nothing more unless resume sets it again.
            if (!b) {
                stop_slice_animation(true);
                start_slice_animation();
            }

            renderView.setImageBitmap(showcaseBackWd.bitmap());
        }
    }

    /**
     * Derives every size and the showcase drawer from the measured showcase width, then draws
     * empty grids and starts any lesson that arrived before layout.
     */
    void on_init_chabishun_view() {
        viewSizeInitialized = true;
        showcaseBushouColor = Color.argb(0xff, 0x00, 0x51, 0xbe);
        showCaseSliceColor = Color.argb(0xff, 0x00, 0x80, 0x00);
        showcaseWordColor = Color.argb(0xff, 0xc8, 0xc8, 0xc8);
        boxBhColor = showCaseSliceColor;
        boxWordColor = showcaseWordColor;

        mattsColor = Color.argb(0xff, 0x00, 0x80, 00);
        centerLineColor = Color.argb(0xff, 0xdc, 0x00, 0x00);

        // Five ticks of 15 ms give a 75 ms hold before the first slice; wordTapped later sets this
        // to zero for each new word.
        delayDrawTimes = 5;
        sliceAnimateSpeed = 15;
        // Showcase scale grows with the view width in the same way boxScale grows with the box
        // edge in init_size.
        showcaseScale = 0.49f * (renderView.getWidth() / ConstDefine.MATTS_HALF_SIZE);

        // The stroke strip is a third of the showcase width and the character strip a quarter,
        // e.g. 600 px gives a 200 px stroke strip and 150 px character cells.
        scrollView.getLayoutParams().height = renderView.getWidth() / 3;
        scrollView.requestLayout();

        workingWord = null;

        int width_workingbox = renderView.getWidth();
        inputWordsScrollView.delegateInput = this;
        inputWordsScrollView.getLayoutParams().height = width_workingbox / 4;
        inputWordsScrollView.requestLayout();
        // The showcase drawer is created without a word; setword supplies one later in
        // draw_empty_matts or wordTapped.
        showcaseBackWd = new WordDrawer(renderView.getWidth(),renderView.getHeight(), workingWord, showcaseScale);
        // Must run after the stroke strip height is set above, since init_size reads that height.
        init_size();

        draw_empty_matts();
        // A lesson delivered before layout was only stored by startWrite, so it is started here.
        if (currentLesson != null) {
            startWrite(currentLesson);
        }
    }
    private List<LessonWord> currentLesson;

    /**
     * 开始写
     */
    public void startWrite(List<LessonWord> list){
            // Keeps the list even when views are not ready, so on_init_chabishun_view can start it
            // later.
            currentLesson = list;
            // on_init_chabishun_view starts the words once the views have their sizes
            if (!viewSizeInitialized) {
                return;
            }
            // Builds one character per lesson entry from the first char of each word name, keeping
            // positions aligned with currentLesson; e.g. three entries give a three-character
            // string.
            StringBuilder builder = new StringBuilder();
            for (LessonWord mBean : list){
                builder.append(mBean.getWord_name().substring(0,1));
            }
        list_all_input_words(builder.toString());
        on_input_words_arrived(builder.toString());
        // Expects a non-empty list; the first character is selected by default, which loads and
        // animates it.
        inputWordsScrollView.tap_word(builder.toString().substring(0,1)); //默认点击第一个汉字
    }

    /**
     * Resets selection state for a new character string, so navigation restarts at index 0.
     */
    public void on_input_words_arrived (String words) {
        this.inputWordsString = words;
        currentSelectWord = null;
        inputScrollPos = 0;
        flag = 0;
    }


    @Override
    public void one_bh_drawn_ended(int cur_slice, boolean is_end) {
        if (!is_end) {
            if (workingWord.slice_turn_completed()) {
                delayDrawTimes = 200;
            } else {
                delayDrawTimes = 20;
            }
        }
    }


    /**
     * Only clears the flag; the pending tick still runs once, and its trigger then posts nothing
     * more.
     */
    void pause_slice_animation () {
        sliceTimer._is_running = false;
    }

    /**
     * On the first call since creation, starts audio and the timer if nothing is running and a
     * word is loaded, then clears isFirst; on every later call it pauses the animation and shows
     * the pause image on the play button.
     */
    void resume_slice_animation() {
        if(isFirst){
            if (!sliceTimer._is_running) {
                if(workingWord == null) {
                    return;
                }
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(currentLesson.get(flag).getWord_mp3_url());
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sliceTimer._is_running =true;
                sliceTimer.trigger();
                isFirst = false;
            }
        }else{
            pause_slice_animation();
            playBtn.setImageResource(R.drawable.pause_btn_bg);
        }

    }

    @Override
    public void start_draw_bh (int bh_id) {
        if (bh_id >= 0 && bh_id < scrollView.getChildCount()) {
            BHBoxView boxView = (BHBoxView) scrollView.getChildAt(bh_id);
            if (currentBox != null) {
                currentBox.unhilight();
            }
            boxView.hilight();
            currentBox = boxView;
        }
    }


    /**
     * Posts message 0 to itself in a loop: each handled tick animates one slice and schedules the
     * next, so the loop runs until _is_running is cleared.
     */
    public class RefreshHandler extends Handler
    {
        public boolean _is_running = false;
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0) {
                on_animate_slice();
                trigger();
            }

        }
        /**
         * Removing queued ticks first means repeated calls never leave two tick chains running at
         * once.
         */
        public void trigger() {
            removeMessages(0);

            if (_is_running) {
                sendMessageDelayed(obtainMessage(0), sliceAnimateSpeed);
            }
        }
    }

    /**
     * Rebuilds the character strip with one square TextView per character, each as tall as the
     * strip and tagged with 0.
     */
    private void list_all_input_words (String words) {
        inputWordsScrollView.removeAllViews();

        int height = inputWordsScrollView.getLayoutParams().height;
        float textSize = 30.0f;

        for (int ix = 0; ix < words.length(); ix++) {
            String one_word = words.substring(ix, ix+1);
            TextView tv = new TextView(getActivity());
            tv.setText(one_word);
            tv.setLayoutParams(new ViewGroup.LayoutParams(height, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(textSize);
            tv.setTextColor(getResources().getColor(R.color.input_words_default_color));
            tv.setBackgroundColor(0);
            tv.setTag(Integer.valueOf(0));
            tv.setFocusable(false);
            inputWordsScrollView.addView(tv);
        }
    }
    private String inputWordsString;
    private String currentSelectWord;

    @Override
    public void wordTapped(String text) {
        char ch = text.charAt(0);
        DispFileReader reader = DispFileReader.newInstance(getActivity());
        DispWord wd = reader.findWord(ch);

        // Shows a dialog when no stroke data exists for the character, leaving the current word
        // and animation untouched.
        if (wd == null) {//找不到就弹出来
            cannot_find_hanzi();
        } else {
            currentSelectWord = text;
            // Resets the old word's animation before it is replaced, so returning to it later
            // starts from its first stroke.
            stop_slice_animation(true);

            workingWord = wd;
            // Zero so the new character starts drawing on the next tick without the usual hold.
            delayDrawTimes = 0;
            workingWord.delegate = this;
            showcaseBackWd.setword(workingWord);
            start_slice_animation();

            // Stroke boxes and the radical box are rebuilt for every selected word, since their
            // count and content depend on it.
            create_bhboxes();
            draw_bushou(bushouImageView, workingWord);
        }
    }

    @Override
    public void hasOnTouch() {

    }
    /**
     * Redraws the faint background word and the stroke count, then hands over to
     * resume_slice_animation; does nothing without a loaded word.
     */
    protected void start_slice_animation() {
        if (workingWord == null) {
            return;
        }
        try {
            draw_background_word(renderView, workingWord, showcaseScale);
            String str = "共" + String.valueOf(workingWord.mBhItems.size()) + "画";
            summaryLabel.setText(str);
            resume_slice_animation();
        } catch (Exception e) {
        }

    }

    /**
     * Pauses the timer, optionally wipes the showcase bitmap, and rewinds the current word's
     * animation so the next start begins at its first stroke.
     */
    protected void stop_slice_animation(boolean clear) {
        pause_slice_animation();

        if (clear) {
            showcaseBackWd.clear(0);
            renderView.setImageBitmap(showcaseBackWd.bitmap());
        }

        if (workingWord != null) {
            workingWord.reset_animation();
        }
    }


    @Override
    public void onDestroy () {
        super.onDestroy();
        scrollView.removeAllViews();
        bushouImageView = null;
        sliceTimer.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    /**
     * Fills the stroke strip with one labelled box per stroke of the current word, each box sized
     * like the radical box.
     */
    private void create_bhboxes () {
        if (workingWord == null) {
            return;
        }
        scrollView.removeAllViews();

        int bh_items_count = workingWord.mBhItems.size();
        int boxEdge = bushouImageView.getLayoutParams().width ;
        // The label height is a quarter of the box edge, e.g. a 160 px box gets a 40 px label.
        int productTxtSize = boxEdge / 4;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int ix = 0; ix < bh_items_count; ix++){
            BHBoxView boxView = (BHBoxView)inflater.inflate(R.layout.bhboxview, null);

            RenderView bhBox = (RenderView) boxView.findViewById(R.id.bhbox_view);
            //添加的时候修改大小
            bhBox.getLayoutParams().width = boxEdge;
            bhBox.getLayoutParams().height = boxEdge;
            bhBox.requestLayout();

            TextView bhLabel = (TextView) boxView.findViewById(R.id.bhbox_label);
            bhLabel.getLayoutParams().width = boxEdge;
            bhLabel.getLayoutParams().height = productTxtSize;
            bhLabel.requestLayout();

            draw_bhbox(bhBox, workingWord, ix);

            // The string resource is used as a format pattern with the 1-based stroke number, so
            // the first box gets 1.
            String label = getActivity().getResources().getString(R.string.dijihua);
            bhLabel.setTextColor(getResources().getColor(R.color.input_words_default_color));
            bhLabel.setText(String.format(label, ix + 1));

            scrollView.addView(boxView);
        }
    }

    /**
     * Draws one stroke box with its own drawer at boxScale: the full word in the faint color, then
     * only stroke bhid on top.
     */
    private void draw_bhbox (RenderView boxView, DispWord dw, int bhid){
        WordDrawer wb = new WordDrawer(boxView.getLayoutParams().width, boxView.getLayoutParams().height, dw, boxScale);
        wb.draw_backgroundword(mattsColor,boxWordColor);

        DispItem bh_item = dw.mBhItems.get(bhid);
        // Items with a non-zero m_is_stroke_part are drawn in the radical color, all others in the
        // stroke color, matching the showcase animation.
        if (bh_item.m_is_stroke_part != 0) {
            bh_item.draw(wb.canvas(), showcaseBushouColor);
        } else {
            bh_item.draw(wb.canvas(), showCaseSliceColor);
        }

        boxView.setImageBitmap(wb.bitmap());
    }

    /**
     * Informs the user that no stroke data exists for the tapped character; the button only closes
     * the dialog.
     */
    private void cannot_find_hanzi () {
        AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getActivity().getResources().getString(R.string.cannot_find_hanzi));
        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.zhidaole), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.create().show();
    }

    //画空的米子格
    private void draw_empty_matts () {
        // A character is looked up only so the drawers have a word loaded before draw_matts; only
        // the grids are drawn, and nothing is drawn if that lookup fails.
        char ch1Input = '一';
        DispFileReader df = DispFileReader.newInstance(getActivity());
        DispWord dd = df.findWord(ch1Input);
        if (dd != null) {
            showcaseBackWd.setword(dd);
            showcaseBackWd.draw_matts(mattsColor);
            renderView.setImageBitmap(showcaseBackWd.bitmap());

            WordDrawer wb = new WordDrawer(bushouImageView.getLayoutParams().width, bushouImageView.getLayoutParams().height, dd, boxScale);
            wb.draw_matts(mattsColor);
            bushouImageView.setImageBitmap(wb.bitmap());
        }
    }



    /**
     * Draws the grid and then the word's radical in the radical color into a new bitmap at
     * boxScale.
     */
    private void draw_bushou (RenderView boxView, DispWord dw){
        WordDrawer wb = new WordDrawer(boxView.getLayoutParams().width, boxView.getLayoutParams().height, dw, boxScale);

        wb.draw_matts(mattsColor);
        wb.draw_bushou(showcaseBushouColor);

        boxView.setImageBitmap(wb.bitmap());
    }


    /**
     * 是否解锁
     */
    private boolean getLocked() {
            // Sends an unlock query with the user and lesson ids; on a successful response the
            // callback stores data.unlock in isUnLock, and on error the stored value is left as it
            // was.
            OkHttpUtils
                    .get()
                    .url("https://writing.example/api/Writing/WritingBook/IsUnlock?")
                    .addParams("uid",uid)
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
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    isUnLock = object.getBoolean("unlock");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        // Returns the value already stored in isUnLock when the method runs; the callback of the
        // request just sent updates the field whenever it arrives.
        return isUnLock;
    }

    /**
     *   Transform Dp to Pixel.
     */
    private float dpToPx(float dp) {
        // Multiplies dp by the screen density, e.g. 48 dp on a density-2 screen gives 96 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,displayMetrics);
    }

    /**
     * True until resume_slice_animation first starts playback; afterwards that method pauses
     * instead of starting.
     */
    private boolean isFirst = true;
}
