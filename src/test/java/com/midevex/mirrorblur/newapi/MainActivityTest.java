/*
 * Checks MainActivity's main screen through AppHarness: the toolbar title and start button, the
 * app folder created on external storage, and the banner and app strip, shown online and absent
 * offline. It also checks the dialog after a storage-permission denial, and the toolbar menu items
 * that open store pages only when a network is present. Each test begins with start(online), so
 * assertions see a freshly set-up activity.
 */
package com.midevex.mirrorblur.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.midevex.mirrorblur.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppHarness {

    @Test
    public void startShowsTheMainScreenAndOnlineTheBannerAndStrip() throws Exception {
        MainActivity activity = start(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title is read as the toolbar's first child, so this depends on the toolbar's child
        // order.
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals("Mirror Blur", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.start) instanceof ImageButton);
        // The test expects the MirrorBlur folder to exist on external storage right after setup.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MirrorBlur").isDirectory());
        FrameLayout banner = activity.findViewById(R.id.banner);
        // The AdView must be the banner's first child, and its unit id must be the banner_id
        // string resource.
        assertEquals(activity.getString(R.string.banner_id), ((AdView) banner.getChildAt(0)).getAdUnitId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_lay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moreapps).getVisibility());
    }

    @Test
    public void startOfflineShowsNoBannerNorStrip() throws Exception {
        MainActivity activity = start(false);
        // Offline, no AdView is added to the banner at all; it is not merely hidden.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.moreapps).getVisibility());
    }

    @Test
    public void deniedStoragePermissionAsksForSettingsOrExit() throws Exception {
        MainActivity activity = start(false);
        // The request was made during setup, even offline, with storage writing as its first
        // permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 0 and a denial are fed straight into the callback, as the system would
        // after the user refuses.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App requires Storage permissions to work perfectly..!", shadowOf(dialog).getTitle());
        // The positive button leads to the app's details screen in Settings, addressed by a
        // package: uri.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Click handlers may post work, so the looper is drained before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.midevex.mirrorblur", settings.getDataString());

        // A return from Settings is imitated by pause then resume. This must raise a fresh dialog
        // that is showing, not reuse the first.
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        // The negative button ends the app by finishing the activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensTheStoreOnlineAndExplainsOffline() throws Exception {
        MainActivity activity = start(true);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only when the item was handled; the more item then
        // opens a publisher search on the store.
        assertTrue(menu.performIdentifierAction(R.id.more, 0));
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.like, 0);
        assertEquals("market://details?id=com.midevex.mirrorblur", shadowOf(activity).getNextStartedActivity().getDataString());

        // start builds a new activity with the network removed. The previous activity is left as
        // it was.
        MainActivity offline = start(false);
        ((Toolbar) offline.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.like, 0);
        // Offline, the like item starts nothing and shows an alert with the no-connection message
        // instead.
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertEquals("Sorry No Internet Connection please try again later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
