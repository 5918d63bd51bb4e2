/*
 * Tests the more-apps strip and the exit dialog, both fed by three XML feeds written into the
 * server folder. startOnFeeds writes pf2 a-e, latestapps c b a and highapps a b c d, installs b,
 * starts online and waits for the strip. The tests then check which names appear and that tapping
 * an item opens its store page and drops it once installed. They also check what back does online
 * and offline, and that a missing feed leaves the app running. Helpers read names from AppInfo
 * lists and from the strip's laid-out children.
 */
package com.midevex.mirrorblur.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midevex.mirrorblur.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MoreAppsTest extends AppHarness {

    /** Writes a feed of apps named after their packages com.example.&lt;name&gt;. */
    private void writeFeed(String file, String... names) throws Exception {
        StringBuilder xml = new StringBuilder("<apps>");
        for (String name : names) {
            xml.append("<app><name>").append(name).append("</name><url>market://details?id=com.example.").append(name)
                    .append("</url><image>").append(server.url(name + ".png")).append("</image></app>");
        }
        // Written under the server folder, so the file is served at the url of its name.
        Files.write(folder.getRoot().toPath().resolve(file), xml.append("</apps>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Registers com.example.<name> with Robolectric's package manager, so the app sees it as
     * installed.
     */
    private static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts online on feeds pf2 a-e, latestapps c b a, highapps a b c d, with b installed. */
    private MainActivity startOnFeeds() throws Exception {
        writeFeed("pf2.xml", "a", "b", "c", "d", "e");
        writeFeed("latestapps.xml", "c", "b", "a");
        writeFeed("highapps.xml", "a", "b", "c", "d");
        install("b");
        MainActivity activity = start(true);
        // Waits, up to ten seconds, until the strip has an adapter and at least one laid-out
        // child.
        idleUntil(() -> MainActivity.recyclerView.getAdapter() != null && MainActivity.recyclerView.getChildCount() > 0);
        return activity;
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    private static List<String> strip() {
        List<String> names = new ArrayList<>();
        // Reads only children currently laid out, so this lists the visible items, not the whole
        // adapter.
        for (int i = 0; i < MainActivity.recyclerView.getChildCount(); i++) {
            names.add(((TextView) MainActivity.recyclerView.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    @Test
    public void feedsFillTheStripWithoutInstalledApps() throws Exception {
        startOnFeeds();
        // The strip equals the highapps order with the installed b removed, and latestApps keeps
        // its feed order less b. appList still holds all five of pf2, b included.
        assertEquals(List.of("a", "c", "d"), strip());
        assertEquals(List.of("c", "a"), names(AppState.latestApps));
        assertEquals(List.of("a", "b", "c", "d", "e"), names(MainActivity.appList));
    }

    @Test
    public void feedsAreFetchedOverHttps() {
        for (String feed : FEEDS) {
            // FEEDS was captured when AppHarness loaded, before any start rewrote the fields, so
            // these are the urls the app ships with.
            assertTrue(feed, feed.startsWith("https://"));
        }
    }

    @Test
    public void tappedAppOpensAndLeavesTheStripOnceInstalled() throws Exception {
        MainActivity activity = startOnFeeds();
        RecyclerView recyclerView = MainActivity.recyclerView;
        View item = recyclerView.getChildAt(0);
        // getX and getY are relative to the parent, so this is the first child's centre in
        // RecyclerView coordinates.
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        // A down and an up at the same point 10 ms apart form a single tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity.IntentForResult view = shadowOf(activity).getNextStartedActivityForResult();
        // The store page is opened for a result with request code 143, so its return reaches the
        // activity's result handling.
        assertEquals(143, view.requestCode);
        assertEquals(Intent.ACTION_VIEW, view.intent.getAction());
        assertEquals("market://details?id=com.example.a", view.intent.getDataString());

        // a is installed before the result is delivered, so the handler sees it installed and
        // refreshes the strip.
        install("a");
        shadowOf(activity).receiveResult(view.intent, Activity.RESULT_CANCELED, null);
        // Waits for the strip to drop to two children: a removed, c and d remaining.
        idleUntil(() -> MainActivity.recyclerView.getChildCount() == 2);
        assertEquals(List.of("c", "d"), strip());
    }

    @Test
    public void backOnlineShowsTheExitDialogAndOfflineFinishes() throws Exception {
        MainActivity activity = startOnFeeds();
        // Online, back opens the exit dialog, whose four slots show a b c d, including the
        // installed b that the strip leaves out.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] texts = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
        for (int i = 0; i < 4; i++) {
            // substring(i, i + 1) takes the i-th letter of abcd, which is the name expected in
            // slot i.
            assertEquals("abcd".substring(i, i + 1), ((TextView) dialog.findViewById(texts[i])).getText().toString());
        }
        // Tapping the first image opens a's store page directly, not for a result.
        dialog.findViewById(R.id.firstImage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.a", open.getDataString());
        // Cancel only closes the dialog, and the activity keeps running.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The exit button of a second dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(activity.isFinishing());

        MainActivity offline = start(false);
        // Offline, back finishes at once, with no dialog.
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void missingFeedLeavesTheAppRunningWithAnEmptyStrip() throws Exception {
        // No feed files were written, so every feed request gets a 404.
        MainActivity activity = start(true);
        // The wait ends on the first log line under tag Info, or after ten seconds.
        idleUntil(() -> !ShadowLog.getLogsForTag("Info").isEmpty()); // the 404 reached the error listener
        assertFalse(activity.isFinishing());
        // After a failed fetch, neither the strip nor cachedApps is filled.
        assertEquals(0, MainActivity.recyclerView.getChildCount());
        assertTrue(AppState.cachedApps.isEmpty());
    }
}
