/*
 * Exercises the lesson list and pay screens: category tabs and lesson grids built from a book,
 * opening the writing screen and reacting to its results, browse counting, hints for empty or
 * failed loads, and the pay screen's prices, code image, unlock polling, push and timeout. Screens
 * get a BookInfoEntity or userLessonId extra, and preferences such as uid and bookId are written
 * first because the screens read them while starting. StubServer answers by book and user id, and
 * override replaces single endpoints to force failures or count polls. Results from child screens
 * are injected with receiveResult to check how the list responds.
 */
package com.valvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lee.hanzibishun.WriteActivity;
import com.valvofen.activity.BookShelfActivity;
import com.valvofen.activity.LessonListActivity;
import com.valvofen.activity.PayActivity;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.bean.LessonInfoEntity;
import com.valvofen.common.ScreenManager;
import com.valvofen.common.SharePreferencesOperate;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LessonTest extends AppTest {

    /**
     * Builds a minimal book with only id and name, the two values the list needs from its extra.
     */
    private static LessonListActivity open(String bookId) {
        BookInfoEntity book = new BookInfoEntity();
        book.setId(bookId);
        book.setBook_name("语文");
        return launch(LessonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonListActivity.class).putExtra("BookInfoEntity", book));
    }

    /** The page whose first lesson is named first, once the pager holds it. */
    private static GridView grid(ViewPager pager, String first) {
        // Pages are found by content rather than index, since the pager keeps neighbouring pages
        // as children; returns null until the wanted page has been built.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.mgv);
            if (grid.getCount() > 0 && first.contentEquals(((TextView) cell(grid, 0).findViewById(R.id.tv_title)).getText())) {
                return grid;
            }
        }
        return null;
    }

    private static View cell(GridView grid, int position) {
        // Passing no recycled view makes the adapter inflate a fresh cell, so the result reflects
        // current data rather than what is on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void lessonListShowsOneTabPerCategoryAndMarksWrittenLessons() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "uid", "u100");
        LessonListActivity list = open("1");
        ViewPager pager = list.findViewById(R.id.resourcelist_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        LinearLayout menu = list.findViewById(R.id.resourcelist_ll_menu);
        // Book 1 has three categories, each expected as one button in server order.
        assertEquals(3, menu.getChildCount());
        assertEquals("识字", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals("课文", ((Button) menu.getChildAt(1)).getText().toString());
        assertEquals("语文园地", ((Button) menu.getChildAt(2)).getText().toString());

        GridView first = grid(pager, "天地人");
        assertEquals(2, first.getCount());
        View cell = cell(first, 0);
        ViewGroup flow = cell.findViewById(R.id.gv_flow);
        // Each character cell is expected as pinyin, a newline, then the character; the lesson
        // shows a total of 3 characters.
        assertEquals("tiān\n天", ((TextView) flow.getChildAt(0)).getText().toString());
        assertEquals("共3字", ((TextView) cell.findViewById(R.id.tv)).getText().toString());
        // Lesson 101 is not yet written for u100, so its written mark is hidden.
        assertEquals(View.GONE, cell.findViewById(R.id.item_img_write).getVisibility());

        // Clicking the second button moves the pager, and its page appears once built.
        menu.getChildAt(1).performClick();
        waitFor(() -> pager.getCurrentItem() == 1 && grid(pager, "秋天") != null);
        assertEquals("小小的船", ((TextView) cell(grid(pager, "秋天"), 1).findViewById(R.id.tv_title)).getText().toString());

        GridView lessons = first;
        // Clicking the first lesson opens the writing screen with lesson 101 serialised in the
        // intent.
        lessons.performItemClick(cell(lessons, 0), 0, 0);
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("101", ((LessonInfoEntity) write.getSerializableExtra("LessonInfoEntity")).getId());

        // A reload result is expected to mark that lesson as written.
        shadowOf(list).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("type", "reload"));
        assertEquals(View.VISIBLE, cell(lessons, 0).findViewById(R.id.item_img_write).getVisibility());

        // forward opens the next lesson, 102; forwarding again from 102, the last of its category,
        // only toasts that it is the last lesson.
        shadowOf(list).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("type", "forward"));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("102", ((LessonInfoEntity) next.getSerializableExtra("LessonInfoEntity")).getId());
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("type", "forward"));
        waitFor(() -> "当前已是最后一课".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browseOfTheBookIsCountedAndBackReturnsBack() {
        BookInfoEntity book = new BookInfoEntity();
        book.setId("1");
        // The controller is kept so the screen can be destroyed later and the browse update
        // observed.
        ActivityController<LessonListActivity> controller = Robolectric.buildActivity(LessonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonListActivity.class).putExtra("BookInfoEntity", book)).setup();
        LessonListActivity list = controller.get();
        // Opening the list records one browse on the server, tagged with the book's sales name and
        // id.
        waitFor(() -> server.browses().size() == 1);
        JsonObject browse = server.browses().get(0);
        assertEquals("dictation_book", browse.get("sales_name").getAsString());
        assertEquals("1", browse.get("sales_id").getAsString());
        waitFor(() -> ((ViewPager) list.findViewById(R.id.resourcelist_pager)).getAdapter() != null);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("back", shadowOf(list).getResultIntent().getStringExtra("type"));
        controller.destroy();
        // The same JsonObject is changed in place, so destroying the screen is seen as updates
        // rising to 1 on the object fetched earlier.
        waitFor(() -> browse.get("updates").getAsInt() == 1);
    }

    @Test
    public void emptyBookFailureAndNoNetworkShowTheHint() {
        // Book 3 has no lessons, so the hint shows the empty message with no retry button.
        LessonListActivity empty = open("3");
        TextView hint = empty.findViewById(R.id.hint_tv);
        waitFor(() -> hint.getText().length() > 0);
        assertEquals("此书籍下暂无课程，敬请期待...", hint.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.hint_btn).getVisibility());

        // A null answer counts as a failed request, which shows the retry button.
        server.override("/api/Writing/WritingBook/GetLessonList", q -> null);
        LessonListActivity failed = open("1");
        TextView failedHint = failed.findViewById(R.id.hint_tv);
        waitFor(() -> failedHint.getText().length() > 0);
        assertEquals("网络请求失败", failedHint.getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.hint_btn).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the toast and failure hint are expected straight after launch,
        // without waiting for a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LessonListActivity offline = open("1");
        assertEquals("请检查设备网络", ShadowToast.getTextOfLatestToast());
        assertEquals("网络请求失败", ((TextView) offline.findViewById(R.id.hint_tv)).getText().toString());
    }

    @Test
    public void payShowsThePriceAndCodeAndStaysLockedUntilUnlocked() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "uid", "u200");
        // The price comes from the book saved in bookId, here 1, which has a discount.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "bookId", "1");
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("userLessonId", "101")).setup();
        PayActivity pay = controller.get();
        TextView sale = pay.findViewById(R.id.pay_tv_saleprice);
        waitFor(() -> sale.getText().length() > 0);
        // The exact padding of the sale price is part of the expected text; the original price is
        // struck through.
        assertEquals("  ¥19.9", sale.getText().toString());
        TextView original = pay.findViewById(R.id.pay_tv_originelprice);
        assertEquals("29.9元", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_hint).getVisibility());
        File dir = new File(pay.getFilesDir(), "image/pay");
        // The downloaded code image is saved once under image/pay and is expected to be deleted
        // once payment completes.
        assertEquals(1, dir.listFiles().length);
        ImageView code = pay.findViewById(R.id.pay_imageview);
        waitFor(() -> code.getDrawable() != null);

        // a dialog or app switch pauses the screen; polling goes on once it is back
        controller.pause().resume();
        int[] polls = new int[1];
        // unlock is false for the first two polls and true from the third, so the screen must stay
        // open after two and finish after the third.
        server.override("/api/Writing/WritingBook/CheckLessonUnlock", q -> {
            polls[0]++;
            return "{\"success\":true,\"data\":{\"unlock\":" + (polls[0] > 2) + "}}";
        });
        waitFor(() -> polls[0] == 2);
        assertFalse(pay.isFinishing());
        waitFor(pay::isFinishing);
        assertEquals("pay", shadowOf(pay).getResultIntent().getStringExtra("type"));
        assertEquals(0, dir.listFiles().length);
        // Finishing on unlock leaves nopayed false.
        assertFalse(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(pay, "nopayed"));
    }

    @Test
    public void payPushOrFiveMinutesCloseThePayScreen() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "bookId", "2");
        PayActivity pay = launch(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("userLessonId", "201"));
        TextView sale = pay.findViewById(R.id.pay_tv_saleprice);
        waitFor(() -> sale.getText().length() > 0);
        // Book 2 has no discount: different padding and no original price.
        assertEquals("    ¥29.9", sale.getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_tv_originelprice).getVisibility());
        String alert = "{\"type\":\"pay\",\"androidId\":\"" + DEVICE + "\",\"message\":\"success\"}";
        // A pay push for this device closes the screen with the pay result without waiting for
        // polls.
        pay.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.ALERT", alert));
        waitFor(pay::isFinishing);
        assertEquals("pay", shadowOf(pay).getResultIntent().getStringExtra("type"));

        // The finished screen is taken off ScreenManager's stack before a second one opens.
        ScreenManager.getScreenManager().popActivity(pay);
        PayActivity idle = launch(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("userLessonId", "201"));
        // Virtual time: open at 299 s and closed by 301 s puts the timeout between them, at five
        // minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertFalse(idle.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(idle.isFinishing());
    }
}
