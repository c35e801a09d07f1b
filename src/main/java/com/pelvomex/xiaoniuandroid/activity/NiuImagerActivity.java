/*
 * Starts the system camera, or the content picker when CAMERA is false, and turns the result into
 * a JPEG in the cache directory. onActivityResult collects a bitmap, either decoded from the
 * returned URI or taken from the "data" extra. save then scales it down to SIZE, stamps the time
 * on it when WATER is set, and writes the file. Any failure along the way ends the screen with
 * RESULT_CANCELED.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * NiuImager's picture screen: starts the system's capture or pick, saves the picture as a JPEG file
 * (its longest side at most SIZE pixels when SIZE is above 0, the time written on it when WATER
 * holds) and finishes with the file's path as "IMAGE_PATH".
 */
public class NiuImagerActivity extends Activity {
    /**
     * Extra keys read from the starting intent: CAMERA defaults to true, SIZE to 0 (no scaling)
     * and WATER to false.
     */
    public static final String CAMERA = "camera";
    public static final String SIZE = "size";
    public static final String WATER = "water";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the capture or pick is already running, so it is not started a second
        // time.
        if (savedInstanceState == null) {
            Intent intent = getIntent().getBooleanExtra(CAMERA, true) ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            // A picked image comes back as a URI; a capture with no output target comes back as a
            // small bitmap in the "data" extra.
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // An unreadable stream counts as no picture, which leads to RESULT_CANCELED
                    // below.
                    bitmap = null;
                }
            } else if (data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        }
        // The name is built from the current time in milliseconds, which keeps successive pictures
        // in separate files.
        File file = new File(getCacheDir(), "niu" + System.currentTimeMillis() + ".jpg");
        // requestCode is not checked; any result ends the screen with either the path or a cancel.
        if (bitmap == null || !save(bitmap, file)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("IMAGE_PATH", file.getPath()));
        }
        finish();
    }

    private boolean save(Bitmap bitmap, File file) {
        int size = getIntent().getIntExtra(SIZE, 0);
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scaling keeps the aspect ratio. For example, 4000x3000 with SIZE 1000 has longest side
        // 4000 and becomes 1000x750; pictures already within SIZE are left as they are.
        if (size > 0 && longest > size) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / longest,
                    bitmap.getHeight() * size / longest, true);
        }
        if (getIntent().getBooleanExtra(WATER, false)) {
            // A mutable ARGB copy is drawn on, because a Canvas needs a mutable bitmap and a
            // decoded one may not be.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.YELLOW);
            // The text is a twentieth of the height, never below 12: a 750-pixel-high picture gets
            // 37.5.
            paint.setTextSize(Math.max(12, bitmap.getHeight() / 20f));
            // The text starts 10 pixels from the left, with its baseline 10 pixels above the
            // bottom edge.
            new Canvas(bitmap).drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()),
                    10, bitmap.getHeight() - 10, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at JPEG quality 90; a false from compress or a write error means no path is
            // returned.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
