/*
 * End-to-end Robolectric tests of the writing screens, run against the AppTest server. Each test
 * launches a screen with a lesson extra and waits for the word list and stroke boxes. It counts
 * stroke-coloured pixels to follow the animation, and drives the unlock check, pay, login and
 * lesson-record flows. These flows run through clicks, touches, activity results and a push
 * broadcast. Tests replace server responses with override. Each step waits for the exact number of
 * unlock requests it expects before reading what the screen started.
 */
package com.lee.hanzibishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvofen.AppTest;
import com.valvofen.R;
import com.valvofen.activity.LoginActivity;
import com.valvofen.activity.PayActivity;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.common.SharePreferencesOperate;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WritingTest extends AppTest {
    private static final String UNLOCK = "/api/Writing/WritingBook/IsUnlock";
    private static final String WORDS = "/api/Writing/WritingBook/GetWordByLessonId";
    /**
     * The stroke colour the screens paint, compared by RGB in strokePixels.
     */
    private static final int STROKE = Color.argb(255, 0, 0x51, 0xbe);

    private static Intent lesson(Class<?> screen, String id) {
        // Builds the lesson from JSON, so id and dictation_user_lesson_id both hold the given id.
        LessonInfoEntity entity = new Gson().fromJson("{\"id\":\"" + id + "\",\"dictation_user_lesson_id\":\"" + id + "\"}", LessonInfoEntity.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("LessonInfoEntity", entity);
    }

    /** How many pixels of the view's bitmap show the stroke colour. */
    private static int strokePixels(View view) {
        // The view must be an ImageView showing a BitmapDrawable; any other drawable fails the
        // cast.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // Applies the same rule as the drawer test: RGB must match and alpha must be above
                // half.
                count += (p & 0xFFFFFF) == (STROKE & 0xFFFFFF) && Color.alpha(p) > 0x80 ? 1 : 0;
            }
        }
        return count;
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the unlock check's answer number n; the screen it opened for a result, if any. */
    private ShadowActivity.IntentForResult answered(Activity screen, int n) {
        // Waits on the hit count n rather than a flag, so each check in a test waits for its own
        // answer. runFor(300) then gives the main thread time to handle that answer.
        waitFor(() -> server.hits(UNLOCK) == n);
        runFor(300);
        ShadowActivity.IntentForResult last = null, next;
        // Drains every started-for-result intent and keeps the last one, or null when the answer
        // started nothing.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            last = next;
        }
        return last;
    }

    /** A tap on the list's word at index. */
    private static void touch(LinearLayout words, int index) {
        View word = words.getChildAt(index);
        // Aims 5 pixels inside the word's top-left corner, in the list's own coordinates, because
        // the events go to the list.
        float x = word.getLeft() + 5, y = word.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same point make a tap.
        words.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void writingAnimatesTheFirstWordAndLockedButtonsOpenPay() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "uid", "u100");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "bookId", "1");
        WriteActivity write = launch(WriteActivity.class, lesson(WriteActivity.class, "101"));
        LinearLayout words = write.findViewById(R.id.input_words_linear_layout);
        LinearLayout boxes = write.findViewById(R.id.bihua_scrollview_linear_layout);
        TextView count = write.findViewById(R.id.bihua_num);
        // Four boxes match the first word's stroke count, which the label below also shows.
        waitFor(() -> boxes.getChildCount() == 4);
        assertEquals(3, words.getChildCount());
        assertEquals("天", ((TextView) words.getChildAt(0)).getText().toString());
        assertEquals("共4画", count.getText().toString());
        // The fourth box holds more stroke pixels than the first.
        assertTrue(strokePixels(boxes.getChildAt(0).findViewById(R.id.bhbox_view)) < strokePixels(boxes.getChildAt(3).findViewById(R.id.bhbox_view)));
        assertTrue(strokePixels(write.findViewById(R.id.bushou_view)) > 0);

        View showcase = write.findViewById(R.id.showbox);
        waitFor(() -> strokePixels(showcase) > 0);
        int early = strokePixels(showcase);
        // Reaching more than three times the first reading shows that the showcase keeps drawing
        // over time.
        waitFor(() -> strokePixels(showcase) > early * 3);
        TextView lit = boxes.getChildAt(0).findViewById(R.id.bhbox_label);
        // The first box's label gets this green background once the animation reaches it.
        assertEquals(Color.argb(0xff, 0x00, 0x80, 0x00), ((ColorDrawable) lit.getBackground()).getColor());

        write.findViewById(R.id.lessondictate_btn_next).performClick();
        // On the first unlock answer, Next starts request code 102 and the screen sets a result
        // with type reload.
        assertEquals(102, answered(write, 1).requestCode);
        waitFor(() -> shadowOf(write).getResultIntent() != null);
        assertEquals("reload", shadowOf(write).getResultIntent().getStringExtra("type"));

        write.findViewById(R.id.lessondictate_btn_play).performClick();
        // Play after the second answer starts nothing, and the stroke count stays at four.
        assertNull(answered(write, 2));
        assertEquals("共4画", count.getText().toString());

        touch(words, 2);
        // Tapping the third word switches the count to that word's six strokes.
        assertEquals("共6画", count.getText().toString());
        write.findViewById(R.id.lessondictate_btn_play).performClick();
        // Play on that word, after the third answer, opens PayActivity with request code 101 and
        // the lesson id.
        ShadowActivity.IntentForResult pay = answered(write, 3);
        assertEquals(101, pay.requestCode);
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("101", pay.intent.getStringExtra("userLessonId"));

        // A RESULT_OK result with type pay leads to a fourth check, another start with code 101
        // and a toast.
        shadowOf(write).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("type", "pay"));
        assertEquals(101, answered(write, 4).requestCode);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        write.findViewById(R.id.lessondictate_btn_last).performClick();
        // Last, after the fifth answer, starts request code 100 and posts exactly one lesson
        // record.
        assertEquals(100, answered(write, 5).requestCode);
        assertEquals(1, server.hits("/api/Writing/WritingBook/AddLessonRecord"));
    }

    @Test
    public void recordedLessonComesBackWritten() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "uid", "u200");
        WriteActivity write = launch(WriteActivity.class, lesson(WriteActivity.class, "102"));
        LinearLayout words = write.findViewById(R.id.input_words_linear_layout);
        waitFor(() -> words.getChildCount() == 3);
        // Tapping the second word of lesson 102 makes the screen set a result.
        touch(words, 1);
        waitFor(() -> shadowOf(write).getResultIntent() != null);
        assertEquals(write.getString(R.string.cannot_find_hanzi).length() > 0, true);
        com.valvofen.activity.LessonListActivity list = launch(com.valvofen.activity.LessonListActivity.class,
                new Intent(write, com.valvofen.activity.LessonListActivity.class).putExtra("BookInfoEntity", book("1")));
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.resourcelist_pager);
        waitFor(() -> pager.getChildCount() > 0);
        android.widget.GridView grid = pager.getChildAt(0).findViewById(R.id.mgv);
        // In book 1's lesson list, the write mark shows on the second item and is hidden on the
        // first.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_img_write).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_img_write).getVisibility());
    }

    private static com.valvofen.bean.BookInfoEntity book(String id) {
        com.valvofen.bean.BookInfoEntity book = new com.valvofen.bean.BookInfoEntity();
        book.setId(id);
        return book;
    }

    @Test
    public void characterWithoutDataAndUnbindPushShowTheirDialogs() {
        launch(com.valvofen.MainActivity.class, null);
        // MainActivity opens a dialog at start; waiting for it keeps that dialog out of the checks
        // below.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        WriteActivity write = launch(WriteActivity.class, lesson(WriteActivity.class, "103"));
        waitFor(() -> ((LinearLayout) write.findViewById(R.id.bihua_scrollview_linear_layout)).getChildCount() == 3);
        // A code point without stroke data opens a dialog whose message is cannot_find_hanzi.
        write.wordTapped("\u4e12");
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals(write.getString(R.string.cannot_find_hanzi), ((TextView) missing.findViewById(android.R.id.message)).getText().toString());

        String alert = "{\"type\":\"unbind\",\"androidId\":\"" + DEVICE + "\",\"message\":\"success\"}";
        // A push whose alert carries an unbind for this device's id raises a new dialog.
        write.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.ALERT", alert));
        waitFor(() -> ShadowDialog.getLatestDialog() != missing);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // peek leaves the intent queued, so the following get still returns it to check the
        // request code.
        Intent login = shadowOf(write).peekNextStartedActivityForResult().intent;
        assertEquals(103, shadowOf(write).getNextStartedActivityForResult().requestCode);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("rebind", login.getStringExtra("type"));
    }

    @Test
    public void autoWriteAnimatesTheLessonAndNextOpensPayWhileLocked() {
        // a lesson id left by an earlier screen must not be the one asked about
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "lessonId", "5102");
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records the lessonId of every unlock request and always answers locked.
        server.override(UNLOCK, q -> {
            asked.add(q.get("lessonId"));
            return "{\"success\":true,\"data\":{\"unlock\":false}}";
        });
        AutoWriteActivity auto = launch(AutoWriteActivity.class, lesson(AutoWriteActivity.class, "201"));
        LinearLayout words = auto.findViewById(R.id.input_words_linear_layout);
        waitFor(() -> words.getChildCount() == 3);
        assertEquals("上", ((TextView) words.getChildAt(0)).getText().toString());
        TextView count = auto.findViewById(R.id.bihua_num);
        assertEquals("共3画", count.getText().toString());
        View showcase = auto.findViewById(R.id.showbox);
        waitFor(() -> strokePixels(showcase) > 0);
        LinearLayout boxes = auto.findViewById(R.id.bihua_scrollview_linear_layout);
        waitFor(() -> ((TextView) boxes.getChildAt(0).findViewById(R.id.bhbox_label)).getBackground() instanceof ColorDrawable);
        auto.findViewById(R.id.lessondictate_btn_next).performClick();
        // Next while locked opens PayActivity for lesson 201.
        assertEquals("201", started(auto, PayActivity.class).getStringExtra("userLessonId"));
        waitFor(() -> !asked.isEmpty());
        // The only lesson asked about is 201, not the value left in preferences.
        assertEquals("[201]", asked.toString());
        assertFalse(auto.isFinishing());

        // leaving the screen stops its animation
        ActivityController<AutoWriteActivity> left = Robolectric.buildActivity(AutoWriteActivity.class, lesson(AutoWriteActivity.class, "201")).setup();
        View drawn = left.get().findViewById(R.id.showbox);
        waitFor(() -> drawn instanceof ImageView && ((ImageView) drawn).getDrawable() != null && strokePixels(drawn) > 0);
        // Runs pause, stop and destroy in lifecycle order.
        left.pause().stop().destroy();
        int atDestroy = strokePixels(drawn);
        // One second of main-looper time after destroy must leave the pixel count unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(atDestroy, strokePixels(drawn));
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(left.get(), "chabishunFragment"), "mediaPlayer");
        // The fragment's media player must end in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // a failed word request is told
        server.override(WORDS, q -> null);
        // A null response makes the word request fail, which shows the toast awaited below.
        launch(AutoWriteActivity.class, lesson(AutoWriteActivity.class, "201"));
        waitFor(() -> "初始化失败请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nextStepsOntoARepeatedWordAndAnAnswerAfterLeavingIsDropped() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "uid", "u100");
        String audio = "\",\"word_mp3_url\":\"" + server.base() + "/audio/";
        // The word list holds the same character first and third, each entry with its own audio
        // URL on the test server.
        server.override(WORDS, q -> "[{\"word_name\":\"人" + audio + "0.mp3\"},{\"word_name\":\"大" + audio + "1.mp3\"},{\"word_name\":\"人" + audio + "2.mp3\"}]");
        // hold delays the unlock answer while holding is set, so a later answer can arrive after
        // the screen is gone.
        CountDownLatch hold = new CountDownLatch(1);
        AtomicBoolean holding = new AtomicBoolean();
        // paid, as a test alone may answer
        server.override(UNLOCK, q -> {
            if (holding.get()) {
                await(hold);
            }
            return "{\"success\":true,\"data\":{\"unlock\":true}}";
        });
        ActivityController<WriteActivity> controller = Robolectric.buildActivity(WriteActivity.class, lesson(WriteActivity.class, "101")).setup();
        WriteActivity write = controller.get();
        LinearLayout boxes = write.findViewById(R.id.bihua_scrollview_linear_layout);
        // Two boxes match the first word's stroke count.
        waitFor(() -> boxes.getChildCount() == 2);
        // Three Next clicks move onto the repeated third word and then try to go past it. Each
        // click waits for its own unlock answer.
        for (int n = 1; n <= 3; n++) {
            write.findViewById(R.id.lessondictate_btn_next).performClick();
            answered(write, n);
        }
        assertEquals("当前已是最后一个", ShadowToast.getTextOfLatestToast());

        holding.set(true);
        write.findViewById(R.id.lessondictate_btn_last).performClick();
        waitFor(() -> server.hits(UNLOCK) == 4);
        // The screen is destroyed while the fourth answer is still held back. Releasing that
        // answer and running for 500 ms must throw nothing.
        controller.pause().stop().destroy();
        hold.countDown();
        runFor(500);
    }
}
