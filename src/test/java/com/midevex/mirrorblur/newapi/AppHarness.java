/*
 * Base for the Robolectric tests of MainActivity. Each test gets a fresh PublisherServer serving a
 * temporary folder. start points the activity's three feed-url fields at that server, empties the
 * shared app lists, optionally removes the network, and builds the activity through setup.
 * idleUntil drives the main looper while background work finishes. writePicture and
 * assertShowsMirrored check the mirror screen pixel by pixel. The @Before method creates the
 * server before start is used, and the @After method stops it.
 */
package com.midevex.mirrorblur.newapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.mirrorblur.MirrorEffectNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import publisher.PublisherServer;

/** Starts MainActivity with its feed urls pointed at a stand-in server for the files in folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /** The app's own feed urls, taken before start points them at the stand-in. */
    static final String[] FEEDS = {MainActivity.pfUrl, MainActivity.latestAppsUrl, MainActivity.highAppsUrl};
    /**
     * A new empty folder for each test; a file written into it is served at the url of its name.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Recreated before each test by startServer and stopped after it.
     */
    PublisherServer server;
    /**
     * Keeps the last built activity so tests can drive its lifecycle, for example pause then
     * resume.
     */
    ActivityController<MainActivity> controller;

    MainActivity start(boolean online) throws IOException {
        // Robolectric's connectivity shadow starts with a connected network, so only the offline
        // case needs changing. A null active network makes ConnectionChecker-style checks report
        // false.
        if (!online) {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // The static feed urls are replaced before the activity is built, so any fetch started
        // during setup goes to this test's server.
        MainActivity.pfUrl = server.url("pf2.xml");
        MainActivity.latestAppsUrl = server.url("latestapps.xml");
        MainActivity.highAppsUrl = server.url("highapps.xml");
        // Both lists are static and would keep entries from earlier tests in the same process.
        AppState.cachedApps.clear();
        MainActivity.appList.clear();
        // setup runs create, start, post-create, resume and visible in that order, so the screen
        // is laid out when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Popping this first started activity leaves later getNextStartedActivity calls to see
        // only what the test itself triggers.
        shadowOf(controller.get()).getNextStartedActivity(); // the storage permission request
        return controller.get();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so this never clashes with Launch's fixed
        // 8347.
        server = new PublisherServer(folder.getRoot(), 0);
    }

    @After
    public void stopServer() {
        // Frees the port after every test, whether it passed or failed.
        server.stop();
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait is capped at ten seconds. The loop ends when the condition holds or time runs
        // out, and it never fails by itself, so callers assert afterwards.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // Each round runs the main-looper tasks due within 20 ms of virtual time. It then
            // sleeps 10 ms of real time so background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** A 4x2 picture whose eight pixels differ, written as PNG to file. */
    static Bitmap writePicture(File file) throws IOException {
        // Four by two pixels, so each row has two columns kept and two reflected.
        Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            // Pixel i sits at column i%4, row i/4. For example, i=5 gives column 1, row 1, colour
            // 0xFF9BEC3B. The largest product, at i=7, is 0xDA4AB9, so no product reaches the
            // alpha byte.
            picture.setPixel(i % 4, i / 4, 0xFF000000 | (i * 0x1F2F3F));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value and is lossless, so decoding the file gives back
            // exactly these pixels and the returned bitmap can serve as the expected input.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Starts MirrorEffectNew as intent asks; its picture keeps the left half and mirrors it on the right. */
    static void assertShowsMirrored(Intent intent, Bitmap picture) {
        // Fails before any pixels are read if the intent starts a screen other than
        // MirrorEffectNew.
        assertEquals(MirrorEffectNew.class.getName(), intent.getComponent().getClassName());
        // MirrorEffectNew reads the picture from the static MainActivity.imagePath, not from the
        // intent, so the flow under test must have set that field.
        MirrorEffectNew screen = Robolectric.buildActivity(MirrorEffectNew.class, intent).setup().get();
        // setContentView made the ImageView the only child of android.R.id.content.
        ImageView view = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 4; x++) {
                // Columns 0 and 1 are expected unchanged, and columns 2 and 3 are expected to
                // equal columns 1 and 0. This matches mirror's width-1-x rule for width 4.
                assertEquals(picture.getPixel(x < 2 ? x : 3 - x, y), shown.getPixel(x, y));
            }
        }
    }
}
