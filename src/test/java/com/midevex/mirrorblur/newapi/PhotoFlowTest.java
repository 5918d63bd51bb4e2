/*
 * Tests the picture flow from the start button's dialog to the mirror screen: a gallery pick, a
 * camera photo, closing or cancelling, and a file that cannot be read. A registered
 * MediaStoreProvider answers the gallery lookup with the path the test chose. The camera test
 * registers a capture activity and writes the photo into the uri the app asked for. Both success
 * cases end by checking MirrorEffectNew's pixels with assertShowsMirrored.
 */
package com.midevex.mirrorblur.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.midevex.mirrorblur.MirrorEffectNew;
import com.midevex.mirrorblur.R;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class PhotoFlowTest extends AppHarness {
    /**
     * Static, because Robolectric builds the provider, which then reads the path the test chose.
     */
    static String pickedPath;

    /** The MediaStore as the host answers it: every uri's DATA column is pickedPath. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort are not consulted. The cursor has exactly one row, so
            // a lookup that moves to its first row finds pickedPath.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG, matching what writePicture produces.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert gives null, and delete and update change zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Dialog openStartDialog(MainActivity activity) {
        // The click opens the chooser dialog, which getLatestDialog returns as the newest dialog
        // shown.
        activity.findViewById(R.id.start).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void galleryPickShowsThePictureMirrored() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File file = folder.newFile("picked.png");
        Bitmap picture = writePicture(file);
        // Set before start, so the provider has the path when the pick result arrives.
        pickedPath = file.getPath();
        // Offline is enough, since this flow needs no network.
        MainActivity activity = start(false);
        openStartDialog(activity).findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Any id works here, because the provider gives pickedPath for every uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertShowsMirrored(shadowOf(activity).getNextStartedActivity(), picture);
    }

    @Test
    public void cameraPhotoShowsThePictureMirrored() throws Exception {
        // The test registers an activity answering ACTION_IMAGE_CAPTURE in the default category,
        // so the capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(camera);
        packages.addIntentFilterForActivity(camera, filter);
        MainActivity activity = start(false);
        openStartDialog(activity).findViewById(R.id.OpenCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app asks the camera to write into a file behind its own provider, suites.jpg under
        // external.
        assertEquals("content://com.midevex.mirrorblur.provider/external/suites.jpg", output.toString());
        File photo = folder.newFile("photo.png");
        Bitmap picture = writePicture(photo);
        // The photo is written through the app's content resolver, as a camera would, so the bytes
        // land in the file behind that uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // PNG bytes under a .jpg name still decode, because BitmapFactory reads the content,
            // not the extension.
            out.write(java.nio.file.Files.readAllBytes(photo.toPath()));
        }
        // Null data is passed, since the photo is already in the output uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertShowsMirrored(shadowOf(activity).getNextStartedActivity(), picture);
    }

    @Test
    public void closeDismissesAndCancelStartsNothing() throws Exception {
        MainActivity activity = start(false);
        Dialog dialog = openStartDialog(activity);
        // The close image dismisses the dialog.
        dialog.findViewById(R.id.cancelimagegall).performClick();
        assertFalse(dialog.isShowing());
        openStartDialog(activity).findViewById(R.id.OpenGallery).performClick();
        // A cancelled gallery result must start nothing, so no mirror screen follows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreadablePictureClosesWithAToast() {
        // Points the shared path at a file that does not exist, so decodeFile gives null; the
        // screen is built without an intent because it reads only that path.
        MainActivity.imagePath = new File(folder.getRoot(), "missing.jpg").getPath();
        MirrorEffectNew screen = Robolectric.buildActivity(MirrorEffectNew.class).setup().get();
        // Only that a toast appeared is checked, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
