/*
 * Encodes "optType=…&dispatchID=…" from the intent as a QR bitmap and shows it under the "title"
 * text, centered in a vertical layout. The result is set to RESULT_OK as soon as the screen is
 * built, so leaving it by any route reports success.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the handover QR code of a dispatch under the "title" extra: the text
 * "optType=<optType>&dispatchID=<dispatchID>" that CaptureActivity reads. Leaving it finishes
 * with RESULT_OK.
 */
public class QrCodeActivity extends Activity {
    /**
     * Side length in pixels of both the bitmap and the encoded matrix, so each matrix cell maps to
     * exactly one pixel.
     */
    private static final int SIDE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(20);
        layout.addView(title);
        ImageView image = new ImageView(this);
        // Missing extras are joined in as the text "null", because of string concatenation.
        image.setImageBitmap(qrCode("optType=" + getIntent().getStringExtra("optType")
                + "&dispatchID=" + getIntent().getStringExtra("dispatchID")));
        layout.addView(image);
        setContentView(layout);
        // Set during creation rather than on exit, so the back button also returns RESULT_OK.
        setResult(RESULT_OK);
    }

    private static Bitmap qrCode(String text) {
        Bitmap bitmap = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.RGB_565);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIDE, SIDE);
            // Pixels are filled row by row: index i is x = i % SIDE, y = i / SIDE, so 601 is (1,
            // 1).
            int[] pixels = new int[SIDE * SIDE];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % SIDE, i / SIDE) ? Color.BLACK : Color.WHITE;
            }
            bitmap.setPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
        } catch (WriterException e) {
            // If encoding fails, the screen shows a plain white square.
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }
}
