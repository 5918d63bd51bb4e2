/*
 * Runs the whole app under Robolectric as a manual check. It serves feeds from a fixed folder on
 * port 8347, resolves the launcher activity from the package's launch intent, lets the app run for
 * five seconds, then reports what it shows. It asserts nothing, so it passes whenever no exception
 * is thrown.
 */
package com.midevex.mirrorblur.newapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import publisher.PublisherServer;

/**
 * The start: runs the app in Robolectric with the publisher's feeds served from stubs/publisher/feeds,
 * prints what the main screen shows and saves it to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void run() throws Exception {
        // A fixed port, unlike AppHarness's free one, so the constructor throws if another process
        // already holds 8347.
        PublisherServer server = new PublisherServer(new File("stubs/publisher/feeds"), 8347);
        MainActivity.pfUrl = server.url("pf2.xml");
        MainActivity.latestAppsUrl = server.url("latestapps.xml");
        MainActivity.highAppsUrl = server.url("highapps.xml");
        // The launch intent comes from the manifest's launcher entry. asSubclass throws
        // ClassCastException unless that launcher is MainActivity or a subclass of it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.midevex.mirrorblur");
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
        // A fixed five-second run with no exit condition, giving feed fetches and image loads time
        // to finish; work still pending after that is simply not shown.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Each round runs 50 ms of virtual time, then sleeps 10 ms of real time for background
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        System.out.println("title: " + activity.getTitle());
        System.out.println("caption: " + ((TextView) activity.findViewById(com.midevex.mirrorblur.R.id.tv1)).getText());
        // Read only after the wait, so this prints nothing if no feed arrived in time.
        for (AppInfo app : AppState.cachedApps) {
            System.out.println("more apps: " + app.getAppName());
        }
        // Laid out during setup. At xhdpi (density 2) the 360x640 dp screen gives a 720x1280 pixel
        // bitmap.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap)); // starts the icons' cross-fade
        // One second of virtual time lets the cross-fade started by the first draw run to its end,
        // so the second draw captures the final icons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main.png");
        server.stop();
    }
}
