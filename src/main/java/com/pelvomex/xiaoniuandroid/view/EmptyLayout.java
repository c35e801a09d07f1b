package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** What a list shows in its place when it has nothing: for now the no-data state and its text. */
public class EmptyLayout extends TextView {
    public static final int NODATA = 3;
    private String noDataContent;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataContent(String noDataContent) {
        this.noDataContent = noDataContent;
    }

    public void setErrorType(int type) {
        if (type == NODATA) {
            setText(noDataContent);
        }
    }
}
