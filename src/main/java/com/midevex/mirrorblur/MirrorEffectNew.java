/*
 * Loads the picture at the static MainActivity.imagePath, mirrors its left half onto its right
 * half, and shows the result as the screen's only content. onCreate decodes the file and sets up
 * the view. The static mirror method does the pixel work on a copy of the pixels. If the file
 * cannot be decoded, a short toast is shown and the screen closes.
 */
package com.midevex.mirrorblur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.midevex.mirrorblur.newapi.MainActivity;

public class MirrorEffectNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = BitmapFactory.decodeFile(MainActivity.imagePath);
        // decodeFile gives null for a missing or undecodable file. Returning here keeps
        // setContentView from running on an activity that is already finishing.
        if (picture == null) {
            Toast.makeText(this, "Unable to open the picture", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(mirror(picture));
        setContentView(imageView);
    }

    // the left half stays; the right half is the left half reflected
    static Bitmap mirror(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            // Worked examples: for width 4, x runs 2..3 and copies columns 1 and 0, so a row ABCD
            // becomes ABBA. For width 5, x runs 2..4 and takes 2, 1 and 0, so the middle column
            // copies itself and ABCDE becomes ABCBA.
            for (int x = width / 2; x < width; x++) {
                pixels[y * width + x] = pixels[y * width + width - 1 - x];
            }
        }
        // A new ARGB_8888 bitmap is built from the edited array, so the decoded input bitmap
        // itself is left unchanged.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
