package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * A labelled row: the label (desc) with a mark when it must be filled, an edit field (left out by
 * niuEdit="false") and a trailing text, the row's contents.
 */
public class NiuItem extends LinearLayout {
    private final TextView desc;
    private final TextView must;
    private final EditText edit;
    private final TextView ext;

    public NiuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_niu_item, this);
        desc = (TextView) findViewById(R.id.niu_item_desc);
        must = (TextView) findViewById(R.id.niu_item_must);
        edit = (EditText) findViewById(R.id.niu_item_edit);
        ext = (TextView) findViewById(R.id.niu_item_ext);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiuItem);
        desc.setText(a.getString(R.styleable.NiuItem_niuDesc));
        edit.setHint(a.getString(R.styleable.NiuItem_niuHint));
        setMust(a.getBoolean(R.styleable.NiuItem_niuMust, false));
        edit.setVisibility(a.getBoolean(R.styleable.NiuItem_niuEdit, true) ? VISIBLE : GONE);
        a.recycle();
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public String getDesc() {
        return desc.getText().toString();
    }

    public void setMust(boolean isMust) {
        must.setVisibility(isMust ? VISIBLE : GONE);
    }

    public boolean isMust() {
        return must.getVisibility() == VISIBLE;
    }

    /** Whether the row has an edit field, so that a must row is checked by its edit content. */
    public boolean hasEdit() {
        return edit.getVisibility() == VISIBLE;
    }

    public void setEditEnabled(boolean enabled) {
        edit.setEnabled(enabled);
    }

    public void setHintText(String hint) {
        edit.setHint(hint);
    }

    public void setEditContent(String text) {
        edit.setText(text);
    }

    public String getEditContent() {
        return edit.getText().toString();
    }

    public void setExtContent(String text) {
        ext.setText(text);
    }

    public String getExtContentText() {
        return ext.getText().toString();
    }

    /** The row's contents, shown as its trailing text. */
    public void setContents(String text) {
        setExtContent(text);
    }

    public String getContentText() {
        return getExtContentText();
    }
}
