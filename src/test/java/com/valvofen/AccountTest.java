/*
 * Drives login, push-driven binding and unbinding, and the book shelf through the real activities
 * under Robolectric, with StubServer answering every HTTP call and its scan, override and hits
 * hooks steering each case. Shared preferences carry the state between test and screens: uid,
 * olduid and logo_url are seeded before a screen launches and read back after it acts. A push is
 * simulated by broadcasting the notification-received intent with a JSON alert, then idling the
 * main looper so the receiver has run before the next assertion. Each test depends on AppTest's
 * setup for the device id and on waitFor to let background answers land.
 */
package com.valvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvofen.activity.BookShelfActivity;
import com.valvofen.activity.LessonListActivity;
import com.valvofen.activity.LoginActivity;
import com.valvofen.common.SharePreferencesOperate;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * Path of the endpoint the login screen polls while showing its code; tests both count calls
     * to it with hits and replace its answer with override.
     */
    private static final String UID = "/api/platform/AppCommon/GetUidByDeviceId";

    /**
     * Reads through the application context, so a value written by any activity is visible here
     * and the other way round.
     */
    private static String pref(String key) {
        return SharePreferencesOperate.getInstance().ReadStringFromPreferences(RuntimeEnvironment.getApplication(), key);
    }

    private static void setPref(String key, String value) {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), key, value);
    }

    /** A push notification as the push service delivers it to MyReceiver. */
    private static void push(String type, String device, String uid) {
        // The alert names the push type (bind or unbind), the target device and the uid; the
        // avatar URL points at loopback. Notification id 7 matches the one the unbind test posts
        // first, so that test can see the notification cancelled.
        String alert = "{\"type\":\"" + type + "\",\"androidId\":\"" + device + "\",\"message\":\"success\",\"uid\":\"" + uid
                + "\",\"headimgurl\":\"http://127.0.0.1/a.png\"}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        // A condition that is already true makes waitFor idle the main looper for one 20 ms step,
        // which delivers the broadcast before the caller asserts.
        waitFor(() -> true);
    }

    private static GridView page(ViewPager pager) {
        // Takes the pager child at the current item's index, which relies on the children sitting
        // in page order.
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.booklist_gridview);
    }

    @Test
    public void loginCompletesOnceTheCodeIsScanned() {
        LoginActivity login = launch(LoginActivity.class, null);
        ImageView code = login.findViewById(R.id.login_iv_code);
        // The code image loads asynchronously; until it shows and the user scans, the screen must
        // stay open.
        waitFor(() -> code.getDrawable() != null);
        assertFalse(login.isFinishing());
        // Binds u100 to DEVICE on the server, which the screen's next poll then reports.
        server.scan("u100", DEVICE);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ok", shadowOf(login).getResultIntent().getStringExtra("result"));
        assertEquals("u100", pref("uid"));
        // The stored avatar URL is expected to be built from the uid, so u100 gives a path ending
        // in u100.png.
        assertTrue(pref("logo_url").endsWith("/img/avatar/u100.png"));

        // a screen left while a poll is on its way polls no more
        CountDownLatch hold = new CountDownLatch(1);
        // The answer blocks the server thread on the latch, so one poll is still in flight when
        // the screen is destroyed.
        server.override(UID, q -> {
            await(hold);
            return "{\"success\":false}";
        });
        // Taken before the new screen starts, so the wait below sees its first poll arrive.
        int polled = server.hits(UID);
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> server.hits(UID) > polled);
        left.pause().stop().destroy();
        hold.countDown();
        // Counted after the latch opens: the held poll is already included, so any rise over the
        // next 1.5 s would be a new poll from the destroyed screen.
        int asked = server.hits(UID);
        runFor(1500);
        assertEquals(asked, server.hits(UID));
    }

    @Test
    public void bindPushOfAnotherUserRestartsFromTheMainScreen() {
        // olduid u200 differs from the bound u100, which is the case expected to restart from
        // MainActivity.
        setPref("olduid", "u200");
        LoginActivity login = launch(LoginActivity.class, null);
        push("bind", DEVICE, "u100");
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u100", pref("uid"));

        // A bind for u200, the user seeded as olduid, is expected to end this screen with result
        // ok instead of restarting.
        LoginActivity same = launch(LoginActivity.class, null);
        push("bind", DEVICE, "u200");
        assertEquals("ok", shadowOf(same).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backInRebindModeClosesEveryScreen() {
        MainActivity main = launch(MainActivity.class, null);
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", "rebind"));
        // Back goes straight to onKeyDown; in rebind mode both the main screen underneath and the
        // login screen are expected to finish.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void shelfPagesItsBooksAndMarksAPaidOne() {
        setPref("uid", "u100");
        // Points the avatar at the server so the image can actually load and be rounded.
        setPref("logo_url", server.base() + "/img/avatar/u100.png");
        BookShelfActivity shelf = launch(BookShelfActivity.class, null);
        ViewPager pager = shelf.findViewById(R.id.shelf_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // u100's shelf splits into two pages, 8 books then 2, and the next button shows while a
        // later page exists.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(8, page(pager).getCount());
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.shelf_btn_next).getVisibility());
        ImageView avatar = shelf.findViewById(R.id.personal_iv_logo);
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);

        // On the last page the previous button appears and next is hidden.
        pager.setCurrentItem(1);
        waitFor(() -> page(pager).getCount() == 2);
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.shelf_btn_last).getVisibility());
        assertEquals(View.INVISIBLE, shelf.findViewById(R.id.shelf_btn_next).getVisibility());

        GridView grid = page(pager);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent lessons = shadowOf(shelf).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), lessons.getComponent().getClassName());
        // nopayed is forced false first, so the check below proves the pay result set it back to
        // true.
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(shelf, "nopayed", false);
        // Delivers the lesson list's result as if a purchase had finished; the first cell is then
        // expected to show the purchased label.
        shadowOf(shelf).receiveResult(lessons, Activity.RESULT_OK, new Intent().putExtra("type", "pay"));
        // getView with no recycled view builds the cell fresh from the adapter's data, so it
        // reflects the update.
        TextView label = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_tv_add);
        assertEquals("已购买", label.getText().toString());
        assertTrue(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(shelf, "nopayed"));
    }

    @Test
    public void emptyShelfAndFailedRequestShowTheirHints() {
        // u300 owns no books, giving the empty-shelf hint with no retry button.
        setPref("uid", "u300");
        BookShelfActivity empty = launch(BookShelfActivity.class, null);
        TextView hint = empty.findViewById(R.id.hint_tv);
        waitFor(() -> hint.getText().length() > 0);
        assertEquals("暂无书籍，快去添加吧", hint.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.hint_btn).getVisibility());

        setPref("uid", "u200");
        // Read from the server thread; a null answer makes the request fail until the flag is
        // cleared.
        AtomicBoolean down = new AtomicBoolean(true);
        server.override("/api/Writing/WritingBook/GetWritingBookByUID",
                q -> down.get() ? null : "{\"success\":true,\"data\":[{\"id\":\"1\",\"book_name\":\"语文一年级上册\",\"isadd\":1}]}");
        BookShelfActivity failed = launch(BookShelfActivity.class, null);
        TextView failedHint = failed.findViewById(R.id.hint_tv);
        waitFor(() -> "网络请求失败".contentEquals(failedHint.getText()));
        down.set(false);
        // Retry after the server recovers is expected to hide the hint and show the pager.
        failed.findViewById(R.id.hint_btn).performClick();
        waitFor(() -> failed.findViewById(R.id.shelf_viewpager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.hint_ll).getVisibility());

        // A non-JSON body is expected to give the same failure hint as no answer.
        server.override("/api/Writing/WritingBook/GetWritingBookByUID", q -> "<html>busy</html>");
        BookShelfActivity garbled = launch(BookShelfActivity.class, null);
        TextView garbledHint = garbled.findViewById(R.id.hint_tv);
        waitFor(() -> "网络请求失败".contentEquals(garbledHint.getText()));
    }

    @Test
    public void exitUnbindsTheDeviceAndARefusalShowsTheServersMessage() {
        setPref("uid", "u200");
        setPref("olduid", "u200");
        BookShelfActivity refused = launch(BookShelfActivity.class, null);
        // Nothing has been scanned, so the server has no binding for DEVICE and refuses the
        // unbind; its message is toasted and the shelf stays open.
        refused.findViewById(R.id.personal_btn_exit).performClick();
        waitFor(() -> "该设备未绑定此账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());

        server.scan("u200", DEVICE);
        BookShelfActivity shelf = launch(BookShelfActivity.class, null);
        shelf.findViewById(R.id.personal_btn_exit).performClick();
        waitFor(shelf::isFinishing);
        assertEquals("exit", shadowOf(shelf).getResultIntent().getStringExtra("type"));
        // After a successful exit the server binding is gone and both uid preferences are left as
        // empty strings.
        assertNull(server.boundUser(DEVICE));
        assertEquals("", pref("uid"));
        assertEquals("", pref("olduid"));
    }

    @Test
    public void unbindPushForThisDeviceClearsTheUserAndWarnsOnTheTopScreen() {
        // Scanned before launch so the main screen adopts u100 as it starts.
        server.scan("u100", DEVICE);
        MainActivity main = launch(MainActivity.class, null);
        // The dialog that appears is the update offer; it is kept to show that an unbind for
        // another device opens no new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && pref("uid").equals("u100"));
        Dialog update = ShadowDialog.getLatestDialog();
        // a bind whose login screen is gone finds the main screen on top, and its notification goes
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts id 7, the id push sends, so the bind push can be checked to cancel it.
        notifications.notify(7, new Notification());
        push("bind", DEVICE, "u100");
        assertEquals(0, shadowOf(notifications).size());
        // An unbind naming another device is expected to leave uid and dialogs untouched.
        push("unbind", "another-tv", "u100");
        assertEquals("u100", pref("uid"));
        assertEquals(update, ShadowDialog.getLatestDialog());

        // An unbind for this device clears uid and opens the warning dialog.
        push("unbind", DEVICE, "u100");
        assertEquals("", pref("uid"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.message)).getText().toString().startsWith("您当前账号已在其他设备上登录"));

        setPref("uid", "u100");
        BookShelfActivity shelf = launch(BookShelfActivity.class, null);
        push("unbind", DEVICE, "u100");
        // Confirming the warning on the shelf is expected to close it with the exit result.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(shelf.isFinishing());
        assertEquals("exit", shadowOf(shelf).getResultIntent().getStringExtra("type"));
    }
}
