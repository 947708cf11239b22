/*
 * Picks the crop in onCreate and finishes there, so no screen ever waits for the user, unlike the
 * library's activity, where the user moves the crop area.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the image-cropper stand-in (see CropImage): cuts the largest centred area of the asked
 * aspect ratio out of the picture, writes it to the app's cache folder and returns its file uri.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        try (InputStream in = getContentResolver().openInputStream((Uri) request.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                throw new IOException("Not a picture");
            }
            long aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
            long aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
            int width = (int) Math.min(picture.getWidth(), picture.getHeight() * aspectX / aspectY);
            int height = (int) (width * aspectY / aspectX);
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
