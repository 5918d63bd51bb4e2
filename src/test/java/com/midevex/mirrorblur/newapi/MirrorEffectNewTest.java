package com.midevex.mirrorblur.newapi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.midevex.mirrorblur.MirrorEffectNew;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MirrorEffectNewTest extends AppHarness {

    @Test
    public void showsThePictureWithItsLeftHalfMirrored() throws Exception {
        File file = folder.newFile("picture.png");
        Bitmap picture = writePicture(file);
        MainActivity.imagePath = file.getPath();
        assertShowsMirrored(new Intent(RuntimeEnvironment.getApplication(), MirrorEffectNew.class), picture);
    }

    @Test
    public void closesWithAToastWhenThePictureCannotBeRead() {
        MainActivity.imagePath = new File(folder.getRoot(), "missing.jpg").getPath();
        MirrorEffectNew screen = Robolectric.buildActivity(MirrorEffectNew.class).setup().get();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
