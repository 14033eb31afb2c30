/*
 * Runs the app from its splash screen. Once the splash activity has saved the login-code image
 * under its files directory and is finishing, the test takes the MainActivity that follow returns
 * for it. It then checks that the tab bar holds eight tabs, labelled 全部课程 first and 手机版 last.
 */
package com.valvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import com.valvofen.activity.StartActivity;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashSavesTheLoginCodeAndOpensTheGradeTabs() {
        StartActivity start = launch(StartActivity.class, null);
        File code = new File(start.getFilesDir(), "image/wx_logincode_image.png");
        waitFor(code::exists);
        waitFor(start::isFinishing);
        MainActivity main = follow(start);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        assertEquals("全部课程", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tab_name)).getText().toString());
        assertEquals("手机版", ((TextView) tabs.getChildTabViewAt(7).findViewById(R.id.tab_name)).getText().toString());
    }
}
