/*
 * Covers the main screen: grade tabs whose book grids are marked for the signed-in user, login and
 * logout results that reload them, the phone tab's fetched code image, the update check with its
 * download and install offers, and start counting with the double-back exit. Each tab hosts a
 * BookListFragment found by its tag, and grids are read through their adapters rather than from
 * their on-screen children. Child screen results arrive through receiveResult, and download
 * completion is driven by setting request status on the shadow DownloadManager and broadcasting
 * the completion intent.
 */
package com.valvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valvofen.activity.BookShelfActivity;
import com.valvofen.activity.LessonListActivity;
import com.valvofen.activity.LoginActivity;
import com.valvofen.bean.BookInfoEntity;
import com.valvofen.common.SharePreferencesOperate;
import com.valvofen.fragment.BookListFragment;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainTest extends AppTest {

    private static String pref(String key) {
        return SharePreferencesOperate.getInstance().ReadStringFromPreferences(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Throws if the tab's fragment has not been created, which is why the waits check
     * findFragmentByTag first.
     */
    private static GridView grid(MainActivity main, String tag) {
        BookListFragment fragment = (BookListFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(R.id.booklist_gridview);
    }

    private static TextView label(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_tv_add);
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void gradeTabsListTheirBooksMarkedForTheUserAndOpenALessonList() {
        // uid set and scan done so the grids are marked for u200.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "uid", "u200");
        server.scan("u200", DEVICE);
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> grid(main, "All").getCount() == 10);
        GridView all = grid(main, "All");
        // For u200 the first of the ten books is expected to carry the added label and hint icon,
        // while the third has no label.
        assertEquals(View.VISIBLE, label(all, 0).getVisibility());
        assertEquals("已添加", label(all, 0).getText().toString());
        assertEquals(View.GONE, label(all, 2).getVisibility());
        assertEquals(View.VISIBLE, all.getAdapter().getView(0, null, all).findViewById(R.id.item_iv_hint).getVisibility());

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Tab index 2 hosts the fragment tagged Two.
        tabs.getChildTabViewAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Two") != null
                && grid(main, "Two").getCount() == 2);
        GridView two = grid(main, "Two");
        assertEquals("语文二年级上册", ((TextView) two.getAdapter().getView(0, null, two).findViewById(R.id.item_tv_name)).getText().toString());

        // The second grade-two book, id 4, opens the lesson list.
        two.performItemClick(two.getAdapter().getView(1, null, two), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", ((BookInfoEntity) next.getSerializableExtra("BookInfoEntity")).getId());

        // back on a tab, its grid starts again from its first book (a TV is not in touch mode)
        Object root = ReflectionHelpers.callInstanceMethod(two, "getViewRootImpl");
        // Leaves touch mode, where list views keep no selected position, so setSelection can be
        // checked.
        ReflectionHelpers.callInstanceMethod(root, "ensureTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        tabs.getChildTabViewAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView before = grid(main, "All");
        before.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, before.getSelectedItemPosition());
        tabs.getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getChildTabViewAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to the tab is expected to build a new grid whose selection starts at 0.
        assertTrue(grid(main, "All") != before);
        assertEquals(0, grid(main, "All").getSelectedItemPosition());
    }

    @Test
    public void loginAndLogoutResultsReloadTheTabs() {
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> grid(main, "All").getCount() == 10);
        // With no uid the second book's label is hidden.
        assertEquals(View.GONE, label(grid(main, "All"), 1).getVisibility());
        main.findViewById(R.id.main_ll_my).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // uid is stored before the login result, so the reload shows the second book purchased and
        // the shelf opens.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(main, "uid", "u100");
        shadowOf(main).receiveResult(login, MainActivity.RESULT_OK, new Intent().putExtra("result", "ok"));
        waitFor(() -> "已购买".contentEquals(label(grid(main, "All"), 1).getText()));
        Intent shelf = shadowOf(main).getNextStartedActivity();
        assertEquals(BookShelfActivity.class.getName(), shelf.getComponent().getClassName());

        // Clearing uid and sending the exit result hides the labels again and opens login in bind
        // mode.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(main, "uid", "");
        shadowOf(main).receiveResult(shelf, MainActivity.RESULT_OK, new Intent().putExtra("type", "exit"));
        waitFor(() -> label(grid(main, "All"), 1).getVisibility() == View.GONE);
        assertEquals("bind", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void phoneTabShowsTheFetchedCodeAndToastsAFailure() {
        File code = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image/wx_logincode_image.png");
        MainActivity main = launch(MainActivity.class, null);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Tab index 7 is the phone tab, which fetches and saves its code image.
        tabs.getChildTabViewAt(7).performClick();
        waitFor(code::exists);
        ImageView image = main.findViewById(R.id.qrcode_iv);
        waitFor(() -> image.getDrawable() != null);

        code.delete();
        // The token error is expected as a toast of errmsg, with no image file written.
        server.override("/cgi-bin/token", q -> "{\"errcode\":40125,\"errmsg\":\"invalid appsecret\"}");
        // Switching away and back again makes the phone tab fetch again.
        tabs.getChildTabViewAt(0).performClick();
        tabs.getChildTabViewAt(7).performClick();
        waitFor(() -> "invalid appsecret".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.exists());
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedOnTheNextLaunch() {
        // Robolectric's DownloadManager hands out id 0 first; a device's never does.
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/")));
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The server offers version 1.1; accepting starts a download and saves its id.
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("发现新版本: 1.1"));
        click(dialog, R.id.positiveButton);
        assertEquals("已在后台下载！", ShadowToast.getTextOfLatestToast());
        long id = SharePreferencesOperate.getInstance().ReadLongFromPreferences(main, "downloadId");
        assertTrue(id != 0);

        // A second launch with the download still pending is expected to say it is already
        // downloading.
        MainActivity again = launch(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        click(ShadowDialog.getLatestDialog(), R.id.positiveButton);
        assertEquals("后台已经在下载，请耐心等待！", ShadowToast.getTextOfLatestToast());

        // a failed download is not offered; a successful one is
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // A failed download leaves apkPath empty.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pref("apkPath"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // A successful one stores the path to writing-1.1.apk.
        waitFor(() -> pref("apkPath").endsWith("writing-1.1.apk"));

        MainActivity third = launch(MainActivity.class, null);
        // With the file ready the install offer is shown during launch, so no wait is needed.
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("新版本已下载完成，是否现在安装", ((TextView) install.findViewById(R.id.message)).getText().toString());
        click(install, R.id.positiveButton);
        Intent view = shadowOf(third).getNextStartedActivity();
        // Accepting opens the package with the APK MIME type and clears both apkPath and
        // downloadId.
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("", pref("apkPath"));
        assertEquals(0, SharePreferencesOperate.getInstance().ReadLongFromPreferences(third, "downloadId"));
    }

    @Test
    public void startIsCountedAndBackTwiceReportsTheExit() {
        // Scanning first lets the start adopt u100 as both uid and olduid.
        server.scan("u100", DEVICE);
        MainActivity main = launch(MainActivity.class, null);
        // browser_id appears once the start_app browse is recorded.
        waitFor(() -> !pref("browser_id").isEmpty());
        assertEquals("u100", pref("uid"));
        assertEquals("u100", pref("olduid"));
        String browser = pref("browser_id");
        assertEquals("start_app", server.browse(browser).get("sales_name").getAsString());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and only asks for a second press.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("请再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into an exception; the empty checkPermission lets the old manager be
        // restored.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            SecurityException exit = null;
            try {
                // The exit runs on the main looper while waitFor idles it, so the exception
                // surfaces from this call.
                waitFor(main::isFinishing);
            } catch (SecurityException e) {
                exit = e;
            }
            assertNotNull(exit);
            assertEquals("exit 0", exit.getMessage());
            // The browse update is expected to have been sent before the exit.
            assertEquals(1, server.browse(browser).get("updates").getAsInt());
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
