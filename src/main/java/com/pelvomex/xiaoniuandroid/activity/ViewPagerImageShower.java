/*
 * Opens one picture from a list of file URIs in a full-screen black ImageView; tapping the image
 * finishes the screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;

/** Shows the picture at index "BigImgUrlID" of the "BigImgUrlList" file URIs, full screen; a tap leaves. */
public class ViewPagerImageShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // The index defaults to 0, and only the URI's path is used, so the entries must be file
        // URIs; an index outside the list throws.
        Uri uri = Uri.parse(getIntent().getStringArrayListExtra("BigImgUrlList").get(getIntent().getIntExtra("BigImgUrlID", 0)));
        // BitmapUtils halves the scale by powers of two while the picture still covers 1080x1080,
        // which keeps large photos from being decoded at full size.
        image.setImageBitmap(BitmapUtils.getBitmapBySize(uri.getPath(), 1080, 1080));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
    }
}
