/*
 * Drives the app from its launcher screen in Robolectric against a StubServer, then prints the
 * last screen's visible text and saves a PNG of it. Setting "valvofen.server" before any screen
 * exists makes HttpOperate's client send every request to the stub. The test then advances the
 * main looper in fixed rounds. Each time the current screen starts another, it builds that screen
 * from its Intent and carries on with it. At the end it prints the visible views in depth-first
 * order.
 */
package com.valvofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvofen.activity.StartActivity;
import com.valvofen.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start example: plays the host. It starts the server stand-in, launches the app's launcher
 * screen in Robolectric, follows each screen it starts (running the main looper as a device
 * would), then prints what the last screen shows and saves it as target/screen.png. The
 * screen is a landscape TV's.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // Must come before the first screen is built, because HttpOperate reads this property on
        // every request to replace the scheme, host and port.
        System.setProperty("valvofen.server", server.base());
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("started " + screen.getClass().getSimpleName());
        // 300 rounds of 50 ms looper time give the app about 15 seconds of simulated time. The 10
        // ms real sleep lets worker threads and network callbacks post their results to the
        // looper.
        for (int round = 0; round < 300; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            // Only the most recently built screen is asked for its next start, so a start that an
            // earlier screen makes after being replaced is not followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // Loads the class named by the Intent's component and builds it with that same
                // Intent, so the new screen receives the same extras.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("started " + type.getSimpleName());
            }
        }
        System.out.println("the screen shows:");
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        // Draws the decor view at its laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view group skips its whole subtree, not just itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped and line breaks become spaces, so each text prints on one line.
        // The indent never grows, so nesting does not show in the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
