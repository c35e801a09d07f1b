/*
 * Builds a picture row in code rather than from a layout: a label that takes the leftover width,
 * an asterisk shown only for required rows, and a fixed square thumbnail. It reads the same
 * niuDesc and niuMust attributes as NiuItem, so both row kinds are declared the same way in XML.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/** A labelled picture row: desc (NiuItem's niuDesc), a mark when it must be given (niuMust), the picture. */
public class NiuImageItem extends LinearLayout {
    private final TextView desc;
    private final TextView must;
    private final ImageView image;

    public NiuImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        desc = new TextView(context);
        must = new TextView(context);
        must.setText("*");
        must.setTextColor(0xFFD32F2F);
        image = new ImageView(context);
        image.setBackgroundColor(getResources().getColor(R.color.g5));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width 0 with weight 1 gives the label whatever width the asterisk and the thumbnail
        // leave.
        addView(desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(must);
        // 64 dp converted for the current density, so at density 2.0 the thumbnail is 128 by 128
        // px.
        int side = ViewUtils.dip2px(context, 64);
        addView(image, new LayoutParams(side, side));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiuItem);
        desc.setText(a.getString(R.styleable.NiuItem_niuDesc));
        setMust(a.getBoolean(R.styleable.NiuItem_niuMust, false));
        // The typed array is recycled once it has been read, as the platform expects.
        a.recycle();
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setMust(boolean isMust) {
        must.setVisibility(isMust ? VISIBLE : GONE);
    }

    public void setImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
