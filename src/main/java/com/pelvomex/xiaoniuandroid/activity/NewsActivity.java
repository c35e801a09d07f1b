package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/** The page at "url", under the title "name"; "notitle" shows no title bar. */
public class NewsActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        TextView title = showPage(this, getIntent().getStringExtra("url"));
        if ("notitle".equals(name)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(name);
        }
    }

    /** Shows the web page layout on the activity, loads url in it and hands back its title. */
    static TextView showPage(Activity activity, String url) {
        activity.setContentView(R.layout.activity_web);
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        return (TextView) activity.findViewById(R.id.activity_title);
    }
}
