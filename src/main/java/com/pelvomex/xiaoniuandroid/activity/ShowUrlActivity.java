package com.pelvomex.xiaoniuandroid.activity;

import android.net.Uri;
import android.os.Bundle;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * A map page of the discovery tab: "type" 4 to 7 names what is searched around the user, the
 * title and the keyword p2 of "Url"; p1 is the user's last known position.
 */
public class ShowUrlActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getStringArray(R.array.discovery_titles)[getIntent().getIntExtra("type", 4) - 4];
        NiuApplication app = NiuApplication.getInstance();
        String url = getIntent().getStringExtra("Url")
                .replace("p1", app.getLongitude() + "," + app.getLatitude())
                .replace("p2", Uri.encode(title));
        NewsActivity.showPage(this, url).setText(title);
    }
}
