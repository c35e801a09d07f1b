package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.widget.TextView;

/** The dispatch list, opened on the dispatch status that it was handed. */
public class DispatchListActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView status = new TextView(this);
        status.setText(getIntent().getStringExtra("dispatchStatus"));
        setContentView(status);
    }
}
