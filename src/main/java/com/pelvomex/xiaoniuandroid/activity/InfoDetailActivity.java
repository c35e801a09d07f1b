package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.widget.TextView;

/** A user's details, opened on the userID that it was handed. */
public class InfoDetailActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView user = new TextView(this);
        user.setText(getIntent().getStringExtra("userID"));
        setContentView(user);
    }
}
